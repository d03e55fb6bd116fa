/*
 * Supplies the tabs of a downloads pager, choosing the fragment type from the runtime type of each
 * content item. The list handed to the constructor goes to the base content adapter, which drives
 * the title and factory calls.
 */
package com.sollario.psreadersdk.adapter.bookmarks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.popups.PSDownloadedEditionsFragment;
import com.sollario.reader_sdk.fragment.popups.PSDownloadedPagesFragment;

import java.util.List;

public class PSDownloadsAdapter extends PSContentAdapter {

    public PSDownloadsAdapter(FragmentManager fm, List currentDownloadProviders) {
        // The list stays raw here, so the base adapter takes its items as they are.
        super(fm, currentDownloadProviders);

    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Only position 0 is "Editions"; any other position is titled "Pages".
        if (position == 0) {
            return "Editions";
        } else {
            return "Pages";
        }
    }

    @Override
    public final Fragment getNewFragmentInstance(IContent content) {
        // Only ReaderEdition content gets the editions fragment; any other content, null included
        // (instanceof is false for null), gets the pages fragment.
        if(content instanceof ReaderEdition) {
            return PSDownloadedEditionsFragment.newInstance(content);
        } else {
            return PSDownloadedPagesFragment.newInstance(content);
        }
    }

}
