/*
 * Shows a dialog whose title, body and button text come from the app's remote what's-new config,
 * all rendered as HTML. The close button and back press go to the callbacks' onCancel. The
 * continue button dismisses the dialogs, records a showing and runs the configured primary action.
 * That action opens a link in the store, in the in-app article viewer or in a web view, or opens
 * the alert settings. It then offers the regular what's-new dialog. With no callbacks set, the
 * buttons and back do nothing.
 */
package com.dorbeza.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.config.AppConfig;
import com.config.WhatsNewConfig;
import com.dorbeza.LatApp;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.dorbeza.activities.MainActivity;
import com.selrator.IMainApp;
import com.selrator.articles.ArticlesActivity;
import com.selrator.config.DefaultConfigManager;
import com.selrator.notifications.AlertSettingsFragment;
import com.selrator.notifications.AlertsManager;
import com.selrator.webview.WebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AdditionalWhatsNewFragment extends DialogFragment {

    /**
     * Set by WhatsNewHelper after construction. It is a plain field, so a fragment the system
     * recreates has null callbacks and ignores clicks.
     */
    public WhatsNewDialogCallbacks callbacks;
    public Button continueButton;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AdditionalWhatsNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, so the layout draws its own frame.
        setStyle(2, R.style.WhatsNewDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back without calling super, so back closes the dialog only through the
        // callbacks. With null callbacks, back does nothing.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                WhatsNewDialogCallbacks callbacks = AdditionalWhatsNewFragment.this.callbacks;
                if(callbacks != null) {
                    callbacks.onCancel();
                }

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_additional_whatsnew_dialog, container, false);
        this.getDialog().setCancelable(true);
        // A fully transparent window background lets the layout's own shape show.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ( getDialog().getWindow()).setWindowAnimations(R.style.WhatsNewAnimation);

        Context context = getContext();
        // The helper creates this fragment only when getWhatsNew() is non-null and its show flag
        // is set; here it is read again without a null check.
        AppConfig appConfig = ((DefaultConfigManager) ((IMainApp) context.getApplicationContext()).getConfigManager()).getAppConfig();
        WhatsNewConfig whatsNewConfig = appConfig.getWhatsNew();

        TextView headline = v.findViewById(R.id.headline);
        headline.setText(Html.fromHtml(whatsNewConfig.getTitle()));


        TextView message = v.findViewById(R.id.message);
        message.setText(Html.fromHtml(whatsNewConfig.getBody()));


        // Only sets the label; the continueButton field is assigned in onViewCreated.
        Button continueButton = v.findViewById(R.id.continueButton);
        continueButton.setText(Html.fromHtml(whatsNewConfig.getPrimaryButtonText()));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.continueButton = view.findViewById(R.id.continueButton);
        View closeButton = view.findViewById(R.id.whats_new_close);
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhatsNewDialogCallbacks callbacks = AdditionalWhatsNewFragment.this.callbacks;
                if(callbacks != null) {
                    // Assumes the callbacks are an AdditionalWhatsNewCancelCallbacks. Any other implementation
                    // throws ClassCastException here.
                    WhatsNewHelper helper = ((AdditionalWhatsNewCancelCallbacks) callbacks).helper;
                    // Dismisses first; markAdditionalWhatsNewShown then counts the showing, stamps
                    // the time and dismisses the fragment again while the helper still references
                    // it.
                    helper.dismissDialogs();
                    WhatsNewHelper.markAdditionalWhatsNewShown(helper);
                    MainActivity activity = helper.activity;
                    // the action is either "url:<link>" or "dialog:<name>"
                    String action = ((DefaultConfigManager) ((IMainApp) activity.getApplicationContext()).getConfigManager()).getAppConfig().getWhatsNew().getPrimaryButtonAction();
                    // The action is lower-cased only for this check. An action
                    // containing "url" anywhere takes this branch, even if it also contains
                    // "dialog".
                    boolean isUrl = action.toLowerCase().contains("url");
                    // Stays false unless both links parse and their hosts match.
                    boolean sameHost = false;
                    if (isUrl) {
                        // The case-insensitive pattern removes every "url:" prefix, so "URL:"
                        // followed by a link leaves just the link, with its case kept.
                        String url = action.replaceAll("(?i)url:", "");
                        // A link without a valid scheme opens nothing, but the flow still goes on
                        // to offer the regular dialog.
                        if (URLUtil.isValidUrl(url)) {
                            try {
                                // Lower-casing is used only for the host comparison; the launched
                                // link keeps its original case.
                                URL actionUrl = new URL(url.toLowerCase());
                                // The host of the configured article URL decides whether the link
                                // opens in the in-app article viewer.
                                URL articleUrl = new URL(((LatApp) activity.getApplicationContext()).configManager.getAppConfig().getArticles().getArticleUrl().toLowerCase());
                                sameHost = actionUrl.getHost().equals(articleUrl.getHost());
                            } catch (MalformedURLException e) {
                                // On a parse failure sameHost stays false, so the link falls
                                // through to the web view unless it is a store link.
                                e.printStackTrace();
                            }
                            // Store links take priority over the same-host check and are opened by
                            // whatever app handles ACTION_VIEW.
                            if (url.toLowerCase().contains("play.google.com")) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                            } else if (sameHost) {
                                // The article viewer gets the link both as its start URL and as
                                // the only entry in its list.
                                ArrayList<String> urls = new ArrayList<>(1);
                                urls.add(url);
                                String title = activity.getResources().getString(R.string.whats_new);
                                activity.startActivity(ArticlesActivity.Companion.createIntent(activity, LatArticlesActivity.class,
                                        LatGalleryActivity.class, url, urls, title, null, Boolean.FALSE));
                            } else {
                                // Links on any other host open in WebViewActivity through the
                                // "web_url_param" extra.
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("web_url_param", url);
                                activity.startActivity(intent);
                            }
                        }
                    } else if (action.toLowerCase().contains("dialog")) {
                        // After lower-casing, "Dialog:Alerts" becomes "alerts". Whitespace is
                        // kept, so "dialog: alerts" or any other name opens nothing.
                        String dialogName = action.toLowerCase().replace("dialog:", "");
                        if (dialogName.equals("alerts")) {
                            AlertsManager.getInstance();
                            // When alerts are enabled, their settings open in the activity's
                            // content container. Otherwise an AlertSettingsFragment is added with
                            // no container under the tag "alerts_dialog".
                            if (AlertsManager.isEnabled()) {
                                activity.showAlertSettings(R.id.content, false);
                            } else {
                                AlertSettingsFragment fragment = new AlertSettingsFragment();
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.add(fragment, "alerts_dialog");
                                // commit() throws IllegalStateException if the activity has
                                // already saved its state.
                                transaction.commit();
                            }
                        }
                    }
                    // Offers the regular what's-new dialog; it dismisses any open dialogs before
                    // showing.
                    helper.showWhatsNewIfEligible();
                    WhatsNewHelper.markAdditionalWhatsNewShown(helper);
                }

            }
        });
        // The close button shares the cancel path with back.
        closeButton.setOnClickListener(new AdditionalWhatsNewFragment.CancelListener());
    }

    /**
     * Reads callbacks when clicked rather than when created, so callbacks assigned after the view
     * exists still apply.
     */
    public class CancelListener implements View.OnClickListener {
        public CancelListener() {
        }

        @Override
        public void onClick(View view) {
            if(AdditionalWhatsNewFragment.this.callbacks != null) {
                AdditionalWhatsNewFragment.this.callbacks.onCancel();
            }

        }
    }

    /**
     * The continue handler casts this to AdditionalWhatsNewCancelCallbacks to reach the helper, so
     * that is the only implementation it accepts.
     */
    public interface WhatsNewDialogCallbacks {
        void onCancel();

    }
}
