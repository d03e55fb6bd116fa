package com.evrerel.view.share;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * What the current screen offers to share, per share target, and the share fragment showing it.
 */
public class ShareService {

    /**
     * One shareable thing: its link.
     */
    public static class ShareModel {
        public final String url;

        public ShareModel(String url) {
            this.url = url;
        }
    }

    public final Activity activity;
    public Map<ShareType, ShareModel> sharingData = new HashMap<>();
    public ShareFragment shareFragment;

    /**
     * A FragmentActivity gets a headless ShareFragment for this service.
     */
    public ShareService(Activity activity) {
        this.activity = activity;
        // Only a FragmentActivity has a support fragment manager; for other activities
        // shareFragment stays null.
        if (activity instanceof FragmentActivity) {
            ShareFragment fragment = new ShareFragment();
            fragment.shareService = this;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "ShareFragment").commitAllowingStateLoss();
            shareFragment = fragment;
        }
    }
}
