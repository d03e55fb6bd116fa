/*
 * Builds the folders that hold reader content and creates them when needed, splitting temporary
 * storage from kept storage by the content's bookmarked or downloaded flags. Each getter resolves
 * a root, adds one subfolder for each non-empty id, creates any missing folders and returns the
 * absolute path ending in a separator. Content paths take their ids from the content's type: for a
 * collection, the publication then the edition; for a page, the publication looked up by edition
 * and then the edition; for anything else, its own id.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.io.File;

/**
 * Temporary content goes under the app's cache folder, kept content under its files folder, each
 * in a "reader" subfolder with one level per id.
 */
public class PSPathManager extends BaseManager implements IPathManager {
    private static final String ROOT = "reader";

    public PSPathManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public String getTempCacheDir() {
        return ensure(new File(mApplication.getCacheDir(), ROOT));
    }

    @Override
    public String getPersistentCacheDir() {
        return ensure(new File(mApplication.getFilesDir(), ROOT));
    }

    @Override
    public String getTempDirFor(String... ids) {
        return dirFor(getTempCacheDir(), ids);
    }

    @Override
    public String getPersistentDirFor(String... ids) {
        return dirFor(getPersistentCacheDir(), ids);
    }

    @Override
    public String getCurrentPathForContent(IContent content) {
        // Content that already records its folder keeps that folder, even if its kept state has
        // changed; only content without one gets a computed path.
        if (content != null && !TextUtils.isEmpty(content.getContentDir())) {
            return content.getContentDir();
        }
        return getUpdatedPathForContent(content);
    }

    @Override
    public String getUpdatedPathForContent(IContent content) {
        String[] ids = idsOf(content);
        // Either flag sends the content to persistent storage. Null content yields ids {null}, so
        // it resolves to the temporary root itself.
        if (content != null && (content.isBookmarked() || content.isDownloaded())) {
            return getPersistentDirFor(ids);
        }
        return getTempDirFor(ids);
    }

    private String[] idsOf(IContent content) {
        if (content instanceof PageCollection) {
            PageCollection collection = (PageCollection) content;
            return new String[]{collection.getPublicationId(), collection.getId()};
        }
        if (content instanceof BaseReaderPage) {
            BaseReaderPage page = (BaseReaderPage) content;
            // A page holds only its edition guid, so the publication guid is requested from the
            // content manager. When there is none, that id is skipped and the folder is one level
            // higher.
            String pubGuid = mReaderManager.getContentManager() != null ? mReaderManager.getContentManager().getPubGuidForEditionGuid(page.getEditionGuid()) : null;
            return new String[]{pubGuid, page.getEditionGuid()};
        }
        return new String[]{content != null ? content.getId() : null};
    }

    private static String dirFor(String root, String... ids) {
        File dir = new File(root);
        if (ids != null) {
            for (String id : ids) {
                // Null or empty ids are skipped: ids {null, "e1"} under root R give R/e1, not
                // R/null/e1.
                if (!TextUtils.isEmpty(id)) {
                    dir = new File(dir, id);
                }
            }
        }
        return ensure(dir);
    }

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
