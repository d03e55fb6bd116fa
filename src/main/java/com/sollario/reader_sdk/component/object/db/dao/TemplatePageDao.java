/*
 * Room DAO for template pages that keeps each page's article rows in step with the page. Reads
 * fill each returned page with its full articles, and deletes remove the pages' articles before
 * the pages themselves. Article work goes through a TemplateArticleDao that must be handed in with
 * setArticleDao before deletePages, getPages or getPage runs, since each of them uses it.
 * First-page and page-type queries skip pages whose original template is one of the listed advert,
 * jpeg or pdf names. deletePages and getFirstPages swallow any failure, and getPages and getPage
 * swallow failures while loading articles, so callers can get partial or empty results instead of
 * exceptions.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Dao
public abstract class TemplatePageDao extends BaseReaderPageDao<TemplatePage> {
    private static final String TAG = "PS_TemplatePageDao";
    /**
     * Set through setArticleDao; deletePages, getPages and getPage use it directly, so it has to
     * be set before any of them runs.
     */
    private TemplateArticleDao mArticleDao;

    public TemplatePageDao(){
        super();
    }

    @Transaction
    @Override
    public void deletePages(String editionGuid, String pageType, String id, int pageNum){
        // Everything, including the base delete, runs inside this try, so any failure is printed
        // and the method returns normally; if the article step throws, super.deletePages is never
        // reached and the pages stay.
        try {
            // The lookup takes the base delete's filter (edition, page type, id, page number), so
            // only the articles of the pages it deletes go.
            HashMap<String, Object> filter = new HashMap<>();
            if (!TextUtils.isEmpty(editionGuid)) { filter.put("editionGuid", editionGuid); }
            if (!TextUtils.isEmpty(pageType)) { filter.put("pageType", pageType); }
            if (!TextUtils.isEmpty(id)) { filter.put("id", id); }
            // A pageNum of zero or less adds no page-number filter, so the lookup matches all
            // pages that pass the other filters.
            if (pageNum > 0) { filter.put("pageNum", pageNum); }
            // The pages are read before super.deletePages runs because their article stub lists
            // can only be read while the pages still exist.
            List<TemplatePage> pages = getListSelection(filter, "pageNum");
            for (TemplatePage page : pages) {
                List<TemplateArticleStub> articleStubs = page.getArticles();
                if(articleStubs != null && articleStubs.size() > 0){
                    ArrayList<String> guids = new ArrayList<>();
                    for (TemplateArticleStub stub : articleStubs) {
                        guids.add(stub.getArticleGuid());
                    }
                    guids.trimToSize();
                    // Example: a page with stubs for guids a and b sends [a, b] in one
                    // deleteByGuid call; a page with a null or empty stub list is skipped.
                    mArticleDao.deleteByGuid(guids);
                }
            }
            super.deletePages(editionGuid, pageType, id, pageNum);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    public TemplateArticleDao getArticleDao() {
        return mArticleDao;
    }

    public void setArticleDao(TemplateArticleDao articleDao) {
        mArticleDao = articleDao;
    }

    /**
     * Returns the lowest-numbered page of the edition whose original template is none of the five
     * listed names, or null when no page matches.
     */
    @Query("SELECT * FROM TemplatePage WHERE `editionGuid` == :editionGuid AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' ORDER BY pageNum LIMIT 1")
    public abstract TemplatePage getFirstNonAdvertPage(String editionUID);

    @Query("SELECT * FROM TemplatePage WHERE `editionGuid`=:editionGuid ORDER BY pageNum")
    public abstract List<TemplatePage> getTemplatePagesByEditionGuid(String editionUID);

    /**
     * Bookmarks across every edition; getPages uses this when it is given no edition.
     */
    @Query("SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum")
    public abstract List<TemplatePage> getAllBookmarks();

    @Query("SELECT * FROM TemplatePage WHERE `editionGuid`=:editionGuid AND `isBookmarked`== 1 ORDER BY pageNum")
    public abstract List<TemplatePage> getBookmarksForEdition(String editionUID);

    /**
     * Returns one row per edition among the given guids, taken from pages that are not
     * article-level and not advert, jpeg or pdf. With GROUP BY and no aggregate, SQLite takes the
     * columns from one arbitrary matching row.
     */
    @Query("SELECT `editionGuid`, `originalTemplateName` FROM TemplatePage WHERE `editionGuid` IN (:editionGuids) AND `level` != 'article' AND `originalTemplateName` != 'advert_html'AND `originalTemplateName` != 'advert'AND `originalTemplateName` != 'jpeg'AND `originalTemplateName` != 'pdf' AND `originalTemplateName` != 'advert_pdf' GROUP BY `editionGuid`")
    public abstract List<PageTypeInfo> getPageTypeInfoForEditions(List<String> editions);

    @Override
    public List<TemplatePage> getFirstPages(List<String> editions, String language) {
        // Runs one query per edition. Editions with no matching page add nothing, so the list can
        // be shorter than editions and its positions need not line up with them. A null editions
        // list throws inside the try and yields an empty list.
        ArrayList<TemplatePage> results = new ArrayList<>();

        try {
            for (String edition : editions) {
                TemplatePage page = getFirstNonAdvertPage(edition);
                if (page != null) {
                    results.add(page);
                }
            }

            results.trimToSize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return results;
    }

    @Override
    public List<TemplatePage> getPages(String editionUID, String templateName){
        return getPages(editionUID, templateName, false);
    }

    @Override
    public List<TemplatePage> getPagesOfType(String editionUID, boolean onlyBookmarked){
        // Passes a null edition with the bookmark flag set, so this always takes the all-bookmarks
        // branch of getPages.
        return getPages(null, editionUID, true);
    }

    @Transaction
    @Override
    public List<TemplatePage> getPages(String editionUID, String templateName, boolean onlyBookmarked){
        List<TemplatePage> results;

        // The page query runs outside the try, so its failures reach the caller; only the article
        // filling below is guarded.
        if(!onlyBookmarked){
            results = getTemplatePagesByEditionGuid(editionUID);
            }else{
            if(!TextUtils.isEmpty(editionUID)) {
                results = getBookmarksForEdition(editionUID);
            }
            else{
                results = getAllBookmarks();
            }
        }
        try
        {
            //Go through all pages and get their articles.
            for(TemplatePage page : results)
            {
                List<TemplateArticleStub> articleStubs = page.getArticles();
                if(articleStubs != null && articleStubs.size() > 0) {
                    ArrayList<String> guids = new ArrayList<>();
                    for(TemplateArticleStub stub : articleStubs)
                    {
                        guids.add(stub.getArticleGuid());
                    }
                    guids.trimToSize();
                    // A failure here stops filling for this page and every later page, but the
                    // list is still returned with whatever was filled.
                    page.setFullArticles(mArticleDao.getArticles(guids));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public TemplatePage getPage(String templateGuid){
        // Looks the page up by guid alone under the fixed template name "template", then fills its
        // articles through the overload below.
        return getPage(null, "template", templateGuid);
    }

    @Transaction
    @Override
    public TemplatePage getPage(String editionUID, String templateName, String templateGuid){
        // A null from the base lookup is returned as is, with no article fetch.
        TemplatePage result = super.getPage(editionUID, templateName, templateGuid);

        if(result != null)
        {
            try
            {
                List<TemplateArticleStub> articleStubs = result.getArticles();

                if(articleStubs != null && articleStubs.size() > 0) {
                    ArrayList<String> articleUids = new ArrayList<>();
                    for(TemplateArticleStub stub : articleStubs)
                        articleUids.add(stub.getArticleGuid());
                    articleUids.trimToSize();
                    result.setFullArticles(mArticleDao.getArticles(articleUids));
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getTableName() {
        // Matches the table named in this DAO's queries.
        return "TemplatePage";
    }

    /**
     * Row shape for getPageTypeInfoForEditions; Room maps the result columns onto these public
     * fields by name.
     */
    public static class PageTypeInfo
    {
        public String editionGuid;
        public String level;
        public String originalTemplateName;
    }
}
