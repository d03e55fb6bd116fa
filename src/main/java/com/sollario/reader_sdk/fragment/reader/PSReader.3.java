package com.sollario.reader_sdk.fragment.reader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.PSUtils;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {
    private static final String TAG = PSReader.class.getSimpleName();

    protected boolean isFitToWidth;
    protected boolean isDualPageSpread;
    protected boolean mInsertPageZero;
    protected PageZero mPageZero;
    protected boolean pageBrowserIsVisible = false;
    protected ReaderLoadListener mLoadListener;
    protected boolean mChangingFitToWidth;
    protected ContentOptions mContentOptions;
    protected BaseReaderPage mCurrentPage;
    protected T mPageCollection;
    protected ReaderPager mViewPager;
    protected PagesAdapter mPagesAdapter;
    protected PageGroups mPageGroups;
    protected View mVideoPlayerView;

    ///////////////////////////////////////////////
    //                NAVIGATION
    ///////////////////////////////////////////////
    @Override
    public void goToEndPage() {
        try {
            if (mViewPager != null) {
                // The last adapter item is count - 1. An empty adapter gives -1, which goToIndex
                // ignores.
                goToIndex(getPagesAdapter().getCount() - 1);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToIndex(int index) {
        try {
            if (mPageGroups != null) {
                // Valid indices run from 0 to count - 1. For example, with 12 adapter items,
                // indices 0 to 11 are accepted, and 12 or -1 are ignored.
                if (mPagesAdapter != null && mPagesAdapter.getCount() > index && index > -1) {
                    if (usableAndResumed() && mViewPager != null) {
                        ISecurityManager securityManager = ReaderManagerInstance.getInstance().getSecurityManager();
                        if (securityManager == null) {
                            // Without a security manager every page is reachable. The move is
                            // posted so it runs on the pager's next UI pass instead of during the
                            // current call.
                            mViewPager.post(() -> mViewPager.setCurrentItem(index));
                            return;
                        }
                        //Only move to the page once access to it has been granted
                        securityManager.allowPageAccess(mPageCollection.getPublicationId(), mPageCollection.getEditionGuid(),
                                mPageGroups.getPageByIndex(index).getPageId(), isAllowed -> {
                                    if (isAllowed) {
                                        mViewPager.post(() -> mViewPager.setCurrentItem(index));
                                    }
                                });
                        return;
                    }
                    //Not ready yet, jump to the page once loaded
                    Log.e("Robin", "Not Ready!: " + index);
                    // When the fragment is not yet resumed or has no pager, the jump is stored as
                    // a page number, not an index, and is applied after loading. An index out of
                    // range, or a missing adapter or page groups, drops the request silently.
                    setPostLoadPageJumpNum(mPageGroups.getPageByIndex(index).getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToNextPage() {
        try {
            goToDirection(1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToPage(int pageNum) {
        try {
            // Page numbers start at 1, so 0 and negative numbers are ignored. The number is turned
            // into an adapter index only once the fragment is resumed; before that it is stored
            // for the post-load jump.
            if (mViewPager != null && pageNum > 0) {
                if (usableAndResumed()) {
                    // If getIndexForPnum gives an index outside the adapter range, goToIndex does
                    // nothing.
                    goToIndex(mPageGroups.getIndexForPnum(pageNum));
                } else {
                    setPostLoadPageJumpNum(pageNum);
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToPrevPage() {
        try {
            goToDirection(-1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToStartPage() {
        try {
            goToIndex(0);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    ///////////////////////////////////////////////
    //                ACTION
    ///////////////////////////////////////////////
    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                boolean hasParams = params != null;

                switch (name) {
                    case OPEN_FIRST_PAGE:
                        goToStartPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_FINAL_PAGE:
                        goToEndPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_NEXT_PAGE:
                        goToNextPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case OPEN_PREVIOUS_PAGE:
                        goToPrevPage();
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case GOTOPAGE:
                        if (hasParams) {
                            int position = -1;
                            // A page GUID wins over a page index. A GUID not found, or a missing
                            // index, falls through to the page number; if none of the three is
                            // usable, nothing moves but the action still counts as handled.
                            Object pageId = params.get(Action.ActionParam.PAGE_GUID);
                            if (pageId instanceof String) {
                                position = mPageGroups.getIndexForId((String) pageId);
                            } else {
                                Object pageIndex = params.get(Action.ActionParam.PAGE_INDEX);
                                if (pageIndex instanceof Integer) {
                                    position = (int) pageIndex;
                                }
                            }

                            if (position > -1) {
                                goToIndex(position);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case GOTOINDEX:
                        if (hasParams) {
                            // Here an index takes priority over a page number. A page number is
                            // only tried when no Integer index is supplied.
                            Object index = params.get(Action.ActionParam.PAGE_INDEX);
                            if (index instanceof Integer) {
                                goToIndex((int) index);
                            } else {
                                Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                                if (pageNum instanceof Integer) {
                                    goToPage((int) pageNum);
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case ADD_BOOKMARK:
                    case REMOVE_BOOKMARK:
                    case DOWNLOAD_PAGE:
                    case DELETE_PAGE:
                        // Bookmark and download changes share one handler; the results come back
                        // as PAGE_SAVED, PAGE_DELETED and the bookmark events handled below.
                        bookmarkSavePageAction(action);
                        return true;

                    case PRINT_PAGE:
                        // This uses the fragment the adapter already holds for the visible item;
                        // if none exists or it is not a PageFragment, nothing is printed.
                        Fragment viewPagerFragment = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                        if (viewPagerFragment instanceof PageFragment) {
                            ((PageFragment) viewPagerFragment).printPage();
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case SHARE_PAGE:
                        if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            sharePageAction(action);
                            return true;
                        }
                        // When native sharing is disabled the action is reported as not handled,
                        // so another listener may deal with it.
                        return false;

                    case SHARE_EDITION:
                        if (usable() && !ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            // The share link is built for the whole collection starting at page 1.
                            Uri uri = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(getPageCollection().getId(), 1);
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), "", "", uri.toString(), mRootView);
                        }
                        Log.d(TAG, "Action: " + name);
                        return true;

                    case TOGGLE_FIT_TO_WIDTH:
                        // Without an explicit FIT_TO_WIDTH Boolean the current setting is
                        // inverted. The adapter is rebuilt so that existing pages are laid out in
                        // the new mode.
                        boolean wasFitToWidth = isFitToWidth;
                        boolean fitToWidth = !wasFitToWidth;
                        if (hasParams) {
                            Object shouldFitToWidth = params.get(Action.ActionParam.FIT_TO_WIDTH);
                            if (shouldFitToWidth instanceof Boolean) {
                                fitToWidth = (boolean) shouldFitToWidth;
                            }
                        }
                        setFitToWidth(fitToWidth, true);
                        mPagesAdapter.setFitToWidth(fitToWidth);
                        mPagesAdapter.setDualPageSpread(isDualPageSpread);
                        // The adapter gets a copy of mPageGroups, not the live instance, so later
                        // changes to the fragment's grouping do not reach the adapter's contents
                        // unless it is updated again.
                        mPagesAdapter.updateContents(true, new PageGroups(mPageGroups), false);
                        mChangingFitToWidth = false;

                        Log.d(TAG, "Action: " + name);
                        return true;

                    case TOGGLE_PAGE_MODE: {
                        boolean wasDualPageSpread = isDualPageSpread;
                        boolean dualPageSpread = !wasDualPageSpread;
                        if (hasParams) {
                            Object property = params.get(Action.ActionParam.VALUE);
                            if (property instanceof Boolean) {
                                dualPageSpread = (boolean) property;
                            }
                        }
                        setDualPageSpread(dualPageSpread, true);
                        if (mPageZero != null) {
                            // Page zero is only inserted in dual-page spreads, and only when a
                            // page zero exists; without one the flag keeps its previous value.
                            mInsertPageZero = isDualPageSpread();
                        }
                        // The copy is switched to the new mode and handed to the adapter, while
                        // mPageGroups is also switched below, so the fragment's grouping and the
                        // adapter's contents stay in the same mode.
                        PageGroups resultContents = new PageGroups(mPageGroups);
                        resultContents.setDualPageMode(dualPageSpread);

                        int index = -1;
                        int pageNum = -1;
                        if (mCurrentPage != null) {
                            index = resultContents.getIndexForPage(mCurrentPage);
                            pageNum = mCurrentPage.getPageNum();
                        }

                        mPagesAdapter.setFitToWidth(isFitToWidth);
                        mPagesAdapter.setDualPageSpread(dualPageSpread);
                        mPageGroups.setDualPageMode(dualPageSpread);
                        mPagesAdapter.updateContents(true, resultContents, false);
                        mChangingFitToWidth = false;

                        // The index is looked up in the new grouping before the adapter is
                        // updated, because one page sits at a different position in single and
                        // dual mode. If the current page is unknown the index stays -1, which
                        // goToIndex rejects, leaving only the post-load jump.
                        goToIndex(index);
                        if (mCurrentPage != null) {
                            // The page number is also queued as a post-load jump, so the reader
                            // still lands on the same page if the pager cannot move yet. pageNum
                            // is only -1 when mCurrentPage was null, and then this branch is
                            // skipped, so the fallback to mCurrentPage.getPageNum() is reached
                            // only if the page's own number is -1.
                            setPostLoadPageJumpNum(pageNum == -1 ? mCurrentPage.getPageNum() : pageNum);
                        }

                        Log.d(TAG, "Action: " + name);
                        return true;
                    }

                    case BLOCK_READER_TOUCH_PAGE_BROWSER:
                        if (hasParams) {
                            Object shouldBlock = params.get(Action.ActionParam.FLAG);
                            if (shouldBlock instanceof Boolean) {
                                if ((boolean) shouldBlock) {
                                    showPageBlocker();
                                } else {
                                    hidePageBlocker();
                                }
                            }
                        }
                        // This returns false even after handling the block, so other listeners
                        // still receive the action.
                        return false;

                    case PDF_PINCH_TO_ZOOM:
                        break;

                    case PAGEBROWSER_VISBILITY_CHANGED:
                        // Unlike the other cases, this reads params without checking hasParams, so
                        // an action without parameters throws here and is caught and reported
                        // below.
                        Object visPorperty = params.get(Action.ActionParam.VISIBILITY);
                        if (visPorperty instanceof Integer) {
                            if ((int) visPorperty == View.VISIBLE) {
                                pageBrowserIsVisible = true;
                            } else {
                                pageBrowserIsVisible = false;
                                hidePageBlocker();
                            }
                        }
                        return false;

                    case SECTION_SELECTED:
                        if (hasParams) {
                            Object pageNum = params.get(Action.ActionParam.PAGE_NUM);
                            if (pageNum instanceof Integer) {
                                // A page number of -1 means the section has no target page; that
                                // case breaks out of the switch. A valid page is re-sent as
                                // GOTOPAGE through the action manager instead of navigating
                                // directly, so every listener sees the jump.
                                if ((int) pageNum != -1) {
                                    Action gotoPageAction = new Action(Action.ActionName.GOTOPAGE, TAG,
                                            Action.ActionParam.PAGE_NUM, pageNum);
                                    ReaderManagerInstance.getInstance().getActionManager().notify(gotoPageAction);
                                    return true;
                                }
                            }
                        }
                        break;

                    case PAGE_SAVED:
                    case PAGE_DELETED:
                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                        if (hasParams) {
                            Object page = params.get(Action.ActionParam.PAGE);
                            if (page instanceof ReaderPage) {
                                updatePageContent((ReaderPage) page);
                            }
                        }
                        return true;

                    case OPEN_URI:
                        if (hasParams) {
                            Object uri = params.get(Action.ActionParam.URI);
                            if (uri instanceof String) {
                                String stringUri = ((String) uri);
                                if (!TextUtils.isEmpty(stringUri)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // A MIME type, when given, is set together with the data,
                                    // because setting only the type would clear the data. The type
                                    // narrows which apps can open the URI. If no app can handle
                                    // it, ActivityNotFoundException is caught below.
                                    Object mimeType = params.get(Action.ActionParam.MIME_TYPE);
                                    if (mimeType instanceof String) {
                                        intent.setDataAndType(Uri.parse(stringUri), (String) mimeType);
                                    } else {
                                        intent.setData(Uri.parse(stringUri));
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                        return true;

                    case NOT_SUPPORTED:
                        ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getContext(), action);
                        return true;

                    case OPEN_EMAIL:
                        if (hasParams) {
                            Object emailTo = params.get(Action.ActionParam.EMAIL);
                            if (emailTo instanceof String) {
                                String emailToString = ((String) emailTo);
                                Object emailTitle = params.get(Action.ActionParam.TITLE);
                                Object emailContent = params.get(Action.ActionParam.CONTENT);

                                String emailTitleString = emailTitle instanceof String ? (String) emailTitle : null;
                                String emailContentString = emailContent instanceof String ? (String) emailContent : null;
                                if (!TextUtils.isEmpty(emailToString)) {
                                    ReaderManagerInstance.getInstance().getSharingManager().email(getActivity(), emailToString, emailTitleString, emailContentString);
                                }
                            }
                        }
                        return true;

                    case OPEN_VIDEO:
                        if (hasParams) {
                            Object mediaObject = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObject instanceof MediaObject) {
                                MediaObject media = (MediaObject) mediaObject;
                                String type = media.getMediaType();
                                if ("VIMEO".equalsIgnoreCase(type)) {
                                    // Scheme prefixes are stripped so that only the ID is put into
                                    // the configured Vimeo URL template. If getTarget() returns
                                    // null, this throws and the error is caught below.
                                    String vimeoId = media.getTarget().replace("http://", "").replace("tel://", "").replace("https://", "");
                                    if (!TextUtils.isEmpty(vimeoId)) {
                                        String url = getString(R.string.urls_vimeo).replace("{{{ID}}}", vimeoId);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Object mimeType = params.get(Action.ActionParam.MIME_TYPE);
                                        if (mimeType instanceof String) {
                                            intent.setDataAndType(Uri.parse(url), (String) mimeType);
                                        } else {
                                            intent.setData(Uri.parse(url));
                                        }
                                        startActivity(intent);
                                    }
                                } else if ("VIDEO".equalsIgnoreCase(type)) {
                                    if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getEmbeddingManager() != null) {
                                        //Split into 2 cases, Video Player or Player fallback
                                        mVideoPlayerView = ReaderManagerInstance.getInstance().getEmbeddingManager().getLightboxVideoPlayerEmbed(getContext(), media);
                                        // A null player view means no embedded player is
                                        // available, so the video falls back to an external app
                                        // that handles the raw target URL.
                                        if (mVideoPlayerView != null) {
                                            //Video player is available, add it to the reader container
                                            ReaderManagerInstance.getInstance().getEmbeddingManager().getReaderContainer().addView(mVideoPlayerView);
                                        } else {
                                            //No player so open the video in an external app
                                            String url = media.getTarget();
                                            if (!TextUtils.isEmpty(url)) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                            }
                                        }
                                    } else {
                                        String url = media.getTarget();
                                        if (!TextUtils.isEmpty(url)) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    }
                                }
                            }
                        }
                        return true;

                    case OPEN_MEDIA_OBJ:
                        if (hasParams) {
                            Object mediaObjectObj = params.get(Action.ActionParam.MEDIA_OBJECT);
                            if (mediaObjectObj instanceof MediaObject) {
                                MediaObject media = (MediaObject) mediaObjectObj;
                                Log.w(TAG, "Handling MediaObject: " + media.getMediaType());
                            }
                        }
                        return true;

                    case OPEN_POPUP:
                        if (hasParams) {
                            Object popup = params.get(Action.ActionParam.POPUP_ID);
                            if (popup instanceof String) {
                                String requestedId = (String) popup;
                                PageGroups contents = getPopups();
                                // An empty ID or no popups leads to a check on whether the popup
                                // feed is still downloading. If it is, only a toast is shown;
                                // otherwise the load listener gets a failure.
                                if (!TextUtils.isEmpty(requestedId) && contents != null && contents.size() > 0) {
                                    BaseReaderPage result = contents.getPageById(requestedId);
                                    if (result != null) {
                                        openPopupsList(result);
                                        return true;
                                    } else if (mLoadListener != null) {
                                        mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                    }
                                } else if (ReaderManagerInstance.getInstance().getDownloadsManager().getActiveRequest(mContentOptions.additionalUrl) != null) {
                                    //Popups are still downloading
                                    displayToast(getString(R.string.reader_popups_downloading));
                                } else if (mLoadListener != null) {
                                    mLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG));
                                }
                            }
                        }
                        return true;

                    case OPEN_GALLERY:
                        if (hasParams) {
                            Object image_gallery = action.getParam(Action.ActionParam.MEDIA_OBJECT);
                            if (image_gallery instanceof MediaObject) {
                                //Load the gallery feed before opening the gallery
                                final String url = ((MediaObject) image_gallery).getTarget();
                                ReaderManagerInstance.getInstance().getContentManager().getFeed(url, new IContentManager.IContentListener<Feed>() {
                                    @Override
                                    public void failed(ContentException e) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                    }

                                    @Override
                                    public void deliverContent(Feed content) {
                                        try {
                                            if (usable()) {
                                                // The callback can arrive after the fragment is
                                                // detached, so usable() is checked before
                                                // getActivity() is used. A gallery with no images
                                                // opens nothing. The activity reloads the feed from
                                                // arg_url itself.
                                                JSONObject galleryJson = new JSONObject(content.getContent());
                                                ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), galleryJson, null);
                                                if (gallery != null && gallery.getGallerySize() > 0) {
                                                    Intent galleryIntent = new Intent(getActivity(), ImageGalleryActivity.class);
                                                    galleryIntent.putExtra("arg_url", url);
                                                    galleryIntent.putExtra("arg_manual_load", true);
                                                    getActivity().startActivity(galleryIntent);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, getLogTag(), e));
                                        }
                                    }
                                });
                            }
                        }
                        // The gallery loads asynchronously, so the action is reported as not
                        // handled even when a gallery will open.
                        return false;
                    default:
                        return false;
                }

                //Refresh the adapter to persist the PDF zoom state when zoomed in
                if (hasParams) {
                    Object zoom = params.get(Action.ActionParam.PDF_ZOOM_LEVEL);
                    if (zoom instanceof Double) {
                        // Only PDF_PINCH_TO_ZOOM and a SECTION_SELECTED without a usable page
                        // number break out of the switch and reach this check; every other case
                        // returns first. The zoom value must be boxed as a Double, so a Float or
                        // Integer parameter is ignored, and a level of exactly 1 (unzoomed) never
                        // refreshes the adapter.
                        if ((double) zoom > 1f && getConfig().getSettings().persistPDFPageZoomState) {
                            updateAdapter(true);
                        }
                    }
                }
            } catch (Throwable e) {
                // When no app can play an audio/mpeg target, the user is told directly. Every
                // failure is still reported as an error.
                if (e instanceof ActivityNotFoundException) {
                    Object mimeTypeAudioMPEG = action.getParam(Action.ActionParam.MIME_TYPE);
                    if (mimeTypeAudioMPEG instanceof String) {
                        if ("audio/mpeg".equalsIgnoreCase((String) mimeTypeAudioMPEG)) {
                            PSUtils.displayToast(getContext(), getResources().getString(R.string.error_no_audio_app));
                        }
                    }
                }
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
        return false;
    }

}
