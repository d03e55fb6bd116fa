/*
 * Menu header row that shows a single title. Binding first runs MenuViewBaseVH's height,
 * background and tag handling. It then copies the config's label, text color, size, font choice
 * and horizontal alignment onto the title TextView, and recycling clears the title text.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.PSStylingManager;

public class MenuViewHeaderVH extends MenuViewBaseVH {
    private static final String TAG = MenuViewHeaderVH.class.getSimpleName();

    /**
     * Title view found by menu_title_tv. When it is missing, binding applies only the base
     * styling.
     */
    private TextView mTitleTV;

    public MenuViewHeaderVH(@NonNull View itemView, View.OnClickListener clickListener, PSConfigMenuSettings bookSettings) {
        super(itemView, clickListener, bookSettings);
        try {
            mTitleTV = itemView.findViewById(R.id.menu_title_tv);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int pos) {
        // Runs before the title styling, so background and tag are set even if a step below
        // throws.
        super.bindDataToViewHolder(data, pos);
        try {
            // Get the Config
            if (data instanceof PSConfigItemState) {
                PSConfigItemState config = (PSConfigItemState) data;

                if (mTitleTV != null) {
                    // Set Title
                    if (!TextUtils.isEmpty(config.label)) {
                        String rawTitle = config.label;
                        mTitleTV.setText(rawTitle);
                    }

                    // Set Standard Styling
                    mTitleTV.setTextColor(config.textColor);
                    // -1 means no size was given and keeps the current size. Other values go to
                    // setTextSize(float), which reads them as sp, so 18 becomes 18 sp.
                    if (config.fontSize != -1) {
                        mTitleTV.setTextSize(config.fontSize);
                    }

                    // Set the Fonts
                    String fontName = config.font;
                    int fontStyle = config.fontStyle;
                    if (!TextUtils.isEmpty(fontName)) {
                        // Only a case-insensitive match with the SECONDARY font name picks the
                        // secondary typeface; any other name, and an empty one, uses the primary.
                        // fontStyle goes to setTypeface as the style flags in every branch.
                        if (PSStylingManager.FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)) {
                            mTitleTV.setTypeface(mSecondaryFont, fontStyle);
                        } else {
                            mTitleTV.setTypeface(mPrimaryFont, fontStyle);
                        }
                    } else {
                        mTitleTV.setTypeface(mPrimaryFont, fontStyle);
                    }

                    if (!TextUtils.isEmpty(config.mTextAlignment)) {
                        // The cast assumes the title's parent is a ConstraintLayout; otherwise the
                        // ClassCastException is reported. horizontalBias places the title between
                        // its horizontal constraints.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams();
                        // Matching is case-sensitive. "start" gives a bias of 0, "end" gives 1,
                        // and "center" or any other value, such as "Start", gives 0.5. An empty
                        // alignment skips this block and keeps the previous bias.
                        switch (config.mTextAlignment) {
                            case "start":
                                params.horizontalBias = 0;
                                break;
                            case "center":
                                params.horizontalBias = .5f;
                                break;
                            case "end":
                                params.horizontalBias = 1;
                                break;
                            default:
                                params.horizontalBias = .5f;
                                break;
                        }
                        mTitleTV.setLayoutParams(params);
                    }
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try {
            if (mTitleTV != null) {
                // Clears the title so that a later bind with an empty label does not show the
                // previous row's text.
                mTitleTV.setText("");
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
