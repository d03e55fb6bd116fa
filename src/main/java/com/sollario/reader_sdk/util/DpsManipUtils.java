/*
 * Regroups a reader's page list into PageGroups for two-page display. buildDoublePages keeps only
 * TemplatePage entries and moves those whose level is "article" to the end as single-page groups.
 * It passes the rest, in order, to buildDoublePageGroups, which pairs PDF and advert pages into
 * left/right groups. isPdfPage and isAdvertPage decide a page's kind from its original template
 * name. Any failure is reported and makes the whole result null rather than an empty list.
 */
package com.sollario.reader_sdk.util;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.List;

public class DpsManipUtils {
    /**
     * Pairs replica PDF pages into left/right spreads in input order. Other non-advert pages stay single. A
     * page0 PDF cover starts a group that page 1 then fills on the right. Any other first page
     * stands alone on the right. Example: cover, p1, p2, p3 gives [cover|p1], [p2|p3].
     */
    private static List<PageGroup> buildDoublePageGroups(List<TemplatePage> templatePages){
        int templateCount = templatePages.size();
        ArrayList<PageGroup> pdfDpsPages = new ArrayList<PageGroup>();

        if (templateCount > 0) {
            TemplatePage firstPage = templatePages.get(0);
            PageGroup mCurrentPdfGroup = new PageGroup();
            // A cover that is page0 and PDF stays open so that page 1 can join it on the right.
            if(firstPage.isPage0() && isPdfPage(firstPage))
                mCurrentPdfGroup.setLeft(firstPage);
            else {
                mCurrentPdfGroup.setRight(firstPage);
                pdfDpsPages.add(mCurrentPdfGroup);
                mCurrentPdfGroup = null;
            }
            for (int t = 1; t < templateCount; t++) {
                TemplatePage templatePage = templatePages.get(t);
                // mCurrentPdfGroup is non-null here only at t == 1 after a PDF cover; every branch
                // below closes it, so later pages start a fresh group.
                if(isPdfPage(templatePage) || isAdvertPage(templatePage)) {
                    if(mCurrentPdfGroup == null)
                        mCurrentPdfGroup = new PageGroup();
                    // An advert takes the left slot and pulls the following page to the right only
                    // if that page is PDF; an advert at the end, or before a non-PDF page, stays
                    // alone on the left.
                    if(isAdvertPage(templatePage)) {
                        mCurrentPdfGroup.setLeft(templatePage);
                        if(t<(templateCount - 1)) {
                            TemplatePage nextTemplatePage = templatePages.get(t+1);
                            if(isPdfPage(nextTemplatePage)) { // Check the next page is real PDF page...
                                mCurrentPdfGroup.setRight(nextTemplatePage);
                                // Skips the page just used as the right half so it is not grouped
                                // twice.
                                t++;
                            }
                            pdfDpsPages.add(mCurrentPdfGroup);
                        } else {
                            pdfDpsPages.add(mCurrentPdfGroup);
                        }
                        mCurrentPdfGroup = null;
                    } else if(t == 1 && firstPage.isPage0()) { // Ensure page 2 is on the right when first page is a cover.

                        // The test checks only isPage0, so a page0 first page that was not PDF
                        // leaves no open group, and page 1 here gets a group of its own with only
                        // a right side.
                        mCurrentPdfGroup.setRight(templatePage);
                        pdfDpsPages.add(mCurrentPdfGroup);
                        mCurrentPdfGroup = null;
                    } else {
                        // A PDF page starts a group on the left and pairs only with a following
                        // PDF page; an advert after it is not absorbed and starts its own group on
                        // the next pass. Example: cover, p1, ad, p2, p3, html gives [cover|p1],
                        // [ad|p2], [p3|], [html].
                        mCurrentPdfGroup.setLeft(templatePage);
                        if(t<(templateCount - 1)) {
                            TemplatePage nextTemplatePage = templatePages.get(t+1);
                            if(isPdfPage(nextTemplatePage)) {
                                mCurrentPdfGroup.setRight(nextTemplatePage);
                                t++;
                                pdfDpsPages.add(mCurrentPdfGroup);
                            } else {
                                pdfDpsPages.add(mCurrentPdfGroup);
                            }
                        } else {
                            pdfDpsPages.add(mCurrentPdfGroup);
                        }
                        mCurrentPdfGroup = null;
                    }
                } else {
                    // A page that is neither PDF nor advert first closes any open cover group,
                    // leaving the cover alone on the left, and then gets a single-page group.
                    if(mCurrentPdfGroup != null) {
                        pdfDpsPages.add(mCurrentPdfGroup);
                        mCurrentPdfGroup = null;
                    }
                    pdfDpsPages.add(new PageGroup(templatePage));
                }
            }
            // An open group reaches this point only when the list holds just a page0 PDF cover,
            // because the loop never runs.
            if(mCurrentPdfGroup != null)
                pdfDpsPages.add(mCurrentPdfGroup);
        }
        return pdfDpsPages;
    }

    public static List<PageGroup> buildDoublePages(List<BaseReaderPage> mPages) {
        try {
            ArrayList<TemplatePage> templatePages = new ArrayList<TemplatePage>();
            ArrayList<TemplatePage> articlePages = new ArrayList<TemplatePage>();
            for (BaseReaderPage baseReaderPage : mPages) {
                if(baseReaderPage instanceof TemplatePage) {
                    TemplatePage templatePage = (TemplatePage) baseReaderPage;
                    // equalsIgnoreCase returns false for a null level, so such pages are grouped
                    // as template pages.
                    if ("article".equalsIgnoreCase(templatePage.getLevel()))
                        articlePages.add((TemplatePage) baseReaderPage);
                    else
                        templatePages.add((TemplatePage) baseReaderPage);
                }
            }
            templatePages.trimToSize();
            articlePages.trimToSize();
            int templateCount = templatePages.size();
            ArrayList<PageGroup> reflowDpsGroup = new ArrayList<PageGroup>();
            if (templateCount > 0) {
                List<PageGroup> pdfGroup = buildDoublePageGroups(templatePages);
                reflowDpsGroup.addAll(pdfGroup);
            }
            for(TemplatePage templatePage : articlePages)
                reflowDpsGroup.add(new PageGroup(templatePage));
            reflowDpsGroup.trimToSize();
            return reflowDpsGroup;
        } catch (Throwable e) {
            e.printStackTrace();
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,"DpsManipUtils",e));
            return null;
        }
    }

    public static boolean isAdvertPage(TemplatePage templatePage) {
        String mTempName = templatePage.getOriginalTemplateName();
        // A null template name counts as neither advert nor PDF. Names match case-insensitively,
        // and no name passes both checks, so a page is never both kinds.
        if(mTempName != null) {
            if("advert_pdf".equalsIgnoreCase(mTempName) || "advert_html".equalsIgnoreCase(mTempName))
                return true;
        }
        return false;
    }

    public static boolean isPdfPage(TemplatePage templatePage) {
        String mTempName = templatePage.getOriginalTemplateName();
        if(mTempName != null) {
            if ("replica_pdf_page".equalsIgnoreCase(mTempName) || "page_pdf".equalsIgnoreCase(mTempName))
                return true;
        }
        return false;
    }
}
