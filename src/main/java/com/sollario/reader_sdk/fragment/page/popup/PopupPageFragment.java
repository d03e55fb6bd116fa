/*
 * Shows a popup article's HTML inside a reader page by hosting a child web view fragment, and
 * handles sharing, printing, text-to-speech and text size for that article. loadContent asks the
 * base page for a PageGroup. loadWebView then rewrites the article body (speech button handler,
 * text-size script, dark-mode class), builds a PopupWebViewFragment with arguments and listeners,
 * and adds it on the UI thread. When that content finishes loading, the container is made visible.
 * Text size flows from page JavaScript through the "Android" interface into shared preferences and
 * a TEXT_SIZE_CHANGED action, which other popup pages pick up in handleAction. Printing loads the
 * body into a separate WebView, held in mTempWebView, and starts a print job once that page
 * finishes.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.component.viewholders.PopupErrorCardVH;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.utilities.FileManipUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Abstract Fragment that handles popup article(s) displays.
 *  + {@link #loadPageContent(File)}
 *
 *  + {@link #getLayout()}  - How the fragment will be inflated
 */
public abstract class PopupPageFragment extends PageFragment {

    /**
     * Used as the log tag, as the source of every action this class sends, and as the origin of
     * every reported ContentException.
     */
    protected static final String TAG = "PS_PopupPageFragment";

    /**
     * Found in setupViews and made visible in onPageContentLoaded; it must hold the same id that
     * addWebViewFragmentNow replaces into.
     */
    protected ViewGroup mWebViewContainer;
    /**
     * Created anew on each loadWebView and null until then, which is why getContentView,
     * adjustFontTextSize and the action handlers check it before use.
     */
    protected PopupWebViewFragment mWebViewFragment;
    /**
     * Keeps the print WebView referenced from the moment it starts loading until its print job has
     * been created; it is then set back to null.
     */
    protected WebView mTempWebView;

    /**
     * Set by doWebViewPrint and read later in onPageFinished, so a second print request made
     * before the first finishes overwrites the values the first one reads.
     */
    protected String cssString;
    protected String jsString;

    /**
     * Whether text-to-speech was started from this page
     */
    protected boolean mHasTTS = false;

    /**
     * Loads the page group and hands it to {@link #loadWebView(PageGroup)}
     */
    @Override
    public void loadContent() {
        try {
            // Both listener branches catch their own errors and only report them, so a failure
            // inside loadWebView or onPageLoadFailed never reaches the content manager.
            loadContent(new IContentManager.IContentListener<PageGroup>() {
                @Override
                public void deliverContent(PageGroup content) {
                    try {
                        loadWebView(content);
                    } catch (Throwable t){
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
                @Override
                public void failed(ContentException e) {
                    try {
                        onPageLoadFailed(e);
                    } catch (Throwable t){
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                }
            });
        } catch (Throwable t){
            // A throw while starting the request is treated like a failed load, so the page still
            // leaves its loading state.
            onPageLoadFailed(t);
        }
    }

    /**
     * Popup pages take their HTML from the PageGroup's PopupContentObject rather than from a file,
     * so nothing happens here.
     */
    @Override
    public void loadPageContent(File file) {
        //not used for popup articles
    }

    /**
     * Construct the WebView, and setup all the callbacks, pull html content from
     * PopupContentObject object.
     *
     * Check {@link #getWebViewFragment()} for binding new WebViewFragment
     * Check {@link #getWebViewArgs(PageGroup, String)} to pass in own arguments
     *
     * @param content page content
     */
    public void loadWebView(PageGroup content) {
        try {
            // When the fragment is not usable, the method returns without loading anything and
            // without reporting a failure.
            if (usable()) {
                BaseReaderPage readerPage = content.getPage();
                if (readerPage instanceof PopupPage) {
                    SimpleContent simpleContent = ((PopupPage) readerPage).getPageContent();
                    if (simpleContent instanceof PopupContentObject) {
                        final PopupContentObject popupContentObject = (PopupContentObject) simpleContent;

                        // Each inline read() click handler is replaced by a navigation to a
                        // special-scheme URL, so the speak button no longer calls a page script
                        // function.
                        if(popupContentObject.getBody().contains("onclick=\"read()\"")){
                            popupContentObject.setBody(popupContentObject.getBody().replace("onclick=\"read()\"", "onclick=\"window.location = 'infinity://TEXTTOSPEECH'\""));
                        }

                        //Inject the text size callbacks / observers if necessary
                        popupContentObject.setBody(injectTextSizeCallbacks(popupContentObject.getBody()));

                        //Fill in or strip the dark mode class placeholder
                        try {
                            // Dark mode is checked once, at load time; the placeholder becomes the
                            // ps-dark-mode class or is removed. An error here is reported, but
                            // loading continues with the body as it stands.
                            if (popupContentObject.getBody().contains("{{{DARKMODE}}}")) {
                                if (ReaderManagerInstance.getInstance().isDarkMode()) {
                                    popupContentObject.setBody(popupContentObject.getBody().replace("{{{DARKMODE}}}", "ps-dark-mode"));
                                } else {
                                    popupContentObject.setBody(popupContentObject.getBody().replace("{{{DARKMODE}}}", ""));
                                }
                            }
                        } catch (Throwable t) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }

                        // Subclasses can return their own fragment type here; getWebViewArgs then
                        // receives the already rewritten body.
                        mWebViewFragment = getWebViewFragment();
                        Bundle webViewArgs = getWebViewArgs(content, popupContentObject.getBody());
                        mWebViewFragment.setArguments(webViewArgs);
                        // This listener tracks the WebView itself. On success it binds
                        // TextSizeChangeInterface under the name "Android", which the injected
                        // text-size script can call. On failure it only hides the progress bar and
                        // does not report the page as loaded.
                        mWebViewFragment.setWebViewLoadListener(new LoadingCallback() {
                            @Override
                            public void failed(ContentException e) {
                                try {
                                    hideProgressBar();
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                            @Override
                            public void loaded(boolean isSuccess) {
                                //register a javascript interface to handle callbacks
                                try {
                                    // The WebView is fetched from the fragment at callback time,
                                    // because it does not exist before the fragment has loaded.
                                    mWebViewFragment.getWebView().addJavascriptInterface(new TextSizeChangeInterface(), "Android");
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                        });

                        // This listener tracks the article content. Success and failure both end
                        // with onPageContentLoaded, so the container is shown and the page counts
                        // as loaded even when the content failed.
                        mWebViewFragment.setWebViewContentLoadListener(new LoadingCallback() {
                            @Override
                            public void failed(ContentException e) {
                                try{
                                    hideProgressBar();
                                    //still report the page as loaded
                                    onPageContentLoaded(content);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                            @Override
                            public void loaded(boolean isSuccess) {
                                //report the page as loaded
                                try {
                                    hideProgressBar();
                                    onPageContentLoaded(content);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }
                        });

                        // Each callback works on the popupContentObject captured above, that is,
                        // the already rewritten body rather than the body as delivered.
                        mWebViewFragment.setArticleInteractionListener(new ArticleInteractionListener() {
                            @Override
                            public void share() {
                                try {
                                    if (usable()) {
                                        if (popupContentObject != null) {
                                            // The headline is passed as both of the first two text
                                            // arguments, with the article's share link and no
                                            // extra data.
                                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), popupContentObject.getHeadline(), popupContentObject.getHeadline(), popupContentObject.getShareLink(), null);
                                        }
                                    }
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                            @Override
                            public void print() {
                                try {
                                    printPage(popupContentObject);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                            @Override
                            public void textToSpeech() {
                                try {
                                    handleTextToSpeech(popupContentObject);
                                } catch (Throwable t) {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }
                        });

                        // The transaction is posted through the thread manager, so it runs on the
                        // UI thread whichever thread delivered the content.
                        PSThreadManager.getInstance().submitOnUiThread(() -> addWebViewFragmentNow());
                    } else {
                        // A body that is not a PopupContentObject, or a page that is not a
                        // PopupPage below, fails the load with INVALID_ARTICLES.
                        onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                    }
                } else {
                    onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                }
            }
        } catch (Throwable t){
            onPageLoadFailed(t);
        }
    }

    /**
     * Places the web view fragment into the container
     */
    private void addWebViewFragmentNow() {
        // usable() is checked again because the page may have detached between posting this task
        // and running it.
        if (usable()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace rather than add, so a later loadWebView swaps out the previous web view
            // fragment instead of stacking a second one.
            transaction.replace(R.id.webViewContainer, mWebViewFragment, null);
            transaction.commit();
        }
    }

    @Override
    public void onPageContentLoaded(IContent content) {
        // The base class runs first. The visibility change is then posted to the container's view
        // queue, so it happens on the UI thread; a null container throws and is only reported.
        super.onPageContentLoaded(content);
        try {
            mWebViewContainer.post(() -> showWebViewContainerNow());
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void doWebViewPrint(String html) {
        try{
            if (usable()) {
                // Reset on every call, so a page without the marker prints with no injected style.
                cssString = "";
                jsString = "";
                // Bodies containing the text "Puzzles -" get print-only CSS that hides the text
                // container and fits images within 95 percent of the page.
                if (html.contains("Puzzles -")) {
                    cssString = "img { max-height: 95% !important; max-width: 95% !important; display: block; margin: 0px auto; } @media print { .textContainer { display: none !important; } .innerContainer, .imageContainer,.contentImages, .contentImage, html, body { height: 100%; width: 100%; overflow: hidden; position: relative;}}";
                    // The placeholder is swapped for the CSS, which sits inside a single-quoted JS
                    // string; the CSS holds no single quotes, so the string stays intact.
                    jsString = "var style = document.createElement('style'); style.innerHTML = '{CSSSTRING}}'; document.head.appendChild(style);";
                    jsString = jsString.replace("{CSSSTRING}", cssString);
                }
                //Create a new WebView
                WebView webView = new WebView(getActivity());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        try {
                            // Without injected CSS, printing starts 500 ms after onPageFinished.
                            // With CSS, the style script runs first, and the 500 ms delay starts
                            // from its result callback.
                            if (TextUtils.isEmpty(cssString) || TextUtils.isEmpty(jsString)) {
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(usable()) {
                                                createWebPrintJob(view);
                                                // After the job is created, the reference is dropped
                                                // so the WebView can be collected.
                                                mTempWebView = null;
                                            }
                                        } catch (Throwable t) {
                                            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            cntEx.setInternalException(t);
                                            ReaderManager.reportError(cntEx);
                                        }
                                    }
                                }, 500);
                            } else {
                                view.evaluateJavascript(jsString, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        view.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if(usable()) {
                                                        createWebPrintJob(view);
                                                        mTempWebView = null;
                                                    }
                                                } catch (Throwable t) {
                                                    ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                    cntEx.setInternalException(t);
                                                    ReaderManager.reportError(cntEx);
                                                }
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        } catch ( Throwable t ) {
                            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            cntEx.setInternalException(t);
                            ReaderManager.reportError(cntEx);
                        }
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Returning false from both overloads lets the print WebView follow any
                        // navigation itself instead of handing it to an app.
                        return false;
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                WebSettings settings = webView.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                settings.setJavaScriptEnabled(true);
                // A null base URL leaves relative links and image paths in the body with nothing
                // to resolve against.
                webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
                mTempWebView = webView;
            }
        } catch (Throwable t) {
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    @SuppressLint("NewApi")
    public void createWebPrintJob(WebView webView) {
        try {
            if (usable()) {
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                if(printManager != null) {
                    // The job name is the app name plus " Document"; for an app named "Reader" it
                    // becomes "Reader Document". The same name labels the adapter and the job.
                    String jobName = getString(R.string.app_name) + " Document";
                    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                    if (printAdapter != null) {
                        // Default attributes are passed, so paper size and other options are left
                        // to the system print dialog.
                        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                    } else {
                        // A missing adapter and a missing print service each show their own toast;
                        // any throw shows a generic print-failed toast and is also reported.
                        Toast.makeText(getActivity(), R.string.error_print_adapterNotAvailable, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_print_notAvailable, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Throwable t) {
            Toast.makeText(getActivity(), R.string.error_print_failedToPrint, Toast.LENGTH_SHORT).show();
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    public void adjustFontTextSize(){
        try {
            if(usable() && mWebViewFragment != null) {
                // Work is delegated to the web view fragment; nothing happens until loadWebView
                // has created it.
                mWebViewFragment.adjustFontSize();
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    /**
     * Handles actions of type {@link Action.ActionName#TTS_ICONCHANGE} and
     * {@link Action.ActionName#TEXT_SIZE_CHANGED}.
     *
     * {@inheritDoc}
     * @param action the triggering action object
     */
    @Override
    public boolean handleAction(final Action action) {
        if(action != null) {
            try {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                switch (actionName) {
                    // Only speech events whose POPUP_ID matches this page's content id update the
                    // icon. A missing TTS_BOOLEAN unboxes null, throws, is reported, and the
                    // action then falls through to super.
                    case TTS_ICONCHANGE:
                        if (params != null) {
                            Object sourceObj = params.get(Action.ActionParam.POPUP_ID);
                            if (sourceObj instanceof String) {
                                String source = ((String) sourceObj);
                                if (mContent != null && mContent.getId().equals(source)) {
                                    onTextToSpeechStatusChanged((Boolean) params.get(Action.ActionParam.TTS_BOOLEAN));
                                }
                            }
                        }
                        // Returned even when the id did not match, so a TTS_ICONCHANGE is never
                        // passed on to the base class.
                        return true;

                    case TEXT_SIZE_CHANGED:
                        if (params != null) {
                            Object obj = params.get(Action.ActionParam.PAGE_GUID);
                            // Only changes that came from another page are applied here. The page
                            // that raised the change sends its own id and has already resized its
                            // text in script. A null mContent throws here and ends in
                            // super.handleAction.
                            if (obj instanceof String && !((String) obj).equals(mContent.getId())) {
                                if (mWebViewFragment != null && mWebViewFragment.getWebView() != null) {
                                    // Posted to the WebView's queue because
                                    // applyArticleTextSizeNow must run on the UI thread.
                                    mWebViewFragment.getWebView().post(() -> applyArticleTextSizeNow());
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                }
            } catch (Throwable t){
                ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cntEx.setInternalException(t);
                ReaderManager.reportError(cntEx);
            }
        }
        // Reached for null actions, for other action names, and after any exception in the cases
        // above.
        return super.handleAction(action);
    }

    public void onTextToSpeechStatusChanged(final boolean isSpeaking){
        try {
            if (usable() && mWebViewFragment != null && mWebViewFragment.getWebView() != null) {
                // The icon change is posted to the WebView's queue, because this can be called
                // from the action system on any thread.
                mWebViewFragment.getWebView().post(() -> updateSpeakIconNow(isSpeaking));
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    /**
     * Does the printing
     * @param simpleContent the popup content object
     */
    @Override
    public void printPage(SimpleContent<?> simpleContent){
        try {
            // Only PopupContentObject bodies can be printed; other content is silently ignored.
            if (usable() && simpleContent instanceof PopupContentObject) {
                final String html = ((PopupContentObject)simpleContent).getBody();
                doWebViewPrint(html);
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    public void handleTextToSpeech(final PopupContentObject contentObject){
        try {
            if (usable() && contentObject != null) {
                // An empty body sends no speech action and leaves mHasTTS unchanged.
                if(!TextUtils.isEmpty(contentObject.getBody())) {

                    String strHTML = contentObject.getBody();
                    //Keep only the body content
                    strHTML = strHTML.substring(strHTML.indexOf("<body"));

                    strHTML = strHTML.replace("\n","");
                    // Worked example: "<html><body class=a>\nHi</body></html>" is cut to "<body
                    // class=a>\nHi</body></html>", has its newlines removed, then drops everything
                    // up to the first '>' and everything from "</body>" on, leaving "Hi".
                    strHTML = strHTML.substring(strHTML.indexOf(">") + 1);
                    strHTML = strHTML.substring(0, strHTML.indexOf("</body>"));

                    // Scripts and images are stripped before Html.fromHtml, so script text is not
                    // spoken and images add no placeholder characters.
                    strHTML = removeScripts(strHTML);
                    strHTML = removeImages(strHTML);

                    // Html.fromHtml turns the markup into styled text and decodes entities.
                    // Copying its characters below yields a plain String without the span objects.
                    String strSpeech = Html.fromHtml(strHTML).toString();

                    char[] chars = new char[strSpeech.length()];
                    TextUtils.getChars(strSpeech, 0, strSpeech.length(), chars, 0);
                    strSpeech = new String(chars);

                    strSpeech = strSpeech.replace("<[^>]*>", " ");
                    // These replacements clear entity and bracket text that survived the
                    // conversion.
                    strSpeech = strSpeech.replace("&nbsp;", " ");
                    strSpeech = strSpeech.replace("&amp;", "&");
                    strSpeech = strSpeech.replace("<", "");
                    strSpeech = strSpeech.replace(">", "");
                    strSpeech = strSpeech.replace("\\s\\s+", "");
                    // Each remaining newline becomes a period, so "Title\nBody" is spoken as
                    // "Title.Body" with a sentence break.
                    strSpeech = strSpeech.replace("\n", ".");

                    // The flag tells onPause to send TTS_STOP when the page is left.
                    mHasTTS = true;
                    Action ttsAction = new Action(Action.ActionName.TTS_SPEAK, TAG);
                    ttsAction.addParam(Action.ActionParam.TTS_SPEECH, strSpeech);
                    // POPUP_ID is the key that handleAction later matches when the speech state
                    // changes and TTS_ICONCHANGE comes back.
                    ttsAction.addParam(Action.ActionParam.POPUP_ID, mContent.getId());
                    ttsAction.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                    ReaderManagerInstance.getInstance().getActionManager().notify(ttsAction);
                }
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    /**
     * Removes each "<img" tag up to its first following '>'. Worked example: "a<img src=x>b" finds
     * img=1, the '>' lies 10 characters on, so imgEnd=12 and the result is "ab".
     */
    public String removeImages(final String strHTML) {
        String strHTMLNew = strHTML;
        try {
            int img = strHTMLNew.indexOf("<img");
            int strLength = strHTMLNew.length();
            while (img != -1) {
                int imgEnd = strHTMLNew.substring(img).indexOf(">");
                // A tag with no closing '>' ends the loop and is left in the text.
                if (imgEnd == -1) { break; }
                //Increment 1 for the > character
                imgEnd += img + 1;
                if (imgEnd <= strLength) {
                    strHTMLNew = strHTMLNew.substring(0, img) + strHTMLNew.substring(imgEnd);
                } else {
                    strHTMLNew = strHTMLNew.substring(0, img);
                }

                // The search restarts from the beginning of the shortened string, so adjacent
                // images are each caught.
                img = strHTMLNew.indexOf("<img");
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
            // On any failure the untouched input is returned rather than a half-stripped string.
            return strHTML;
        }
        return strHTMLNew;
    }

    /**
     * Removes each block from "<script" to the end of its "</script>". Worked example:
     * "a<script>x</script>b" gives idxNewScript=1, idxNewScriptEnd=9 and a '>' offset of 8, so
     * idxNewScriptClose=19 and the result is "ab".
     */
    public String removeScripts(final String strHTML) {
        String strHTMLNew = strHTML;
        try {
            int idxNewScript = strHTMLNew.indexOf("<script");
            int strLength = strHTMLNew.length();

            while (idxNewScript != -1) {
                // A script with no "</script>" gives -1 here. The next substring then throws, and
                // the catch below returns the original input.
                int idxNewScriptEnd = strHTMLNew.substring(idxNewScript).indexOf("</script>");
                int idxNewScriptClose = strHTMLNew.substring(idxNewScript).substring(idxNewScriptEnd).indexOf(">");

                if (idxNewScriptClose == -1) {
                    break;
                }
                //Add the script tag length and 1 for the > character
                idxNewScriptClose += (idxNewScript + idxNewScriptEnd + 1);

                if (idxNewScriptClose <= strLength) {
                    strHTMLNew = strHTMLNew.substring(0, idxNewScript) + strHTMLNew.substring(idxNewScriptClose);
                } else {
                    strHTMLNew = strHTMLNew.substring(0, idxNewScript);
                }

                idxNewScript = strHTMLNew.indexOf("<script");
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
            return strHTML;
        }
        return strHTMLNew;
    }

    /**
     * Pass in the Javascript WebView fragment (could be overriden)
     * @return the PopupWebViewFragment
     */
    public PopupWebViewFragment getWebViewFragment() {
        // Returns a new instance on every call; loadWebView calls this once per load and stores
        // the result in mWebViewFragment.
        return new PopupWebViewFragment();
    }

    /**
     * Helper method to create arguments to pass into a fragments arguments
     * @param pageGroup page content
     * @param popupHTML html
     * @return bundle
     */
    public Bundle getWebViewArgs(PageGroup pageGroup, String popupHTML){
        // Carries the page URL, the rewritten HTML, the popup content id and directory, and the
        // edition id. mContent must be set, or this throws inside loadWebView and fails the load.
        Bundle args = new Bundle();
        args.putString("url", pageGroup.getUrl());
        args.putString("htmlContent", popupHTML);
        args.putBoolean("disableRedirectPrompt", true);
        args.putString("popupContent", mContent.getId());
        args.putString("popupContentDir", mContent.getContentDir());
        args.putString("arg_edition_id", mEditionGuid);
        return args;
    }

    /**
     * Reads the saved article text size, defaulting to 26px.
     * @return text size
     */
    public String getArticleTextSizePreference(){
        // Reads the same "user_preferences" file and key that saveArticleTextSizePreference
        // writes. "26px" is returned when nothing is saved, when the page is not usable, or on
        // error.
        try {
            if(usable()) {
                SharedPreferences preferences = getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                return preferences.getString("article_text_size_key", "26px");
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
        return "26px";
    }

    /**
     * Builds an immediately invoked script that changes the src of the element with id
     * btnSpeakAloud to a pause icon while speaking and to a speech icon otherwise. A missing
     * element fails only inside the page.
     */
    private void updateSpeakIconNow(final boolean isSpeaking){
        try {
            WebView webView = mWebViewFragment.getWebView();
            if (webView != null) {
                String js;
                if(isSpeaking){
                    js = "(function() { document.getElementById(\"btnSpeakAloud\").src = \"" + "https://media.reader.example/managedservice/assets/icon_pause.png" + "\";";
                } else {
                    js = "(function() { document.getElementById(\"btnSpeakAloud\").src = \"" + "https://media.reader.example/managedservice/assets/icon_speech.png" + "\";";
                }
                js += " })();";
                webView.evaluateJavascript(js, null);
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    //MUST be called on the UI THREAD
    private void applyArticleTextSizeNow(){
        WebView webView = mWebViewFragment.getWebView();
        if (webView != null) {
            // Worked example: a saved size of "30px" produces the script setFontSizeTo("30px").
            String js = "setFontSizeTo(\"" + getArticleTextSizePreference() + "\")";
            webView.evaluateJavascript(js, null);
        }
    }

    private void showWebViewContainerNow() {
        try {
            // Runs from the post in onPageContentLoaded, so the container stays hidden until the
            // article content has loaded or failed.
            mWebViewContainer.setVisibility(View.VISIBLE);
        } catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Injects the text-size script only when the body ends exactly with "</body></html>"; any
     * other ending is returned unchanged. On error the input is returned as given.
     */
    public String injectTextSizeCallbacks(String html){
        try {
            if (!TextUtils.isEmpty(html) && usable()) {
                //Script that handles the text size callbacks in Javascript
                if(html.endsWith("</body></html>")){
                    String jsTextSizeListener = FileManipUtils.readAssetText(getContext(), "article-text-size-injct.js");
                    // The script's [[FONTSIZE]] placeholder is filled with the saved size, so the
                    // page opens at that size.
                    jsTextSizeListener = jsTextSizeListener.replace("[[FONTSIZE]]", getArticleTextSizePreference());
                    StringBuilder stringBuilder = new StringBuilder(html);

                    //Insert before the closing body and html tags
                    int insertPos = html.length() - 14;
                    stringBuilder.insert(insertPos, "<script>" + jsTextSizeListener + "</script>");

                    html = stringBuilder.toString();
                }
            }
        } catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return html;
    }

    @Override
    public String getPageTypeDef() {
        return "popup";
    }

    @Override
    public int getLayout() {
        return R.layout.pspopup_page_fragment;
    }

    @Override
    public View getContentView() {
        // Null before loadWebView, and whenever the fragment has not created its WebView yet.
        if (mWebViewFragment != null) {
            return mWebViewFragment.getWebView();
        } else {
            return null;
        }
    }

    /**
     * Returns null when the page is not usable, when there is no content, or when the page is not
     * a PopupPage.
     */
    public PopupPage getPopupPage(){
        try {
            if (usable() && mContent != null) {
                BaseReaderPage page = mContent.getPage();
                if (page instanceof PopupPage) {
                    return ((PopupPage)page);
                }
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
        return null;
    }

    /**
     * Same checks as getPopupPage, plus a null result when the page content is not a
     * PopupContentObject.
     */
    public PopupContentObject getPopupContentObject(){
        try {
            if (usable() && mContent != null) {
                BaseReaderPage page = mContent.getPage();
                if (page instanceof PopupPage) {
                    SimpleContent simpleContent = ((PopupPage) page).getPageContent();
                    if (simpleContent instanceof PopupContentObject){
                        return ((PopupContentObject) simpleContent);
                    }
                }
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
        return null;
    }

    @Override
    public String getUniqueId() {
        try {
            if (mContent != null) {
                // The edition guid of the page, sent as EDITION_GUID in the speech and text-size
                // actions. Null when there is no content or on error.
                return mContent.getPage().getEditionGuid();
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
        return null;
    }

    @Override
    public ErrorCardVH createErrorCardVH(ViewGroup parent, View.OnClickListener retryOnClick, View.OnClickListener errorOnClick) {
        // Popup pages use their own error card; both click handlers are passed straight through.
        return new PopupErrorCardVH(parent, retryOnClick, errorOnClick);
    }

    @Override
    public Action createPageViewedAction() {
        Action action = super.createPageViewedAction();
        // Adds an article-view event name to the base page-view action.
        action.addParam(Action.ActionParam.EVENT_NAME, "com.sollario.replica.articleView");
        return action;
    }

    /**
     * Stops any text-to-speech started from this page
     */
    @Override
    public void onPause() {
        try {
            // TTS_STOP goes out with the same POPUP_ID and EDITION_GUID as the speak action, so
            // the speech system can tell which popup to stop.
            if (mHasTTS) {
                Action ttsAction = new Action(Action.ActionName.TTS_STOP, TAG);
                ttsAction.addParam(Action.ActionParam.TTS_BOOLEAN, false);
                ttsAction.addParam(Action.ActionParam.POPUP_ID, mContent.getId());
                ttsAction.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                ReaderManagerInstance.getInstance().getActionManager().notify(ttsAction);
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
        // super.onPause runs after the stop attempt, even when that attempt failed.
        super.onPause();
    }

    public interface ArticleInteractionListener {
        void share();
        void print();
        void textToSpeech();
    }

    /**
     * Bound as "Android" on the article WebView. Its methods are called from page script on the
     * WebView's JavaScript thread, not the UI thread. The two methods behave the same and only
     * forward the size string.
     */
    public class TextSizeChangeInterface {

        @JavascriptInterface
        public void decreaseTextSize(String size){
            try {
                updateTextSize(size);
            } catch (Throwable t){
                ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cntEx.setInternalException(t);
                ReaderManager.reportError(cntEx);
            }
        }

        @JavascriptInterface
        public void increaseTextSize(String size){
            try {
                updateTextSize(size);
            } catch (Throwable t){
                ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cntEx.setInternalException(t);
                ReaderManager.reportError(cntEx);
            }
        }
    }

    public void updateTextSize(String size){
        try {
            saveArticleTextSizePreference(size);
            // PAGE_GUID carries this page's id, so handleAction on this same page skips the change
            // while other popup pages apply it.
            Action editionAction = new Action(Action.ActionName.TEXT_SIZE_CHANGED, TAG, Action.ActionParam.PAGE_GUID, mContent.getId());
            editionAction.setForceNotify(true);
            editionAction.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
            ReaderManagerInstance.getInstance().getActionManager().notify(editionAction);
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    public void saveArticleTextSizePreference(String size){
        try {
            if (usable()) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit();
                editor.putString("article_text_size_key", size);
                // commit writes the value synchronously. The new size is therefore stored before
                // the TEXT_SIZE_CHANGED action goes out and other pages read it back.
                editor.commit();
            }
        } catch (Throwable t){
            ContentException cntEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cntEx.setInternalException(t);
            ReaderManager.reportError(cntEx);
        }
    }

    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        try {
            // The container is looked up after the base setup; a failed lookup is reported and
            // leaves the field null.
            mWebViewContainer = (ViewGroup) rootView.findViewById(R.id.webViewContainer);
        } catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


}
