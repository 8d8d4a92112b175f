package app.courseware

/**
 * A user whose "type" is Teacher (JsonCodec.personFactory).
 */
class Teacher : User()
