/*
 * Draws an image clipped to a rectangle whose chosen corners are rounded, and can derive its
 * measured height from its width. Each constructor runs init() to compute the pixel radius before
 * applyStyles() copies it onto the corners picked by the rounded attribute, so that order must
 * hold. Every onDraw() resizes the shared rect and passes it with the corner values to
 * composeRoundedRectPath(), whose rebuilt path becomes the clip.
 */
package com.lorsavan.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.lorsavan.R
import com.lorsavan.utils.Logger

/**
 * use of this class is similar to usage of [android.widget.ImageView]
 * Additional Attributes for this class
 *
 *  * rounded - If none (8), no corner is rounded. If top (1) and bottom (2)
 * all corners are rounded. Otherwise specify to round _top_ or _bottom_
 */
class RoundRectCornerImageView : AppCompatImageView {
    private val path = Path()
    /**
     * Built while width and height are 0; onDraw() sets right and bottom before each use, while
     * left and top stay 0.
     */
    private val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
        applyStyles(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
        applyStyles(context, attrs)
    }

    private fun applyStyles(context: Context, attrs: AttributeSet?) {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.rounded_image_style, 0, 0)
        // Start with square corners, which also stays the result when the attribute is absent and
        // getInt falls back to 0.
        bottomRight = 0
        bottomLeft = 0
        topLeft = 0
        topRight = 0
        try {
            // Bit 8 wins over everything else: a value of 9 still gives no rounding.
            if ((ta.getInt(R.styleable.rounded_image_style_rounded, 0) and 8) == 0x8) {
                //none
                bottomRight = 0
                bottomLeft = 0
                topLeft = 0
                topRight = 0
            } else if ((ta.getInt(R.styleable.rounded_image_style_rounded, 0) and 0x3) == 0x3) {
                //all
                bottomRight = radius
                bottomLeft = radius
                topLeft = radius
                topRight = radius
            } else {
                // Only one of bits 1 and 2 can be set here; a value of 1 rounds the top corners, 2
                // the bottom ones.
                if ((ta.getInt(R.styleable.rounded_image_style_rounded, 0) and 0x1) == 0x1) {
                    // top
                    topLeft = radius
                    topRight = radius
                    bottomRight = 0
                    bottomLeft = 0
                }
                if ((ta.getInt(R.styleable.rounded_image_style_rounded, 0) and 0x2) == 0x2) {
                    // bottom
                    topLeft = 0
                    topRight = 0
                    bottomRight = radius
                    bottomLeft = radius
                }
            }
        } finally {
            ta.recycle()

        }
    }

    private fun init() {
        val metrics = resources.displayMetrics
        // Converts the fixed dp radius to pixels, truncating; at density 2.75 it gives 27 px.
        radius = (RADIUS_DP * metrics.density).toInt()
    }

    private var radius = 0
    private var topLeft = 0
    private var topRight = 0
    private var bottomLeft = 0
    private var bottomRight = 0

    override fun onDraw(canvas: Canvas) {
        rect.right = width.toFloat()
        rect.bottom = height.toFloat()
        // Clipping happens before super.onDraw() so the drawable is painted only inside the
        // rounded outline.
        canvas.clipPath(
            composeRoundedRectPath(
                path,
                rect,
                topLeft.toFloat(),
                topRight.toFloat(),
                bottomRight.toFloat(),
                bottomLeft.toFloat()
            )
        )

        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            Logger.e(e)
        }

    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        if (aspectRatio == 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // The width spec's size is taken whatever its mode; with a ratio of 16/9 and a width of
        // 1080, the height becomes 607.
        val newWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(newWidth, (newWidth / aspectRatio).toInt())
    }

    private var aspectRatio = 0f

    /**
     * Null or zero inputs are logged and leave the previous ratio in place; a new ratio is used
     * from the next measure pass.
     */
    fun setAspectRatio(width: Int?, height: Int?) {
        if (width != null && height != null && width != 0 && height != 0) {
            aspectRatio = width / height.toFloat()
        } else {
            Logger.d("Can't maintain aspect ratio: $width, $height")
        }
    }

    companion object {

        private val RADIUS_DP = 10F

        /**
         * Composes a rounded rectangle path with different corner radii. It can be used either
         * for drawing or for clipping.
         *
         * @param path    to be reused for storing the path.
         * @return the composed path.
         */
        fun composeRoundedRectPath(
            path: Path,
            rect: RectF,
            topLeftDiameter: Float,
            topRightDiameter: Float,
            bottomRightDiameter: Float,
            bottomLeftDiameter: Float
        ): Path {
            // Reset first because the caller reuses one Path object across draws.
            path.reset()
            // Each corner value is how far along both adjoining edges the straight line stops,
            // with the corner point as the quadratic control point, so 0 gives a sharp corner; for
            // a 100 by 50 rect with 20 at top-left, drawing starts at (20, 0).
            path.moveTo(rect.left + topLeftDiameter, rect.top)
            path.lineTo(rect.right - topRightDiameter, rect.top)
            path.quadTo(
                rect.right, rect.top,
                rect.right, rect.top + topRightDiameter
            )
            path.lineTo(rect.right, rect.bottom - bottomRightDiameter)
            path.quadTo(
                rect.right,
                rect.bottom,
                rect.right - bottomRightDiameter,
                rect.bottom
            )
            path.lineTo(rect.left + bottomLeftDiameter, rect.bottom)
            path.quadTo(
                rect.left,
                rect.bottom,
                rect.left,
                rect.bottom - bottomLeftDiameter
            )

            path.lineTo(rect.left, rect.top + topLeftDiameter)
            path.quadTo(
                rect.left, rect.top,
                rect.left + topLeftDiameter, rect.top
            )
            path.close()
            return path
        }
    }
}
