package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Splits text into sentences and speaks them one after another for a single current id, toggling
 * between play and pause.
 */
public class CustomTTSTalker implements TextToSpeech.OnInitListener{

    private static final String TAG = "PS_" + CustomTTSTalker.class.getSimpleName();

    private boolean mTTSOk = false;
    private boolean mIsPlaying = false;
    private TextToSpeech mTextToSpeech;
    private int mPlayValue = 0;
    /**
     * Only calls made with this id drive playback; mediaControl ignores any other id.
     */
    private String mCurrentId = "";
    /**
     * Maps an id to its sentence list; it becomes null after stopTTS with killTTS set.
     */
    private HashMap<String, ArrayList<String>> mTTSArchive;

    public CustomTTSTalker(Context context) {
        try {
            // initiating TTS
            mTextToSpeech = new TextToSpeech(context, this);
            // TextToSpeech.OnUtteranceCompletedListener is deprecated
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                /**
                 * This is called when an utterance is "done", either normally or early
                 * (stop was called before it could return normally).
                 * @param utteranceId the utterance ID of the utterance.
                 */
                public void onDone(String utteranceId) {
                    try {
                        onTTSDone(utteranceId);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, getLogTag());
                        ex.setInternalException(e);
                        ReaderManager.reportError(ex);
                    }
                }

                /**
                 * This is called when an utterance "starts" (e.g. the utterance was handed
                 * to the tts engine)
                 * @param utteranceId the utterance ID of the utterance.
                 */
                public void onStart(String utteranceId) {
                    if (PSUtils.isDebug()) {
                        Log.d(getLogTag(), "TTS onStart: " + utteranceId);
                    }
                }

                /**
                 * This is called when an utterance was stopped early
                 * @param utteranceId the utterance ID of the utterance.
                 * @param interrupted if true then the stop was brought
                 *                    about by a call to stop(), otherwise it was due to a call
                 *                    to speak with {@link android.speech.tts.TextToSpeech#QUEUE_FLUSH}.
                 */
                public void onStop(String utteranceId, boolean interrupted) {
                    if (PSUtils.isDebug()) {
                        Log.e(getLogTag(), "TTS onStop: " + utteranceId + " & interrupted: " + interrupted);
                    }
                }

                /**
                 * This is called when an error occurs for an utterance given to the
                 * tts engine
                 * @param utteranceId the utterance ID of the utterance.
                 */
                public void onError(String utteranceId) {
                    if (PSUtils.isDebug()) {
                        Log.e(getLogTag(), "TTS onError: " + utteranceId);
                    }
                }
            });
            mTTSArchive = new HashMap<>();;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * check if a text is valid
     */
    private boolean isValidString(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            // After the whitespace is stripped, a single remaining character counts as invalid, so
            // stray letters or marks such as "a" or ")" are not spoken.
            str = str.replaceAll("\\s+", "");
            if (TextUtils.isEmpty(str) || str.length() == 1) {
                return false;
            }
    /* check that the text is not made of whitespace only */
            char[] strArray = str.toCharArray();
            int len = str.length(), count = 0;
            for (int i = 0; i < len; i++) {
                if (Character.isWhitespace(strArray[i])) {
                    count++;
                }
            }
            // Every whitespace character was removed above, so count is always 0 at this point and
            // this returns true whenever len is greater than 0.
            return count != len;
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        // This is reached only after an exception, and then the string is treated as valid.
        return true;
    }

    /**
     * play or pause the TTS
     */
    private void mediaControl(String id, boolean play) {
        try {
            if (mTTSOk) {
                // This is only true when id matches mCurrentId; a stale id sends no speech and no
                // icon-change action.
                if (id.equals(this.mCurrentId)) {
                    if (play) { // play the TTS
                        //speak the content
                        String toSpeak = mTTSArchive.get(id).get(mPlayValue);
                        mTextToSpeech.setLanguage(Locale.ENGLISH);
                        // QUEUE_FLUSH replaces any pending speech, so only one sentence is ever
                        // queued at a time.
                        mTextToSpeech.speak(toSpeak,
                                TextToSpeech.QUEUE_FLUSH, null, id);
                    } else { // Pause the TTS
                        mTextToSpeech.stop();
                    }

                    //Send Action to change PopupInLine View
                    Action action = new Action(Action.ActionName.TTS_ICONCHANGE,TAG);
                    action.addParam(Action.ActionParam.TTS_BOOLEAN, play);
                    action.addParam(Action.ActionParam.POPUP_ID, id);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }

            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /*
     * Called when an utterance has finished: plays the next stored sentence of the id,
     * or resets the playback once the last sentence is done
     */
    private void onTTSDone(String id) {
        try {
            if (mTTSOk) {
                if (PSUtils.isDebug()) {
                    Log.d(TAG, "TTS onDone: " + id);
                }
                boolean next = false;
                boolean end = false;
                if (mIsPlaying) {
                    // The index advances on every finished utterance while playing; for a
                    // 3-sentence id it goes 1 and then 2, and at 3 it resets.
                    mPlayValue++;

                    if (mTTSArchive != null && mTTSArchive.size() > 0) {

                        ArrayList<String> array = mTTSArchive.get(id);

                        if (array != null && array.size() > 0) {

                            // An empty or missing list sets neither flag, which leaves mPlayValue
                            // advanced and mIsPlaying true.
                            if (mPlayValue < array.size()) {
                                next = true;
                            } else {
                                end = true;
                            }
                        }
                    }
                }

                if (next) {
                    mediaControl(id, true);
                } else if (end) {
                    mPlayValue = 0;
                    mIsPlaying = false;
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public String getCurrentId(){
        return mCurrentId;
    }

    /**
     * This is a static entry point that feeds the same completion logic as the listener's onDone.
     */
    public static void notifyTtsDone(CustomTTSTalker talker, String utteranceId) {
        talker.onTTSDone(utteranceId);
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                mTTSOk = true;
            } else {
                mTTSOk = false;
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void speakTTS(String id, String content) {
        try {
            if (mTTSOk) {
                if (!id.equals(mCurrentId)) {
                    mPlayValue = 0;
                }
                mCurrentId = id;
                // Calling this while speech is in progress pauses it, so the same call acts as a
                // play/pause toggle.
                if (mTextToSpeech.isSpeaking()) {
                    // Pause the TTS
                    mIsPlaying = false;
                    mediaControl(id, false);
                } else {
                    // Play the TTS
                    mIsPlaying = true;

                    //If the id doesnt exist - process the content & create media controls
                    if (mTTSArchive.get(id) == null) {
                        ArrayList<String> contents = new ArrayList<>();
                        mPlayValue = 0;
                        // Splitting on "." drops the periods, and one is added back to each kept
                        // sentence; for example, "Hi there. Ok" gives "Hi there." and "Ok.".
                        String[] senteces = content.split("\\.");
                        String sentence = "";
                        for (String aSentence : senteces) {
                            // Skip sentences without speakable text
                            sentence = aSentence.trim();
                            if (isValidString(sentence)) {
                                contents.add(sentence + ".");
                            }
                        }
                        // Store the sentences into a map to be used later on.
                        mTTSArchive.put(id, contents);
                    }

                    //Play the required media control
                    mediaControl(id, true);
                }
            } else {
                Context context = ReaderManagerInstance.getInstance().getApplicationContext();
                PSUtils.displayToast(context, context.getResources().getString(R.string.popup_tts_notinitiated));
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    public void stopTTS(String id, boolean killTTS) {
        try {
            if (mTTSOk) {
                if (mTextToSpeech.isSpeaking()) {
                    mIsPlaying = false;
                    mediaControl(id,false);
                }

                // The index resets even if nothing was speaking, so the next play starts from the
                // first sentence.
                mPlayValue = 0;

                if (killTTS) {
                    // After shutdown, the engine cannot be reused, and mTTSOk stays true, so later
                    // speakTTS calls hit the null archive and are reported as errors.
                    mTTSArchive = null;
                    mTextToSpeech.shutdown();
                }
            }
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }
}
