/*
 * Web view fragment for a popup article. loadUrl reads the article id, edition id and cache
 * directory from the arguments. When the device is offline and a cached Article.html exists, it
 * loads that file directly, on the main thread or posted to the WebView; otherwise the superclass
 * loads the page. Scroll callbacks hide or show the nav bar through TOGGLE_NAVBAR_VISIBILITY
 * actions, and a 2500 ms block stops repeated toggles. overrideUrl consumes infinity: links and
 * sends http(s) links out as OPEN_URI actions. Errors in each method are wrapped in
 * ContentException and reported, not thrown.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.WebViewFragment;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PopupWebViewFragment extends WebViewFragment {
    private final static String TAG = "PS_PopupWebViewFragment";

    public final static String ARGS_POPUP_CONTENT = "popupContent";
    public final static String ARGS_POPUP_CONTENT_DIR = "popupContentDir";

    protected ArrayList<String> mCacheFolder;
    protected String mArticleId;
    protected String mEditionGuid;
    /**
     * Set true after each nav bar toggle from scrolling; while true, further scroll callbacks
     * change nothing.
     */
    protected boolean mBlockScrollEvents = false;
    /**
     * Posted 2500 ms after each toggle; when it runs, PopupWebViewRunnable selector 0 clears
     * mBlockScrollEvents.
     */
    protected Runnable mScrollListener = new PopupWebViewRunnable(this, 0);

    private PopupPageFragment.ArticleInteractionListener mArticleInteractionListener;

    @Nullable
    public String rootUrl;

    //Entry points used by PopupWebViewRunnable
    public static void runResetScrollBlock(PopupWebViewFragment fragment) {
        // Reached when mScrollListener fires; scroll events can toggle the nav bar again from then
        // on.
        fragment.resetScrollBlock();
    }

    public static void runLoadCachedArticle(PopupWebViewFragment fragment) {
        // Reached through the runnable that loadUrl posts when it is called off the main thread.
        fragment.loadCachedArticleNow();
    }

    @Override
    public void loadUrl() {
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                //Get article id
                mArticleId = arguments.getString(ARGS_POPUP_CONTENT);
                mEditionGuid = arguments.getString("arg_edition_id");
                // The path is built by plain concatenation, so the directory must end with a
                // separator: "/cache/" plus "a1" gives "/cache/a1/Article.html".
                mCachePath = arguments.getString(ARGS_POPUP_CONTENT_DIR);
            }
            //If not connected and the article is available within the cache, just load it
            if(!NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext()) && checkArticleFolderExists()) {
                //Load the cached article file.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // WebView calls must run on the UI thread, so the cached file loads at once
                    // only when already there.
                    loadCachedArticleNow();
                } else {
                    // Posting to the WebView runs selector 1, loadCachedArticleNow, on the UI
                    // thread.
                    mWebView.post(new PopupWebViewRunnable(this, 1));
                }
            } else {
                // Online, or offline with no cached file: the superclass does the normal load.
                super.loadUrl();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    private void loadCachedArticleNow() {
        try {
            mWebView.loadUrl("file://" + mCachePath + mArticleId + "/Article.html");

            // WebView.loadUrl returns before the page finishes, so loadCompleted runs as soon as
            // the load is started.
            loadCompleted();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    public  boolean checkArticleFolderExists() {
        try {
            // A null or empty path or id returns false before any file lookup.
            if (TextUtils.isEmpty(mCachePath) || TextUtils.isEmpty(mArticleId)) {
                return false;
            }

            File f = new File(mCachePath + mArticleId + "/Article.html");
            return f.exists();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        // Reached only when the check threw.
        return false;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        try {
            // An overscroll at the very top (scrollY 0) always shows the nav bar, whether or not a
            // block is active.
            if (scrollY == 0 && ReaderManagerInstance.getInstance() != null) {
                Action navAction = new Action(Action.ActionName.TOGGLE_NAVBAR_VISIBILITY, TAG);
                navAction.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                ReaderManagerInstance.getInstance().getActionManager().notify(navAction);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    private void resetScrollBlock() {
        mBlockScrollEvents = false;
    }

    @Override
    public void onWebViewScroll(int l, int t, int oldl, int oldt) {
        try {
            // Scroll-driven nav bar changes happen only when the article settings enable
            // hideNavbarOnScrollArticleScreen.
            if (ReaderManagerInstance.getInstance().getConfigManager().getArticleSettings() != null &&
                    ReaderManagerInstance.getInstance().getConfigManager().getArticleSettings().hideNavbarOnScrollArticleScreen) {
                if (mWebView != null && !mBlockScrollEvents) {
                    // A growing top offset hides the bar, for example oldt 100 to t 140. Equal
                    // offsets do nothing and set no block.
                    if (t > oldt) {
                        // The block is set before the action is sent, so scroll callbacks that
                        // follow are ignored until mScrollListener runs.
                        mBlockScrollEvents = true;
                        if (ReaderManagerInstance.getInstance() != null) {
                            Action navAction = new Action(Action.ActionName.TOGGLE_NAVBAR_VISIBILITY, TAG);
                            navAction.addParam(Action.ActionParam.VISIBILITY, View.GONE);
                            ReaderManagerInstance.getInstance().getActionManager().notify(navAction);

                            mHandler.postDelayed(mScrollListener, 2500);
                        }
                    } else if (t < oldt) {
                        mBlockScrollEvents = true;
                        if (ReaderManagerInstance.getInstance() != null) {
                            Action navAction = new Action(Action.ActionName.TOGGLE_NAVBAR_VISIBILITY, TAG);
                            navAction.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
                            ReaderManagerInstance.getInstance().getActionManager().notify(navAction);

                            mHandler.postDelayed(mScrollListener, 2500);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public boolean overrideUrl(WebView view, Uri uri) {
        try {
            //intercept infinity urls
            if ("infinity".equalsIgnoreCase(uri.getScheme())) {
                //see what the request is
                String action = uri.getHost();
                if ("share".equalsIgnoreCase(action)) {
                    //Share article
                    if (mArticleInteractionListener != null) {
                        mArticleInteractionListener.share();
                    }
                } else if ("print".equalsIgnoreCase(action)) {
                    if (mArticleInteractionListener != null) {
                        mArticleInteractionListener.print();
                    }
                } else if ("texttospeech".equalsIgnoreCase(action)){
                    mArticleInteractionListener.textToSpeech();
                }
                // Every infinity: URL is consumed here, including hosts that match no branch, so
                // the WebView never loads it.
                return true;

            } else if (!"webview".equals(mContentType) && uri.getScheme() != null && (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))) {
                //Override url to add in query parameters if needed
                try {
                    // Extra query parameters from the config are appended only when the map is
                    // present and non-empty.
                    if (getExternalQueryParam() != null && getExternalQueryParam().size()>0) {
                        //apply external query param to url
                        uri = Uri.parse(PSUtils.appendQueryParamToUrl(uri.toString(), getExternalQueryParam()));
                    }
                } catch (Throwable se) {
                    // If appending fails, the error is reported and the unmodified URI is still
                    // sent on.
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(se);
                    ReaderManager.reportError(contentException);
                }

                //notify an open-uri action for the url
                Action actionMessage = new Action(Action.ActionName.OPEN_URI, TAG);
                actionMessage.addParam(Action.ActionParam.URI, uri.toString());
                // The article id is sent as the page guid, so observers know which popup article
                // the link came from.
                actionMessage.addParam(Action.ActionParam.PAGE_GUID, mArticleId);
                actionMessage.addParam(Action.ActionParam.EDITION_GUID, mEditionGuid);
                // Returning true after the notify leaves opening the link to the action's
                // observers, not to this WebView.
                ReaderManagerInstance.getInstance().getActionManager().notify(actionMessage);

                //do not continue
                return true;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        // Other schemes, links in "webview" content, and cases where an error was caught all fall
        // back to the superclass.
        return super.overrideUrl(view, uri);
    }

    public void setArticleInteractionListener(PopupPageFragment.ArticleInteractionListener listener) {
        mArticleInteractionListener = listener;
    }

    public PopupPageFragment.ArticleInteractionListener getArticleInteractionListener() {
        return mArticleInteractionListener;
    }

    public HashMap<String, String> getExternalQueryParam() {
        try {
            if (ReaderManagerInstance.getInstance() != null &&
                    ReaderManagerInstance.getInstance().getConfigManager() != null &&
                    ReaderManagerInstance.getInstance().getConfigManager().getsExternalQueryParameters() != null) {
                // Returns the config manager's map only when the instance, the manager and the map
                // are all non-null; otherwise returns null.
                return ReaderManagerInstance.getInstance().getConfigManager().getsExternalQueryParameters();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared when the view goes, so later URL taps cannot reach it.
        if (mArticleInteractionListener != null) mArticleInteractionListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mArticleInteractionListener != null) mArticleInteractionListener = null;
        mScrollListener = null;

        super.onDestroy();
    }
}
