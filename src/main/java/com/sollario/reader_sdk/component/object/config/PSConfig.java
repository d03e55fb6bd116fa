/*
 * Reader configuration content. It holds per-screen view configs (archive, articles, bookmarks,
 * downloads, page browser, reader, search), global flags for direction, page mode, screenshots and
 * page jumping, plus edition rules and template frame settings. getCachableImages gathers each
 * screen config's image list through listImages into one list. The reader config is created on
 * first access, so getReader, and getParentId, which reads the reader's unique id, always get a
 * non-null reader.
 */
package com.sollario.reader_sdk.component.object.config;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;

@SuppressLint("ParcelCreator")
public class PSConfig extends BaseContent {

    @Ignore
    private static final String TAG = PSConfig.class.getSimpleName();

    public PSConfigGenericView archive;
    public PSConfigGenericReader articles;
    public boolean allowScreenshots;
    public PSConfigGenericView bookmarks;
    public PSConfigDefaults defaults;
    public PSConfigGenericView downloads;
    public boolean forceDoublePageMode;
    public boolean forceSinglePageMode;
    public boolean isRightToLeft;
    /**
     * Starts as true, unlike the other flags, which default to false.
     */
    public boolean jumpToPage = true;
    public PSConfigGenericReader reader;
    public PSConfigGenericView pageBrowser;
    public PSConfigGenericView search;
    public boolean showToasts;
    public boolean usePageDisplayName;
    public boolean useSectionPageNumbering;
    public PSConfigEditionRules mEditionRules;
    public PSConfigTemplateFrame mTemplateFrameConfig;

    public boolean allowScreenshots() {
        return allowScreenshots;
    }

    public PSConfigGenericView getArchive() {
        return archive;
    }

    public PSConfigGenericReader getArticles() {
        return articles;
    }

    public PSConfigGenericView getBookmarks() {
        return bookmarks;
    }

    /**
     * Returns a new list in this order: archive, articles, bookmarks, downloads, page browser,
     * reader, search. Duplicates are kept, and null views or null lists add nothing. For example,
     * two archive images and one search image give a list of three. An error that escapes these
     * steps returns null instead of a partial list.
     */
    public ArrayList<String> getCachableImages() {
        ArrayList<String> assets = null;
        try {
            assets = new ArrayList<String>();
            if (getArchive() != null) {
                ArrayList<String> image_list = listImages(getArchive());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            if (getArticles() != null) {
                ArrayList<String> image_list = listImages(getArticles());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            if (getBookmarks() != null) {
                ArrayList<String> image_list = listImages(getBookmarks());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            if (getDownloads() != null) {
                ArrayList<String> image_list = listImages(getDownloads());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            if (getPageBrowser() != null) {
                ArrayList<String> image_list = listImages(getPageBrowser());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            // getReader never returns null, so this branch always runs and may create an empty
            // reader config as a side effect.
            if (getReader() != null) {
                ArrayList<String> image_list = listImages(getReader());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            if (getSearch() != null) {
                ArrayList<String> image_list = listImages(getSearch());
                if (image_list != null) {
                    assets.addAll(image_list);
                }
            }

            getDefaults();

            assets.trimToSize();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            return null;
        }
        return assets;
    }

    public PSConfigDefaults getDefaults() {
        return defaults;
    }

    public PSConfigGenericView getDownloads() {
        return downloads;
    }

    public PSConfigEditionRules getEditionRules() {
        return mEditionRules;
    }

    public PSConfigGenericView getPageBrowser() {
        return pageBrowser;
    }

    @Override
    public String getParentId() {
        // getReader creates the reader if needed. The id can still be null when neither the reader
        // nor its settings hold a non-empty one.
        return getReader().getUniqueId();
    }

    public PSConfigGenericReader getReader() {
        // A missing reader config reads as a default PSConfigGenericReader. That instance is kept
        // in the field, so later calls return the same object.
        if (this.reader == null) {
            this.reader = new PSConfigGenericReader();
        }
        return this.reader;
    }

    public PSConfigGenericView getSearch() {
        return search;
    }

    @Nullable
    public PSConfigTemplateFrame getTemplateFrameConfig() {
        return mTemplateFrameConfig;
    }

    public boolean isForceDoublePageMode() {
        return forceDoublePageMode;
    }

    public boolean isForceSinglePageMode() {
        return forceSinglePageMode;
    }

    public boolean isJumpToPage() {
        return jumpToPage;
    }

    public boolean isRightToLeft() {
        return isRightToLeft;
    }

    /**
     * Errors from the view's own image listing are reported here and become null. Callers
     * therefore treat a failure the same as a null view.
     */
    public ArrayList<String> listImages(PSConfigGenericView view) {
        if (view != null) {
            try {
                return view.getCachableImages();
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
                return null;
            }
        } else {
            return null;
        }

    }

    public void setAllowScreenshots(boolean allowScreenshots) {
        this.allowScreenshots = allowScreenshots;
    }

    public void setEditionRules(PSConfigEditionRules mEditionRules) {
        this.mEditionRules = mEditionRules;
    }

    public void setJumpToPage(boolean jumpToPage) {
        this.jumpToPage = jumpToPage;
    }

    public void setRightToLeft(boolean rightToLeft) {
        isRightToLeft = rightToLeft;
    }

    public void setTemplateFrameConfig(PSConfigTemplateFrame mTemplateFrameConfig) {
        this.mTemplateFrameConfig = mTemplateFrameConfig;
    }

}
