/*
 * Binds a menu entry's state into a row made of a title, an optional icon and a bottom divider,
 * and clears that row when it is recycled. The constructor looks up the three views once.
 * bindDataToViewHolder lets the base holder bind first, then styles the title from the item state,
 * asks the shared image manager to load the icon and colours the divider from the menu settings.
 * Any Throwable in these steps is wrapped in a ContentException and reported through
 * ReaderManager, so it does not escape to the list.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.PSStylingManager;

/**
 * MenuViewSimpleVH
 * <p>
 * Menu item holder with a title, an icon and a bottom divider.
 */

public class MenuViewSimpleVH extends MenuViewBaseVH {

    /**
     * Used as the source name on every ContentException this holder reports.
     */
    private static final String TAG = MenuViewSimpleVH.class.getSimpleName();

    private TextView mTitleTV;
    private ImageView mIconIV;
    private View mDividerBottomV;

    /**
     * The click listener and settings go to the base holder. A lookup that finds nothing leaves
     * its field null, and each later use checks for that.
     */
    public MenuViewSimpleVH(@NonNull View itemView, final View.OnClickListener listener, PSConfigMenuSettings settings) {
        super(itemView, listener, settings);

        try {
            mTitleTV = itemView.findViewById(R.id.menu_title_tv);
            mIconIV = itemView.findViewById(R.id.menu_icon_iv);
            mDividerBottomV = itemView.findViewById(R.id.menu_divider_bottom);
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        super.bindDataToViewHolder(object, position);
        try {
            // Objects of any other type are ignored, so the row keeps whatever the base holder
            // bound.
            if (object instanceof PSConfigItemState) {
                PSConfigItemState itemState = (PSConfigItemState) object;
                if (mTitleTV != null) {
                    mTitleTV.setText(itemState.label);
                    int itemColor = itemState.textColor;
                    // A colour of 0 is read as unset, so the layout's text colour stays.
                    if (itemColor != 0) {
                        mTitleTV.setTextColor(itemColor);
                    }

                    int itemFontSize = itemState.fontSize;
                    // The one-argument setTextSize reads the number as scaled pixels, so 16 gives
                    // 16sp. Zero or a negative value keeps the layout's size.
                    if (itemFontSize > 0) {
                        mTitleTV.setTextSize(itemFontSize);
                    }

                    String itemFontName = itemState.font;
                    int itemFontWeight = itemState.fontStyle;
                    // Only a case-insensitive match with the secondary font name selects
                    // mSecondaryFont. An empty name or any other name falls back to mPrimaryFont,
                    // and both use the item's style value.
                    if (!TextUtils.isEmpty(itemFontName)) {
                        if (PSStylingManager.FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(itemFontName)) {
                            mTitleTV.setTypeface(mSecondaryFont, itemFontWeight);
                        } else {
                            mTitleTV.setTypeface(mPrimaryFont, itemFontWeight);
                        }
                    } else {
                        mTitleTV.setTypeface(mPrimaryFont, itemFontWeight);
                    }

                    // The title is placed by its horizontal bias within its constraints: start
                    // gives 0, center gives 0.5 and end gives 1. The switch is case-sensitive, so
                    // "Start" or any unknown value centres the title.
                    if (!TextUtils.isEmpty(itemState.mTextAlignment)) {
                        ConstraintLayout.LayoutParams t1Params = (ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams();
                        switch (itemState.mTextAlignment) {
                            case "start":
                                t1Params.horizontalBias = 0f;
                                break;
                            case "center":
                                t1Params.horizontalBias = 0.5f;
                                break;
                            case "end":
                                t1Params.horizontalBias = 1f;
                                break;
                            default:
                                t1Params.horizontalBias = 0.5f;
                                break;
                        }
                        // Reassigning the params makes the view request a new layout, which is how
                        // the new bias takes effect.
                        mTitleTV.setLayoutParams(t1Params);
                    }
                }

                String itemImage = itemState.url;
                // With no URL, the icon's visibility is left as it was. With a URL, the icon is
                // made visible before the image arrives.
                if (mIconIV != null && !TextUtils.isEmpty(itemImage)) {
                    mIconIV.setVisibility(View.VISIBLE);

                    // Both callbacks are empty, so nothing in this holder reacts when the load
                    // finishes or fails.
                    IContentManager.IContentListener<ByteContent> iconListener = new IContentManager.IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(ByteContent content) {
                        }

                        @Override
                        public void failed(ContentException e) {
                        }
                    };

                    // The URL is tagged on the icon before the load is requested.
                    mIconIV.setTag(R.id.tag_imageUrl, itemImage);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mIconIV, itemImage, iconListener);
                }

                // The divider is recoloured only when settings were supplied to the constructor.
                if (mDividerBottomV != null && mSettings != null) {
                    mDividerBottomV.setBackgroundColor(mSettings.dividerColor);
                }
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }

    @Override
    public void recycleViewHolder() {
        // Clears the title text and the icon drawable so a reused row shows nothing from its
        // previous item. Resource id 0 removes the image.
        try {
            if (mTitleTV != null) {
                mTitleTV.setText("");
            }
            if (mIconIV != null) {
                mIconIV.setImageResource(0);
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }
}
