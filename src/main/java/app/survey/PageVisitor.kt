/*
 * Visitor callbacks for each page kind, all defaulting to no-ops.
 */
package app.survey

interface PageVisitor {
  fun visitTitle(page: HeadingItem) {}
  open fun visitQuestion(page: QuestionPage) {}
  open fun visitNote(page: SuitePage) {}
  open fun visitPage(page: QuizSnapshot) {}
}
