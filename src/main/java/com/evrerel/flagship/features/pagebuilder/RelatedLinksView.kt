/*
 * Shows a RelatedLinks model as clickable text in a vertical LinearLayout, using one of three
 * arrangements taken from the model's info. setRelatedLinks clears the layout and rebuilds it,
 * either as one bulleted FlowableTextView per item or as a single FlowableTextView with all items
 * joined by bullets or pipes. All text is styled through applyTextAppearance. Each item's text
 * carries a ClickableSpan that reports the item to callBack when the item has a link.
 */
package com.evrerel.flagship.features.pagebuilder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dorbeza.R
import com.evrerel.flagship.features.sections.model.RelatedLinkItem
import com.evrerel.flagship.features.sections.model.RelatedLinks
import com.evrerel.flagship.features.sections.model.RelatedLinksInfo
import com.evrerel.text.WpTextAppearanceSpan
import com.evrerel.view.FirstTextLineDrawable
import com.evrerel.view.FlowableTextView

class RelatedLinksView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * May be null, in which case the bulleted layout passes no bullet.
     */
    val bulletDrawable: Drawable? = context.getDrawable(R.drawable.circle_solid)
    val textAppearanceStyle: Int
    /**
     * Used only by the bulleted layout and split by integer division above and below each entry:
     * 25 gives 12 px top and 12 px bottom.
     */
    var verticalSpacing = 25
    var callBack: RelatedLinksCallback? = null
    /**
     * Also applied as this layout's gravity. Children copy it only while setRelatedLinks builds
     * them, so set it before that call.
     */
    var textGravity = 0
        set(value) {
            gravity = value
            field = value
        }

    interface RelatedLinksCallback {
        /**
         * [item] corresponds to the item that is clicked
         */
        fun onLinkClick(item: RelatedLinkItem)
    }

    init {
        orientation = VERTICAL

        // Reads the first attribute of the RelatedLinksView styleable as the text appearance,
        // falling back to the default related-links style. The typed array is recycled even if
        // reading throws.
        val styled = context.obtainStyledAttributes(attrs, com.dorbeza.R.styleable.RelatedLinksView, 0, 0)
        textAppearanceStyle = try {
            styled.getResourceId(0, R.style.homepagestory_related_links_style)
        } finally {
            styled.recycle()
        }
    }

    /**
     * Scales the base related-links text size by the multiplier for info's size, using NORMAL when
     * info or its size is null, and spans the whole string. For example, a 40 px base and a
     * resource value of 12500 give a multiplier of 1.25 and a size of 50 px.
     */
    fun applyTextAppearance(s: SpannableString, info: RelatedLinksInfo?) {
        val style = textAppearanceStyle
        val textSize = context.resources.getDimensionPixelSize(R.dimen.homepagestory_related_links_size)
        val size = Math.round(ModelHelper.getSizeMultiplier(context, info?.size, R.array.related_links_size_multiplier) * textSize)

        s.setSpan(WpTextAppearanceSpan(context, style, size), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setRelatedLinks(relatedLinks: RelatedLinks?) {
        // Clearing earlier children makes repeated calls replace the content. A null model or info
        // falls back to the bulleted arrangement, and null items add nothing.
        removeAllViews()
        when(relatedLinks?.info?.arrangement ?: RelatedLinksInfo.Arrangement.NORMAL) {
            RelatedLinksInfo.Arrangement.NORMAL -> {
                // Bullet layout.
                val bulletSpacing = verticalSpacing.div(2)
                relatedLinks?.items?.forEach { item ->
                    // Only add entries with actual content.
                    if (item.text.isNullOrBlank()) return@forEach

                    val text = SpannableString(item.text).apply {
                        // The empty updateDrawState stops ClickableSpan from applying link colour
                        // and underline, so the text appearance span alone decides the look.
                        setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Clicks on items without a link are ignored.
                                if(!item.link.isNullOrBlank()) callBack?.onLinkClick(item)
                            }
                            override fun updateDrawState(ds: TextPaint) {} // Do not modify the style.
                        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    applyTextAppearance(text, relatedLinks.info)

                    val flowView = FlowableTextView(context, null)
                    val bullet = bulletDrawable?.let { FirstTextLineDrawable(it, flowView) }

                    flowView.setContent(text, null, bullet)
                    // Remove any text padding. Else spacing will not line up.
                    flowView.setTextPadding(0, 0, 0)
                    flowView.textGravity = textGravity
                    flowView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    flowView.setPadding(0, bulletSpacing, 0, bulletSpacing)
                    // LinkMovementMethod dispatches touches to the ClickableSpan; without it,
                    // onClick is never called.
                    flowView.movementMethod = LinkMovementMethod.getInstance()
                    addView(flowView)
                }
            }
            RelatedLinksInfo.Arrangement.SIDE_BY_SIDE -> {
                // All items go into one string, each preceded by a spaced bullet styled like the
                // item text, so the links wrap as one paragraph.
                val text = SpannableStringBuilder().apply {
                    relatedLinks?.items?.forEachIndexed { _, item ->
                        // Add a bullet in front of every item.
                        SpannableString(" \u2022 ").let {
                            applyTextAppearance(it, relatedLinks.info)
                            append(it)
                        }

                        val itemText = SpannableString(item.text).apply {
                            setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    if(!item.link.isNullOrBlank()) callBack?.onLinkClick(item)
                                }
                                override fun updateDrawState(ds: TextPaint) {} // Do not modify the style.
                            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        applyTextAppearance(itemText, relatedLinks.info)
                        append(itemText)
                    }
                }

                val flowView = FlowableTextView(context, null).apply {
                    setContent(text, null, null)
                    // Remove any text padding. Else spacing will not line up.
                    setTextPadding(0, 0, 0)
                    textGravity = this@RelatedLinksView.textGravity
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    movementMethod = LinkMovementMethod.getInstance()
                    // Sets line spacing to 1.5 times with no extra, both on the view and on its
                    // two inner text views.
                    lineSpacingAdd = 0f; lineSpacingMult = 1.5f; topTextView.setLineSpacing(0f, 1.5f); bottomTextView.setLineSpacing(0f, 1.5f)
                }
                addView(flowView)
            }
            RelatedLinksInfo.Arrangement.SIDE_BY_SIDE_PIPES -> {
                val text = SpannableStringBuilder().apply {
                    relatedLinks?.items?.forEachIndexed { index, item ->
                        val itemText = SpannableString(item.text).apply {
                            setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    if(!item.link.isNullOrBlank()) callBack?.onLinkClick(item)
                                }
                                override fun updateDrawState(ds: TextPaint) {} // Do not modify the style.
                            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        applyTextAppearance(itemText, relatedLinks.info)
                        append(itemText)
                        // Acts as a continue so no separator follows the last item: items A, B and
                        // C give "A | B | C".
                        if(index == relatedLinks.items.lastIndex) return@forEachIndexed
                        SpannableString(" | ").let {
                            applyTextAppearance(it, relatedLinks.info)
                            append(it)
                        }
                    }
                }

                val flowView = FlowableTextView(context, null).apply {
                    setContent(text, null, null)
                    // Remove any text padding. Else spacing will not line up.
                    setTextPadding(0, 0, 0)
                    textGravity = this@RelatedLinksView.textGravity
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    movementMethod = LinkMovementMethod.getInstance()
                }
                addView(flowView)
            }
        }
    }
}
