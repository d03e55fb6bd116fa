/*
 * Draws a row of dot images, one per page, and tints the dot of the current page. A caller starts
 * with setup, which stores the start page, page count and listener, rebuilds the dots through
 * createIndicators and then highlights the start dot through setCurrentPage; later page changes go
 * through setCurrentPage alone. Each dot carries its index as a tag, so a tap reaches
 * handleDotClick and is passed on to the DotListener as a position. Failures are caught and
 * reported through ReaderManager rather than thrown.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class DotProgressBar extends RelativeLayout {
    private static final String TAG = DotProgressBar.class.getSimpleName();

    /**
     * Receives the zero-based index of a tapped dot; the widget does not move the highlight
     * itself, so the highlight only follows a tap if setCurrentPage is then called.
     */
    public interface DotListener{
        void clickedDot(int position);
    }

    //region Members
    protected int mCurrentPage = 0;
    /**
     * Its children are only the dots added by createIndicators, so child index equals page index;
     * null after onDestroy, which turns createIndicators and setCurrentPage into no-ops.
     */
    protected ViewGroup mContainer;

    protected int mPageCount;
    protected int mDotHighlightColour;
    protected int mDotImageResource;

    protected DotListener mDotListener;
    /**
     * One listener built once in init and shared by every dot.
     */
    protected OnClickListener mDotClickListener;
    //endregion

    //region Constructors
    public DotProgressBar(Context context) {
        super(context);
        // attrs is null here, so only the default colour and dot image are set.
        init(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    //endregion

    //region Interaction Methods
    public void init(Context context, AttributeSet attrs) {
        try {
            //Inflate layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true the layout is added to this view and inflate returns this
            // view, so the container lookup below searches the new children.
            View view = inflater.inflate(R.layout.widget_dot_progress, this, true);

            if (view != null) {
                mContainer = view.findViewById(R.id.dotProgress_container);

                mDotClickListener = this::handleDotClick;

                // Defaults that the XML attributes below may replace.
                mDotHighlightColour = getResources().getColor(com.soldebex.pdf.tools.R.color.gray850);
                mDotImageResource = R.drawable.dotprogress_dot;


                if (mContainer != null && attrs != null) {
                    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DotProgressBar, 0, 0);
                    try {
                        //Setup Background
                        int backgroundResId = typedArray.getResourceId(R.styleable.DotProgressBar_backgroundDrawable, 0);
                        // A missing attribute yields 0, and setBackgroundResource(0) leaves the
                        // container with no background.
                        mContainer.setBackgroundResource(backgroundResId);

                        //Setup Dot Colour
                        int colour = typedArray.getColor(R.styleable.DotProgressBar_dotColour, 0);
                        // 0 means the attribute was absent, so a fully transparent colour written
                        // as 0 in XML cannot replace the default.
                        if(colour != 0){
                            mDotHighlightColour = colour;
                        }

                        int imgRes = typedArray.getResourceId(R.styleable.DotProgressBar_dotBaseImage, 0);
                        if(imgRes != 0){
                            mDotImageResource = imgRes;
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void onDestroy(){
        mDotListener = null;
        mContainer.removeAllViews();
        mContainer = null;
        mDotClickListener = null;
    }

    public void createIndicators(){
        try {
            if (mContainer != null) {
                // Earlier dots are removed first so repeated calls never stack rows; a page count
                // of 0 or less leaves the container empty.
                mContainer.removeAllViews();

                if (mPageCount > 0) {
                    int dotWidth = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotWidth);
                    int dotHeight = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotHeight);
                    int dotMarginLeft = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotMarginLeft);
                    int dotMarginRight = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotMarginRight);
                    int dotMarginTop = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotMarginTop);
                    int dotMarginBottom = getResources().getDimensionPixelSize(R.dimen.dotProgress_dotMarginBottom);

                    // A single LayoutParams instance is shared by all dots, so they all get the
                    // same size, margins and vertical centring.
                    LinearLayoutCompat.LayoutParams dotParams = new LinearLayoutCompat.LayoutParams(dotWidth, dotHeight);
                    dotParams.setMargins(dotMarginLeft, dotMarginTop, dotMarginRight, dotMarginBottom);
                    dotParams.gravity = Gravity.CENTER_VERTICAL;

                    ImageView dot;
                    for (int index = 0; index < mPageCount; index++) {
                        dot = new ImageView(getContext());
                        dot.setImageResource(mDotImageResource);
                        dot.setLayoutParams(dotParams);
                        // The index tag is what handleDotClick turns back into a position.
                        dot.setTag(index);

                        dot.setOnClickListener(mDotClickListener);

                        mContainer.addView(dot);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }


    public void setup(int startPosition, int totalPageCount, DotListener listener){
        try {
            this.mCurrentPage = startPosition;
            this.mPageCount = totalPageCount;
            this.mDotListener = listener;

            // Dots must exist before setCurrentPage runs, since it tints children by index;
            // passing mCurrentPage again clears and then tints the same start dot.
            createIndicators();

            setCurrentPage(mCurrentPage);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void setCurrentPage(int position){
        try {
            if(mContainer != null){
                ImageView dotImage;
                // getChildAt returns null for an index outside the children, so the instanceof
                // checks skip the step without throwing; with 4 dots and a call with 6, the old
                // dot is cleared, mCurrentPage becomes 6 and no dot is tinted.
                View dot = mContainer.getChildAt(mCurrentPage);
                if(dot instanceof ImageView){
                    dotImage = (ImageView) dot;
                    dotImage.clearColorFilter();
                }

                mCurrentPage = position;
                dot = mContainer.getChildAt(mCurrentPage);
                if(dot instanceof ImageView){
                    dotImage = (ImageView) dot;
                    // SRC_ATOP paints the colour only over the image's opaque pixels, keeping the
                    // dot's shape.
                    dotImage.setColorFilter(mDotHighlightColour, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    //endregion

    //region Setters/Getters
    public void setDotHighlightColour(int dotHighlightColour){
        // Only dots tinted after this call use the new colour; the dot already highlighted keeps
        // its tint until setCurrentPage runs again.
        mDotHighlightColour = dotHighlightColour;
    }

    public int getDotHighlightColour(){
        return  mDotHighlightColour;
    }
    //endregion


    //region Click Handlers
    public void handleDotClick(View viewClicked){
        try {
            Object position = viewClicked.getTag();

            // Views without an Integer tag, or a missing listener, are ignored.
            if (position instanceof Integer && mDotListener != null) {
                mDotListener.clickedDot((Integer) position);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
    //endregion
}
