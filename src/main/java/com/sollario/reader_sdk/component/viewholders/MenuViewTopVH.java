/*
 * Binds a top menu entry as a single clickable icon, pinned to the left or right guideline
 * depending on which side the menu originates from. The constructor gives the click listener to
 * the icon only and removes it from the row. On bind, the item state is tagged on the icon and its
 * image is requested from the shared image manager. When the image arrives, onImageDownloaded
 * reads that tag back and tints the icon with the state's default tint colour. Any Throwable along
 * the way is reported through ReaderManager.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * MenuViewTopVH
 * <p>
 * Top menu item holder showing a clickable icon aligned to the menu's origin side.
 */

public class MenuViewTopVH extends MenuViewBaseVH {

    private static final String TAG = MenuViewTopVH.class.getSimpleName();

    private ImageView mIconIV;
    /**
     * Layout guidelines used as anchors. For a left-origin menu the icon's start is attached to
     * the end of the first guideline; for a right-origin menu its end is attached to the start of
     * the second.
     */
    private Guideline mGuildline1, mGuildline2;

    public MenuViewTopVH(@NonNull View itemView, final View.OnClickListener listener, PSConfigMenuSettings settings) {
        // Unlike the simple holder, this constructor does not pass the listener to the base
        // holder.
        super(itemView, settings);
        try {
            mGuildline1 = itemView.findViewById(R.id.guideline1);
            mGuildline2 = itemView.findViewById(R.id.guideline2);
            mIconIV = itemView.findViewById(R.id.menu_icon_iv);

            if (mIconIV != null) {
                mIconIV.setOnClickListener(listener);
            }

            // Clearing the row's own listener means only taps on the icon reach the listener.
            itemView.setOnClickListener(null);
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
            if (object instanceof PSConfigItemState) {
                PSConfigItemState itemState = (PSConfigItemState) object;
                String itemImage = itemState.url;

                // With no icon view nothing is drawn, but the row's config tag is still cleared
                // below.
                if (mIconIV != null) {
                    if (!TextUtils.isEmpty(itemImage)) {

                        // Only one side is constrained at a time; the other is set to UNSET so the
                        // two anchors cannot conflict. Matching is case-insensitive. Any value
                        // other than Left or Right leaves the current constraints as they were. A
                        // null originates throws, and the outer catch reports it.
                        if (mSettings != null) {
                            ConstraintLayout.LayoutParams tIParams = (ConstraintLayout.LayoutParams) mIconIV.getLayoutParams();
                            if (mSettings.originates.equalsIgnoreCase("Left")) {
                                tIParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                                tIParams.startToEnd = mGuildline1.getId();
                            } else if (mSettings.originates.equalsIgnoreCase("Right")) {
                                tIParams.endToStart = mGuildline2.getId();
                                tIParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                            }
                            mIconIV.setLayoutParams(tIParams);
                        }

                        // onImageDownloaded reads this tag to find the tint, so it is set before
                        // the load starts.
                        mIconIV.setTag(R.id.tag_itemConfig, itemState);
                        mIconIV.setVisibility(View.VISIBLE);

                        // Each callback forwards to an overridable hook and reports anything that
                        // hook throws. This is needed because the callbacks run outside the try
                        // block around this bind.
                        IContentManager.IContentListener<ByteContent> iconListener = new IContentManager.IContentListener<ByteContent>() {
                            @Override
                            public void failed(ContentException e) {
                                try {
                                    onImageFailed(e);
                                } catch (Throwable t) {
                                    ContentException c = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                    c.setInternalException(t);
                                    ReaderManager.reportError(c);
                                }
                            }

                            @Override
                            public void deliverContent(ByteContent content) {
                                try {
                                    onImageDownloaded(content);
                                } catch (Throwable t) {
                                    ContentException c = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                    c.setInternalException(t);
                                    ReaderManager.reportError(c);
                                }
                            }
                        };

                        mIconIV.setTag(R.id.tag_imageUrl, itemImage);
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(mIconIV, itemImage, iconListener);
                    } else {
                        // An item without an image URL hides the icon completely, so the icon
                        // takes up no space.
                        mIconIV.setVisibility(View.GONE);
                    }
                }

                // Only the icon carries the item config; the row view's config tag is cleared,
                // which matches the icon-only click handling.
                itemView.setTag(R.id.tag_itemConfig, null);
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Runs after the icon image is delivered. The tint comes from the DEFAULT state of the config
     * tagged on the icon. If that tag is not an IConfigItem, or it has no default state, the image
     * keeps its own colours.
     */
    public void onImageDownloaded(BaseContent content) {
        try {
            if (mIconIV != null) {
                Object sObj = mIconIV.getTag(R.id.tag_itemConfig);
                if (sObj instanceof IConfigItem) {

                    PSConfigItemState iCItemState = ((IConfigItem) sObj).getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                    if (iCItemState != null) {
                        ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mIconIV, iCItemState.tintColor);
                    }
                }
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Empty hook called when the icon load fails; subclasses can override it.
     */
    public void onImageFailed(ContentException e) {
    }

    @Override
    public void recycleViewHolder() {
        try {
            if (mIconIV != null) {
                mIconIV.setImageResource(0);
            }
        } catch (Throwable t) {
            ContentException c = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            c.setInternalException(t);
            ReaderManager.reportError(c);
        }
    }

    /**
     * Static accessor for the tag the image callbacks use when they report errors.
     */
    public static String getLogTag() {
        return TAG;
    }
}
