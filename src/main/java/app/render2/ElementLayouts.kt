/*
 * Only the contract is here: implementers keep the mutable path, stateMap and parentProps, and
 * take RenderEnv and RenderProps to draw, a BigDecimal score per string key, and RenderOverrides
 * to restyle.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import app.courseware.PlaybackInfo
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import java.math.BigDecimal

/**
 * One rendered block of formatted content: built from its node (prepareChildren), drawn into a
 * container (render), then restyled by scores, states and overrides. path names it for
 * updateState; stateMap holds the speech token texts it depends on, by token uid; extras the nodes
 * with playback info in it.
 */
interface ElementLayouts {
    var path: String
    /**
     * LinkedHashMap keeps token uids in the order they were added.
     */
    var stateMap: LinkedHashMap<String, List<String>>
    var parentProps: ParentProps?
    val views: List<View>
    val extras: LinkedHashMap<PlaybackInfo, NodeEntry>

    fun prepareChildren(context: ScopeStack, showTesting: Boolean)

    /**
     * parentProps defaults to null, so a top-level block can render without one.
     */
    fun render(env: RenderEnv, defaultProps: RenderProps, container: ViewGroup, parentProps: ParentProps? = null)

    fun updateScores(scores: Map<String, BigDecimal>)

    fun updateState(path: String, state: String)

    fun updateOverrides(overrides: RenderOverrides)

    fun applyStyles(overrides: RenderOverrides, force: Boolean)
}
