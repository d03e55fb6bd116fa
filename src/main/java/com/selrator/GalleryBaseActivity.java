/*
 * Base for gallery screens: onCreate inflates activity_gallery and then calls setUpFragment. Image
 * loading and gallery fetching both come from the application's MainAppController.
 */
package com.selrator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbeza.R;
import com.evrerel.flagship.features.photos.GalleryService;
import com.evrerel.flagship.features.photos.GalleryServiceProvider;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.ImageLoaderProvider;

import rx.Observable;

public abstract class GalleryBaseActivity extends AppCompatActivity implements GalleryServiceProvider, ImageLoaderProvider{

    public abstract void setUpFragment(Bundle savedInstanceState);

    @Override
    public final AnimatedImageLoader getImageLoader() {
        return ((IMainApp) getApplication()).getMainAppController().getImageLoader();
    }

    @Override
    public final GalleryService getGalleryService() {
        // Each call returns a new GalleryService whose loadGallery fetches the URL through the
        // article content manager.
        return new GalleryService() {
            @Override
            public Observable loadGallery(String url) {
                return ((IMainApp) getApplication()).getMainAppController().getArticleContentManager().fetchArticle(true,url,true);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Runs after setContentView, so the root container already exists.
        setUpFragment(savedInstanceState);
    }
}
