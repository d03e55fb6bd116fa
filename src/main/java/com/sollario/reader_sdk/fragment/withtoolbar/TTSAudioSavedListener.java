/*
 * Handles the result of saving or removing text-to-speech audio for the toolbar fragment's current
 * TTS data. On success it checks again whether the audio is now saved and posts that state to the
 * UI thread. It then shows a toast and notifies the action manager with TTS_SAVED or TTS_REMOVED,
 * the TTS data and the edition guid. On failure it shows a save-failed or remove-failed toast and
 * reports the error. Either way, every toast prefers a non-empty translation over the string
 * resource, and any throwable is wrapped in a ContentException and reported instead of being
 * thrown.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.text.TextUtils;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

// Listener for saving or removing the text-to-speech audio of the current item.
class TTSAudioSavedListener
        implements IContentManager.IContentListener<IContent> {
    /**
     * The fragment whose TTS data, edition, activity and strings both callbacks read.
     */
    final ReaderWithToolbarFragment toolbarFragment;

    public TTSAudioSavedListener(ReaderWithToolbarFragment fragment) {
        this.toolbarFragment = fragment;
    }

    @Override
    public void deliverContent(IContent iContent) {
        try {
            // Nothing is shown or notified when there is no TTS data.
            TTSData mTTSData = ReaderWithToolbarFragment.getTtsDataOf(toolbarFragment);
            if(mTTSData != null) {
                // This is the state after the operation, not before it, and it selects every
                // branch below.
                boolean savedToSpeechAudio = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(mTTSData.getId());
                // The saved state reaches the UI through a task posted to the UI thread, not from
                // this callback.
                PSThreadManager.getInstance().submitOnUiThread(new ToolbarCallbackTask(this, savedToSpeechAudio, 2));
                String sharedMessage = "";
                // Both branches below overwrite these starting values.
                Action.ActionName bookmarkAction = Action.ActionName.TTS_SAVED;
                PSLanguageTranslations mLanguageTranslations = PSLanguageTranslations.getInstance();
                // Audio that is saved now gives the saved message and TTS_SAVED. Otherwise the
                // removed message and TTS_REMOVED are used.
                if (savedToSpeechAudio) {
                    sharedMessage = toolbarFragment.getString(R.string.ttsManager_savedTTS);
                    if (mLanguageTranslations != null) {
                        // A non-empty translation replaces the resource string.
                        if (mLanguageTranslations.textToSpeechAudioSaved != null &&
                                !TextUtils.isEmpty(mLanguageTranslations.textToSpeechAudioSaved))
                            sharedMessage = mLanguageTranslations.textToSpeechAudioSaved;
                    }
                    bookmarkAction = Action.ActionName.TTS_SAVED;
                } else {
                    sharedMessage = toolbarFragment.getString(R.string.ttsManager_removedTTS);
                    if (mLanguageTranslations != null) {
                        if (mLanguageTranslations.textToSpeechAudioRemoved != null &&
                                !TextUtils.isEmpty(mLanguageTranslations.textToSpeechAudioRemoved))
                            sharedMessage = mLanguageTranslations.textToSpeechAudioRemoved;
                    }
                    bookmarkAction = Action.ActionName.TTS_REMOVED;
                }
                // The toast comes before the action, so it shows even if building the action
                // throws.
                PSUtils.displayToast(toolbarFragment.getActivity(), sharedMessage);
                Action mAction = new Action(bookmarkAction, ReaderWithToolbarFragment.TAG);
                mAction.addParam(Action.ActionParam.TTS_DATA,mTTSData);
                // A null mCurrentEdition throws here and lands in the catch below, so no action is
                // sent after the toast.
                mAction.addParam(Action.ActionParam.EDITION_GUID,toolbarFragment.mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(mAction);
            }
        } catch (Throwable e) {
            // Failures are reported to the reader rather than rethrown to the content manager that
            // called back.
            ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,ReaderWithToolbarFragment.TAG);
            mException.setInternalException(e);
            ReaderManager.reportError(mException);
        }
    }

    @Override
    public void failed(ContentException e) {

        try {
            TTSData mTTSData = ReaderWithToolbarFragment.getTtsDataOf(toolbarFragment);
            if(mTTSData != null) {
                // The failure did not change the stored state. Saved audio therefore means a
                // removal failed, and unsaved audio means a save failed.
                boolean hadTTS = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(mTTSData.getId());
                String sharedMessage = "";
                if (hadTTS)
                    sharedMessage = toolbarFragment.getString(R.string.ttsManager_removeAudioFailed);
                else
                    sharedMessage = toolbarFragment.getString(R.string.ttsManager_saveAudioFailed);
                PSLanguageTranslations mLanguageTranslations = PSLanguageTranslations.getInstance();
                if (mLanguageTranslations != null) {
                    // Each failure message takes only its own translation, and only when that
                    // translation is non-empty.
                    if (hadTTS && mLanguageTranslations.textToSpeechAudioRemoveFailed != null &&
                            !TextUtils.isEmpty(mLanguageTranslations.textToSpeechAudioRemoveFailed))
                        sharedMessage = mLanguageTranslations.textToSpeechAudioRemoveFailed;
                    else if (!hadTTS &&
                            mLanguageTranslations.textToSpeechAudioSaveFailed != null &&
                            !TextUtils.isEmpty(mLanguageTranslations.textToSpeechAudioSaveFailed))
                        sharedMessage = mLanguageTranslations.textToSpeechAudioSaveFailed;
                }
                PSUtils.displayToast(toolbarFragment.getActivity(), sharedMessage);
            }

            // The original failure is reported even when there is no TTS data and no toast.
            ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,ReaderWithToolbarFragment.TAG);
            mException.setInternalException(e);
            ReaderManager.reportError(mException);
        } catch (Throwable th) {
            ContentException mException = new ContentException(ContentException.Reason.EXCEPTION,ReaderWithToolbarFragment.TAG);
            mException.setInternalException(th);
            ReaderManager.reportError(mException);
        }
    }
}
