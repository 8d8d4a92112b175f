package app.channel

import java.io.Serializable

/**
 * The units picked for a homework, which SessionStore caches; nothing reads its fields yet.
 */
class HomeworkUnitSelection : Serializable
