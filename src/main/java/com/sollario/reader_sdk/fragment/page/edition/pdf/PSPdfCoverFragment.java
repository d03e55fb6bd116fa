/*
 * Cover-page variant of the PDF page fragment that can place a page zero beside the edition cover.
 * When the page spec has two parts split by "{|}", it requests page zero and the cover page
 * without waiting for either. loadPdf then builds a two-page PDF, a blank left page plus the
 * cover, saves it beside the cover file and shows it in facing mode. mPageZeroAdded, set by these
 * loads, decides the merge, the presentation mode and whether the page-zero container follows
 * zoom. onPageContentLoaded fills that container with an ad view or an offline image, and clears
 * the flag when neither can be shown.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.sdf.SDFDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PSPdfCoverFragment extends PSPdfPageFragment {

    private static final String TAG = PSPdfCoverFragment.class.getSimpleName();

    /**
     * Page-zero container found in setupViews, filled in onPageContentLoaded and shown or hidden
     * by onPDFScaleChanged.
     */
    private ViewGroup mPageZeroContainer;
    /**
     * True once page zero is delivered; false for single-part specs, a failed page-zero fetch, or
     * a page zero with neither a shown ad nor a loadable offline image.
     */
    private boolean mPageZeroAdded;

    @Override
    public int getLayout() {
        return R.layout.pspdf_coverpage_fragment;
    }

    @Override
    public void getPage(String pageGroup, final IContentManager.IContentListener<PageGroup> pageListener) {
        try {
            // Pattern.quote makes "{|}" a literal separator, so "a{|}b" gives ["a", "b"] and a
            // string without it gives one element.
            String[] pages = pageGroup.split(Pattern.quote("{|}"));
            List<String> lstPages = new ArrayList<String>();
            lstPages.addAll(Arrays.asList(pages));

            // With two or more parts, only the part at index 1 is fetched as the cover; the left
            // side comes from this edition's page zero.
            if (lstPages.size() > 1) {
                // Both callbacks fill this shared group and check hasBoth, so whichever result
                // arrives last delivers the group, in either order.
                final PageGroup group = new PageGroup();
                ReaderManagerInstance.getInstance().getContentManager().getPageZero(getUniqueId(), new IContentManager.IContentListener<PageZero>() {
                    @Override
                    public void deliverContent(PageZero content) {
                        group.setLeft(content);
                        mPageZeroAdded = true;
                        if (group.hasBoth()) {
                            pageListener.deliverContent(group);
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        // Page zero failed, so the flag is cleared and the failure goes straight
                        // to the caller.
                        mPageZeroAdded = false;
                        pageListener.failed(e);
                    }
                });
                super.getPage(lstPages.get(1), new IContentManager.IContentListener<PageGroup>() {
                    @Override
                    public void deliverContent(PageGroup content) {
                        group.setRight(content.getPage());
                        if (group.hasBoth()) {
                            pageListener.deliverContent(group);
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        pageListener.failed(e);
                    }
                });
            } else {
                // Single part: no page zero, and the whole string goes to the parent unchanged.
                mPageZeroAdded = false;
                super.getPage(pageGroup, pageListener);
            }
        } catch (Exception e) {
            // An exception thrown while starting the requests is only reported; pageListener is
            // not notified.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public String getPageTypeDef() {
        // Takes the second part of a "{|}" spec, so "x{|}y" gives "y" and a plain "x" gives "x".
        String[] pages = super.getPageTypeDef().split(Pattern.quote("{|}"));
        if (pages.length > 1) {
            return pages[1];
        } else {
            return pages[0];
        }
    }

    @Override
    public void loadPdf(PageGroup content) {
        try {
            // The merged document replaces mPdfDoc and is shown through the PDFDoc overload; a
            // null result from makeCoverPage becomes an INVALID_PAGES load failure.
            if(mPageZeroAdded) {
                PDFDoc document = makeCoverPage(content);

                if (document != null) {
                    this.mPdfDoc = document;
                    loadPdf(document);
                } else {
                    onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
                }

            } else {
                super.loadPdf(content);
            }


        } catch(Exception exOuter) {
            onPageLoadFailed(exOuter);
        }
    }


    public PDFDoc makeCoverPage(PageGroup group) {
        PDFDoc external = null;
        try {
            PDFDoc doc,leftPageDoc;
            leftPageDoc = null;
            doc = null;

            if(group.hasRight()) {
                BaseReaderPage page = group.getRight();
                SimpleContent content = page.getPageContent();
                PDFDoc pdf = null;
                // In-memory bytes are tried first; if the content is not ByteContent or fails to
                // parse, the page is read from the disk cache by full path and zip flag.
                if (content instanceof ByteContent) {
                    try {
                        pdf = new PDFDoc(((ByteContent) content).getContent());
                    } catch (Exception e) {
                        pdf = null;
                    }
                }

                if (pdf != null) {
                    doc = pdf;
                } else {
                    String dir = page.getFullPath();
                    byte[] bytes = ReaderManagerInstance.getInstance().getCacheManager().getCachedBytesFromDisk(dir, page.isFromZip());
                    doc = new PDFDoc(bytes);
                }
            }

            if(group.hasLeft() && mPageZeroAdded) {
                // blank left page sized like the cover
                leftPageDoc = new PDFDoc();
                // PDF page numbers start at 1, so this reads the crop box of the cover document's
                // first page.
                Page page = leftPageDoc.pageCreate(doc.getPage(1).getCropBox());
                leftPageDoc.pagePushBack(page);
            }
            String fileName = group.getRight().getFileName();
            // The output goes in the cover's content dir, named by page zero's id, an underscore
            // and the cover file name, e.g. "cache/ed/" + "pz" + "_" + "cover.pdf".
            String toPath = group.getRight().getContentDir() + group.getLeft().getId() + "_" + fileName;
            File dest = new File(toPath);

            boolean docWasDecrypted = true;
            // Only an encrypted cover is decrypted, with the edition guid, before merging; an
            // unencrypted one counts as already decrypted.
            if(group.getRight().isEncrypted()) {
                docWasDecrypted = decryptPdfDoc(doc,group.getRight().getEditionGuid());
            }

            if(docWasDecrypted) {
                external = makeDoublePage(leftPageDoc,doc, dest.getCanonicalPath());

            } else {
                // On decryption failure the load fails here and null goes back to loadPdf.
                onPageLoadFailed(new ContentException(ContentException.Reason.DECRYPTION_FAILED,TAG));
            }

        }
        catch (Exception e){
            // Any exception is reported and the method returns null.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG, e));
        }
        return external;
    }

    /**
     * Builds a new document with every page of leftPageDoc followed by every page of pdfdoc,
     * closes both inputs, saves the result to path and returns it still open; any Throwable is
     * reported and gives null. One blank page plus a one-page cover gives the blank as page 1 and
     * the cover as page 2.
     */
    public PDFDoc makeDoublePage(PDFDoc leftPageDoc, PDFDoc pdfdoc, String path) {
        PDFDoc external = null;
        try {
            PDFDoc documentOut = new PDFDoc();

            int leftPageCount = leftPageDoc.getPageCount();
            documentOut.insertPages(1, leftPageDoc, 1, leftPageCount, PDFDoc.InsertBookmarkMode.NONE, null);
            leftPageDoc.close();

            int pageCount = documentOut.getPageCount();
            documentOut.insertPages(pageCount + 1, pdfdoc, 1, pdfdoc.getPageCount(), PDFDoc.InsertBookmarkMode.NONE, null);
            pdfdoc.close();

            documentOut.save(path, SDFDoc.SaveMode.REMOVE_UNUSED, null );

            external = documentOut;

        } catch(Throwable ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return external;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unregisters from the action manager's observers after the parent's teardown;
            // failures are only reported.
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);

        } catch (Throwable t) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(t);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void onPDFScaleChanged(boolean scaled) {
        super.onPDFScaleChanged(scaled);
        try {
            // Only while page zero is shown: zooming past the initial zoom plus 2% of the device
            // width hides the container, and zooming back shows it. With initialZoom 1.0 and width
            // 1080 the threshold is 1.0 + 21.6 = 22.6.
            if (usable() && mPageZeroAdded) {
                if (mPageZeroContainer != null) {
                    double initialPdfZoom = initialZoom;
                    double currentZoom = mPdfViewCtrl.getZoom();
                    double deviceWidth = DeviceUtils.getDeviceWidth(getContext());
                    if (currentZoom > initialPdfZoom + deviceWidth * .02) {
                        // Visibility is compared first so setVisibility runs only on an actual
                        // change.
                        if (mPageZeroContainer.getVisibility() != View.GONE) {
                            mPageZeroContainer.setVisibility(View.GONE);
                        }
                    } else {
                        if (mPageZeroContainer.getVisibility() != View.VISIBLE) {
                            mPageZeroContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void onPageContentLoaded(IContent content) {
        super.onPageContentLoaded(content);

        try {
            // Runs only when page zero was merged in and the group's left page is a PageZero.
            if (usable() && mPageZeroContainer != null && mPageZeroAdded && mContent.hasLeft() && mContent.getLeft() instanceof PageZero) {
                PageZero pageZero = (PageZero) mContent.getLeft();
                ViewGroup adViewContainer = mPageZeroContainer.findViewById(R.id.pagezero_adview_container);

                // The dfp and webview types try an ad first; other types, and any ad attempt that
                // yields no view, fall through to the offline image.
                switch (pageZero.getContentType()) {
                    case "dfp":
                    case "webview":

                        // An ad needs a network connection, the ad container in the layout and an
                        // advert manager.
                        if (NetworkUtils.isConnected(getContext()) && adViewContainer != null && ReaderManagerInstance.getInstance().getAdvertManager() != null) {

                            View adView = ReaderManagerInstance.getInstance().getAdvertManager().makePageZeroAdView(getActivity(), pageZero);

                            if (adView != null) {
                                ReaderManagerInstance.getInstance().getAdvertManager().loadPageZeroAd(adViewContainer, adView, pageZero);
                                adViewContainer.setVisibility(View.VISIBLE);
                                // A shown ad ends the method, so the offline image is not loaded.
                                return;
                            }
                        }

                }

                if (!TextUtils.isEmpty(pageZero.getOfflineImage())) {
                    final ImageView image = mPageZeroContainer.findViewById(R.id.pagezero_image);
                    image.setVisibility(View.VISIBLE);
                    image.setTag(R.id.tag_imageUrl, pageZero.getOfflineImage());
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(image, pageZero.getOfflineImage(), new IContentManager.IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(ByteContent content) {

                        }

                        @Override
                        public void failed(ContentException e) {
                            Log.e(TAG, "failed: ", e);
                            // A failed image clears the flag, which stops zoom-driven toggling of
                            // the container and makes the next updateOrientation call use
                            // FACING_COVER.
                            mPageZeroAdded = false;
                            try {
                                if (image != null) {
                                    // View.post queues the visibility change on the UI thread.
                                    image.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (image != null) {
                                                    image.setVisibility(View.GONE);
                                                }
                                            } catch (Throwable ignored) {

                                            }

                                        }
                                    });
                                }
                            } catch (Throwable ignored) {

                            }


                        }
                    });
                } else {
                    // No ad and no offline image: page zero cannot be shown, so the flag is
                    // cleared.
                    mPageZeroAdded = false;
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }

    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        try {
            // Looked up after the parent's setupViews; if the layout lacks it the field stays
            // null, which the other methods check for.
            mPageZeroContainer = view.findViewById(R.id.container_reader_pagezero);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    @Override
    public void updateOrientation() {
        try {
            if (mPdfViewCtrl != null) {
                // Fit-to-width comes from the arguments read in EditionPageFragment; otherwise the
                // whole page fits the view.
                if (!isFitToWidth()) {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_PAGE);
                } else {
                    mPdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
                }

                // With page zero merged in as page 1, FACING shows the blank page and the cover as
                // one pair; without it FACING_COVER is used.
                if (mPageZeroAdded) {
                    mPdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING);
                    mPdfViewCtrl.setZoom(0);
                } else {
                    mPdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.FACING_COVER);
                }

            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }

    }
}
