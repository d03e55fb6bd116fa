package com.dorbeza.ads;

import com.dorbeza.LatApp;
import com.selrator.ads.AdInfoStub;

/**
 * The app's ad info (LatAppController hands it to the ad view factory).
 */
public class AdInfoImpl extends AdInfoStub {

    public LatApp context;

    /**
     * Built with no arguments; the app comes from the LatApp singleton.
     */
    public AdInfoImpl() {
        app = LatApp.instance;
    }
}
