/*
 * Renders a Section as an Android TableLayout whose cells are NodeView renderers, grouped in one
 * list per row and keyed by the row's TreeNode. prepareChildren must run first: it builds the
 * cells with row and column paths and gathers their state keys into stateMap. updateState and
 * updateScores send changes to the table, a row or the cells by path prefix or key. applyBase
 * turns the recorded table and row states into per-row overrides for each cell. render then builds
 * the views, or a text view where testing text is present.
 */
package app.render2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.content.ContextCompat
import app.courseware.PlaybackInfo
import app.courseware.Section
import app.courseware.TreeNode
import app.survey.ParentProps
import app.survey.RenderEnv
import app.survey.RenderOverrides
import app.survey.RenderProps
import app.util3.DisplayUtils.dpToPx
import app.util3.DisplayUtils.dpToPx as dpToPxInt
import com.ll100.leaf.R
import java.math.BigDecimal

class TableElement: BaseNodeRenderer {
  val node: Section
  val basic: RenderOverrides
  /**
   * The LinkedHashMap keeps rows in node.children order, which updateState relies on when it
   * matches forEachIndexed indices against rowPath.
   */
  val rows: LinkedHashMap<TreeNode, ArrayList<NodeView>> = LinkedHashMap()
  lateinit var tableLayout: TableLayout
  lateinit var env: RenderEnv
  var state: String? = null
  /**
   * Per-row state written by updateState; only the value "highlight" changes styling, in
   * applyBase.
   */
  var rowStates: MutableMap<TreeNode, String> = HashMap()
  /**
   * Rows whose own path was updated since the last applyStyles; cleared there.
   */
  var selectedRows: HashMap<TreeNode, Boolean> = HashMap()
  /**
   * Fraction of the base size used for the table's bottom margin in render.
   */
  val scale = 0.6f

  override var path: String
  override var parentProps: ParentProps? = null

  constructor(path: String, node: Section, basic: RenderOverrides) : super() {
    this.path = path
    this.node =node
    this.basic = basic
  }

  fun copyCellProps(rowProps: RenderProps): RenderProps {
    return rowProps.copy()
  }

  /**
   * tableLayout is lateinit, so reading views before render has built the table throws.
   */
  override val views: List<View>
    get() = listOf(tableLayout)

  fun rowPath(rowIndex: Int): String {
    // With path "p" and index 2 this gives "p/2/"; prepareChildren then appends "/" and the column
    // for cells, e.g. "p/2//0/".
    return path + "/" + rowIndex + "/"
  }

  fun rowProps(tableProps: RenderProps, tree: TreeNode): RenderProps {
    val rowProps = tableProps.copy()
    // Rows drop the centering style inherited from the table
    rowProps.classNames = (rowProps.classNames - CENTER_BLOCK_STYLE).toMutableList()
    rowProps.classNames.addAll(tree.style)
    // Cells get alpha 1 whatever the table's alpha is.
    rowProps.alpha = 1f
    return rowProps
  }

  fun tableProps(defaultProps: RenderProps): RenderProps {
    val tableProps = defaultProps.copy()
    tableProps.classNames.addAll(this.node.style)
    // The overrides passed to the constructor are applied last, after the Section's style classes.
    basic.applyToProps(tableProps)
    return tableProps
  }

  override var stateMap: LinkedHashMap<String, List<String>> = LinkedHashMap()

  override fun updateScores(scores: Map<String, BigDecimal>) {
    // Does nothing unless at least one scored key belongs to a cell of this table; then every cell
    // receives the whole map.
    if (!this.stateMap.keys.intersect(scores.keys).isEmpty()) {
      applied = false
      rows.forEach { (trElement, children) -> children.forEach { it.updateScores(scores) } }
    }
  }

  override fun updateState(path: String, state: String) {
    // A path can match the table itself, one row exactly, or a deeper cell path under a row; paths
    // outside this prefix are ignored.
    if (path.startsWith(this.path)) {
      applied = false
      if (path == this.path) {
        this.state = state
        // changed makes applyBase pass parentChanged true to every cell.
        changed = true
      } else {
        rows.keys.forEachIndexed { index, trElement ->
          var rowPath = rowPath(index)
          if (rowPath == path) {
            rowStates[trElement] = state
            selectedRows[trElement] = true
          } else if (path.startsWith(rowPath)) {
            // Deeper paths are forwarded to every cell of the matching row.
            this.rows[trElement]!!.forEach { it.updateState(path, state) }
          }
        }
      }
    }
  }


  override val extras: LinkedHashMap<PlaybackInfo, NodeEntry>
    get() {
    val elements = java.util.LinkedHashMap<PlaybackInfo, NodeEntry>()

    // The table's own entry is keyed by node.extra and carries the tokens TokenCollector gathers
    // from the whole Section; cell entries are merged after it, so putAll lets a cell entry with
    // an equal key replace it.
    if (node.extra != null) {
      val visitor = TokenCollector()
      node.accept(visitor)
      elements[node.extra!!] = NodeEntry(path, node, visitor.tokens)
    }

    rows.forEach { (trElement, children) ->
      children.forEach {
        elements.putAll(it.extras)
      }
    }

    return elements
  }



  override fun applyStyles(base: RenderOverrides, parentChanged: Boolean) {
    super.applyStyles(base, parentChanged)
    // Cleared after the base styling call, so a row selection recorded by updateState marks its
    // cells changed for this one pass only.
    selectedRows.clear()
  }

  override fun prepareChildren(context: ScopeStack, showTesting: Boolean) {
    this.showTesting = showTesting
    node.children.forEachIndexed { rowIndex, trElement ->
      val rowPath = rowPath(rowIndex)
      rows[trElement] = ArrayList<NodeView>()

      trElement.children.forEachIndexed { columnIndex, equation ->
        val cellPath = rowPath + "/" + columnIndex + "/"
        val basic = RenderOverrides()
        basic.alpha = 0f
        val nodeRender = NodeView(cellPath, equation, basic)
        nodeRender.prepareChildren(context, showTesting)
        rows[trElement]!!.add(nodeRender)
      }
    }

    // Cell state keys are copied up so updateScores can test for a match without visiting each
    // cell.
    rows.values.forEach {
      it.forEach {
        this.stateMap.putAll(it.stateMap)
      }
    }
  }

  override fun applyBase(base: RenderOverrides) {
    // Works on a copy so base is left untouched; each row copies these table-level overrides again
    // before adding its own highlight, so one row's color does not reach the others.
    val currentOverrides = base.copy()
    if (styleOverrides != null) {
      styleOverrides!!.copyOverridesTo(currentOverrides)
    }
    if (state == "highlight") {
      currentOverrides.textColor = ContextCompat.getColor(env.context, R.color.color_warning)
    }

    rows.forEach { (trElement, children) ->
      val rowOverrides = currentOverrides.copy()
      if (rowStates[trElement] == "highlight") {
        rowOverrides.textColor = ContextCompat.getColor(env.context, R.color.color_warning)
      }

      children.forEach {
        // A cell is marked changed when the table state changed or its row was selected since the
        // last applyStyles.
        it.applyStyles(rowOverrides, changed || selectedRows[trElement] == true)
      }
    }
  }

  override fun render(env: RenderEnv, basic: RenderProps, container: ViewGroup, parentProps: ParentProps?) {
    this.parentProps = parentProps
    // The parameter is shadowed here by the table props; inside tableProps, basic still means the
    // constructor's overrides.
    val basic = tableProps(basic)
    this.env = env

    val testingText = getTestingText(node)
    // With testing text the whole table becomes one text view and tableLayout stays uninitialised.
    if (testingText != null) {
      renderText(env, testingText, node, basic)
      container.addView(textView)
      return
    }

    tableLayout = TableLayout(env.context)
    if (node.style.contains("tp-table-border")) {
      tableLayout.setBackgroundColor(basic.textColor)
      tableLayout.background = ContextCompat.getDrawable(env.context, R.drawable.border_table_view)
    }
    tableLayout.layoutParams = TableLayout.LayoutParams(
      TableLayout.LayoutParams.MATCH_PARENT,
      TableLayout.LayoutParams.MATCH_PARENT
    ).apply {
      width = basic.width - 150
      // The bottom margin is the base size in pixels times 0.6 times alpha: if dpToPx gives 32,
      // that is 19 at alpha 1 and 0 at alpha 0.
      setMargins(0, 0, 0, dpToPx(env.context, basic.baseSize).times(scale).times(basic.alpha).toInt())
    }

    rows.forEach { (trElement, children ) ->
      val testingText = getTestingText(trElement)
      // A row with testing text becomes a text view inside the table instead of a TableRow, and
      // the loop moves on to the next row.
      if (testingText != null) {
        renderText(env, testingText, node, basic)
        tableLayout.addView(textView)
        return@forEach
      }

      val row = TableRow(env.context)
      val rowProps = rowProps(basic, trElement)
      children.forEach {
        val cell = LinearLayout(env.context)
        val cellProps = copyCellProps(rowProps)

        // Weight 1 on every cell with WRAP_CONTENT width makes the row share leftover width
        // equally among its cells.
        cell.setLayoutParams(TableRow.LayoutParams(
          TableRow.LayoutParams.WRAP_CONTENT,
          TableRow.LayoutParams.MATCH_PARENT,
          1f
        ).apply {
          setMargins(dpToPxInt(env.context, 1), dpToPxInt(env.context, 1), dpToPxInt(env.context, 1), dpToPxInt(env.context, 1))
        })
        cell.setPadding(dpToPxInt(env.context,10), dpToPxInt(env.context,10), dpToPxInt(env.context,10), dpToPxInt(env.context,10))

        it.render(env, cellProps, cell)
        row.addView(cell)
      }
      tableLayout.addView(row)
    }

    container.addView(tableLayout)
  }
}
