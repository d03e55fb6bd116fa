/*
 * Turns a tapped page media object into an Action and passes it to the action manager, picking the
 * action from the object's media type string. loadMediaObject is the entry point. It hands off to
 * the per-type loaders. Those that cannot build a usable action fall back to handleUnknown, which
 * sends a generic OPEN_MEDIA_OBJ. loadOverlays separately fetches a page's media objects, caches
 * them on the page, and loads them on a background thread only when the page has none cached.
 * Failures are caught and reported through ReaderManager.reportError or the listener's failed
 * callback instead of being thrown to the caller.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.List;

/**
 * Manages the media overlay loading process based on media type
 */
public class PSMediaLoader extends BaseManager implements IMediaLoader {
    /**
     * Used both as the origin of every Action built here and as the source label of reported
     * ContentExceptions.
     */
    private static final String TAG = "PS_PSMediaLoader";

    public PSMediaLoader(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Resolves an article id in three steps: the file field, then the tracking field with "mo_"
     * and "li_" removed, then the page id. For example, file "NO_AUDIO" with tracking "mo_1234"
     * yields "1234". Returns null only when one of the steps throws, for instance on a null media
     * object.
     */
    @Override
    public String getArticleIdFromMediaObject(MediaObject mediaObject) {
        try {
            //Check file first
            String articleId = mediaObject.getFile();

            // "NO_AUDIO" is treated the same as an empty file, so audio-less objects still fall
            // through to the tracking field.
            if (TextUtils.isEmpty(articleId) || articleId.equals("NO_AUDIO")) {
                //Fallback to tracking field
                String tracking = mediaObject.getTracking();
                if (!TextUtils.isEmpty(tracking)) {
                    //Clean in case has mo_/li_ prefixes
                    articleId = tracking.replace("mo_", "");
                    articleId = articleId.replace("li_", "");
                }
            }

            // Checked again because an empty tracking leaves the file value in place, and
            // stripping can leave an empty string (tracking "mo_" becomes ""). The page id is
            // returned as is, even if empty.
            if (TextUtils.isEmpty(articleId) || articleId.equals("NO_AUDIO")) {
                //Fallback to pageId
                articleId = mediaObject.getPageId();
            }

            return articleId;
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(exception);
        }
        return null;
    }

    /**
     * Fallback used by the article and link loaders when no specific action can be built. It sends
     * the media object itself plus its edition guid, with the action manager's default params
     * added first.
     */
    @Override
    public void handleUnknown(MediaObject mediaObject) {
        try {
            Action action = new Action(ActionName.OPEN_MEDIA_OBJ, TAG);
            mReaderManager.getActionManager().addDefaultParams(action);
            action.addParam(ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(ActionParam.EDITION_GUID, mediaObject.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Opens a popup keyed by the resolved article id. A null collection only drops the edition and
     * page params. An empty or null id, including the null returned after a failed lookup, is
     * routed to handleUnknown.
     */
    @Override
    public <T extends PageCollection> void loadArticleMediaObject(Activity context, MediaObject mediaObject, T collection) {
        try {
            Action action = new Action(ActionName.OPEN_POPUP, TAG);
            String articleId = getArticleIdFromMediaObject(mediaObject);

            if (!TextUtils.isEmpty(articleId)) {
                action.addParam(ActionParam.POPUP_ID, articleId);
                if (collection != null) {
                    action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
                    action.addParam(ActionParam.EDITION, collection);
                    action.addParam(ActionParam.PAGE_GUID, mediaObject.getPageId());
                    action.addParam(ActionParam.PAGE_NUM, mediaObject.getPageNumber());
                }

                mReaderManager.getActionManager().addDefaultParams(action);
                mReaderManager.getActionManager().notify(action);
            } else {
                handleUnknown(mediaObject);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Unlike the article and unknown paths, no default params are added here. A null collection
     * makes getEditionGuid throw, and that exception is caught and reported.
     */
    @Override
    public <T extends PageCollection> void loadGalleryMediaObject(Activity context, MediaObject mediaObject, T collection) {
        try {
            Action action = new Action(ActionName.OPEN_GALLERY, TAG);
            action.addParam(ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public <T extends PageCollection> void loadLinkMediaObject(Activity context, MediaObject mediaObject, T collection) {
        try {
            String target = mediaObject.getTarget();
            if (!TextUtils.isEmpty(target)) {
                Action action = new Action();

                if (target.startsWith("pagejump://")) {
                    String[] targetSplit = target.split("pagejump://");
                    if (targetSplit.length > 1) {
                        action.setName(ActionName.GOTOPAGE);
                        action.addParam(ActionParam.PAGE_GUID, targetSplit[1]);
                    } else {
                        Log.w(TAG, "loadLinkMediaObject: failed to get page guid from pagejump://");
                    }
                } else if (target.contains(":")) {
                    action.setName(ActionName.OPEN_URI);
                    action.addParam(ActionParam.URI, target);
                } else if (target.contains("@")) {
                    action.setName(ActionName.OPEN_EMAIL);
                    action.addParam(ActionParam.EMAIL, target);
                } else if (TextUtils.isDigitsOnly(target)) {
                    action.setName(ActionName.GOTOPAGE);
                    action.addParam(ActionParam.PAGE_NUM, Integer.parseInt(target));
                }
                // No name or no params means no rule matched (for example plain text), so the
                // object goes to handleUnknown. The origin is set here because the no-argument
                // constructor was used.
                if (action.getName() != null && action.getParams().size() > 0) {
                    action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
                    action.setOrigin(TAG);
                    mReaderManager.getActionManager().notify(action);
                } else {
                    handleUnknown(mediaObject);
                }
            } else {
                handleUnknown(mediaObject);
            }
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * A null object or an empty media type does nothing and calls no fallback. endpointId is only
     * used by the AUDIO case.
     */
    @Override
    public <T extends PageCollection> void loadMediaObject(Activity context, MediaObject mediaObject, T collection, long endpointId) {
        if (mediaObject != null) {
            try {
                String mediaObjectType = mediaObject.getMediaType();
                if (!TextUtils.isEmpty(mediaObjectType)) {
                    switch (mediaObjectType) {
                        // The match is case-sensitive, so "video" falls to the default link
                        // handling.
                        case "VIDEO":
                        case "VIMEO":
                        case "BRIGHTCOVE":
                            loadVideoMediaObject(context, mediaObject, collection);
                            break;
                        case "OVIDEO":
                            loadOVideoMediaObject(context, mediaObject, collection);
                            break;
                        case "AUDIO":
                            if (!TextUtils.isEmpty(mediaObject.getFile())) {
                                // The URL comes from the singleton's endpoint manager, and the
                                // action is sent through the singleton's action manager rather
                                // than mReaderManager.
                                String audioUrl = ReaderManagerInstance.getInstance().getEndpointManager().getMediaFileEndpoint(mediaObject, endpointId).toString();

                                if (!TextUtils.isEmpty(audioUrl)) {
                                    // For example, ".../track" becomes ".../track.mp3", while
                                    // ".../track.mp3" is left unchanged.
                                    if (!audioUrl.endsWith(".mp3")) {
                                        audioUrl = audioUrl.concat(".mp3");
                                    }

                                    Action action = new Action(ActionName.OPEN_URI, TAG);
                                    action.addParam(ActionParam.URI, audioUrl);
                                    action.addParam(ActionParam.MIME_TYPE, "audio/mpeg");
                                    action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
                                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                                    // Leaves the switch and skips the OVIDEO fallback below.
                                    break;
                                }
                            }
                            // Reached when the object has no file or the endpoint URL is empty;
                            // the object is then opened as an OVIDEO.
                            loadOVideoMediaObject(context, mediaObject, collection);
                            break;
                        case "VIDEOCLOSE": {
                            Action action = new Action(ActionName.CLOSE_VIEW, TAG);
                            // The view to close is identified by the media object's toString
                            // value.
                            action.addParam(ActionParam.CUSTOM_VIEW, mediaObject.toString());
                            action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
                            mReaderManager.getActionManager().notify(action);
                            break;
                        }
                        case "OGALLERY":
                            loadGalleryMediaObject(context, mediaObject, collection);
                            break;
                        case "ARTICLE":
                            loadArticleMediaObject(context, mediaObject, collection);
                            break;
                        // Any type not listed above is treated as a link, and loadLinkMediaObject
                        // decides what its target means.
                        default:
                            loadLinkMediaObject(context, mediaObject, collection);
                            break;
                    }
                }
            } catch (Throwable t) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                ReaderManager.reportError(exception);
            }
        }
    }

    /**
     * A null collection throws inside the try, and the exception is reported.
     */
    @Override
    public <T extends PageCollection> void loadOVideoMediaObject(Activity context, MediaObject mediaObject, T collection) {
        try {
            Action action = new Action(ActionName.OPEN_OVIDEO, TAG);
            action.addParam(ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * A null page returns without calling the listener. The wrapper saves delivered overlays on
     * the page, so later calls for that page short-circuit. On failure nothing is saved, so a
     * later call tries the load again.
     */
    @Override
    public void loadOverlays(final ReaderPage page, final IContentManager.IContentListListener<List<MediaObject>> contentListListener) {
        if (page != null) {
            try {
                //Wrap original deliver content method
                IContentManager.IContentListListener<List<MediaObject>> listener = new IContentManager.IContentListListener<List<MediaObject>>() {
                    @Override
                    public void deliverContent(List<MediaObject> overlays) {
                        //Save to page
                        page.setMediaObjects(overlays);
                        //Call original listener
                        if (contentListListener != null) {
                            contentListListener.deliverContent(overlays);
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        if (contentListListener != null) {
                            contentListListener.failed(e);
                        }
                    }
                };

                //Check if already loaded
                List<MediaObject> existingOverlays = page.getMediaObjects();
                // Only null means not loaded. An empty list counts as cached and is delivered
                // synchronously on the caller's thread.
                if (existingOverlays != null) {
                    //Return existing
                    listener.deliverContent(existingOverlays);
                } else {
                    //Load new ones (off the UI thread: the content manager reads the page's path from Room)
                    PSThreadManager.getInstance().submit(() -> ReaderManagerInstance.getInstance().getContentManager().getOverlays(page, listener));

                }
            } catch (Exception e) {
                // Only exceptions thrown while building the wrapper or submitting the task reach
                // here; errors inside the background task are not caught by this block.
                if (contentListListener != null) {
                    contentListListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }
        }
    }

    /**
     * Same shape as the OVIDEO loader, but with OPEN_VIDEO for the VIDEO, VIMEO and BRIGHTCOVE
     * types.
     */
    @Override
    public <T extends PageCollection> void loadVideoMediaObject(Activity context, MediaObject mediaObject, T collection) {
        try {
            Action action = new Action(ActionName.OPEN_VIDEO, TAG);
            action.addParam(ActionParam.MEDIA_OBJECT, mediaObject);
            action.addParam(ActionParam.EDITION_GUID, collection.getEditionGuid());
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManager.reportError(exception);
        }
    }
}
