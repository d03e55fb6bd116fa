package com.evrerel.view.share;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Shares the service's current data; refresh hands the link for the system share sheet (Other) to
 * the chooser.
 */
public class ShareFragment extends Fragment {

    public ShareService shareService;

    public void refresh() {
        ShareService service = shareService;
        // startActivity fails on a detached fragment, so nothing happens before attach or before a
        // service is set.
        if (service == null || getActivity() == null) {
            return;
        }
        ShareService.ShareModel model = service.sharingData.get(ShareType.Other);
        if (model == null || model.url == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, model.url);
        // A null title leaves the chooser with the system's default heading.
        startActivity(Intent.createChooser(send, null));
    }
}
