package app.survey

/**
 * The way a paper session is taken.
 */
enum class PaperMode
