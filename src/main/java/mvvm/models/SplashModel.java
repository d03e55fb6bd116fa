/*
 * Runs the app's initialization off the main thread for the splash screen and reports the
 * resulting error value through status. Each initialize call starts a fresh background task, and
 * its result is handed to status on the main thread.
 */
package mvvm.models;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.news.NewsApplication;

public final class SplashModel extends BaseViewModel {

    // Data members.

    private final MutableLiveData<NewsApplication.Error> status = new MutableLiveData<>();

    // Inner classes.

    private static class Initialize extends AsyncTask<Void, Void, NewsApplication.Error> {

        interface OnInitializeListener {
            void onInitialized(NewsApplication.Error error);
        }

        private final OnInitializeListener listener;

        private Initialize(OnInitializeListener l) {
            listener = l;
        }

        @Override
        protected NewsApplication.Error doInBackground(Void... params) {
            // Runs on a worker thread; whatever initialize returns, null included, is passed on
            // unchanged.
            return NewsApplication.instance().initialize();
        }

        @Override
        protected void onPostExecute(NewsApplication.Error error) {
            listener.onInitialized(error);
        }
    }

    // Constructors.

    public SplashModel(@NonNull Application application) {
        super(application);
    }

    // Properties.

    public MutableLiveData<NewsApplication.Error> getStatus() {
        return status;
    }

    // Public methods.

    public void initialize() {
        // setValue rather than postValue works here because onPostExecute runs on the main thread.
        new Initialize(status::setValue).execute();
    }
}
