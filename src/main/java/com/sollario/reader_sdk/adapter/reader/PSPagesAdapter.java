/*
 * Supplies the PDF page fragments for the four layouts that PagesAdapter.makeFragment chooses
 * between: cover, two-page spread, single page and rear cover. Each factory ignores its page group
 * and returns a new fragment. Page data reaches the fragment only through the arguments that the
 * base adapter's getItem attaches afterwards, and its listeners are set in makeFragment.
 */
package com.sollario.reader_sdk.adapter.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfCoverFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfDPSPageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfRearCoverFragment;

public class PSPagesAdapter extends PagesAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "PS_" + PSPagesAdapter.class.getSimpleName();

    public PSPagesAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Used in spread mode for a group with only a right page, or whose left page is a PageZero.
     */
    @Override
    public PageFragment getCoverPageFragment(PageGroup content) {
        return new PSPdfCoverFragment();
    }

    @Override
    public PageFragment getDPSPageFragment(PageGroup content)
    {
        return new PSPdfDPSPageFragment();
    }

    @Override
    public PageFragment getPageFragment(PageGroup content) {
        return new PSPdfPageFragment();
    }

    /**
     * Used in spread mode for a group that has a left page and no right page.
     */
    @Override
    public PageFragment getRearCoverPageFragment(PageGroup content)
    {
        return new PSPdfRearCoverFragment();
    }
}
