/*
 * Implements UrlHelper, holding the application context as IMainApp; construction throws
 * ClassCastException if that context does not implement IMainApp.
 */
package com.dorbeza.mainapp;

import com.dorbeza.LatApp;
import com.selrator.IMainApp;
import com.selrator.UrlHelper;

public class UrlHelperImpl implements UrlHelper {
    public final IMainApp mainApp;

    public UrlHelperImpl(LatApp mainApp) {
        this.mainApp = (IMainApp) mainApp.getApplicationContext();
    }
}
