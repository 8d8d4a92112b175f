package app.util3

/** The states that the audio players publish on their stateSubject. */
enum class PlayerState { PENDING, PLAYING, PAUSED, ENDED }
