/*
 * A prompt view that lets the user pick the left page, the right page or both, shows a bookmark
 * icon for each choice and keeps those icons in step with bookmark actions. init registers an
 * action observer with the reader's action manager. initView looks up and tints the views and
 * gives each of the three containers a PagePromptClickListener, so a click goes through a static
 * dispatch method to a select method and on to the PageSelectedListener. Text setters and icon
 * updates are posted to the target view's queue and applied later. setPageGroup seeds the two
 * bookmark flags that later bookmark actions update, and onPause, onResume and onDestroy disable,
 * enable and remove the observer.
 */
package com.sollario.reader_sdk.component.pageprompt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.widget.BasicComponentView;

import java.util.HashMap;

public class PSPageSelectPrompt extends BasicComponentView {
    private static final String TAG = "PSPageSelectPrompt";

    /**
     * Receives the user's choice. hideView and onDestroy set it to null, and the select methods
     * then ignore clicks.
     */
    protected PageSelectedListener mPageSelectedListener;
    /**
     * The int resources are the last fallback, used only when the state's URL is empty and the two
     * drawables are not both set. They stay 0 until the int overloads of setIconSelected and
     * setIconDefault are called.
     */
    protected int mSelectedIconResource;
    protected int mDefaultIconResource;
    /**
     * The drawables are used only when both are non-null; a single one set is ignored and the
     * resources are used instead.
     */
    protected Drawable mSelectedIconDrawable;
    protected Drawable mDefaultIconDrawable;
    /**
     * The URL for the current state takes precedence over drawables and resources whenever it is
     * non-empty.
     */
    protected String mIconSelected;
    protected String mIconDefault;
    /**
     * The pages whose ids are matched against bookmark actions. While it is null, updateIconStates
     * changes nothing.
     */
    protected PageGroup mPageGroup;
    /**
     * Registered in init, toggled by onPause and onResume, and removed and set to null in
     * onDestroy.
     */
    protected IActionListener mActionListener;

    protected ImageView leftIcon;
    protected ImageView bothIcon;
    protected ImageView rightIcon;

    protected TextView leftText;
    protected TextView bothText;
    protected TextView rightText;
    protected TextView titleView;
    protected TextView descriptionView;

    protected View leftContainer;
    protected View bothContainer;
    protected View rightContainer;

    protected View leftDivider;
    protected View rightDivider;

    /**
     * Current bookmark state of each side, which drives the both icon. A side missing from a new
     * page group keeps its earlier value.
     */
    protected boolean isLeftAdded = false;
    protected boolean isRightAdded = false;


    public PSPageSelectPrompt(@NonNull Context context) {
        super(context);
    }

    public PSPageSelectPrompt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PSPageSelectPrompt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public PSPageSelectPrompt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayout() {
        return R.layout.ps_layout_pageselectprompt_view;
    }

    @Override
    public void init(Context context) {
        super.init(context);

        try {
            // A failure here is reported rather than thrown. mActionListener may then be null, and
            // the lifecycle methods check for that.
            mActionListener = new ActionObserver2(PSPageSelectPrompt.this, 0);
            ReaderManagerInstance.getInstance().getActionManager().addObserver(mActionListener);
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // All lookups share one try, so a failure partway leaves the later fields null. The
        // setters' null checks tolerate that.
        try {

            IStylingManager stylingManager = ReaderManagerInstance.getInstance().getStylingManager();

            titleView = (TextView) rootView.findViewById(R.id.ps_pageSelectPrompt_title);
            if (titleView != null) {
                stylingManager.applyTextColor(titleView, "reader_text_primary");
            }

            descriptionView = (TextView) rootView.findViewById(R.id.ps_pageSelectPrompt_description);
            if (descriptionView != null) {
                stylingManager.applyTextColor(descriptionView, "reader_text_primary");
            }

            leftContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_leftContainer);
            // The type codes 0, 1 and 2 select left, both and right in PagePromptClickListener's
            // switch.
            leftContainer.setOnClickListener(new PagePromptClickListener(PSPageSelectPrompt.this, 0));
            leftIcon = (ImageView) rootView.findViewById(R.id.ps_pageSelectPrompt_leftPageIcon);
            leftText = (TextView) rootView.findViewById(R.id.ps_pageSelectPrompt_leftPageText);
            if (leftText != null) {
                stylingManager.applyTextColor(leftText, "reader_text_primary");
            }


            bothContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_bothContainer);
            bothContainer.setOnClickListener(new PagePromptClickListener(PSPageSelectPrompt.this, 1));
            bothIcon = (ImageView) rootView.findViewById(R.id.ps_pageSelectPrompt_bothPageIcon);
            bothText = (TextView) rootView.findViewById(R.id.ps_pageSelectPrompt_bothPageText);
            if (bothText != null) {
                stylingManager.applyTextColor(bothText, "reader_text_primary");
            }


            rightContainer = rootView.findViewById(R.id.ps_pageSelectPrompt_rightContainer);
            rightContainer.setOnClickListener(new PagePromptClickListener(PSPageSelectPrompt.this, 2));
            rightIcon = (ImageView) rootView.findViewById(R.id.ps_pageSelectPrompt_rightPageIcon);
            rightText = (TextView) rootView.findViewById(R.id.ps_pageSelectPrompt_rightPageText);
            if (rightText != null) {
                stylingManager.applyTextColor(rightText, "reader_text_primary");
            }

            leftDivider = rootView.findViewById(R.id.ps_pageSelectPrompt_leftDivider);
            if (leftDivider != null) {
                stylingManager.applyBackgroundColor(leftDivider, "reader_text_primary");
            }

            rightDivider = rootView.findViewById(R.id.ps_pageSelectPrompt_rightDivider);
            if (rightDivider != null) {
                stylingManager.applyBackgroundColor(rightDivider, "reader_text_primary");
            }

        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * The observer is only disabled, not removed, so onResume can re-enable it without adding it
     * again.
     */
    public void onPause() {
        if (mActionListener != null) {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(mActionListener);
        }
    }

    public void onResume() {
        if (mActionListener != null) {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(mActionListener);
        }
    }

    /**
     * This does nothing if no listener is set, or after hideView or onDestroy has cleared it. A
     * click at that point reaches here.
     */
    public void selectBothPages() {
        if (mPageSelectedListener != null) {
            mPageSelectedListener.bothPagesSelected();
        }
    }

    public void selectLeftPage() {
        if (mPageSelectedListener != null) {
            mPageSelectedListener.leftPageSelected();
        }
    }

    public void selectRightPage() {
        if (mPageSelectedListener != null) {
            mPageSelectedListener.rightPageSelected();
        }
    }

    /**
     * The text is posted to the view's queue rather than set directly, so setters can be called
     * from any thread. Code 3 routes it to the both-pages label in PromptTextRunnable.
     */
    public void setBothPagesText(String text) {
        if (bothText != null && bothText.getContext() != null && mContext != null) {
            bothText.post(new PromptTextRunnable(PSPageSelectPrompt.this, text, 3));
        }
    }

    public void setDefaultIconDrawable(Drawable drawable) {
        mDefaultIconDrawable = drawable;
    }

    public void setDescription(String text) {
        if (descriptionView != null && descriptionView.getContext() != null && mContext != null) {
            // Code 1 is the description in PromptTextRunnable.
            descriptionView.post(new PromptTextRunnable(PSPageSelectPrompt.this, text, 1));
        }
    }

    public void setIconDefault(String url) {
        mIconDefault = url;
    }

    public void setIconSelected(String url) {
        mIconSelected = url;
    }

    public void setLeftPageText(String text) {
        if (leftText != null && leftText.getContext() != null && mContext != null) {
            // Code 0 is the left-page label.
            leftText.post(new PromptTextRunnable(PSPageSelectPrompt.this, text, 0));
        }
    }

    /**
     * Reads the bookmark flag of each present page and refreshes that side's icon, then the both
     * icon. For example, with the left page bookmarked and the right page not, the left icon shows
     * selected, the right icon default and the both icon default.
     */
    public void setPageGroup(PageGroup pageGroup) {
        mPageGroup = pageGroup;
        try {
            if(mPageGroup.getLeft() != null) {
                isLeftAdded = mPageGroup.getLeft().isBookmarked();
                updateIconState(leftIcon, isLeftAdded);
            }
            if(mPageGroup.getRight() != null) {
                isRightAdded = mPageGroup.getRight().isBookmarked();
                updateIconState(rightIcon, isRightAdded);
            }
            // Taken together, the both icon shows selected only when both flags are true. If both
            // are false or they differ, it shows default.
            if (isLeftAdded == isRightAdded) {
                updateIconState(bothIcon, isLeftAdded);
            } else {
                updateIconState(bothIcon, false);
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        mPageSelectedListener = listener;
    }

    public void setRightPageText(String text) {
        if (rightText != null && rightText.getContext() != null && mContext != null) {
            // Code 4 falls to the default branch of PromptTextRunnable, which sets the right-page
            // label.
            rightText.post(new PromptTextRunnable(PSPageSelectPrompt.this, text, 4));
        }
    }

    public void setSelectedIconDrawable(Drawable drawable) {
        mSelectedIconDrawable = drawable;
    }

    public void setTitle(String text) {
        if (titleView != null && titleView.getContext() != null && mContext != null) {
            // Code 2 is the title.
            titleView.post(new PromptTextRunnable(PSPageSelectPrompt.this, text, 2));
        }
    }

    // Entry points used by the click listener and runnable classes of this package.
    public static void dispatchIconState(PSPageSelectPrompt prompt, ImageView icon, boolean selected) {
        prompt.applyIconState(icon, selected);
    }

    public static void dispatchTitle(PSPageSelectPrompt prompt, String text) {
        prompt.applyTitle(text);
    }

    public static void dispatchRightClick(PSPageSelectPrompt prompt, View view) {
        prompt.handleRightClick(view);
    }

    public static void dispatchLeftPageText(PSPageSelectPrompt prompt, String text) {
        prompt.applyLeftPageText(text);
    }

    public static void dispatchBothClick(PSPageSelectPrompt prompt, View view) {
        prompt.handleBothClick(view);
    }

    public static void dispatchLeftClick(PSPageSelectPrompt prompt, View view) {
        prompt.handleLeftClick(view);
    }

    public static void dispatchBothPagesText(PSPageSelectPrompt prompt, String text) {
        prompt.applyBothPagesText(text);
    }

    public static void dispatchDescription(PSPageSelectPrompt prompt, String text) {
        prompt.applyDescription(text);
    }

    public static void dispatchRightPageText(PSPageSelectPrompt prompt, String text) {
        prompt.applyRightPageText(text);
    }

    private void handleLeftClick(View view) {
        selectLeftPage();
    }

    private void handleBothClick(View view) {
        selectBothPages();
    }

    private void handleRightClick(View view) {
        selectRightPage();
    }

    /**
     * The apply methods run later from the posted runnable and recheck the field, because
     * onDestroy may have set the view to null in between. In that case the text is dropped.
     */
    private void applyBothPagesText(String text) {
        if (bothText != null && bothText.getContext() != null && mContext != null) {
            bothText.setText(text);
        }
    }

    private void applyDescription(String text) {
        if (descriptionView != null && descriptionView.getContext() != null && mContext != null) {
            descriptionView.setText(text);
        }
    }

    private void applyLeftPageText(String text) {
        if (leftText != null && leftText.getContext() != null && mContext != null) {
            leftText.setText(text);
        }
    }

    private void applyRightPageText(String text) {
        if (rightText != null && rightText.getContext() != null && mContext != null) {
            rightText.setText(text);
        }
    }

    private void applyTitle(String text) {
        if (titleView != null && titleView.getContext() != null && mContext != null) {
            titleView.setText(text);
        }
    }

    /**
     * Chooses the image source in order: the state's URL through the image manager, then the
     * drawable pair, then the resource ids. The tint is applied after any of them.
     */
    private void applyIconState(ImageView icon, boolean selected) {
        try {
            if (icon.getContext() != null && mContext != null) {
                String url = null;
                if (selected) {
                    url = mIconSelected;
                } else {
                    url = mIconDefault;
                }

                if (!TextUtils.isEmpty(url)) {
                    // The tag keeps the URL last requested for this view, so repeated calls with
                    // the same URL string do not start another load.
                    if (icon.getTag(R.id.tag_imageUrl) != url) {
                        icon.setTag(R.id.tag_imageUrl, url);
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(icon, url);
                    }
                } else if (mDefaultIconDrawable != null && mSelectedIconDrawable != null) {
                    icon.setImageDrawable(selected ? mSelectedIconDrawable : mDefaultIconDrawable);
                } else {
                    icon.setImageResource(selected ? mSelectedIconResource : mDefaultIconResource);
                }

                // The tint is applied on every call, so images from each source end up with the
                // same colour.
                ReaderManagerInstance.getInstance().getStylingManager().applyImageTint(icon, "reader_text_primary");
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * Only bookmark additions and removals update the icons. Any other action is ignored, and the
     * method returns false in every case, even after an error is reported.
     */
    public boolean shouldHandleAction(Action action) {

        try {
            switch (action.getName()) {
                case BOOKMARK_ADDED:
                case BOOKMARK_REMOVED:
                    updateIconStates(action);
                    break;
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }

        return false;
    }

    /**
     * The update is posted to the icon's queue and handed to IconStateRunnable. A null icon, for
     * example one whose lookup failed in initView, is skipped.
     */
    public void updateIconState(ImageView icon, boolean selected) {
        if (icon != null && icon.getContext() != null && mContext != null) {
            icon.post(new IconStateRunnable(0, PSPageSelectPrompt.this, icon, selected));
        }
    }

    /**
     * Matches the action's PAGE_GUID against the page ids, ignoring case. For BOOKMARK_ADDED with
     * id "abc" and a left page id "ABC", isLeftAdded becomes true; if isRightAdded is false, the
     * both icon is set to default. Any other action name sets the matched flag to false.
     */
    public void updateIconStates(Action action) {
        try {
            if (mPageGroup != null) {
                HashMap<Action.ActionParam, Object> params = action.getParams();
                // A null or empty parameter map stops the update, even though only PAGE_GUID is
                // read.
                if (params != null && params.size() > 0) {
                    boolean isBookmarked = action.getName().equals(Action.ActionName.BOOKMARK_ADDED);
                    Object obj = action.getParam(Action.ActionParam.PAGE_GUID);
                    if (obj instanceof String) {
                        String pageGuid = (String) obj;
                        if (!TextUtils.isEmpty(pageGuid)) {
                            BaseReaderPage left = mPageGroup.getLeft();
                            // Both checks run independently, so an id equal to both pages' ids
                            // updates both sides.
                            if (left != null && pageGuid.equalsIgnoreCase(left.getPageId())) {
                                isLeftAdded = isBookmarked;
                                updateIconState(leftIcon, isBookmarked);
                            }
                            BaseReaderPage right = mPageGroup.getRight();
                            if (right != null && pageGuid.equalsIgnoreCase(right.getPageId())) {
                                isRightAdded = isBookmarked;
                                updateIconState(rightIcon, isBookmarked);
                            }

                            if (isLeftAdded == isRightAdded) {
                                updateIconState(bothIcon, isLeftAdded);
                            } else {
                                updateIconState(bothIcon, false);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * With the page group and listener cleared, later bookmark actions and clicks have no effect
     * until setPageGroup and setPageSelectedListener are called again.
     */
    @Override
    public void hideView() {
        super.hideView();
        mPageGroup = null;
        mPageSelectedListener = null;
    }

    /**
     * Removes the observer first, so no bookmark action can reach this view during teardown. A
     * failed removal is reported, and the field is set to null anyway.
     */
    @Override
    public void onDestroy() {
        if (mActionListener != null) {
            try {
                ReaderManagerInstance.getInstance().getActionManager().removeObserver(mActionListener);
            } catch (Throwable t) {
                ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                e.setInternalException(t);
                ReaderManager.reportError(e);
            }
            mActionListener = null;
        }
        mPageGroup = null;
        mPageSelectedListener = null;

        // Clearing the click listeners drops the containers' references back to this prompt
        // through PagePromptClickListener.
        if (leftContainer != null) {
            leftContainer.setOnClickListener(null);
        }
        if (bothContainer != null) {
            bothContainer.setOnClickListener(null);
        }
        if (rightContainer != null) {
            rightContainer.setOnClickListener(null);
        }

        // With the view fields set to null, text runnables that are still pending fail their apply
        // checks and do nothing.
        leftIcon = null;
        bothIcon = null;
        rightIcon = null;

        leftText = null;
        bothText = null;
        rightText = null;
        titleView = null;
        descriptionView = null;
        leftContainer = null;
        bothContainer = null;
        rightContainer = null;
        leftDivider = null;
        rightDivider = null;
        mSelectedIconDrawable = null;
        mDefaultIconDrawable = null;
        // The superclass teardown runs last, after this class's own references are released.
        super.onDestroy();
    }

    /**
     * The int overloads set the resource fallbacks, and the String overloads set the URLs that
     * take precedence over them.
     */
    public void setIconDefault(int resId) {
        mDefaultIconResource = resId;
    }

    public void setIconSelected(int resId) {
        mSelectedIconResource = resId;
    }
}
