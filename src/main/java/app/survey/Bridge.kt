/*
 * synthesizer is nullable, so a host may supply none; onInputClick gets the input with its nodes.
 */
package app.survey

import app.courseware.Node
import app.courseware.QuestionInput
import app.speech.SpeechSynthesizerClient

/**
 * What a rendered question asks of its host: the speech synthesizer that reads a question aloud,
 * and the tap on a blank.
 */
interface Bridge {
    val synthesizer: SpeechSynthesizerClient?

    fun onInputClick(input: QuestionInput, nodes: List<Node>)
}
