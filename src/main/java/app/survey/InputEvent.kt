/*
 * A page event carrying the question input it concerns.
 */
package app.survey

import app.courseware.QuestionInput

class InputEvent(val input: QuestionInput) : PageEvent
