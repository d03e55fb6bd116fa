/*
 * Navigation helpers that turn UI requests into activity starts for article lists, live blogs,
 * in-app web views and external URLs. Each method builds its intent from the given context and
 * starts it at once. The gallery callbacks it also implements do nothing.
 */
package com.dorbeza.mainapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbeza.R;
import com.dorbeza.activities.LatArticlesActivity;
import com.dorbeza.activities.LatGalleryActivity;
import com.selrator.MainNavigation;
import com.selrator.utils.ReachabilityUtil;
import com.selrator.articles.ArticlesActivity;
import com.selrator.utils.Intents;
import com.selrator.webview.WebViewActivity;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.photos.GalleryBaseFragment;
import com.evrerel.plugins.CompositeActivity;

import java.util.ArrayList;

/**
 * {@link MainNavigation} implementation
 */

public class LatMainNavigation implements MainNavigation, GalleryBaseFragment.GalleryFragmentCallbacks {
    public void startArticles(CompositeActivity from, String section, ArrayList<String> sectionIds, String selectedIdOrAuthor) {
        // Passes the Lat article and gallery activity classes, plus the section, its id list and
        // the selected id or author, to the shared intent factory.
        Intent startIntent = ArticlesActivity.Companion.createIntent(from, LatArticlesActivity.class, LatGalleryActivity.class,
                section, sectionIds, selectedIdOrAuthor, null, Boolean.TRUE);
        from.startActivity(startIntent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageSelected(int position, ArticleModel articleModel) {
    }

    public void openLiveBlog(AppCompatActivity activity, String content) {
        // The live blog opens only when a network is reachable; offline, a long toast shows the
        // live-blog network message and nothing starts.
        if (ReachabilityUtil.isNetworkAvailable(activity.getApplicationContext())) {
            Intents.openLiveBlog(activity,
                    content);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.network_is_disabled_message_live_blog),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void openWebView(Context ctx, String title, String url, String cookie, boolean isGame) {
        // Unlike openUrl, no new-task flag is added, so ctx is expected to be an Activity; the
        // four values travel as extras under these fixed keys.
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("title_param", title);
        intent.putExtra("web_url_param", url);
        intent.putExtra("cookie_param", cookie);
        intent.putExtra("is_game", isGame);
        ctx.startActivity(intent);
    }

    /** Hands the url to whatever app views it (the browser for a web page). */
    public void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // An Activity starts the viewer in its own task, but any other context, such as the
        // application, needs the new-task flag for startActivity to accept the intent.
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onControlsToggled(boolean isShowControls){
    }

    @Override
    public void onArticleLoaded(ArticleModel article) {
    }
}
