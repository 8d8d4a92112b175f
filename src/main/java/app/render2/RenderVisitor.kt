/*
 * Turns visited courseware nodes into renderer elements and keeps them, in the order they are
 * added, in children. Each visit method takes the next numbered path from nextPath, builds a
 * RenderOverrides, usually lets configurer adjust it, and calls prepareChildren with the shared
 * ScopeStack and compact flag before appending the element. Generic and text nodes are added
 * through deferCallback inside a ScopeStack scope. The header and section flags those deferred
 * additions set on the stack are read by later heading and formula visits.
 */
package app.render2

import app.courseware.ContentNode
import app.courseware.CoursewareNode
import app.courseware.FormulaNode
import app.courseware.HeadingNode
import app.courseware.NodeVisitor
import app.courseware.Paragraph
import app.courseware.Section
import app.courseware.TextNode
import app.courseware.VisitableElement
import app.survey.BlankRenderer
import app.survey.RenderOverrides

class RenderVisitor: NodeVisitor {
  val path: String?
  var configurer: ((RenderOverrides) -> Unit)? = null
  /**
   * Sibling counter that starts at 0 and is incremented before use, so the first element gets
   * number 1 and later ones follow in visit order.
   */
  var counter = 0
  val children = mutableListOf<ElementLayouts>()

  /**
   * Handed to every element through prepareChildren; the header and section flags set in
   * addTextElement and addCustomElement live on this stack.
   */
  var context = ScopeStack()
  var compact = false

  constructor(path: String?) : super() {
    this.path = path
  }

  constructor(path: String?, context: ScopeStack, compact: Boolean) : this(path) {
    this.context = context
    this.compact = compact
  }

  constructor(path: String?, compact: Boolean) : this(path) {
    this.compact = compact
  }

  fun deferCallback(call: () -> Unit) {
    context.withScope {
      call()
    }
  }

  fun nextPath(parent: String?): String {
    // listOfNotNull drops a null parent: with parent "a" and counter 2 this gives "a/3/", and with
    // a null parent it gives "3/".
    val pathElements = listOfNotNull(parent, "${++counter}")
    return pathElements.joinToString("/") + "/"
  }

  private fun addTextElement(elementPath: String, node: CoursewareNode) {
    // Set before the element is built, so the flag is already on the context that prepareChildren
    // receives.
    context.setInHeader(true)

    val props = RenderOverrides()
    configurer?.invoke(props)
    
    val element = BlockRenderer(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  private fun addCustomElement(elementPath: String, node: TextNode) {
    context.setInSection(true)

    val props = RenderOverrides()
    configurer?.invoke(props)

    val element = BlockRenderer(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: CoursewareNode) {
    // The path is taken before the deferred call, so numbering follows visit order even though the
    // element is only added when the scope runs.
    val elementPath = nextPath(this.path)
    // The element is only added once the scope runs the callback
    deferCallback {
      addTextElement(elementPath, node)
    }
  }

  override fun visit(node: HeadingNode) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    props.classNames.add("strong")
    // Levels 1 to 5 map to decreasing scales; 0, negative levels and levels above 5 all fall to
    // SMALL_SCALE.
    props.sizeMultiplier = when(node.level) {
      1 -> BlankRenderer.LARGE_SCALE
      2 -> BlankRenderer.MEDIUM_LARGE_SCALE
      3 -> BlankRenderer.MEDIUM_SCALE
      4 -> BlankRenderer.SMALL_LARGE_SCALE
      5 -> BlankRenderer.NORMAL_SCALE
      else -> BlankRenderer.SMALL_SCALE
    }
    // Headings visited while the header flag is set are drawn at 0.4 alpha; configurer runs
    // afterwards and can replace this value or the size.
    if (context.isInHeader()) {
      props.alpha = 0.4f
    }
    configurer?.invoke(props)
    
    val element = NodeView(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: Paragraph) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    // Dividers are built from default overrides, without calling configurer.
    val element = DividerRenderer(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: VisitableElement) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    configurer?.invoke(props)

    val element = ListBlock(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: FormulaNode) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    if (context.isInHeader()) {
      props.alpha = 0.4f
    }
    configurer?.invoke(props)
    
    val element = NodeView(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: TextNode) {
    val elementPath = nextPath(this.path)
    deferCallback {
      addCustomElement(elementPath, node)
    }
  }

  override fun visit(node: Section) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    configurer?.invoke(props)

    val element = TableElement(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }

  override fun visit(node: ContentNode) {
    val elementPath = nextPath(this.path)
    val props = RenderOverrides()
    configurer?.invoke(props)

    val element = ListBlock(elementPath, node, props)
    element.prepareChildren(context, compact)
    children.add(element)
  }
}

typealias RenderVisitor2 = RenderVisitor
