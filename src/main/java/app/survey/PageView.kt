/*
 * SnapshotPageView is an alias, so any PageView fits where one is asked for.
 */
package app.survey

/**
 * The view that shows one page of a paper, as a page model configures it.
 */
interface PageView {
    fun setEnabled(enabled: Boolean)

    fun setVisible(visible: Boolean)

    fun setInteractive(interactive: Boolean)

    fun setSubmitEnabled(enabled: Boolean)

    fun submit()
}

typealias SnapshotPageView = PageView
