/*
 * A stack of string maps: lookup searches innermost outward, put writes the innermost, and
 * withScope pushes a scope around a callback. Absent flags read as false.
 */
package app.render2

class ScopeStack {
    var scopes = mutableListOf<MutableMap<String, String>>()

    fun lookup(name: String): String? {
        var i = scopes.size - 1
        while (i >= 0) {
            val items = scopes[i]
            if (items.contains(name)) {
                return items[name]
            }
            i--
        }
        return null
    }

    /**
     * A null value removes the name only from the innermost scope, so an outer value becomes
     * visible again; with no scope pushed, last() throws.
     */
    fun put(name: String, value: String?) {
        val items = scopes.last()
        if (value == null) {
            items.remove(name)
        } else {
            items[name] = value
        }
    }

    fun isInHeader(): Boolean {
        return lookup("inHeader")?.toBoolean() ?: false
    }
    fun setInHeader(value: Boolean) {
        put("inHeader", value.toString())
    }

    fun isInSection(): Boolean {
        return lookup("inSection")?.toBoolean() ?: false
    }
    fun setInSection(value: Boolean) {
        put("inSection", value.toString())
    }

    fun withScope(callback: (ctx: ScopeStack) -> Unit) {
        scopes.add(HashMap())
        callback(this)
        scopes.removeLast()
    }
}
