/*
 * Groups the parts of a configured view (menu, floating menu, header and footer bars, and
 * settings) and gathers the image URLs those parts report for caching. getCachableImages asks each
 * non-null part in a fixed order and joins their lists. getSettings creates an empty settings
 * object on first use, so it never returns null. The fields are public and can also be reached
 * through plain getters and setters.
 */
package com.sollario.reader_sdk.component.object.config;

import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;

public class PSConfigGenericView implements Serializable {

    /* Fields */
    @Ignore
    private final static String TAG = PSConfigGenericView.class.getSimpleName();
    public IConfigMenu menu;
    public PSConfigFloatingMenu floatingMenu;
    public IConfigNavigationBar header, footer;
    public PSConfigGenericViewSettings settings;

    /* Constructor(s) */
    public PSConfigGenericView() {
    }

    /* Getters & Setters */
    public ArrayList<String> getCachableImages() {
        // Any throwable from a part is reported through ReaderManager as a ContentException, and
        // the method then returns null, so callers get null rather than a partial list.
        try {
            // The result holds the menu's URLs, then the floating menu's, header's and footer's,
            // with duplicates kept because addAll does not dedupe; for example, menu [a] and
            // footer [a, b] give [a, a, b].
            ArrayList<String> images = new ArrayList<>();

            // A part that is null or returns null adds nothing, so when every part is missing the
            // result is an empty list, not null.
            if (getMenu() != null) {
                ArrayList<String> imageList = getMenu().getCachableImages();
                if (imageList != null) {
                    images.addAll(imageList);
                }
            }
            if (getFloatingMenu() != null) {
                ArrayList<String > imageList = getFloatingMenu().getCachableImages();
                if (imageList != null) {
                    images.addAll(imageList);
                }
            }
            if (getHeader() != null) {
                ArrayList<String > imageList = getHeader().getCachableImages();
                if (imageList != null) {
                    images.addAll(imageList);
                }
            }
            if (getFooter() != null) {
                ArrayList<String > imageList = getFooter().getCachableImages();
                if (imageList != null) {
                    images.addAll(imageList);
                }
            }

            //Remove any extra space
            images.trimToSize();

            return images;
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return null;
    }

    public PSConfigFloatingMenu getFloatingMenu() {
        return floatingMenu;
    }

    public IConfigNavigationBar getFooter() {
        return footer;
    }

    public IConfigNavigationBar getHeader() {
        return header;
    }

    public IConfigMenu getMenu() {
        return menu;
    }

    public PSConfigGenericViewSettings getSettings() {
        // The first call stores a new empty PSConfigGenericViewSettings in the field, so later
        // calls and direct field reads see that same object.
        if (settings == null) {
            settings = new PSConfigGenericViewSettings();
        }
        return settings;
    }

    public void setFloatingMenu(PSConfigFloatingMenu floatingMenu) {
        this.floatingMenu = floatingMenu;
    }

    public void setFooter(IConfigNavigationBar footer) {
        this.footer = footer;
    }

    public void setHeader(IConfigNavigationBar header) {
        this.header = header;
    }

    public void setMenu(IConfigMenu menu) {
        this.menu = menu;
    }

    /**
     * Null is accepted here; the next getSettings call replaces it with a fresh default.
     */
    public void setSettings(PSConfigGenericViewSettings settings) {
        this.settings = settings;
    }

}
