/*
 * A font-size panel that shows the saved size from the "user_preferences" store as a seek-bar
 * position, and announces each new size as a FONT_RESIZE action while the user drags. initView
 * registers an action listener, finds and colours the child views, and wires the seek bar and save
 * button. Each time the panel is shown, updateProgress moves the bar back to the stored size and
 * sets mDisableCall so that this move is not announced. Size and progress are linked as default
 * plus ten per step. Saving hides the panel and announces visibility GONE, and every entry point
 * reports any Throwable through ReaderManager.reportError.
 */
package com.sollario.reader_sdk.component.fontadjuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.widget.BasicComponentView;
import com.sollario.reader_sdk.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class FontAdjusterView extends BasicComponentView {
    private static final String TAG = "PS_FontAdjusterView";
    /**
     * Gives the anonymous listeners below the same tag that the rest of the class uses when it
     * reports errors.
     */
    public static String getLogTag(){
        return TAG;
    }
    /**
     * One-shot flag: updateProgress sets it just before a programmatic setProgress, and
     * progressWasChanged clears it and skips exactly one notification.
     */
    protected boolean mDisableCall;
    /**
     * Default comes from resources, original is the stored size, and modified follows the seek bar
     * until save copies it into original.
     */
    protected int mDefaultFontSize, mOriginalFontSize, mModifiedFontSize;
    protected int mDuration;
    /**
     * Kept in a field so that onDestroy can disable and remove the same instance that initView
     * registered.
     */
    protected IActionListener mActionListener;

    public FontAdjusterView(Context context) {
        super(context);
    }

    public FontAdjusterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontAdjusterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public FontAdjusterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    protected TextView mTitleTV;
    protected TextView mDescTV;
    protected View mDivider1;
    protected TextView mFirstTV;
    protected AppCompatSeekBar mSeekBar;
    protected TextView mLastTV;
    protected View mDivider2;
    protected TextView mSaveBtn;

    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    @Override
    public int getLayout() {
        return R.layout.ps_font_adjuster_view;
    }

    @Override
    public void initView(){
        super.initView();
        try {
            // The listener only forwards to handledAction, so subclasses can change the behaviour
            // by overriding that method.
            mActionListener = new IActionListener() {
                @Override
                public boolean handleAction(Action action) {
                    return handledAction(action);
                }
            };
            // The observer is added and then enabled; onDestroy undoes this in the reverse order.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(mActionListener);
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(mActionListener);

            // When rootView is null the listener is still registered, but no views are bound and
            // the sizes stay zero.
            if (rootView != null) {
                IStylingManager sm = ReaderManagerInstance.getInstance().getStylingManager();
                SharedPreferences prefs = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                mDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                mDefaultFontSize = mContext.getResources().getInteger(R.integer.fontadjuster_fontsize_default);
                // The resource default is used when no size has been stored yet.
                mOriginalFontSize = prefs.getInt("popupfontsize", mDefaultFontSize);
                // Starts equal to the stored size, so pressing save without dragging keeps the
                // size unchanged.
                mModifiedFontSize = mOriginalFontSize;

                mTitleTV = rootView.findViewById(R.id.fontadjuster_title);
                if (mTitleTV != null) {
                    sm.applyTextColor(mTitleTV, "reader_text_primary");
                }

                mDescTV = rootView.findViewById(R.id.fontadjuster_desc);
                if (mDescTV != null) {
                    sm.applyTextColor(mDescTV, "reader_text_primary");
                }

                mDivider1 = rootView.findViewById(R.id.fontadjuster_divider1);

                mFirstTV = rootView.findViewById(R.id.fontadjuster_firsta);
                if (mFirstTV != null) {
                    sm.applyTextColor(mFirstTV, "reader_text_primary");
                }

                mSeekBar = rootView.findViewById(R.id.fontadjuster_seekBar);

                mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
                mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();

                if (mSeekBar != null) {
                    // Both callbacks catch Throwable and report it, so no exception from a handler
                    // reaches the framework's event dispatch.
                    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                progressWasChanged(seekBar, progress, fromUser);
                            }catch (Throwable tr){
                                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                exception.setInternalException(tr);
                                ReaderManager.reportError(exception);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            //Nothing needed here
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            //Nothing needed here either
                        }
                    });
                }

                mLastTV = rootView.findViewById(R.id.fontadjuster_lasta);
                if (mLastTV != null) {
                    sm.applyTextColor(mLastTV, "reader_text_primary");
                }

                mDivider2 = rootView.findViewById(R.id.fontadjuster_divider2);

                mSaveBtn = rootView.findViewById(R.id.fontadjuster_savebtn);
                if (mSaveBtn != null) {
                    sm.applyTextColor(mSaveBtn, "reader_text_primary");

                    mSaveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                onSaveBtnClicked(v);
                            }catch (Throwable tr){
                                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                                exception.setInternalException(tr);
                                ReaderManager.reportError(exception);
                            }
                        }
                    });
                }

                // Runs last because it writes into the title, description and save views found
                // above.
                setupLanguage();
            }
        }catch (Throwable tr){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(tr);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Reapplies the current theme colours to the labels and the seek bar. Unlike the other
     * methods, it only prints failures and does not report them.
     */
    public void updateColouring(){
        try {
            IStylingManager sm = ReaderManagerInstance.getInstance().getStylingManager();

            if (mTitleTV != null){
                sm.applyTextColor(mTitleTV, "reader_text_primary");
            }

            if (mDescTV != null) {
                sm.applyTextColor(mDescTV, "reader_text_primary");
            }

            if (mFirstTV != null){
                sm.applyTextColor(mFirstTV, "reader_text_primary");
            }

            if (mLastTV != null){
                sm.applyTextColor(mLastTV, "reader_text_primary");
            }

            if (mSaveBtn != null){
                sm.applyTextColor(mSaveBtn, "reader_text_primary");
            }

            if (mSeekBar != null){
                int seekBarPrimaryColor = sm.getColor("reader_text_primary");
                mSeekBar.setProgressTintList(ColorStateList.valueOf(seekBarPrimaryColor));
                // The unfilled track always stays gray, whatever the theme colour is.
                mSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                mSeekBar.setThumbTintList(ColorStateList.valueOf(seekBarPrimaryColor));

                // Only a CustomSeekBar exposes a tick-mark drawable, so a plain seek bar gets just
                // the three tints above.
                if (mSeekBar instanceof CustomSeekBar) {
                    CustomSeekBar seekBar = (CustomSeekBar) mSeekBar;
                    seekBar.getTickMark()
                            .setColorFilter(new PorterDuffColorFilter(seekBarPrimaryColor,
                                    PorterDuff.Mode.SRC_ATOP));
                }
            }
        }catch (Throwable tr){
            tr.printStackTrace();
        }
    }

    /**
     * Only translations that are not empty replace the layout text. The views are used without
     * null checks, so this must run after initView has bound them, and any exception is reported.
     */
    public void setupLanguage(){
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                if (!TextUtils.isEmpty(translations.textSizeTitle)) {
                    mTitleTV.setText(translations.textSizeTitle);
                }

                if (!TextUtils.isEmpty(translations.textSizeDesc)) {
                    mDescTV.setText(translations.textSizeDesc);
                }

                if (!TextUtils.isEmpty(translations.save)) {
                    mSaveBtn.setText(translations.save);
                }
            }
        }catch (Throwable tr){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(tr);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Maps a bar step to a size of default plus ten per step; for example, with a default of 100,
     * progress 3 gives 130.
     */
    public void progressWasChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int adjust = progress * 10;
        try {
            // The size is updated before the flag check, so a suppressed programmatic move still
            // leaves mModifiedFontSize matching the bar.
            mModifiedFontSize = mDefaultFontSize + adjust;
            if (mDisableCall){
                mDisableCall = false;
                return;
            }

            Action action = new Action(Action.ActionName.FONT_RESIZE, TAG);
            // Default params are added first, and then the new size is attached as FONT_SIZE.
            ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
            action.addParam(Action.ActionParam.FONT_SIZE, mModifiedFontSize);
            ReaderManagerInstance.getInstance().getActionManager()
                    .notify(action);

        }catch (Throwable tr){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(tr);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void showView(){
        super.showView();
        updateProgress();
    }

    /**
     * Moves the bar back to the stored size; showView calls it each time the panel appears.
     */
    public void updateProgress(){
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            // Here the fallback when nothing is stored is the literal 120, not the resource
            // default.
            mOriginalFontSize = prefs.getInt("popupfontsize", 120);

            int currentProgress = mSeekBar.getProgress();
            // Integer division rounds toward zero; for example, a stored 135 with a default of 100
            // gives step 3.
            int newProgress = (mOriginalFontSize - mDefaultFontSize) / 10;

            // The flag is set only when the position will actually change, because setting the
            // same progress fires no callback and the flag would stay set.
            if (currentProgress != newProgress){
                mDisableCall = true;
                mSeekBar.setProgress(newProgress);
            }
        }catch (Throwable tr){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(tr);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * A null view is ignored, so calling this from code needs a view argument that is not null.
     */
    public void onSaveBtnClicked(View v){
        if (v != null) {
            try {
                // Commits the dragged size in memory only; the stored preference is not written
                // here.
                mOriginalFontSize = mModifiedFontSize;
                hideView();

                // Other members call getInstance() without a null check; only this branch guards
                // against a missing manager.
                if (ReaderManagerInstance.getInstance() != null) {
                    Action action = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
                    action.addParam(Action.ActionParam.VISIBILITY, View.GONE);
                    ReaderManagerInstance.getInstance().getActionManager().addDefaultParams(action);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }catch (Throwable tr){
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(tr);
                ReaderManager.reportError(exception);
            }
        }
    }

    /**
     * FONT_RESIZE and UPDATE_SETTING both go to updateSetting. Every branch returns false,
     * including these two.
     */
    public boolean handledAction(Action action){
        if (action != null){
            switch (action.getName()){
                case FONT_RESIZE: case UPDATE_SETTING:{
                    updateSetting(action);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Empty here; it is a public hook that subclasses can override to react to font or setting
     * actions.
     */
    public void updateSetting(Action action){
        //Do nothing
    }

    /**
     * Unregisters the listener, detaches the seek-bar callback and drops the view, font and
     * context references so that the panel can be collected.
     */
    @Override
    public void onDestroy() {
        try {
            if (mActionListener != null) {
                ReaderManagerInstance.getInstance().getActionManager().disableObserver(mActionListener);
                ReaderManagerInstance.getInstance().getActionManager().removeObserver(mActionListener);
                try{
                    List<IActionListener> toRemove = new ArrayList<IActionListener>();
                    toRemove.add(mActionListener);
                } catch (Throwable tr){
                    ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    exception.setInternalException(tr);
                    ReaderManager.reportError(exception);
                }
                mActionListener = null;
            }

            mTitleTV = null;
            mDescTV = null;
            mFirstTV = null;
            mLastTV = null;
            mSaveBtn = null;
            mDivider1 = null;
            mDivider2 = null;

            // Clearing the callback first means a late progress event cannot reach
            // progressWasChanged after the fields are nulled.
            if (mSeekBar != null) {
                mSeekBar.setOnSeekBarChangeListener(null);
                mSeekBar = null;
            }

            mPrimaryFont = null;
            mSecondaryFont = null;


            mContext = null;
        }catch (Throwable tr){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(tr);
            ReaderManager.reportError(exception);
        }
        // Sits outside the try, so the parent cleanup still runs if anything above throws.
        super.onDestroy();
    }
}
