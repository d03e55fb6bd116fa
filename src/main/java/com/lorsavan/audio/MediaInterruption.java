/*
 * Watches phone call state and the audio-becoming-noisy broadcast and reports both to one
 * listener, true to interrupt and false to resume. register must run before unregister, with a
 * context that can take both registrations, since the listeners are attached in one and detached
 * in the other.
 */
package com.lorsavan.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

final class MediaInterruption {

	/**
	 * Set while a call rings or is active, so that only an idle state following a call reports a
	 * resume; an idle state with no call before it reports nothing.
	 */
	private final AtomicBoolean ongoingCall = new AtomicBoolean(false);
	private TelephonyManager telephonyManager;

	private final BroadcastReceiver becomingNoisyReceiver;
	private final PhoneStateListener phoneStateListener;

	private final MediaInterruptionListener listener;

	MediaInterruption(final MediaInterruptionListener listener) {
		this.listener = listener;
		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(final int state, final String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_OFFHOOK:
					case TelephonyManager.CALL_STATE_RINGING:
						ongoingCall.set(true);
						listener.onInterrupted(true);
						break;
					case TelephonyManager.CALL_STATE_IDLE:
						if (ongoingCall.get()) {
							ongoingCall.set(false);
							listener.onInterrupted(false);
						}
						break;
				}
			}
		};
		// Audio becoming noisy, such as headphones being unplugged, only ever interrupts; no
		// matching resume is reported for it.
		becomingNoisyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				MediaInterruption.this.listener.onInterrupted(true);
			}
		};
	}

	void register(final Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		context.registerReceiver(becomingNoisyReceiver, intentFilter);
	}

	/**
	 * The phone listener is detached only if register obtained a TelephonyManager.
	 */
	void unregister(final Context context) {
		if (phoneStateListener != null && telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		context.unregisterReceiver(becomingNoisyReceiver);
	}

	interface MediaInterruptionListener {
		void onInterrupted(boolean interrupt);
	}
}
