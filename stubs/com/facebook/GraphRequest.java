// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-login), for the news program's
// Facebook sign-in: Facebook can't be reached here, so nobody is ever signed in with it.
// Every request completes with an error.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private Bundle parameters;
    private String graphPath;
    private Callback callback;

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        // Calls back at once, on this thread, before returning; the SDK answers later.
        if (callback != null)
            callback.onCompleted(new GraphResponse(new FacebookRequestError(new FacebookException("Facebook is not available"))));
    }
}
