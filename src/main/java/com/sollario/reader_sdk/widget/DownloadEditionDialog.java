/*
 * Shows a prompt asking whether an edition should be downloaded, with yes and no buttons and a
 * switch to remember the answer, and stores the outcome in the reader's user preferences.
 * initView, run after the base view setup, finds the views of the layout named by getLayout,
 * colours them through the styling manager, then applies translated texts and the secondary font.
 * A tap on yes or no records the answer, hides the view, which saves whether the prompt should
 * show again, and then notifies the decision listener. shouldAutoDownload and shouldShow read
 * those saved values back.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.utilities.Listeners;

public class DownloadEditionDialog extends BasicComponentView {
    protected static final String FILE_DOWNLOADED_PROMPTS = "downloadedPrompts";

    protected IStylingManager mStylingManager;
    protected PSConfigGenericView mConfig;

    //region Views
    protected View mDialogBox;
    protected TextView tvTitle;
    protected TextView tvDesc;
    protected TextView tvYes;
    protected TextView tvNo;
    protected TextView tvRememberDecision;
    protected SwitchCompat switchButton;
    //endregion

    protected Listeners.CompleteFailedListener mDecisionListener;

    protected String editionGuid;

    /**
     * Answer from the last yes or no tap; false until yes is pressed.
     */
    protected boolean shouldDownload = false;
    /**
     * Mirrors the remember switch and starts true, so if the switch is never touched, hiding the
     * dialog saves that the prompt should not show again.
     */
    protected boolean shouldRemember = true;

    public DownloadEditionDialog(@NonNull Context context) {
        super(context);
    }

    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DownloadEditionDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_custom_download_view;
    }

    @Override
    public void initView() {
        // rootView is read only after the base initView has run; if it is null, no views are found
        // and the translation and font steps below find every field null and skip it.
        super.initView();

        try {
            mConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig().getPageBrowser();
            mStylingManager = ReaderManagerInstance.getInstance().getStylingManager();

            if(rootView != null){
                // vwBackground and mDialogBox are the same view.
                View vwBackground = mDialogBox = rootView.findViewById(R.id.linearDownloadDialog);
                if(mStylingManager != null){
                    if(mConfig != null){
                        // The colour styled under "reader_primary_dark" is requested first; the
                        // page-browser config's background colour is only the fallback.
                        int backgroundColour = mStylingManager.getColor("reader_primary_dark", mConfig.settings.backgroundColor);
                        mDialogBox.setBackgroundColor(backgroundColour);
                    } else{
                        // Without config, the fallback is the layout's own plain colour
                        // background, or white when the background is not a ColorDrawable.
                        Drawable background = vwBackground.getBackground();

                        int fallbackBackground = Color.WHITE;
                        if(background instanceof ColorDrawable){
                            fallbackBackground = ((ColorDrawable) background).getColor();
                        }

                        int backgroundColour = mStylingManager.getColor("reader_primary_dark", fallbackBackground);
                        mDialogBox.setBackgroundColor(backgroundColour);
                    }
                }

                tvTitle = rootView.findViewById(R.id.tvTitle);
                if(tvTitle != null && mStylingManager != null){
                    // Each text colour passes the colour already set in the layout as the
                    // fallback.
                    int colour = mStylingManager.getColor("reader_text_primary", tvTitle.getCurrentTextColor());
                    tvTitle.setTextColor(colour);
                }

                tvDesc = rootView.findViewById(R.id.tvDesc);
                if(tvDesc != null && mStylingManager != null){
                    int colour = mStylingManager.getColor("reader_text_primary", tvDesc.getCurrentTextColor());
                    tvDesc.setTextColor(colour);
                }

                tvYes = rootView.findViewById(R.id.tvYes);
                if(tvYes != null){
                    tvYes.setOnClickListener(this::onYesClick);

                    if(mStylingManager != null){
                        int colour = mStylingManager.getColor("reader_text_primary", tvYes.getCurrentTextColor());
                        tvYes.setTextColor(colour);
                    }
                }

                tvNo = rootView.findViewById(R.id.tvNo);
                if(tvNo != null){
                    tvNo.setOnClickListener(this::onNoClick);

                    if(mStylingManager != null){
                        int colour = mStylingManager.getColor("reader_text_primary", tvNo.getCurrentTextColor());
                        tvNo.setTextColor(colour);
                    }
                }

                tvRememberDecision = rootView.findViewById(R.id.tvRememberDecision);
                if(tvRememberDecision != null && mStylingManager != null){
                    int colour = mStylingManager.getColor("reader_text_primary", tvRememberDecision.getCurrentTextColor());
                    tvRememberDecision.setTextColor(colour);
                }

                switchButton = rootView.findViewById(R.id.switchButton);
                if(switchButton != null){
                    switchButton.setOnCheckedChangeListener(this::onRememberChanged);

                    if(mStylingManager != null){
                        int colour = mStylingManager.getColor("reader_text_primary", switchButton.getHighlightColor());
                        switchButton.setHighlightColor(colour);

                        if(ReaderManagerInstance.getInstance().isDarkMode()){
                            // mutate gives this switch its own drawable state, so the white filter
                            // does not tint other views sharing the same thumb drawable.
                            Drawable thumb = switchButton.getThumbDrawable();
                            if(thumb != null){
                                thumb = thumb.mutate();
                                thumb.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
                            }
                        }
                    }
                }
            }

            // Texts and fonts are applied after the views are found, since both read the fields
            // set above.
            setupLanguageTranslations();

            applyFonts();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideView(){
        try {
            // The show-prompt flag is the inverse of the switch: remembering the choice stores
            // false, so shouldShow returns false afterwards. The key comes from
            // getUserPrefShowPrompt, which subclasses can override to keep a separate flag.
            ReaderPreferences.getUserPrefs().edit().putBoolean(getUserPrefShowPrompt(), !shouldRemember).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.hideView();
    }

    public void applyFonts(){
        try {
            ReaderManager readerManager = ReaderManagerInstance.getInstance();
            if(readerManager != null && readerManager.getStylingManager() != null && readerManager.getStylingManager().getSecondaryFont() != null){
                Typeface font = readerManager.getStylingManager().getSecondaryFont();
                if(font != null){
                    if(tvTitle != null) {
                        // Only the title gets a style, taken from getTitleTypefaceStyle, so a
                        // subclass can change it without affecting the other texts.
                        tvTitle.setTypeface(font, getTitleTypefaceStyle());
                    }
                    if(tvDesc != null) {
                        tvDesc.setTypeface(font);
                    }
                    if(tvYes != null){
                        tvYes.setTypeface(font);
                    }
                    if(tvNo != null){
                        tvNo.setTypeface(font);
                    }
                    if(tvRememberDecision != null){
                        tvRememberDecision.setTypeface(font);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getTitleTypefaceStyle(){
        return Typeface.NORMAL;
    }

    private void onYesClick(View view){
        clickedYes();
    }

    private void onNoClick(View view){
        clickedNo();
    }

    private void onRememberChanged(CompoundButton buttonView, boolean isChecked) {
        // Read when the dialog hides and after a yes tap.
        shouldRemember = isChecked;
    }

    public void clickedYes() {
        try {
            shouldDownload = true;

            // hideView runs before the listener, so the show-prompt flag is already saved when
            // complete is called.
            hideView();

            if (mDecisionListener != null) {
                mDecisionListener.complete();
            }

            // Auto-download is only ever written as true here. Example: yes with the switch on
            // stores showPrompt false and autoDownloadOnRead true, so shouldShow returns false and
            // shouldAutoDownload returns true.
            if (shouldRemember) {
                ReaderPreferences.getUserPrefs().edit().putBoolean(USER_PREF_AUTO_DOWNLOAD, true).apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clickedNo() {
        try {
            shouldDownload = false;

            // A no answer with the switch on still saves showPrompt false through hideView, so the
            // prompt stops showing while shouldAutoDownload stays false unless an earlier
            // remembered yes stored true.
            hideView();

            if (mDecisionListener != null) {
                mDecisionListener.failed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDecisionListener(Listeners.CompleteFailedListener listener) {
        mDecisionListener = listener;
    }

    public void setEditionGuid(String guid) {
        editionGuid = guid;
    }

    public void setupLanguageTranslations() {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                if(tvTitle != null){
                    // An empty or missing translation leaves the layout's own text in place.
                    if(!TextUtils.isEmpty(translations.downloadEditionTitle)){
                        tvTitle.setText(translations.downloadEditionTitle);
                    }
                }

                if(tvDesc != null){
                    if(!TextUtils.isEmpty(translations.downloadEditionDesc)){
                        tvDesc.setText(translations.downloadEditionDesc);
                    }
                }

                if(tvYes != null){
                    if(!TextUtils.isEmpty(translations.yesPlease)){
                        tvYes.setText(translations.yesPlease);
                    }
                }

                if(tvNo != null){
                    if(!TextUtils.isEmpty(translations.noThanks)){
                        tvNo.setText(translations.noThanks);
                    }
                }

                if(tvRememberDecision != null){
                    if(!TextUtils.isEmpty(translations.rememberDecision)){
                        tvRememberDecision.setText(translations.rememberDecision);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static final String USER_PREF_AUTO_DOWNLOAD = "autoDownloadOnRead";
    public static final String USER_PREF_SHOW_PROMPT = "showPrompt";

    /**
     * The same key is used for saving in hideView and for reading in shouldShow, so an override
     * changes both together.
     */
    public String getUserPrefShowPrompt() {
        return USER_PREF_SHOW_PROMPT;
    }

    public boolean shouldAutoDownload() {
        try {
            SharedPreferences prefs = ReaderPreferences.getUserPrefs();
            // A missing key or any error gives false, so downloads stay manual until a remembered
            // yes has stored true.
            if (prefs.contains(USER_PREF_AUTO_DOWNLOAD)) {
                return prefs.getBoolean(USER_PREF_AUTO_DOWNLOAD, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean shouldShow(String editionGuid) {
        try {
            // An empty guid, a missing key or an error all return true. The stored flag is a
            // single value under the key rather than one per edition; the guid only decides
            // whether it is read.
            if (!TextUtils.isEmpty(editionGuid)) {
                SharedPreferences prefs = ReaderPreferences.getUserPrefs();
                if (prefs.contains(getUserPrefShowPrompt())) {
                    return prefs.getBoolean(getUserPrefShowPrompt(), true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }
}
