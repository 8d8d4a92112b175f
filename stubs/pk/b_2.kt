// Stand-in for a renamed library flag (pk.b_2) whose library no registry names: whether that
// library has been initialized. Nothing in this build initializes it, so it reports so.
package pk

object b_2 {
    private var initialized = false

    @JvmStatic fun a(): Boolean = initialized
}
