/*
 * Opens the login URL in a Custom Tab once the browser's Custom Tabs service connects. On
 * connection it hands the client to the activity and starts a session whose callback is the
 * activity's NavigationCallback, so tab-hidden events reach the activity. It then colors the
 * toolbar from the activity theme and launches the tab. A disconnect is ignored.
 */
package com.dorbeza.paywall.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.dorbeza.R;

class LoginCustomTabsConnection extends CustomTabsServiceConnection {
    public LoginCustomTabsConnection(SocialWebLoginActivity activity, String url) {
        this.url = url;
        this.activity = activity;
    }
    public final String url;
    public final SocialWebLoginActivity activity;

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        activity.customTabsClient = client;
        // Asks the browser to warm up before the tab is launched below.
        client.warmup(0L);

        //Initialize a session as soon as possible.
        CustomTabsSession session = activity.customTabsClient.newSession(activity.new NavigationCallback());
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        //Setting custom toolbar color from the activity theme
        int[] attrs = {R.attr.colorPrimaryDark};
        try {
            // Reads the theme resource declared for this activity; if the component lookup throws,
            // the tab keeps the browser's default colors.
            int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme;
            TypedArray typedArray = activity.obtainStyledAttributes(theme, attrs);
            // Falls back to opaque black when the theme does not define the attribute.
            int toolbarColor = typedArray.getColor(0, 0xff000000);
            CustomTabColorSchemeParams schemeParams = new CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build();
            builder.setDefaultColorSchemeParams(schemeParams);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        builder.setShowTitle(true);
        builder.enableUrlBarHiding();
        builder.setSession(session);
        CustomTabsIntent intentCustomIntent = builder.build();

        // Launches through the static instance that onCreate sets, using the session-bound intent
        // and its start animation bundle.
        Context context = SocialWebLoginActivity.instance;
        Intent launchIntent = intentCustomIntent.intent;
        launchIntent.setData(Uri.parse(url));
        context.startActivity(launchIntent, intentCustomIntent.startAnimationBundle);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
