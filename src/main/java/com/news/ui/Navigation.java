/*
 * Routes the app between screens: headline lists, stories, URLs, the image viewer, the paywall,
 * sign-in and billing. Non-web links go to a browser, and web links that fail the domain check in
 * Utils go to an external custom tab. Own-domain links are resolved through the CMS client into a
 * promo. openStory then checks that promo for access and connectivity before picking a story
 * fragment by its view type. Screens are pushed with add on the parent fragment or on a
 * BaseActivity, and bottom navigation and player visibility change only when the host is a
 * NewsActivity.
 */
package com.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.Section;
import com.lorsavan.ui.fragments.BaseActivity;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Connection;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.google.android.material.snackbar.Snackbar;
import com.news.NewsActivity;
import com.news.R;
import com.news.services.access.Access;
import com.news.services.access.AccessManager;
import com.news.services.AuthFlow;
import com.news.services.BillingBroker;
import com.news.services.PromoStorage;
import com.news.ui.fragments.auth.Authorization;
import com.news.ui.fragments.news.lists.StandaloneHeadlines;
import com.news.ui.fragments.news.stories.LightBox;
import com.news.ui.fragments.news.stories.PersistentWeb;
import com.news.ui.fragments.paywall.Paywall;
import com.news.utils.Assert;
import com.news.utils.Utils;

import java.util.List;

import com.lorsavan.extensions.FragmentExtensionsKt;
import com.news.mvvm.headlines.Headlines;
import com.news.mvvm.htmlstory.HtmlStoryFragment;
import com.news.mvvm.richtextstory.RichTextStoryFragment;
import com.news.mvvm.slideshow.SlideshowPageFragment;
import com.news.mvvm.storygallery.StoryGalleryPageFragment;
import com.news.mvvm.videopage.VideoPageFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages routing (page-to-page navigation) logic.
 */
public final class Navigation {

    private final Configuration configuration;
    private final AuthFlow authentication;
    private final AccessManager accessManager;
    private final BillingBroker billingBroker;

    /**
     * Used only by the public openUrl to resolve own-domain links into promos.
     */
    private final CmsClient cmsClient;

    public Navigation(Configuration configuration,
                      AuthFlow authentication,
                      AccessManager accessManager,
                      BillingBroker billingBroker,
                      CmsClient cmsClient) {

        this.configuration = configuration;
        this.authentication = authentication;
        this.accessManager = accessManager;
        this.billingBroker = billingBroker;

        this.cmsClient = cmsClient;
    }

    /**
     * Does nothing when the fragment has no context. A logged-in user only gets a snackbar, shown
     * only if the fragment has a view. The sign-in or sign-up screen is pushed only when the host
     * is a BaseActivity.
     */
    private void authenticate(Fragment fragment, Authorization.Type type) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        if (authentication.isLoggedIn(context)) {
            View view = fragment.getView();
            if (view != null) {
                Snackbar.make(view, "Already logged in.", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).add(Authorization.newInstance(type));
            }
        }
    }

    public static Fragment createHeadlines(Section section, boolean banner) {
        // The created headlines fragment gets the section's display name as its title.
        return FragmentExtensionsKt.setTitle(Headlines.create(section, banner), section.getDisplayName());
    }

    public static BaseFragment<?> createStandaloneHeadlines(Section section) {
        return StandaloneHeadlines.create(section);
    }

    private boolean isValid(Promo promo) {
        // TextUtils.isEmpty treats null as empty, so a promo is valid only with a non-null,
        // non-empty link URL.
        return !TextUtils.isEmpty(promo.getLinkUrl());
    }

    /**
     * Opens a full screen image viewer, with a single image.
     */
    public static void launchLightBox(BaseFragment<?> fragment, Image image) {
        fragment.add(LightBox.create(image));
    }

    /**
     * Opens a full screen image viewer, with a scrollable gallery.
     */
    public static void launchLightBox(BaseFragment<?> fragment, List<Image> images, int selection) {
        fragment.add(LightBox.create(images, selection));
    }

    public static void openHomeScreen(BaseFragment<?> fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Acts only when hosted by NewsActivity, and shows the bottom navigation that showPaywall
        // hides before going home.
        if (activity instanceof NewsActivity) {
            NewsActivity newsActivity = (NewsActivity) activity;
            newsActivity.setBottomNavigationVisibility(true);
            newsActivity.openHomeScreen();
        }
    }

    /**
     * Opens the url depending on its type. If the url belongs to the app's own domain, it's opened
     * internally, if otherwise, externally. Returns the fragment that will be opened internally or
     * NULL if opened externally.
     */
    private static Fragment openUrl(BaseFragment<?> parent, String url, String title) {
        Fragment fragment;

        // Own-domain URLs become an in-app web fragment that the caller must add. Other URLs are
        // handed to a custom tab here, and the null result tells the caller there is nothing left
        // to add.
        if (Utils.INSTANCE.isLorreBex(url)) {
            Logger.d("Opening internally: %s", url);
            fragment = PersistentWeb.create(title, url);
        } else {
            Logger.d("Opening externally: %s", url);
            Launcher.INSTANCE.openCustomChromeTab(parent.requireContext(), url);
            fragment = null;
        }

        return fragment;
    }

    public static void showPaywall(Fragment fragment, String title, String action, boolean purge, boolean cancelable, Paywall.Source source) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseActivity) {
            // With purge true, the activity's popBackStack runs before the paywall is added.
            if (purge) {
                ((BaseActivity) activity).popBackStack();
            }

            ((BaseActivity) activity).add(Paywall.create(Paywall.Mode.Paywall, title, action, cancelable, source));
            if (activity instanceof NewsActivity) {
                ((NewsActivity) activity).setBottomNavigationVisibility(false);
            }
        }
    }

    public void launchBilling(final Activity activity, final BillingBroker.OnBillingFlowListener listener) {
        // Wraps the caller's listener. On success the account is linked through AuthFlow and the
        // access-update broadcast is sent before the caller hears the result. On failure the
        // caller is told directly.
        billingBroker.launchFlow(activity, new BillingBroker.OnBillingFlowListener() {
            @Override
            public void onSubscriptionFlowFinished(boolean success) {
                if (success) {
                    authentication.link(activity);
                    activity.sendBroadcast(new Intent("news.access.Update"));
                }

                listener.onSubscriptionFlowFinished(success);
            }
        });
    }

    public void login(Fragment fragment) {
        authenticate(fragment, Authorization.Type.SIGN_IN);
    }

    public void openStory(BaseFragment<?> parent, String slug) {
        Logger.i("Opening content using slug: %s", slug);

        // Appends the slug to the consumer API base endpoint with a slash, so endpoint E and slug
        // s give E/s. The player is hidden right after, while own-domain URLs may still be
        // resolving asynchronously.
        openUrl(parent, configuration.getConsumerApi().getBaseEndpoint() + "/" + slug);
        FragmentActivity activity = parent.getActivity();
        if (activity instanceof NewsActivity) {
            ((NewsActivity) activity).setPlayerVisibility(false);
        }
    }

    /**
     * Returns true only when a fragment was added in-app. The checks run in this order: missing
     * view type, no context, invalid link, denied access, no connection. Each of these returns
     * false, as does a link handed to an external tab.
     */
    public boolean openStory(BaseFragment<?> parent, Promo promo) {
        if (promo.getPromoView() == null){
            return false;
        }

        Context context = parent.getContext();
        if (context == null) {
            return false;
        }

        if (!isValid(promo)) {
            Logger.e("Invalid promo.");
            parent.showSnackbar("Invalid article.");
            return false;
        }

        // Access is checked before connectivity, so a denied user sees the paywall even when
        // offline.
        Access access = accessManager.isAllowed(parent.getContext(), promo);
        if (!access.isGranted()) {
            Logger.i("Showing paywall.");

            String title = null;
            String action = null;

            // Any reason other than these two leaves title and action null when the paywall is
            // created.
            switch (access.getReason()) {
                case SUBSCRIPTION_ONLY:
                    title = context.getString(R.string.subscribers_only);
                    action = context.getString(R.string.paywall_instructions);
                    break;

                case LIMIT_REACHED:
                    title = context.getString(R.string.paywall_title);
                    action = context.getString(R.string.paywall_instructions);
                    break;
            }

            // With purge false nothing is popped before the paywall is added.
            showPaywall(parent, title, action, false, true, Paywall.Source.Articles);
            return false;
        }

        if (!Connection.INSTANCE.isConnected(context)) {
            Logger.i("No internet connection");
            // The retry action re-runs the whole method, including the access check.
            parent.showSnackbar("No internet connection", "Try again", () -> openStory(parent, promo));
            return false;
        }

        Logger.i("Opening %s: %s", promo.getPromoView(), promo.getLinkUrl());
        Fragment fragment;

        // Content types listed by RichTextStoryFragment take precedence. The other view types are
        // matched case-insensitively, and any unknown type falls back to opening the link URL.
        if (RichTextStoryFragment.CONTENT_TYPES.contains(promo.getPromoView())) {
            fragment = RichTextStoryFragment.create(promo, parent.getTitle());
        } else if (promo.getPromoView().equalsIgnoreCase("StoryGalleryPage")) {
            fragment = StoryGalleryPageFragment.create(promo, parent.getTitle());
        } else if (promo.getPromoView().equalsIgnoreCase("HtmlStoryPage")) {
            fragment = HtmlStoryFragment.create(promo, parent.getTitle());
        }  else if (promo.getPromoView().equalsIgnoreCase("VideoPage")) {
            fragment = VideoPageFragment.create(promo, parent.getTitle());
        } else if (promo.getPromoView().equalsIgnoreCase("SlideshowPage")) {
            fragment = SlideshowPageFragment.create(promo);

        } else {
            fragment = openUrl(parent, promo.getLinkUrl(), promo.getTitle());
        }

        // The promo is saved as recent whenever this point is reached, even when the link opened
        // externally and no fragment is added.
        PromoStorage.Recent.getInstance(context).save(parent, promo);
        if (fragment != null) {
            parent.add(fragment);
            return true;
        }
        return false;
    }

    public void openUrl(BaseFragment<?> parent, String url) {
        Logger.i("Opening url: %s", url);

        // Strings that Patterns.WEB_URL does not match skip the domain check and the CMS lookup.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Logger.i("Non-web url, launching browser for: %s", url);
            Launcher.INSTANCE.openBrowser(parent, url);
            return;
        }

        if (!Utils.INSTANCE.isLorreBex(url)) {
            Logger.d("Not LorreBex domain, opening as URL.");
            // A URL that fails the domain check is opened externally by the private openUrl, which
            // returns null here.
            Fragment fragment = openUrl(parent, url, "");
            if (fragment != null) {
                parent.add(fragment);
            }
            return;
        }

        try {
            // The callbacks run after this method returns. Both a failed request and a null body
            // fall back to opening the URL as a page.
            cmsClient.fetchPromo(url, new Callback<Promo>() {
                @Override
                public void onFailure(Call<Promo> call, Throwable throwable) {
                    Logger.d("Failed to fetch promo, opening as URL.");
                    Fragment fragment = openUrl(parent, url, "");
                    if (fragment != null) {
                        parent.add(fragment);
                    }
                }

                @Override
                public void onResponse(Call<Promo> call, Response<Promo> response) {
                    Logger.d("Promo fetched: %d, %s, %s", response.code(), response.message(), call.request().url().toString());
                    Promo promo = response.body();

                    if (promo != null) {
                        // The boolean result is ignored, so if openStory refuses the promo no
                        // fallback URL is opened.
                        openStory(parent, promo);
                        return;
                    }

                    Logger.d("Invalid promo, opening as URL.");
                    Fragment fragment = openUrl(parent, url, "");
                    if (fragment != null) {
                        parent.add(fragment);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; failures during the
            // request arrive in onFailure.
            Logger.e(e);
            Assert.fail("Can't handle url: " + url);
        }
    }

    public void register(Fragment fragment) {
        authenticate(fragment, Authorization.Type.SIGN_UP);
    }
}
