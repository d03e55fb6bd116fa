/*
 * Shows an image gallery as swipeable fragment pages. The URL from the launching intent's
 * "arg_url" extra is fetched as a feed through the content manager, its JSON is parsed into an
 * ImageGallery, and loadContent hands that gallery and its images to the pager adapter created in
 * setupViews. The parsed gallery is the one piece of state these steps share. It survives
 * recreation through the saved-state bundle and is pushed into the adapter again on each resume.
 * Caught exceptions are wrapped in ContentException and passed to onContentException, while page
 * selection and the toolbar save and share buttons call empty hooks that subclasses can override.
 */
package com.sollario.reader_sdk.activity.gallery;

import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseActivity;
import com.sollario.reader_sdk.adapter.gallery.ImageGalleryAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryActivity extends BaseActivity
{
    /**
     * Resolves to "PS_ImageGalleryActivity" and is the tag used in this class's error reports.
     */
    private static final String TAG = "PS_" + ImageGalleryActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private ImageGalleryAdapter mImageGalleryAdapter;
    /**
     * Set from a parsed feed or restored from saved state; it is null until then and again after
     * onDestroy, and loadContent needs it to be set.
     */
    private ImageGallery mImageGallery;

    private View mTablayoutBackground;
    protected AppBarLayout mAppBarLayout;
    protected Toolbar mToolbar;
    private TextView mToolbarTitle;
    private View mBackButton;
    private View mSaveBtn;
    private View mShareBtn;

    /**
     * Starts the fetch only when the intent carries a non-empty "arg_url". A missing intent,
     * missing extras or an empty URL leaves the gallery unset without reporting anything. The
     * gallery is set inside the listener below, not by this method directly.
     */
    @Override
    public void setupArguments()
    {
        super.setupArguments();
        try
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    String galleryURL = extras.getString("arg_url");

                    if (!TextUtils.isEmpty(galleryURL))
                    {
                        ReaderManagerInstance.getInstance().getContentManager().getFeed(galleryURL, new IContentManager.IContentListener<Feed>()
                        {
                            @Override
                            public void failed(ContentException exception)
                            {
                                // Wraps the fetch failure as the cause of a new ContentException
                                // tagged with this activity's log tag.
                                ImageGalleryActivity.this.onContentException(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), exception));
                            }

                            @Override
                            public void deliverContent(Feed data)
                            {
                                try
                                {
                                    // The feed's content string must be a JSON object; anything
                                    // else raises JSONException, which is reported below.
                                    JSONObject galleryJSON = new JSONObject(data.getContent());
                                    Object galleryObj = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), galleryJSON, null);

                                    // A parse result of any other type, including null, is dropped
                                    // silently and nothing is loaded.
                                    if (galleryObj instanceof ImageGallery)
                                    {
                                        mImageGallery = (ImageGallery) galleryObj;
                                        loadContent();
                                    }

                                }
                                catch (JSONException e)
                                {
                                    ImageGalleryActivity.this.onContentException(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                }
                            }
                        });
                    }
                }
            }
        }
        catch (Exception error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
    }

    /**
     * Does nothing until setupViews has created the adapter. If the adapter exists but no gallery
     * is held, getImages throws and the error goes to onContentException. notifyDataSetChanged
     * makes the pager rebuild its pages from the new list.
     */
    @Override
    public void loadContent()
    {
        super.loadContent();
        try
        {
            if (mImageGalleryAdapter != null)
            {
                mImageGalleryAdapter.setImageGallery(mImageGallery);
                mImageGalleryAdapter.setContents((List) mImageGallery.getImages());
                mImageGalleryAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
    }

    @Override
    public int getLayout()
    {
        return R.layout.image_gallery_activity;
    }

    /**
     * Toolbar parts are looked up only inside an existing app bar and toolbar, and each listener
     * is attached only if its view is found, so a layout without them simply has no such controls.
     */
    @Override
    public void setupViews()
    {
        super.setupViews();
        try
        {
            mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

            if (mAppBarLayout != null)
            {
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                if (mToolbar != null)
                {
                    setSupportActionBar(mToolbar);

                    mToolbarTitle = (TextView) mToolbar.findViewById(R.id.gallery_toolbar_title);
                    if (mToolbarTitle != null)
                    {
                        // The gallery title text starts hidden, and nothing in this class shows it
                        // again.
                        mToolbarTitle.setVisibility(View.GONE);
                    }

                    mBackButton = mToolbar.findViewById(R.id.gallery_toolbar_back);
                    if (mBackButton != null)
                    {
                        mBackButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                onBackPressed();
                            }
                        });
                    }

                    mSaveBtn = mToolbar.findViewById(R.id.gallery_btn_save);
                    if (mSaveBtn != null)
                    {
                        mSaveBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                onSaveBtnClicked(v);
                            }
                        });
                    }

                    mShareBtn = mToolbar.findViewById(R.id.gallery_btn_share);
                    if (mShareBtn != null)
                    {
                        mShareBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                onShareBtnClicked(v);
                            }
                        });
                    }

                    // The top background is looked up only when a toolbar exists, so it stays null
                    // otherwise.
                    mTablayoutBackground = findViewById(R.id.gallery_topbackground);
                }

                // Raises the app bar above its siblings in the same parent so the pager does not
                // draw over it.
                mAppBarLayout.bringToFront();
            }

            mViewPager = (ViewPager) findViewById(R.id.gallery_viewpager);

            if (mViewPager != null)
            {
                // Keeps two pages on each side of the current one alive, so up to five image pages
                // exist at once; at page 4, for example, pages 2 through 6 are kept.
                mViewPager.setOffscreenPageLimit(2);

                // Only the selection event is forwarded, to pageSelected; scroll callbacks are
                // ignored.
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        pageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }
                });

                // The adapter uses this activity's fragment manager, so each image page is a
                // fragment; it is created empty here and filled later by loadContent.
                mImageGalleryAdapter = new ImageGalleryAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mImageGalleryAdapter);
            }
        }
        catch (Exception error)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, error));
        }
    }

    /**
     * Called with the new index on each page selection; it is empty here so that subclasses can
     * override it.
     */
    public void pageSelected(int newPosition)
    {

    }

    /**
     * The save and share hooks receive the clicked toolbar view and are empty here.
     */
    public void onSaveBtnClicked(View view)
    {
    }

    public void onShareBtnClicked(View view)
    {
    }

    public static String getLogTag()
    {
        return TAG;
    }

    /**
     * Reloads the adapter whenever a gallery is held. This covers a gallery restored in
     * onRestoreInstanceState, because Android calls that before onResume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(mImageGallery != null){
            loadContent();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        if (mImageGallery != null)
        {
            // Stored only once a gallery has loaded; this call requires ImageGallery to be
            // Parcelable.
            saveInstanceState.putParcelable("arg_content", mImageGallery);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Yields null when the key was not saved, which replaces any gallery already held.
        mImageGallery = savedInstanceState.getParcelable("arg_content");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the gallery reference once the activity is torn down.
        mImageGallery = null;
    }
}
