/*
 * Serializable ad settings with separate ad types for phones and tablets. getAdType picks one from
 * the screen size class of the application context held by ReaderManagerInstance.
 */
package com.sollario.reader_sdk.component.object.config;

import android.content.Context;
import android.content.res.Configuration;

import com.sollario.reader_sdk.ReaderManagerInstance;

import java.io.Serializable;

/**
 * SollaRio advertisement model
 */
public class PSAdvert implements Serializable {

    public String adTypePhone;
    public String adTypeTablet;
    public String adUnit;
    public boolean showBottomBarAd;
    public boolean showCloseAdButtonInReader;
    public boolean showTopBarAd;

    public PSAdvert() {
    }

    /**
     * Get AdtType based on device type
     * @return Phone or Tablet ad type
     */
    public String getAdType(){
        // Without a manager instance there is no context to read, so null is returned.
        if(ReaderManagerInstance.getInstance()!=null) {
            Context c = ReaderManagerInstance.getInstance().getApplicationContext();
            // A masked size value of 3 or 4 selects adTypeTablet. Every other value selects
            // adTypePhone.
            boolean isTablet = (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
            boolean isXTablet = (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3;
            return isTablet || isXTablet ? adTypeTablet : adTypePhone;
        }
        return null;
    }
}
