/*
 * Adapts AudioManager's focus-change callback to two static handlers, picking one by the kind
 * fixed at construction, so one listener class serves both the popup activity and the reader
 * fragment.
 */
package com.sollario.reader_sdk.activity.popups;

import android.media.AudioManager;

import com.sollario.reader_sdk.fragment.withtoolbar.ReaderWithToolbarFragment;

/**
 * Shared audio focus listener.
 * kind: 0 → PopupContainerActivity.onAudioFocusRequested,
 *       otherwise → ReaderWithToolbarFragment.onAudioFocusChanged
 */
public final class AudioFocusDispatcher implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public AudioFocusDispatcher(int dispatcherKind) {
        this.kind = dispatcherKind;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // focusChange is passed on unchanged, and the dispatcher keeps no other state.
        switch (kind) {
            case 0:
                PopupContainerActivity.onAudioFocusRequested(focusChange);
                break;
            default:
                ReaderWithToolbarFragment.onAudioFocusChanged(focusChange);
                break;
        }
    }
}
