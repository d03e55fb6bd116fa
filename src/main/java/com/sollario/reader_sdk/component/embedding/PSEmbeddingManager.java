/*
 * Supplies views for media embedded in reader pages, mostly video players, and caches them in a
 * map keyed by the media file endpoint URI so an object reuses its view. A video lookup tries the
 * cache, then an optional external handler, then builds a SimpleMediaPlayer whose file loads later
 * on the reader container's queue. The lightbox path detaches a cached player from its page and
 * stores that page in the tag_metaItem tag, which the fullscreen handler reads to put it back.
 * Failures become a ContentException passed to ReaderManager.reportError, and the method returns
 * null instead of throwing.
 */
package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.widget.video.SimpleMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PSEmbeddingManager extends BaseManager implements IEmbeddingManager {

    private static final String TAG = "PS_" + PSEmbeddingManager.class.getSimpleName();

    /**
     * Must be set before getVideoPlayerEmbed builds a player, since the file load is posted to
     * this container; it is also the parent a player leaves when it returns to its page.
     */
    protected ViewGroup mReaderContainer;

    /**
     * Optional; when null, video embeds fall back to the built-in player and Brightcove embeds are
     * unavailable.
     */
    protected IExternalEmbeddingHandler mExternalHandler;
    /**
     * Keys come from getMediaObjectKey, so a null endpoint URI gives a null key, which HashMap
     * accepts; all such objects then share one entry.
     */
    protected HashMap<String, View> mEmbeddedViews = new HashMap<>();

    public PSEmbeddingManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void onPause() {
        try {
            // Only SimpleMediaPlayer entries are paused; views from the external handler are left
            // as they are.
            for (Map.Entry<String, View> item : mEmbeddedViews.entrySet()) {
                if (item.getValue() instanceof SimpleMediaPlayer) {
                    ((SimpleMediaPlayer) item.getValue()).onPause();
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);

            ReaderManager.reportError(exception);
        }
    }

    @Override
    public void setReaderContainer(ViewGroup readerContainer) {
        mReaderContainer = readerContainer;
    }

    @Override
    public ViewGroup getReaderContainer() {
        return mReaderContainer;
    }

    @Override
    public void setExternalHandler(IExternalEmbeddingHandler embeddingHandler) {
        mExternalHandler = embeddingHandler;
    }

    /**
     * Brightcove views come only from the external handler and, unlike video embeds, are not
     * stored in the cache.
     */
    @Override
    public View getBrightcoveEmbed(Context context, MediaObject mediaObject) {
        try {
            if (mExternalHandler != null) {
                View brightcoveView = mExternalHandler.getBrightcoveEmbed(context, mediaObject);
                if (brightcoveView != null) {
                    return brightcoveView;
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);

            ReaderManager.reportError(exception);
        }

        return null;
    }

    @Override
    public String getMediaObjectKey(MediaObject mediaObject) {
        if (mediaObject != null) {
            try {
                // The last-modified value is passed with the object, so the key is the full
                // endpoint URI string built from both.
                Uri uri = mReaderManager.getEndpointManager().getMediaFileEndpoint(mediaObject, mediaObject.getLastModified());
                if (uri != null) {
                    return uri.toString();
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);

                ReaderManager.reportError(exception);
            }
        }

        return null;
    }

    @Override
    public View getEmbeddedView(MediaObject mediaObject) {
        // The key is derived twice, once for the lookup and once for the fetch; a null media
        // object skips both and gives null.
        if (mediaObject != null &&
                mEmbeddedViews.containsKey(getMediaObjectKey(mediaObject))) {
            return mEmbeddedViews.get(getMediaObjectKey(mediaObject));
        }

        return null;
    }

    @Override
    public void removeEmbeddedView(MediaObject mediaObject) {
        if (mediaObject != null) {
            try {
                mEmbeddedViews.remove(getMediaObjectKey(mediaObject));
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);

                ReaderManager.reportError(exception);
            }
        }
    }

    @Override
    public View getLightboxVideoPlayerEmbed(Context context, MediaObject mediaObject) {
        try {
            // Reuses the cached view; if it already sits in a page, that page is saved in its tag
            // and the view is detached so the caller can add it to the lightbox.
            View cachedView = getEmbeddedView(mediaObject);
            if (cachedView != null) {
                if (cachedView.getParent() != null) {
                    ViewGroup pageContainer = (ViewGroup)cachedView.getParent();
                    // handleFullscreenClick reads this tag to re-add the player to the same page
                    // when leaving fullscreen.
                    cachedView.setTag(R.id.tag_metaItem, pageContainer);
                    pageContainer.removeView(cachedView);
                } else if (cachedView instanceof SimpleMediaPlayer) {
                    ((SimpleMediaPlayer) cachedView).setLightboxOnlyMode(true);
                }

                return cachedView;
            }

            // The external lightbox view is cached under the same key as a page video, so later
            // lookups for this object return it.
            if (mExternalHandler != null) {
                View embeddedView = mExternalHandler.getLightboxVideoEmbed(context, mediaObject);
                if (embeddedView != null) {
                    setEmbeddedView(mediaObject, embeddedView);
                    return embeddedView;
                }
            }

            //Create player
            View embeddedView = getVideoPlayerEmbed(context, mediaObject);
            if (embeddedView != null) {
                if (embeddedView.getParent() != null) {
                    ViewGroup pageContainer = (ViewGroup)embeddedView.getParent();
                    embeddedView.setTag(R.id.tag_metaItem, pageContainer);
                    pageContainer.removeView(embeddedView);
                } else if (embeddedView instanceof SimpleMediaPlayer) {
                    ((SimpleMediaPlayer) embeddedView).setLightboxOnlyMode(true);
                }

                return embeddedView;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);

            ReaderManager.reportError(exception);
        }

        return null;
    }

    @Override
    public void setEmbeddedView(MediaObject mediaObject, View embeddedView) {
        if (mediaObject != null) {
            try {
                mEmbeddedViews.put(getMediaObjectKey(mediaObject), embeddedView);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);

                ReaderManager.reportError(exception);
            }
        }
    }

    @Override
    public void clearEmbedsForList(ArrayList<MediaObject> itemList) {
        try {
            if (itemList != null) {
                for (MediaObject mo : itemList) {
                    removeEmbeddedView(mo);
                }
            } else {
                mEmbeddedViews.clear();
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);

            ReaderManager.reportError(exception);
        }
    }

    @Override
    public View getVideoPlayerEmbed(Context context, MediaObject mediaObject) {
        try {
            View cachedView = getEmbeddedView(mediaObject);
            if (cachedView != null) {
                return cachedView;
            }

            if (mExternalHandler != null) {
                View embeddedView = mExternalHandler.getVideoEmbed(context, mediaObject);
                if (embeddedView != null) {
                    setEmbeddedView(mediaObject, embeddedView);
                    return embeddedView;
                }
            }

            // A null media object reaches this line after the cache miss; the resulting exception
            // is caught, reported, and null is returned.
            Uri loadUri = mReaderManager.getEndpointManager().getMediaFileEndpoint(mediaObject, mediaObject.getLastModified());
            if (loadUri != null) {
                String videoPath = loadUri.toString();

                if (!TextUtils.isEmpty(videoPath)) {
                    SimpleMediaPlayer mediaPlayer = new SimpleMediaPlayer(context);

                    // Click and fullscreen callbacks go through static forwarders; the fullscreen
                    // one carries this manager and the media object so it can act on them later.
                    mediaPlayer.setOnClickListener((v) -> onEmbedViewClick(v));

                    if (mediaPlayer.getMediaControls() != null) {
                        mediaPlayer.getMediaControls().setFullscreenClickListener((v) -> onFullscreenClick(PSEmbeddingManager.this, mediaPlayer, mediaObject, v));
                    }

                    // The player is cached before its file starts loading, so a second call for
                    // the same object returns this instance rather than a new one.
                    setEmbeddedView(mediaObject, mediaPlayer);

                    // Loading is deferred to the container's message queue rather than run inside
                    // this call; the player is returned before the file is loaded.
                    getReaderContainer().post(() -> onLoadVideoFile(mediaPlayer, videoPath, mediaObject));

                    return mediaPlayer;
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);

            ReaderManager.reportError(exception);
        }

        return null;
    }

    public static void onLoadVideoFile(SimpleMediaPlayer mediaPlayer, String authenticatedVideoPath, MediaObject mediaObject) {
        handleLoadVideoFile(mediaPlayer, authenticatedVideoPath, mediaObject);
    }

    private static void handleLoadVideoFile(SimpleMediaPlayer mediaPlayer, String authenticatedVideoPath, MediaObject mediaObject) {
        try {
            // Autoplay comes from the media object, so playback starts on load only when the
            // object asks for it.
            mediaPlayer.loadFile(authenticatedVideoPath, mediaObject.isAutoplay());
        } catch (Throwable e) {
            e.printStackTrace();

            ContentException exception = new ContentException(
                    ContentException.Reason.EXCEPTION, TAG, e
            );

            ReaderManager.reportError(exception);
        }
    }


    /**
     * Runs when the fullscreen control is pressed: if the controls report fullscreen, it posts an
     * OPEN_VIDEO action with the media object; otherwise it returns the player to the page saved
     * in its tag.
     */
    private void handleFullscreenClick(SimpleMediaPlayer mediaPlayer, MediaObject mediaObject, View v) {
        try {
            ViewGroup readerContainer = getReaderContainer();
            if (mediaPlayer.getMediaControls().isFullscreen()) {
                Action action = new Action(Action.ActionName.OPEN_VIDEO, TAG);
                action.addParam(Action.ActionParam.MEDIA_OBJECT, mediaObject);

                mReaderManager.getActionManager().notify(action);
            } else {
                Object videoParent = mediaPlayer.getTag(R.id.tag_metaItem);
                // The tag is only a ViewGroup when the lightbox path saved a parent page;
                // otherwise the player is not moved, but the fullscreen status and tag are still
                // reset.
                if (videoParent instanceof ViewGroup) {
                    // The player is removed from the reader container first, because a view cannot
                    // be added to the page while it still has a parent.
                    readerContainer.removeView(mediaPlayer);

                    ViewGroup pageContainer = (ViewGroup) videoParent;
                    pageContainer.addView(mediaPlayer);
                }

                mediaPlayer.getMediaControls().setFullscreenStatus(false);

                // Clearing the tag means a later fullscreen exit will not move the player unless
                // the lightbox path stores a page again.
                mediaPlayer.setTag(R.id.tag_metaItem, null);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);

            ReaderManager.reportError(exception);
        }
    }

    private static void handleEmbedViewClick(View v) {
    }

    public static void onFullscreenClick(PSEmbeddingManager psEmbeddingManager, SimpleMediaPlayer mediaPlayer, MediaObject mediaObject, View v) {
        psEmbeddingManager.handleFullscreenClick(mediaPlayer, mediaObject, v);
    }

    public static void onEmbedViewClick(View v) {
        handleEmbedViewClick(v);
    }
}
