/*
 * Builds one FlowableTextView for each non-blank blurb item and stacks them top to bottom. Each
 * view gets one appearance span over its whole text, plus a bullet for BULLET items.
 * setFlowConstraints stores a width, a height budget and a line limit. onMeasure gives each child
 * the part of that budget the children above it have not used, and onLayout then places the
 * measured children one under another. setTextGravity updates the stored gravity and every
 * existing child, and children created later take it when they are built.
 */
package com.evrerel.flagship.features.pagebuilder

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.evrerel.flagship.features.sections.model.BlurbStyle
import com.evrerel.flagship.features.sections.model.Blurbs
import com.evrerel.flagship.features.sections.model.BulletType
import com.evrerel.text.WpTextAppearanceSpan
import com.evrerel.view.FirstTextLineDrawable
import com.evrerel.view.FlowableTextView
import com.dorbeza.R
import kotlin.math.max

/** A ViewGroup that stacks one FlowableTextView per blurb item.  */
class BlurbView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {
    /**
     * Read in init from styleable indices 1 and 2, falling back to the default blurb styles.
     */
    val blurbStyleRes: Int
    val likeArticleBodyStyleRes: Int
    /**
     * Taken from styleable index 0, else the circle_solid drawable; if it is still null, no item
     * gets a bullet.
     */
    val bulletDrawable: Drawable?

    private var blurbs: Blurbs? = null
    /**
     * Passed to each child that setBlurbs creates; setTextGravity also pushes it to the existing
     * children.
     */
    private var textGravity: Int = 0

    /**
     * Flow limits stored by setFlowConstraints and handed to the children in onMeasure; each is
     * zero until it is first set.
     */
    private var availableWidth: Int = 0
    private var availableHeight: Int = 0
    private var maxLines: Int = 0

    init {
        // The TypedArray is recycled in finally, so it is released even if a lookup throws.
        context.obtainStyledAttributes(attrs, R.styleable.BlurbView, 0, 0).run {
            try {
                blurbStyleRes = getResourceId(1, R.style.homepagestory_blurb_style)
                likeArticleBodyStyleRes = getResourceId(2, R.style.homepagestory_blurb_style_like_article_body)
                bulletDrawable = getDrawable(0) ?: context.getDrawable(R.drawable.circle_solid)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Stores the limits and requests a layout, so the next onMeasure passes them on to the
     * children.
     */
    fun setFlowConstraints(availableWidth: Int, availableHeight: Int, maxLines: Int) {
        if (this.availableHeight != availableHeight || this.availableWidth != availableWidth || this.maxLines != maxLines) {
            requestLayout()
        }
        this.availableWidth = availableWidth
        this.availableHeight = availableHeight
        this.maxLines = maxLines
        // a new layout is requested even when the constraints did not change
        requestLayout()
    }

    /**
     * Ignores the given bounds: each visible child goes at the left padding, directly below the
     * previous one, at its measured size, and GONE children take no space.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            val left = paddingLeft
            child.layout(left, y, left + child.measuredWidth, y + child.measuredHeight)
            y += child.measuredHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // children are stacked vertically; each one flows around the part of availableHeight
        // that the children above it have not used yet
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

        var maxWidth = paddingLeft + paddingRight
        var height = paddingTop + paddingBottom
        var availableHeight = height
        // Spec size minus the padding used so far, clamped at 0; for example, a spec of 500 with
        // 20 of padding leaves 480.
        var remainingHeight = max(0, maxHeight - availableHeight)
        // The budget comes from setFlowConstraints, not from the spec, and shrinks by each child's
        // height. With a budget of 300 and children 120 and 200 high, the second child gets 180,
        // and a third child gets zero constraints.
        var availableHeightRemaining = this.availableHeight
        for (i in 0 until childCount) {
            val child = getChildAt(i) as FlowableTextView
            if (child.visibility == View.GONE) {
                continue
            }
            // Once the budget reaches zero or goes negative, later children get zero constraints
            // instead of a negative height.
            if (availableHeightRemaining > 0) {
                child.setFlowConstraints(availableWidth, availableHeightRemaining, maxLines)
            } else {
                child.setFlowConstraints(0, 0, 0)
            }
            // The width matches the parent inside the padding; the height wraps content, bounded
            // by the remaining spec height in the parent's mode.
            child.measure(
                ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, LayoutParams.MATCH_PARENT),
                ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(remainingHeight, heightMode), 0, LayoutParams.WRAP_CONTENT)
            )
            maxWidth = max(maxWidth, child.measuredWidth + paddingLeft + paddingRight)
            availableHeight += child.measuredHeight
            height += child.measuredHeight
            remainingHeight = max(0, maxHeight - availableHeight)
            availableHeightRemaining -= child.measuredHeight
        }
        // The widest child plus padding and the summed heights are each fitted to the parent's
        // spec.
        var resolved = resolveSize(maxWidth, widthMeasureSpec)
        setMeasuredDimension(resolved, resolveSize(height, heightMeasureSpec))
    }

    /** Set blurb content.  */
    fun setBlurbs(newBlurbs: Blurbs?) {
        // Children are rebuilt only when the new value differs by equals, so setting equal blurbs
        // again keeps the existing views.
        if (blurbs != newBlurbs) {
            blurbs = newBlurbs
            removeAllViews()
            // Null blurbs or null items leave the view empty, and blank texts get no child.
            newBlurbs?.items?.forEach { item ->
                item.text?.takeIf { it.isNotBlank() }?.let { text ->
                    // Turn newlines into paragraph breaks.
                    val fixedText = text.replace("\\n".toRegex(), "\n\n")
                    val spannable = SpannableStringBuilder(fixedText)
                    val context = context
                    // The style and the base text size follow the same fontStyle choice; any other
                    // value, including a null info, uses the normal style.
                    val style = when (newBlurbs.info?.fontStyle) {
                        BlurbStyle.NORMAL_STYLE -> blurbStyleRes
                        BlurbStyle.LIKE_ARTICLE_BODY -> likeArticleBodyStyleRes
                        else -> blurbStyleRes
                    }

                    val context1 = context
                    val info = newBlurbs.info
                    val textSize = context1.resources.getDimensionPixelSize(
                        when (info?.fontStyle) {
                            BlurbStyle.NORMAL_STYLE -> R.dimen.homepagestory_blurb_size
                            BlurbStyle.LIKE_ARTICLE_BODY -> R.dimen.homepagestory_blurb_size_like_article_body
                            else -> R.dimen.homepagestory_blurb_size
                        }
                    ).toFloat()
                    // The base size is scaled by the multiplier ModelHelper picks for info.size
                    // from the blurb_size_multiplier array, then rounded to whole pixels.
                    val textSize1 =
                        Math.round(ModelHelper.getSizeMultiplier(context1, info?.size, R.array.blurb_size_multiplier) * textSize)
                    // One span covers the whole text and is exclusive at both ends.
                    spannable.setSpan(
                        WpTextAppearanceSpan(context, style, textSize1),
                        0, spannable.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    val blurbView = FlowableTextView(context, null)
                    blurbView.setTextGravity(textGravity)
                    // The shared bullet drawable is wrapped for this child, but it is passed to
                    // setText only when the item type is BULLET.
                    var drawable: FirstTextLineDrawable? = null
                    bulletDrawable?.let { bulletDrawable ->
                        drawable = FirstTextLineDrawable(bulletDrawable, blurbView)
                    }
                    val bullet = if (item.type == BulletType.BULLET) drawable else null
                    blurbView.setText(spannable, null, bullet)
                    addView(blurbView)
                }
            }
        }
    }

    fun setTextGravity(textGravity: Int) {
        this.textGravity = textGravity
        for (i in 0 until childCount) {
            val child = getChildAt(i) as FlowableTextView
            child.setTextGravity(this.textGravity)
        }
    }
}
