/*
 * Renders the text-to-speech panel: a title and description, a paragraph seek bar with a one-based
 * counter, and play, pause and download/delete buttons. initView looks up and styles the child
 * views and wires the buttons, init sets up the seek bar listener and translated titles, and
 * showTTS sizes the bar to the paragraph count before showing the panel. Button taps reach
 * ITextToSpeechCallback at once and seeks reach it only when the thumb is released, while
 * onParagraphChange and showTTS move the bar without calling back. Most methods catch any
 * Throwable and report it through ReaderManager as a ContentException instead of throwing.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.widget.BasicComponentView;

public class PSTextToSpeechView extends BasicComponentView {

    /**
     * Tag passed with every reported ContentException so errors can be traced to this view.
     */
    private final static String TAG = PSTextToSpeechView.class.getSimpleName();

    //UI Elements
    protected TextView tvTitle, tvDesc, tvCount;
    protected AppCompatSeekBar seekBar;
    protected AppCompatImageView imgPlay, imgDownload, imgPause;

    /**
     * Receives play/pause, download/delete and seek actions; set through setTextToSpeechCallback,
     * and while it is null those handlers fail inside their try blocks and report instead of
     * notifying anyone.
     */
    protected ITextToSpeechCallback textToSpeechCallback;


    /**
     * Last state passed to setBookMarked; the icon is chosen from the argument directly, not from
     * this field.
     */
    protected boolean isBookMarked;

    public PSTextToSpeechView(@NonNull Context context) {
        super(context);
    }

    public PSTextToSpeechView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PSTextToSpeechView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PSTextToSpeechView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayout() {
        return R.layout.ps_layout_text_to_speech_view;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // setupSeekBar and setUpLanguageTranslations each catch and report their own failures, so
        // one failing does not stop the other; both read views that initView assigns.
        try {
            setupSeekBar();
            setUpLanguageTranslations();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void initView() {
        super.initView();

        try {
            //Set RootView On Click to WHITE-LIST it
            // We want this view to NOT disappear if user clicks it/within it
            rootView.setOnClickListener(v -> {
                //WHITELIST - Intentionally don't include onClick for this type of view
                //( if we do, it will dismiss this view)
            });

            // The three text views are styled only when present in the layout; the image views
            // below are used directly, so a missing one ends initView at the catch with the later
            // listeners unset.
            IStylingManager stylingManager = ReaderManagerInstance.getInstance().getStylingManager();
            tvTitle = rootView.findViewById(R.id.tvTitle);
            if(tvTitle != null)
                stylingManager.applyTextColor(tvTitle, "reader_text_primary");

            tvDesc = rootView.findViewById(R.id.tvDesc);
            if(tvDesc != null)
                stylingManager.applyTextColor(tvDesc, "reader_text_primary");

            tvCount = rootView.findViewById(R.id.tvCount);
            if(tvCount != null)
                stylingManager.applyTextColor(tvCount, "reader_text_primary");

            imgPlay = rootView.findViewById(R.id.imgPlay);
            imgDownload = rootView.findViewById(R.id.imgDownload);
            imgPause = rootView.findViewById(R.id.imgPause);
            seekBar = rootView.findViewById(R.id.seekBar);

            imgPlay.setOnClickListener(v -> onPlayClick(v));

            imgPause.setOnClickListener(v -> onPauseClick(v));


            imgDownload.setOnClickListener(v -> onDownloadClick(v));


        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once mContext is cleared, later calls that read it (setBookMarked, showTTS,
        // updateParagraphLabel) throw inside their try blocks and are reported rather than
        // updating the panel.
        if (mContext != null) {
            mContext = null;
        }
    }

    public void onParagraphChange(int paragraph) {
        try {

            // Only the progress is moved here; the change listener from setupSeekBar refreshes the
            // label, and because the callback fires only on touch release this external update is
            // not echoed back.
            seekBar.setProgress( paragraph );
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void resetViews() {
        super.resetViews();

        try {
            // Returns the buttons to the stopped state, play shown and pause hidden, without
            // notifying the callback.
            imgPause.setVisibility(GONE);
            imgPlay.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Stores the bookmark state and shows the matching download/delete icon
     *
     * @param isBookMarked
     */
    public void setBookMarked(boolean isBookMarked) {
        try {
            this.isBookMarked = isBookMarked;

            //Set Correct "bookmark" icon Depending on whether item is currently bookmarked or not
            Drawable icon = (isBookMarked ? mContext.getDrawable(R.drawable.text_to_speech_delete_white) : mContext.getDrawable(R.drawable.text_to_speech_download_white));
            // The content description follows the icon so screen readers announce delete for a
            // bookmarked item and download otherwise.
            String contentDescription = (isBookMarked ? mContext.getString(R.string.ttsManager_delete_content_description) : mContext.getString(R.string.ttsManager_download_content_description));
            imgDownload.setContentDescription(contentDescription);
            imgDownload.setImageDrawable(icon);

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void setTextToSpeechCallback(ITextToSpeechCallback textToSpeechClickListener) {
        this.textToSpeechCallback = textToSpeechClickListener;
    }

    public void setUpLanguageTranslations() {
        try {
            PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();
            if (languageTranslations != null) {
                // Translated strings replace the layout text only when non-empty; otherwise the
                // title and description keep whatever the layout defines.
                if (languageTranslations.textToSpeechTitle != null && !TextUtils.isEmpty(languageTranslations.textToSpeechTitle)) {
                    tvTitle.setText(languageTranslations.textToSpeechTitle);
                }
                if (languageTranslations.textToSpeechDescription != null && !TextUtils.isEmpty(languageTranslations.textToSpeechDescription)) {
                    tvDesc.setText(languageTranslations.textToSpeechDescription);
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void setupSeekBar() {
        try {
            // The seek bar is zero-based while the label is one-based: at progress 0 with max 9
            // the counter reads 1/10.
            seekBar.setProgress(0);
            updateParagraphLabel(seekBar.getProgress()+1, seekBar.getMax()+1);

            //Update the label while scrubbing and notify the callback when the user lets go
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Reads the bar rather than the progress argument; the same label refresh
                        // also runs after programmatic setProgress calls from showTTS and
                        // onParagraphChange.
                        updateParagraphLabel(seekBar.getProgress()+ 1, seekBar.getMax() + 1);
                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(e);
                        ReaderManager.reportError(exception);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // Notifying only on release sends one seek per drag instead of one per
                        // intermediate position, and keeps programmatic moves from reaching the
                        // callback.
                        textToSpeechCallback.onSeekBarChanged(seekBar.getProgress());
                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(e);
                        ReaderManager.reportError(exception);
                    }
                }
            });
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    public void showTTS(int paragraphs, int index) {
        try {

                // The bar's max is the last index, so 5 paragraphs and index 2 give max 4,
                // progress 2 and a label of 3/5; the label reads back getProgress, so it shows
                // whatever value the bar kept.
                seekBar.setMax(paragraphs - 1);
                seekBar.setProgress(index);

                //Default Behavior -> label from resources
                tvCount.setText(mContext.getString(R.string.paragraph) + " " + (seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1));

                //Translated label, if available
                PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();
                // Unlike updateParagraphLabel, this path sets no content description; the change
                // listener supplies one only when setProgress actually changed the value.
                if (languageTranslations != null) {
                    if (languageTranslations != null
                            && languageTranslations.paragraphs != null
                            && !TextUtils.isEmpty(languageTranslations.paragraphs)) {
                        tvCount.setText(languageTranslations.paragraphs + " " + (seekBar.getProgress() + 1) + "/" + (seekBar.getMax() + 1));
                    }
                }

                // The panel becomes visible only after the range and label are in place.
                showView();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Set paragraph count and set string/label
     *
     * @param current
     * @param totalParagraphs
     */
    public void updateParagraphLabel(int current, int totalParagraphs) {
        try {
            // Visible text uses a slash while the content description spells out the ratio:
            // current 3 and total 5 give "3/5" on screen and "3 of 5" for screen readers, each
            // after the paragraph label.
            tvCount.setText(mContext.getString(R.string.paragraph) + " " + current + "/" + totalParagraphs);
            tvCount.setContentDescription(mContext.getString(R.string.paragraph) + " " + current + " of " + totalParagraphs);

            //Translated label, if available
            PSLanguageTranslations languageTranslations = PSLanguageTranslations.getInstance();
            if (languageTranslations != null) {
                if (languageTranslations != null
                        && languageTranslations.paragraphs != null
                        && !TextUtils.isEmpty(languageTranslations.paragraphs)) {
                    tvCount.setText(languageTranslations.paragraphs + " " + current + "/" + totalParagraphs);
                    // The translated description needs both the paragraphs and of strings; with
                    // only paragraphs translated, the text is translated but the description keeps
                    // the resource label and " of ".
                    if(languageTranslations.of != null && !TextUtils.isEmpty(languageTranslations.of)) {
                        tvCount.setContentDescription(languageTranslations.paragraphs + " " + current + " " + languageTranslations.of + " " + totalParagraphs);
                    }
                }
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Called when Play image button clicked
     *
     * @param view
     */
    private void onPlayClick(View view) {
        try {
            // Play and pause swap visibility so only the opposite button shows; the views change
            // before the callback runs, so a failing callback still leaves the buttons toggled.
            imgPlay.setVisibility(GONE);
            imgPause.setVisibility(View.VISIBLE);
            textToSpeechCallback.togglePlayback(true);

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Called when Pause image button clicked
     *
     * @param view
     */
    private void onPauseClick(View view) {
        try {
            imgPause.setVisibility(GONE);
            imgPlay.setVisibility(View.VISIBLE);
            textToSpeechCallback.togglePlayback(false);

        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Called when Download/Delete image button clicked
     *
     * @param view
     */
    private void onDownloadClick(View view) {
        try {
            // One handler serves both the download and delete icons; no bookmark state is passed
            // to the callback.
            textToSpeechCallback.toggleAudioClick();
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }


    /**
     * Same four methods as ITTSCallback; PSTextToSpeechViewProvider's CallbackAdapter bridges the
     * two.
     */
    public interface ITextToSpeechCallback {
        void toggleAudioClick();

        void togglePlayback(boolean isPlay);

        void onClose();

        void onSeekBarChanged(int progress);
    }

}
