/*
 * Extension that deletes the local audio path recorded on a submission.
 */
package app.survey

import app.courseware.AnswerSubmission
import app.util3.FileUtils

fun AnswerSubmission.deleteLocalAudio() {
    FileUtils.deletePath(localAudioUrl)
}
