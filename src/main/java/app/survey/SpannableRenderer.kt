/*
 * Turns a tree of courseware nodes into one styled Android text by visiting each node and
 * appending spans to output. Images take their size from CSS-like length strings, shrink to
 * props.width, and come from a formula cache, an inline base64 data URI or a URL loader. Text runs
 * get margin padding, size, colour, ruby, underline and score marks from their class names. Groups
 * spawn a child renderer on a copy of props that shares cursor, textView and the maps, and wrap
 * its result in one LinkSpan.
 */
package app.survey

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Base64
import android.widget.TextView
import app.courseware.AnnotatedText
import app.courseware.ContentBlock
import app.courseware.ImageNode
import app.courseware.NodeGroup
import app.courseware.NodeVisitor
import app.ui.BaselineImageSpan
import app.ui.CenteredImageSpan
import app.util3.DisplayUtils
import app.util3.TypefaceCache
import com.ll100.leaf.R
import java.io.ByteArrayInputStream
import java.math.BigDecimal
import java.util.regex.Pattern
import androidx.core.content.ContextCompat
import app.courseware.PlaybackInfo

open class SpannableRenderer(
    val props: RenderProps,
    val env: RenderEnv,
    val textView: TextView,
    open val cursor: NodeCursor,
    val extraHandler: ExtraHandler?,
    val extraStates: Map<PlaybackInfo, String>,
    val tokenScores: Map<String, BigDecimal>
) : NodeVisitor() {

  /**
   * Collects every visited node's spans in visiting order; callers read it after all nodes are
   * visited.
   */
  val output = SpannableStringBuilder()


  /**
   * Returns null when no colour class applies. Callers then fall back to props.textColor.
   */
  fun colorForStyle(style: List<String>): Int? {
    // Danger wins over muted when both classes are present, since the first true branch is taken.
    return when {
      style.contains("tp-text-danger") -> ContextCompat.getColor(env.context, R.color.color_danger)
      style.contains("tp-text-muted") -> ContextCompat.getColor(
        env.context,
        R.color.text_secondary_color
      )

      else -> null
    }
  }


  /**
   * Returns the pixel height of a lowercase x at the current text size, so ex lengths follow the
   * font; em lengths below use dpToPx of props.scale instead.
   */
  fun measureExHeight(): Double {
    val textPaint = TextPaint().apply {
      textSize = DisplayUtils.spToPx(env.context, props.scale)
    }
    val bounds = Rect()
    textPaint.getTextBounds("x", 0, 1, bounds)
    return bounds.height().toDouble()
  }

  /**
   * Looks the formula up in the cache by node content, with a fixed fallback key when content is
   * null, else uses node.nodeFormula. When one is found, its width, height and verticalAlign
   * overwrite the node's fields, so the sizing and span choice below use the formula's values.
   */
  override fun visit(node: ImageNode) {
    val formulaPicture = env.formulaCache.loadFormula(node.content ?: "未知公式")
        ?: node.nodeFormula

    formulaPicture?.let {
      node.apply {
        width = it.width
        height = it.height
        verticalAlign = it.verticalAlign
      }
    }


    val style = props.classNames + node.style
    val ratioParts = node.ratio.split(":")
    val ratio = ratioParts[0].toDouble() / ratioParts[1].toDouble()

    // Takes the first number-then-unit pair in a length: "-0.5ex" gives -0.5 and "ex", which times
    // the x height gives the baseline shift. A string with no match leaves the value at 0.0, and
    // any vertical-align unit other than ex or em also gives 0.0.
    val numberRegex = Pattern.compile("([-\\d.]+)([\\w%]+)")

    var verticalAlignValue = 0.0
    node.verticalAlign?.let {
      val matcher = numberRegex.matcher(it)
      if (matcher.find()) {
        val number = matcher.group(1).toDouble()
        val unit = matcher.group(2)
        verticalAlignValue = when (unit) {
          "ex" -> number * measureExHeight()
          "em" -> number * DisplayUtils.dpToPx(env.context, props.scale)
          else -> 0.0
        }
      }
    }

    var width = 0.0
    node.width?.let {
      val matcher = numberRegex.matcher(it)
      if (matcher.find()) {
        val number = matcher.group(1).toDouble()
        width = number
        // Units not listed here, such as px, keep the raw number.
        when (matcher.group(2)) {
          "%" -> width *= DisplayUtils.getScreenWidth(env.context)
          "em" -> width *= DisplayUtils.dpToPx(env.context, props.scale)
          "ex" -> width *= measureExHeight()
        }
      }
    }

    var height = 0.0
    node.height?.let {
      val matcher = numberRegex.matcher(it)
      if (matcher.find()) {
        val number = matcher.group(1).toDouble()
        height = number
        when (matcher.group(2)) {
          "em" -> height *= DisplayUtils.dpToPx(env.context, props.scale)
          "ex" -> height *= measureExHeight()
        }
      }
    }

    // A missing side is derived from the other through the ratio: ratio "4:3" with height 30 gives
    // width 40. If both are 0.0, both stay 0 and the drawable gets empty bounds.
    if (width == 0.0) width = height * ratio
    if (height == 0.0) height = width / ratio

    // Width divided by height, kept so the height below follows a shrunken width.
    val heightWidthRatio = width / height

    // A too-wide image shrinks to props.width, less 1.5 em when punctuation follows. Example:
    // width 800, height 200, props.width 600, no punctuation: the factor is 0.75, so height
    // becomes 150 and the vertical shift is scaled by 0.75 too.
    if (width > props.width) {
      var finalWidth = props.width.toDouble()
      if (cursor.hasPunctuationAhead()) {
        finalWidth -= DisplayUtils.dpToPx(env.context, props.scale) * 1.5
      }
      verticalAlignValue *= finalWidth / width
      width = finalWidth
      height = width / heightWidthRatio
    }

    val finalWidth = width.toInt()
    val finalHeight = height.toInt()

    // Both the formula's data string and a data-URI src are decoded from the base64 text after the
    // first comma; with no comma, indexOf gives -1 and the whole string is decoded.
    if (formulaPicture != null) {
      val base64Data = formulaPicture.data.substring(formulaPicture.data.indexOf(",") + 1)
      val byteArray = Base64.decode(base64Data.toByteArray(), Base64.DEFAULT)
      val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
      val drawable =
          BitmapDrawable(env.context.resources, bitmap).apply {
            setBounds(0, 0, finalWidth, finalHeight)
          }
      output.append(imageSpan(node, drawable, verticalAlignValue))
    } else {
      // data 情况
      if (node.src.startsWith("data")) {
        val base64Data = node.src.substring(node.src.indexOf(",") + 1)

        val byteArray = Base64.decode(base64Data.toByteArray(), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
        val drawable =
            BitmapDrawable(env.context.resources, bitmap).apply {
              setBounds(0, 0, finalWidth, finalHeight)
            }
        output.append(imageSpan(node, drawable, verticalAlignValue))
      } else {
        // 正常网络情况

        val imageLoader = UrlDrawableLoader(textView, env, finalWidth, finalHeight)
        // Only URL images are tinted: the class colour from colorForStyle, else props.textColor,
        // goes to the loader with the formula flag.
        val color = colorForStyle(style) ?: props.textColor
        val drawable = imageLoader.load(node.src, color, node.formula)
        drawable.setBounds(0, 0, finalWidth, finalHeight)
        output.append(imageSpan(node, drawable, verticalAlignValue))
      }
    }
  }

  /**
   * Puts the drawable in a span over both placeholder characters. A node with verticalAlign set,
   * including one copied from a formula, gets BaselineImageSpan with the computed pixel shift;
   * otherwise it gets CenteredImageSpan.
   */
  fun imageSpan(
    node: ImageNode,
    drawableFromNet: Drawable,
    verticalAlign: Double
  ): SpannableString {
    val spannable = SpannableString("* ")
    if (node.verticalAlign !== null) {
      spannable.setSpan(
          BaselineImageSpan(drawableFromNet, verticalAlign.toFloat()), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    } else {
      spannable.setSpan(
          CenteredImageSpan(drawableFromNet), 0, spannable.length,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE
      )
    }

    return spannable
  }

  /**
   * The child renderer is built on propsCopy, and the highlight class is added after it is built
   * but before any child is visited, so every child sees that class. The group's whole output then
   * gets one LinkSpan, even when node.extra is null, before it is appended.
   */
  override fun visit(node: NodeGroup) {
    val propsCopy = props.copy()
    val renderer = SpannableRenderer(propsCopy, env, textView, cursor, extraHandler, extraStates, tokenScores)
    if (extraStates[node.extra] == "highlight") {
      propsCopy.classNames.add("tp-text-highlight")
    }
    node.children.forEach { it.accept(renderer) }
    val spannable = renderer.output
    spannable.setSpan(
        LinkSpan(
            node.extra,
            extraHandler
        ), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    output.append(spannable)
  }

  /**
   * Each content child becomes its own styled string via contentSpan; only a non-null extra adds a
   * LinkSpan over the joined run.
   */
  override fun visit(node: AnnotatedText) {
    val spannable = SpannableStringBuilder()
    node.contentChildren.forEach {
      spannable.append(contentSpan(node, it))
    }
    if (node.extra != null) {
      spannable.setSpan(
          LinkSpan(
              node.extra, extraHandler
          ), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
    output.append(spannable)
  }

  open fun contentSpan(
    node: AnnotatedText,
    contentChild: ContentBlock
  ): SpannableString {


    // Joins the node's classes with the inherited props.classNames, plus tp-text-highlight when
    // the playback state for node.extra is highlight.
    val state = extraStates[node.extra]
    val style = (node.style + props.classNames).toMutableList()
    if (state == "highlight") {
      style.add("tp-text-highlight")
    }

    // Only the first matching margin class applies. A space beside a word joiner (U+2060) adds a
    // margin that a line break cannot split from the text: "A" with tp-char becomes space, joiner,
    // A, joiner, space, five characters.
    val content = when {
      style.contains("no-right-margin") || style.contains("no-sameline-right-margin") -> " \u2060${contentChild.content}"
      style.contains("no-left-margin") || style.contains("no-sameline-left-margin") -> "${contentChild.content}\u2060 "
      style.contains("tp-char") -> " \u2060${contentChild.content}\u2060 "
      style.contains("tp-char-2") -> " \u2060 \u2060${contentChild.content}\u2060 \u2060 "
      else -> contentChild.content
    }
    val spannable = SpannableString(content)

    if (contentChild.width.contains("self-half") || contentChild.width.contains("half-newline-full")) {
      spannable.setSpan(
          HalfWidthSpan(),
          0,
          spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (node.ruby != null) {

      // Sets the top padding of the whole shared textView, not just this run, to leave room for
      // the ruby text; scale 18 gives 24 px.
      textView.setPadding(0, (props.scale / 2 + 15).toInt(), 0, 0)
      spannable.setSpan(
          RubyAnnotationSpan(env, node.ruby!!, textView), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    // 处理样式
    if (style.contains("small")) {
      // The size classes are independent checks, so several can stack on one run, and their
      // factors multiply.
      spannable.setSpan(
          RelativeSizeSpan(0.85f), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("big")) {
      spannable.setSpan(
          RelativeSizeSpan(1.05f), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }


    if (style.contains("bigger")) {
      spannable.setSpan(
          RelativeSizeSpan(1.2f), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("biggest")) {
      spannable.setSpan(
          RelativeSizeSpan(1.5f), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-danger")) {
      spannable.setSpan(
          ForegroundColorSpan(Color.RED), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-highlight")) {
      val color = ContextCompat.getColor(env.context, R.color.color_warning)
      spannable.setSpan(
          ForegroundColorSpan(color), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-muted")) {
      val color = ContextCompat.getColor(env.context, R.color.text_secondary_color)
      spannable.setSpan(
          ForegroundColorSpan(color), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("underline")) {
      spannable.setSpan(
          UnderlineSpan(), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("strong")) {
      // Changes the typeface of the whole textView, so one strong run puts all of its text in the
      // medium font.
      textView.typeface = TypefaceCache.loadTypeface("fonts/Noto-Sans-SC-Medium.otf", env.context)
    }

    if (style.contains("emphasis")) {
      spannable.setSpan(
          StyleSpan(Typeface.ITALIC), 0, spannable.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-zh-em")) {
      spannable.setSpan(DotUnderlineSpan(env), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // h1 - h6 样式处理
    if (style.contains("tp-text-size-h1")) {
      // Dividing by props.scale makes the heading size relative to props.baseSize rather than to
      // the current text size: with baseSize 16 and scale 20, the factor is the constant times
      // 0.8.
      val scale = BlankRenderer.LARGE_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-size-h2")) {
      val scale = BlankRenderer.MEDIUM_LARGE_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-size-h3")) {
      val scale = BlankRenderer.MEDIUM_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-size-h4")) {
      val scale = BlankRenderer.SMALL_LARGE_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-size-h5")) {
      val scale = BlankRenderer.NORMAL_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    if (style.contains("tp-text-size-h6")) {
      val scale = BlankRenderer.SMALL_SCALE * props.baseSize / props.scale
      spannable.setSpan(
          RelativeSizeSpan(scale), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    // 处理分数标注
    val accuracy = tokenScores[contentChild.token?.uid] ?: contentChild.token?.accuracy
    // A score in tokenScores for the token's uid overrides the token's own accuracy. A score below
    // 0.6 gets a paper_bad underline, 0.6 up to below 0.7 gets paper_warning, and 0.7 or more gets
    // no mark; a null token and no score leaves the run unmarked.
    if (accuracy != null) {
      when {
        accuracy.toDouble() < 0.6 -> {
          val start = contentChild.content
          val end = contentChild.content.trim()
          val color = ContextCompat.getColor(env.context, R.color.paper_bad)
          // The mark covers the trimmed text at its position in the raw content: "  cat " gives
          // offset 2 and end 5.
          val offset = start.indexOf(end)
          spannable.setSpan(
              UnderlineStyleSpan(color), offset, offset + end.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }

        accuracy.toDouble() < 0.7 -> {
          val start = contentChild.content
          val end = contentChild.content.trim()
          val color = ContextCompat.getColor(env.context, R.color.paper_warning)
          val offset = start.indexOf(end)
          spannable.setSpan(
              UnderlineStyleSpan(color), offset, offset + end.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
    }

    return spannable
  }
}
