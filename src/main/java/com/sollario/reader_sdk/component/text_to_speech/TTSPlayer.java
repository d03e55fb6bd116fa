/*
 * Reads queued content items aloud one paragraph at a time. Each paragraph is rendered by the
 * Android TextToSpeech engine into a WAV file in the app cache, then played with a MediaPlayer.
 * Items enter the queue through addItem and start through speakTTS or play. mediaControl then
 * picks the file for the current id and paragraph index: it plays the file if it is cached, or
 * synthesizes it first, and the engine's onDone then calls playFile. MediaPlayer completion calls
 * onTTSDone, which moves to the next paragraph until the item runs out and then reports the page
 * as read. Nothing plays until onInit sets mTTSOk, and errors in the playback methods are reported
 * through ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.audio.IAudioInterface;
import com.sollario.reader_sdk.component.audio.IAudioItem;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Basic TTS Player implementation using Android's TextToSpeech package.
 * Implements IAudioInterface for integration with ReaderManager.
 * Paragraphs are synthesized to cached audio files and played back through a MediaPlayer.
 */
public class TTSPlayer implements TextToSpeech.OnInitListener, IAudioInterface {


    /**
     * Log tag, also used as the message of each ContentException this class reports.
     */
    protected final static String TAG = "PS_CustomTTSTalker";
    /**
     * Maps an item id to the TTSData whose paragraphs are spoken; addItem fills it and reset
     * clears it.
     */
    protected HashMap<String, TTSData> mTTSArchive;
    /**
     * Queue order of item ids. addItem removes an id before reinserting it, so each id appears at
     * most once.
     */
    protected ArrayList<String> mTTSOrder;
    protected TextToSpeech mTextToSpeech;
    protected MediaPlayer mMediaPlayer;
    /**
     * Set only by onInit; speakTTS, mediaControl, stopTTS(id, destroy) and onTTSDone do nothing
     * audible while it is false.
     */
    protected boolean mTTSOk = false;
    /**
     * Logical playback flag, separate from MediaPlayer.isPlaying(); onTTSDone advances to the next
     * paragraph only while it is true.
     */
    protected boolean mIsPlaying = false;

    /**
     * Zero-based index into the current item's paragraphs. It selects the text synthesize speaks
     * and is part of the cache file name.
     */
    protected int mPlayValue = 0;
    /**
     * Starts as "", so a first speakTTS call never counts as the same id; reset and removeItem set
     * it to null.
     */
    protected String mCurrentId = "";
    /**
     * Absolute path of the WAV file being played or waiting for synthesis; playFile and the
     * MediaPlayer error handler both read it.
     */
    protected String mCurrentMediaFile;
    protected String mAudioDir;
    protected TTSPlayerCallback ttsPlayerCallback;
    /**
     * Set by stopTTS() after MediaPlayer.stop(); it tells mediaControl to prepare the same file
     * again instead of calling start().
     */
    protected boolean wasStopped = false;

    /**
     * Callback interface for TTS player events
     */
    public interface TTSPlayerCallback {
        /**
         * Receives the item id and the zero-based paragraph index that is about to play.
         */
        void onParagraphChange(String id, int paragraphIndex);
        /**
         * Called from onTTSDone with true when the last paragraph of the current item has
         * finished.
         */
        void onPageReadComplete(boolean followOnPage);
    }

    /**
     * Creates a new TTSPlayer instance
     * @param context Application context
     */
    public TTSPlayer(Context context) {

        try {

            // Engine setup runs asynchronously; this object's onInit receives the result later and
            // decides mTTSOk.
            mTextToSpeech = new TextToSpeech(context, this);
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    if (PSUtils.isDebug()) {
                        Log.w(TAG, "TTS onStart: "+utteranceId);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    // Fires when synthesizeToFile has finished writing the WAV file, so playback
                    // of mCurrentMediaFile starts. This relies on synthesize having written to
                    // that same path.
                    playFile();
                }

                @Override
                public void onError(String utteranceId) {
                    if (PSUtils.isDebug()) {
                        Log.e(TAG, "TTS onError: "+utteranceId);
                    }
                }

                @Override
                public void onStop(String utteranceId, boolean interrupt) {
                    if (PSUtils.isDebug()) {
                        Log.e(TAG, "TTS onStop: "+utteranceId+" & interrupted: "+interrupt);
                    }
                }
            });
            // The engine may not be ready yet at this point, which is why onInit calls setLocale
            // again once initialization succeeds.
            setLocale();

            // Create cache directory if it doesn't exist
            mAudioDir = context.getApplicationContext().getCacheDir()+"/audio/";
            File audioDir = new File(mAudioDir);
            // The return value is ignored; synthesize also creates the parent directory if it is
            // missing.
            audioDir.mkdirs();

            // Setup media player
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // playFile ends with prepareAsync, so playback begins here once the data
                    // source is prepared.
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion of one paragraph's audio drives the auto-advance in onTTSDone.
                    onTTSDone(mCurrentId);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {


                    if (PSUtils.isDebug()) {
                        Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra + ", file=" + mCurrentMediaFile);
                    }

                    // A file that fails to play is deleted and rendered again from the same
                    // paragraph index; the synthesis onDone then retries playFile.
                    if (mCurrentMediaFile != null) {

                        File file = new File(mCurrentMediaFile);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (mCurrentId != null) {
                            synthesize(mCurrentId, file);
                        }
                    }

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, which would advance the paragraph.
                    return true;
                }
            });

            // Both collections are created after the engine and player, so they stay null if an
            // earlier step in this constructor throws.
            mTTSArchive = new HashMap<>();

            mTTSOrder = new ArrayList<>();
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Sets the TTS player callback
     * @param ttsPlayerCallback Callback for TTS player events
     */
    public void setTtsPlayerCallback(TTSPlayerCallback ttsPlayerCallback) {
        this.ttsPlayerCallback = ttsPlayerCallback;
    }

    /**
     * Validates if a string is valid for TTS processing
     * @param string String to validate
     * @return True if the string is valid for TTS
     */
    public boolean isValidString(String string) {
        boolean hasProblem = true;

        try {
            // Null or empty input counts as not speakable, so the method returns false.
            if (TextUtils.isEmpty(string)) {

                return hasProblem = false;
            }

            // With all regex whitespace removed, "a b" becomes "ab", which has length 2 and
            // returns true, while " x " becomes "x" and returns false.
            string = string.replaceAll("\\s+", "");
            if (TextUtils.isEmpty(string)) {
                return hasProblem = false;
            } else if (string.length() == 1) {
                return hasProblem = false;
            } else {
                char[] items = string.toCharArray();
                int len = string.length();
                int spceCnt = 0;
                // Counts characters that Character.isWhitespace accepts but the \s pattern above
                // did not remove; a string made only of them returns false.
                for (int i = 0; i < len; i++) {
                    if (Character.isWhitespace(items[i])) {
                        spceCnt++;
                    }
                }

                if (spceCnt == len) {
                    return hasProblem = false;
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }

        // Reaches here as true for two or more non-whitespace characters, and also when an
        // exception was caught and reported.
        return hasProblem;
    }
    
    /**
     * Plays the current audio file
     */
    public void playFile() {
        try {

            // Without a path there is nothing to play or resynthesize, so the method returns
            // quietly.
            if (mCurrentMediaFile == null || mCurrentMediaFile.isEmpty()) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "playFile: mCurrentMediaFile is null or empty");

                return;
            }

            File file = new File(mCurrentMediaFile);
            if (!file.exists()) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "playFile: Audio file does not exist: " + mCurrentMediaFile);


                // synthesize writes the missing file, and its onDone callback calls playFile
                // again, which then finds the file.
                synthesize(mCurrentId, file);
                return;
            }

            // A zero-length file means synthesis left nothing usable, so it is removed and
            // rendered again.
            if (file.length() == 0) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "playFile: Audio file is empty: " + mCurrentMediaFile);

                file.delete();
                synthesize(mCurrentId, file);
                return;
            }

            try {
                // reset returns the player to its idle state, which is required before a new
                // setDataSource. prepareAsync then hands off to the onPrepared listener that
                // starts playback.
                mMediaPlayer.reset();
                Thread.sleep(50);
                mMediaPlayer.setDataSource(mCurrentMediaFile);
                mMediaPlayer.prepareAsync();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
                if (PSUtils.isDebug())
                    Log.e(TAG, "playFile: Thread interrupted during reset", e);
            }

        }  catch (IOException e) {

            if (PSUtils.isDebug())
                Log.e(TAG, "playFile: IOException occurred", e);

            // setDataSource or prepareAsync failed on this file, so it is deleted and the same
            // paragraph is synthesized again.
            File file = new File(mCurrentMediaFile);
            if (file.exists()) {
                file.delete();
            }
            synthesize(mCurrentId, file);

        } catch (Throwable error) {
            if (PSUtils.isDebug())
                Log.e(TAG, "playFile: Unexpected error", error);

            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Handles media control operations (play/pause)
     * @param id The content ID
     * @param play Whether to play or pause
     */
    public void mediaControl (String id, boolean play) {

        try {
            // Only the current id is controlled; calls for any other id are ignored.
            if (mTTSOk && id.equals(mCurrentId)) {
                if (play) {

                    // The cache name joins the id and paragraph index. For example, id "ch1" at
                    // index 2 maps to "ch1_2.wav" in the audio directory.
                    File file = new File(mAudioDir, id+"_"+mPlayValue+".wav");
                    String fileName = file.getAbsolutePath();
                    // A different path means the paragraph changed, so the new file is played if
                    // it is cached or synthesized if not. onDone plays it after synthesis.
                    if (!fileName.equalsIgnoreCase(mCurrentMediaFile)) {
                        mCurrentMediaFile = fileName;
                        if (file.exists()) {
                            playFile();
                        } else {
                            synthesize(id, file);
                        }
                    } else {
                        // After MediaPlayer.stop() the player cannot simply start again, so
                        // playFile resets and prepares the file anew.
                        if (wasStopped) {
                            wasStopped = false;
                            playFile();
                        } else {
                            // Same file after a pause: playback resumes from the paused position.
                            mMediaPlayer.start();
                        }
                    }

                    // Fires on every play request, including resumes of the same paragraph.
                    if (ttsPlayerCallback != null) {
                        ttsPlayerCallback.onParagraphChange(id, mPlayValue);
                    }

                } else {
                    // Pauses only the MediaPlayer; any synthesis in progress keeps running.
                    mMediaPlayer.pause();
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Stops TTS playback and optionally shuts down the engine
     * @param id The content ID
     * @param destroy Whether to destroy the TTS engine
     */
    public void stopTTS(String id, boolean destroy) {

        try {
            if (mTTSOk) {

                // Stop media player
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    // Clears the logical flag before pausing so onTTSDone will not advance while
                    // paused.
                    mIsPlaying = false;
                    mediaControl(id, false);
                }

                // Destroying clears the queue and current id and shuts down the engine; after
                // shutdown this TextToSpeech instance cannot speak again.
                if (destroy) {
                    reset();
                    mTextToSpeech.shutdown();
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Starts TTS playback for the specified content
     * @param id The content ID
     */
    public void speakTTS(String id) {

        try {
            if (mTTSOk) {
                boolean sameId = false;

                // For a new id the paragraph index restarts at 0, while the same id keeps its
                // position.
                if (id.equals(mCurrentId)) {
                    sameId = true;
                } else {
                    mPlayValue = 0;
                }

                // A second call for an id that is already sounding acts as a pause toggle.
                if (sameId && mMediaPlayer.isPlaying()) {
                    mIsPlaying = false;
                    mediaControl(id, false);
                } else {
                    mCurrentId = id;
                    mIsPlaying = true;
                    // An id never added to the archive makes this lookup throw. That error is
                    // reported, but mCurrentId and mIsPlaying have already been updated by then.
                    List<String> paragraphList = mTTSArchive.get(id).paragraphs;

                    if (paragraphList != null) {
                        mediaControl(id, true);
                    } else {
                        mediaControl(id, true);
                    }
                }
            } else {
                // Shows a toast instead of playing while the engine has not reported success.
                Context context = ReaderManagerInstance.getInstance().getApplicationContext();
                PSUtils.displayToast(context, context.getResources().getString(R.string.popup_tts_notinitiated));
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Handles TTS engine initialization result
     * @param status Initialization status code
     */
    @Override
    public void onInit(int status) {

        boolean didInit =  (status == TextToSpeech.SUCCESS);
        try {

            // Any status other than SUCCESS leaves playback disabled, and every later speak
            // request shows the not-initiated toast.
            mTTSOk = didInit;
            if (didInit) {
                // Applies the configured language now that the engine can accept it.
                setLocale();
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Handles TTS progress bar changes
     * @param id The content ID
     * @param progress The new progress value
     */
    public void onSeekBarChange(String id, int progress) {
        try {
            // The new value is used as a paragraph index, so mediaControl resolves it to a
            // different cache file.
            mPlayValue = progress;
            // If playback is active, this loads and plays the chosen paragraph. Otherwise it only
            // pauses, and the new index waits for the next play.
            mediaControl(id, mIsPlaying);
            if (ttsPlayerCallback != null) {
                ttsPlayerCallback.onParagraphChange(id, mPlayValue);
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Handles completion of TTS playback for a content item
     * @param id The content ID
     */
    public void onTTSDone(String id) {

        try {
            if (mTTSOk) {
                 if (PSUtils.isDebug())
                    Log.d(TAG, "TTS onDone: " + id);

                boolean playFile = false;
                boolean pageDone = false;

                // When not playing, for example after a pause, a completion does not advance the
                // index.
                if (mIsPlaying) {
                    mPlayValue++;

                    // Check if we have paragraphs
                    if (mTTSArchive != null && mTTSArchive.size() > 0) {

                        // Use paragraph playback
                        TTSData article = mTTSArchive.get(id);

                        if (article != null) {
                            List<String> paragraphList = article.paragraphs;

                            if (paragraphList != null && paragraphList.size() > 0) {
                                // For example, with 3 paragraphs, finishing index 1 moves to 2 and
                                // plays it, while finishing index 2 moves to 3 and ends the page.
                                if (mPlayValue < paragraphList.size()) {
                                    playFile = true;
                                } else {
                                    // Hit end of paragraphs for current id
                                    pageDone = true;
                                }
                            }
                        }
                    }
                }

                if (playFile) {
                    if (ttsPlayerCallback != null) {
                        ttsPlayerCallback.onParagraphChange(id, mPlayValue);
                    }

                    // mediaControl sees a new file name for the advanced index, so it either plays
                    // the cached file or synthesizes it.
                    mediaControl(id, true);
                } else if (pageDone) {
                    // The index returns to 0 and playback stops, so a later speakTTS on the same
                    // id starts from the first paragraph.
                    mPlayValue = 0;
                    mIsPlaying = false;
                    if (ttsPlayerCallback != null) {
                        ttsPlayerCallback.onPageReadComplete(true);
                    }
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }
    
    // IAudioInterface implementation methods

    @Override
    public void play() {
        // Play current item
        speakTTS(mCurrentId);
    }

    /**
     * Adds the item and speaks it at once.
     */
    public void play(IAudioItem audioItem) {
        // Passing -1 appends the item to the end of the queue before it is spoken.
        if (audioItem != null) {
            addItem(-1, audioItem);
            speakTTS(audioItem.getId());
        }
    }

    @Override
    public void play(IAudioItem audioItem, boolean removeExisting) {
        if (audioItem != null) {
            // With removeExisting the queue is cleared and the item is spoken at once; otherwise
            // it is only appended.
            if (removeExisting) {
                reset();
                addItem(-1, audioItem);
                speakTTS(audioItem.getId());
            } else {
                addItem(-1, audioItem);
            }
        }
    }

    @Override
    public void addItem(int index, @NonNull IAudioItem audioItem) {
        try {
            // Only TTSData items are stored, and any other IAudioItem is ignored without an error.
            if (audioItem instanceof TTSData) {
                TTSData item = (TTSData)audioItem;
                String id = item.getId();
                // The item currently being spoken cannot be replaced or moved through this method.
                if (!id.equals(mCurrentId)) {
                    mTTSArchive.put(id, item);
                    // Check if we need to remove from order first
                    int oldIdx = mTTSOrder.indexOf(id);
                    // Removes the earlier position first so the id is not listed twice.
                    if (oldIdx > -1) {
                        mTTSOrder.remove(oldIdx);
                    }
                    // Add to order
                    if (index > -1) {
                        // An index beyond the list size throws, and that error is reported. The
                        // archive entry added above stays in place.
                        mTTSOrder.add(index, id);
                    } else {
                        mTTSOrder.add(id);
                    }
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }

    @Override
    public void removeItem(@NonNull IAudioItem audioItem) {
        if (audioItem != null) {
            String id = audioItem.getId();
            // Removing the current item clears the current id and index, so later play requests
            // for it are ignored.
            if (id.equals(mCurrentId)) {
                mCurrentId = null;
                mPlayValue = 0;
            }
            mTTSArchive.remove(id);
            mTTSOrder.remove(id);
        }
    }

    @Override
    public IAudioItem skip(int index) {
        IAudioItem ret = null;
        if (!mTTSOrder.isEmpty()) {
            // This returns the item at the given index, or the head of the queue when the index
            // is out of range, and stops playback.
            ret = mTTSArchive.get(mTTSOrder.get(0));

            // Index 0, a negative index, or an index at or past the end all return the queue head.
            // For example, with three ids, index 2 returns the third item and index 5 returns the
            // first.
            if (index < mTTSOrder.size() && index > 0) {
                ret = mTTSArchive.get(mTTSOrder.get(index));
            }

            if (ret != null) {
                stop();
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return mTTSArchive.size();
    }

    @Override
    public ArrayList<IAudioItem> getQueue() {
        ArrayList<IAudioItem> ret = new ArrayList<>();
        // Follows queue order and does a map lookup for each id.
        for (String key : mTTSOrder) {
            ret.add(mTTSArchive.get(key));
        }
        return ret;
    }

    @Nullable
    @Override
    public IAudioItem getItemAt(int index) {
        // Returns null for indexes outside 0 to size-1 instead of throwing.
        if (index > -1 && index < mTTSOrder.size()) {
            return mTTSArchive.get(mTTSOrder.get(index));
        }
        return null;
    }

    /**
     * Retrieves the audio item associated with the given identifier.
     * <p>
     * This method looks up the internal archive of audio items using the provided
     * unique ID.
     *
     * @param itemId The unique identifier of the item to find.
     * @return The {@link IAudioItem} corresponding to the provided ID, or {@code null}
     * if no such item exists in the archive.
     */
    @Override
    public IAudioItem findItem(String itemId) {
        return mTTSArchive.get(itemId);
    }

    @Override
    public void pause() {
        stopTTS(mCurrentId, false);
    }

    @Override
    public void stop() {
        stopTTS();
    }

    @Override
    public void seekTo(long seekValue) {
        // Math.toIntExact throws ArithmeticException for values outside the int range, and that
        // exception reaches the caller because this method has no catch.
        mPlayValue  = Math.toIntExact(seekValue);
        onSeekBarChange(mCurrentId, mPlayValue);
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    public String getCurrentId() {
        return mCurrentId;
    }

    @Nullable
    @Override
    public IAudioItem getCurrentItem() {
        return mTTSArchive.get(mCurrentId);
    }

    @Override
    public long getCurrentPosition() {
        long ret = 0;

        TTSData data = null;
        if (mTTSArchive != null) {
            data = mTTSArchive.get(mCurrentId);
        }

        if (data != null) {
            // Reported as one-based, so index 0 shows as position 1.
            ret = data.playIndex + 1;
        }
        return ret;
    }

    @Override
    public long getCurrentDuration() {
        // -1 signals that there is no current item; otherwise the value is the paragraph count.
        long ret = -1;

        TTSData data = mTTSArchive.get(mCurrentId);
        if (data != null) {
            ret = data.paragraphs.size();
        }

        return ret;
    }

    @Override
    public String formattedTimer() {
        // For example, position 2 of 5 paragraphs gives "2 / 5".
        return formattedPosition()+" / "+formattedDuration();
    }

    @Override
    public String formattedPosition() {
        return String.valueOf(Math.toIntExact(getCurrentPosition()));
    }

    @Override
    public String formattedDuration() {
        return String.valueOf(getCurrentDuration());
    }

    @Override
    public void reset() {
        // Clears the queue and selection only; the paragraph index, flags and player state are
        // left as they are.
        mCurrentId = null;
        mCurrentMediaFile = null;
        mTTSArchive.clear();
        mTTSOrder.clear();
    }
    
    /**
     * Stops TTS and media playback
     */
    public void stopTTS() {

        try {

            if (mTextToSpeech != null) {
                // Halts any synthesis in progress so no onDone callback starts playback
                // afterwards.
                mTextToSpeech.stop();
            }

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // The player now needs preparing again before it can play; mediaControl checks
                // this flag on the next resume.
                wasStopped = true;
            }

            mIsPlaying = false;
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }
    
    /**
     * Synthesizes speech to file for the specified content
     * @param id The content ID
     * @param soundFile Target file for the synthesized speech
     */
    public void synthesize(String id, File soundFile) {
        try {
            // Check if TTS data exists for this ID
            if (mTTSArchive == null || !mTTSArchive.containsKey(id)) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "synthesize: No TTS data found for id: " + id);

                return;
            }
            
            TTSData item = mTTSArchive.get(id);
            if (item == null || item.paragraphs == null || item.paragraphs.isEmpty()) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "synthesize: Invalid TTS data or empty paragraphs for id: " + id);

                return;
            }
            
            // The paragraph read below is chosen by the shared mPlayValue, so the caller must set
            // it before choosing the file name.
            List<String> audioList = item.paragraphs;
            
            // Bounds check the play value
            if (mPlayValue < 0 || mPlayValue >= audioList.size()) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "synthesize: Invalid play value " + mPlayValue + " for id: " + id + " (size: " + audioList.size() + ")");

                return;
            }
            
            // The synthesizeToFile call below uses the id as its utterance id, and its completion
            // reaches onDone, which plays mCurrentMediaFile.
            String message = audioList.get(mPlayValue);

            
            // A blank paragraph is skipped without writing a file, so nothing triggers playback
            // for that index.
            if (message == null || message.trim().isEmpty()) {
                if (PSUtils.isDebug())
                    Log.e(TAG, "synthesize: Empty message for id: " + id + " at index: " + mPlayValue);

                return;
            }
            
            // Ensure parent directory exists
            File parentDir = soundFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            // Delete existing file if it exists
            if (soundFile.exists()) {
                // Any old or partial file is removed before a new empty one is created for the
                // engine to fill.
                soundFile.delete();
            }
            
            // Create new file
            soundFile.createNewFile();
            
            // Synthesize to file
            mTextToSpeech.synthesizeToFile(message, null, soundFile, id);
        } catch (Throwable error) {
            if (PSUtils.isDebug()) {
                Log.e(TAG, "synthesize: Error during synthesis", error);
            }
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG, error);
            ReaderManager.reportError(contentError);
        }
    }

    /**
     * Sets the locale for the Text To Speech component based on the application's
     * configuration or system settings.
     */
    @RequiresApi
    public void setLocale() {
        try {
            // Has no effect before the engine object exists or while the ReaderManagerInstance
            // singleton is not available.
            if (mTextToSpeech != null && ReaderManagerInstance.getInstance() != null) {
                // Reads the language tag from the reader settings, for example "de-DE".
                String locale = ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().ttsLocale;
                if (locale != null && !TextUtils.isEmpty(locale)) {
                    Locale localeFinal;
                    localeFinal = Locale.forLanguageTag(locale);
                    if (localeFinal != null) {
                        int res = mTextToSpeech.setLanguage(localeFinal);
                        // If the engine lacks the requested language, it tries the device default
                        // next, then falls back to English.
                        if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "Text To Speech language not available for " + locale);
                            res = mTextToSpeech.setLanguage(Locale.getDefault());
                            if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Locale defaultLocale = Locale.getDefault();
                                Log.e("TTS", "Text To Speech language not available user's " + "default: " + defaultLocale);
                                mTextToSpeech.setLanguage(Locale.ENGLISH);
                            }
                        }
                    } else {
                        int res_lang_def = mTextToSpeech.setLanguage(Locale.getDefault());
                        if (res_lang_def == TextToSpeech.LANG_MISSING_DATA || res_lang_def == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "Text To Speech language not available user's default: " + Locale.getDefault());
                            mTextToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    }
                } else {
                    // With no configured tag, the device default is tried first, with English as
                    // the fallback.
                    int res_lang_def = mTextToSpeech.setLanguage(Locale.getDefault());
                    if (res_lang_def == TextToSpeech.LANG_MISSING_DATA || res_lang_def == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Text To Speech language not available user's default: " + Locale.getDefault());
                        mTextToSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            }
        } catch (Throwable error) {
            ContentException contentError = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentError.setInternalException(error);
            ReaderManager.reportError(contentError);
        }
    }
}
