/*
 * Base fragment that requires its host activity to implement ArticleManagerProvider and keeps that
 * activity in a public field while attached.
 */
package com.evrerel.flagship.features.articles;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class BaseArticleFragment extends Fragment {
    public ArticleManagerProvider articleManagerProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast at attach time with IllegalArgumentException if the host doesn't implement
        // the interface.
        if (!(activity instanceof ArticleManagerProvider)) {
            throw new IllegalArgumentException(
                "Context must implement " + ArticleManagerProvider.class.getName()
                    + " interface to use this fragment");
        } else {
            articleManagerProvider = (ArticleManagerProvider) activity;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared on detach, so the fragment keeps no reference to the old activity and later
        // reads see null.
        articleManagerProvider = null;
    }
}
