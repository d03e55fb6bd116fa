/*
 * Runs a social sign-in screen that loads a signed sign-on page in an embedded WebView or in a
 * Custom Tab, then authenticates with the masterId carried by the redirect. onCreate wires the
 * toolbar, WebView and cookies, then subscribes a Single whose subscription starts the page load
 * and stores the result subscriber. WebClient catches the redirect to the modalClose page on the
 * WebView path, and onNewIntent catches it on the Custom Tab path. Both pass the masterId and
 * provider to the paywall API manager and feed the outcome to that subscriber. NavigationCallback
 * closes the screen if the tab is hidden before any redirect arrives.
 */
package com.dorbeza.paywall.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.lifecycle.MutableLiveData;

import com.dorbeza.R;
import com.dorbeza.paywall.network.LATAPIManager;
import com.main.paywall.PaywallHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.DriverManager;
import java.util.HashMap;

import rx.Single;
import rx.SingleSubscriber;

public class SocialWebLoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate. The Custom Tabs connection launches from it, and showProgressDialog checks
     * it and builds its dialog with it.
     */
    public static SocialWebLoginActivity instance;
    /**
     * Static so that SocialLoginOnSubscribe can load the sign-on page into it; onCreate assigns it
     * before the Single is subscribed.
     */
    public static WebView webView;
    /**
     * Set by SocialLoginOnSubscribe when the Single is subscribed. WebClient and onNewIntent
     * subscribe the authentication call to it, so it must be set before any redirect arrives.
     */
    public SingleSubscriber subscriber;
    public ProgressDialog progressDialog;
    /**
     * provider comes from the launch extra; providerId is the numeric id sent in the sign-on URL.
     */
    public String provider, providerId;
    public Toolbar toolbar;
    /**
     * Receives a value from NavigationCallback; the observer registered in onCreate finishes the
     * activity on any value.
     */
    public final MutableLiveData resultLiveData = new MutableLiveData();
    public CustomTabsClient customTabsClient;
    /**
     * Set when a new intent arrives, so a later tab-hidden event no longer closes the screen.
     */
    public boolean newIntentReceived = false;

    // Progress bar shown while a page is loading.
    public ProgressBar progressBar = null;

    public final WebViewClient webViewClient = new WebClient();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_social_sign_in);

        // A null or unrecognised provider keeps id 5; only one other known value switches it to 7.
        provider = getIntent().getStringExtra("extras_provider");
        providerId = "5";
        if(provider!=null){
            if(provider.equalsIgnoreCase("TWITTER_WEBVIEW")) {
                providerId = "7";
            }else if (provider.equalsIgnoreCase("FACEBOOK_WEBVIEW")){
                providerId = "5";
            }
        }

        // Stays the result until the result subscriber sets 101, so leaving early reports
        // cancellation.
        setResult(RESULT_CANCELED);

        // Cookie sync starts here because the subscription further down begins loading the page
        // within this same method.
        CookieSyncManager.createInstance(instance);
        CookieSyncManager.getInstance().resetSync();
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);

        toolbar = (Toolbar) findViewById(R.id.social_sign_in_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new FinishOnNavigationClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        webView = (WebView) findViewById(R.id.wvSocial);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(webViewClient);

        // Give focus to the WebView object.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebChromeClient(new LoadingProgressChromeClient(this));

        // Subscribing runs SocialLoginOnSubscribe at once, which starts the load and stores the
        // subscriber, so the views above must already be set up.
        Single single = Single.create(new SocialLoginOnSubscribe(this));

        single.subscribe(new SocialLoginResultSubscriber(this));

        // Any posted result closes the screen (the dispatcher's login-status kind only finishes).
        final androidx.lifecycle.Observer<Object> webPageResultReceiver = result -> finish();

        resultLiveData.observe(this, webPageResultReceiver);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the redirect intent instead of the launch intent.
        setIntent(intent);
        // The flag is set before parsing, so NavigationCallback stops posting once any new intent
        // arrives, even one without a masterId.
        newIntentReceived=true;
        Intent intent1 = getIntent();
        intent1.getAction();
        Uri data = intent1.getData();
        if(data!=null){
            try {
                if (data.getPath().contains("assets/modalClose.html")) {
                    Log.d("navigationIssue", "apiRequestToDss Called");
                    HashMap<String, String> params = new HashMap<String, String>();
                    int i=0;
                    // Parameter names come back as a set, so masterId matches at most once and
                    // authenticate runs at most once per intent. Without a masterId nothing
                    // happens and the screen stays open.
                    for (String key : data.getQueryParameterNames()) {
                        Log.d("navigationIssue", "Loop called"+i++);
                        if (key != null && key.equals("masterId")) {
                            String value = data.getQueryParameter(key);
                            if (value != null) {
                                params.put(key, value);
                                showProgressDialog(SocialWebLoginActivity.this.getString(R.string.subscription_signing_in));
                                ((LATAPIManager) PaywallHelper.getInstance().getAPIManager()).authenticate(value, provider).subscribe(subscriber);
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Any exception, such as from a redirect URI with no path, is caught here, and
                // only its message is printed through DriverManager's log writer.
                DriverManager.println(e.getMessage());
            }
        }

    }

    /**
     * Posts a result when the Custom Tab is hidden before the redirect intent has arrived.
     */
    public class NavigationCallback extends CustomTabsCallback {

        /**
         * TAB_HIDDEN before any redirect posts 111, which the observer in onCreate turns into
         * finish with the default RESULT_CANCELED; other events are ignored.
         */
        @Override
        public final void onNavigationEvent(int navigationEvent, Bundle extras) {
            switch (navigationEvent) {
                case TAB_HIDDEN:
                    if (!newIntentReceived){
                        resultLiveData.postValue(111);
                    }
                    break;
            }
        }
    }

    /**
     * Intercepts the WebView redirect to the modalClose page. Every other URL, and any URL that
     * java.net.URL cannot parse, returns false and loads normally.
     */
    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                URL urlObj = new URL(url);

                if (urlObj.getPath().contains("assets/modalClose.html")) {
                    Uri uri = Uri.parse(url);
                    HashMap<String, String> params = new HashMap<String, String>();
                    // For a redirect whose query holds masterId=abc, this authenticates with abc
                    // and the provider, and returning true stops the WebView from loading that
                    // page.
                    for (String key : uri.getQueryParameterNames()) {
                        if (key != null && key.equals("masterId")) {
                            String value = uri.getQueryParameter(key);
                            if (value != null) {
                                params.put(key, value);
                                showProgressDialog(SocialWebLoginActivity.this.getString(R.string.subscription_signing_in));
                                ((LATAPIManager) PaywallHelper.getInstance().getAPIManager()).authenticate(value, provider).subscribe(subscriber);
                                return true;
                            }
                        }
                    }
                    // A matching page with no masterId value fails the login through the
                    // subscriber, which shows the error and closes the screen.
                    subscriber.onError(new Exception("Authentication Failed"));
                    return true;
                }
            } catch (MalformedURLException ignored) {
            }

            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes on a cancelled result or on request code 101. The request-code toast shows in
        // every case, because finishing does not return early.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }

        Toast.makeText(this, requestCode+"" , Toast.LENGTH_LONG).show();

        if (requestCode==101) {
            finish();
        }
    }

    public final void showProgressDialog(String message) {
        // Checks the static instance rather than this; the dialog is built once and then reused.
        if (!instance.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(instance);
            }

            // A dialog that is already showing keeps its old message, so a second call with new
            // text changes nothing.
            if (!progressDialog.isShowing()) {
                progressDialog.setTitle(SocialWebLoginActivity.this.getString(R.string.subscription_progress));
                progressDialog.setMessage(message);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    }

}
