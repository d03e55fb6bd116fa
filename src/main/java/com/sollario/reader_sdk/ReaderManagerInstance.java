package com.sollario.reader_sdk;

import android.app.Application;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

/**
 * Holds the single ReaderManager shared by all activities; it stays null until init is called, and
 * getInstance returns null until then.
 */
public class ReaderManagerInstance {

	private final static String TAG = "PS_ReaderManagerInstance";
	private static ReaderManager mReaderManager;

	/**
	 * Start up thread callback
	 * @param startupListener The callback
	 * @param success If initialised
	 */
	private static void invokeStartupVerdict(final ReaderManager.StartupListener startupListener, final boolean success) {
		// Listener failures are swallowed so a faulty callback cannot break the init flow that
		// invoked it.
		try {
			if (startupListener != null) {
				startupListener.startupVerdict(success);
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check that the reader manager exists and is initialised, initialising it with the stored API key if needed
	 * @param application Our Application class (UISDK Container)
	 * @param startupListener A listener to return when the ReaderManager has been (or failed to) initialised
	 */
	public static void checkReaderManagerAlive(final Application application, final ReaderManager.StartupListener startupListener) {
		try {
			// A null manager means init was never called, so the listener is told false at once
			// and no retry with the stored key is attempted.
			if (mReaderManager != null) {
				if (mReaderManager.isInitialized()) {
					if (startupListener != null) {
						startupListener.startupVerdict(true);
					}
				} else {
					// While an init is already running, no second init is started and the listener
					// is never called back for this request.
					if (!mReaderManager.isInitInProgress()) {
						ReaderPreferences.setContext(application);
						// Re-initialisation relies on the key stored under "app_apikey"; an empty
						// or missing key reports an error and tells the listener false.
						final String apiKey = ReaderPreferences.getInternalPrefs().getString("app_apikey", "");
						if (!TextUtils.isEmpty(apiKey)) {

							mReaderManager.init(apiKey, new ReaderManager.StartupListener() {
								@Override
								public void startupVerdict(final boolean success) {
									invokeStartupVerdict(startupListener, success);
								}
							});
						} else {
							final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
							contentException.setInternalException(new Exception(application.getString(R.string.error_apiinvalid)));
							ReaderManager.reportError(contentException);
							invokeStartupVerdict(startupListener, false);
						}
					}
				}
			} else if (startupListener != null) {
				startupListener.startupVerdict(false);
			}
		} catch (final Throwable e) {
			e.printStackTrace();
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

	/**
	 * Return the reader manager
	 * @return The UISDK Reader Manager
	 */
	public static ReaderManager getInstance() {
		if (mReaderManager != null) {
			return mReaderManager;
		}

		return null;
	}

	/**
	 * Store the reader manager and initialise it
	 * @param readerManager The reader manager to use
	 * @param apiKey API Key used for initialisation
	 * @param startupListener A listener to return when the ReaderManager has been (or failed to) initialised
	 */
	public static void init(final ReaderManager readerManager, final String apiKey, final ReaderManager.StartupListener startupListener) {
		// The manager is stored before init runs, so getInstance returns it even while
		// initialisation is still in progress or if it fails.
		mReaderManager = readerManager;
		if (readerManager != null) {
			readerManager.init(apiKey, startupListener);
		}
	}

}
