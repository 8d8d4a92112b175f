package app.courseware

/** A scored word of a speakable entry: the same shape as WordScore (word, score, doubleScore). */
typealias SpeakableDetail = WordScore
