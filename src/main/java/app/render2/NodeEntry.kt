/*
 * Bundles an annotated node with its path and collected speech tokens.
 */
package app.render2

import app.courseware.Annotation
import app.courseware.SpeechResult

class NodeEntry(var path: String, var node: Annotation, var tokens: List<SpeechResult>)
