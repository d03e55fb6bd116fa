/*
 * Represents a navigation bar as its items, split into left, middle and right lists, plus optional
 * settings. Calls to add or remove an item are forwarded to the items holder, which acts on
 * whatever list the caller passes in, and do nothing if items is null. getCachableImages joins the
 * items' image URLs with the settings' image URLs.
 */
package com.sollario.reader_sdk.component.object.config;

import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PSConfigNavigationBar implements IConfigNavigationBar, Serializable {

    /* Fields */
    @Ignore
    private final static String TAG = IConfigNavigationBar.class.getSimpleName();
    /**
     * Starts with an empty holder, so add and remove work on a new bar; setItems(null) turns both
     * into no-ops.
     */
    public PSConfigNavigationBarItems items = new PSConfigNavigationBarItems();
    public PSConfigNavigationBarSettings settings;

    /* Constructor(s) */
    public PSConfigNavigationBar() {
    }

    /* Getters & Setters */
    @Override
    public void addItem(List<IConfigItem> list, IConfigItem item) {
        // -1 is outside the valid insert range, so the item is appended at the end of the list.
        addItem(list, item, -1);
    }

    @Override
    public ArrayList<String> getCachableImages() {
        // The items' URLs come first, then the settings'; any throwable is reported and null is
        // returned.
        try {
            ArrayList<String> imageList = new ArrayList<>();

            if (getItems() != null) {
                ArrayList<String> temp = getItems().getCachableImages();
                if (temp != null) {
                    imageList.addAll(temp);
                }
            }

            if (getSettings() != null) {
                ArrayList<String> temp = getSettings().getCachableImages();
                if (temp != null) {
                    imageList.addAll(temp);
                }
            }

            //Remove any extra space
            imageList.trimToSize();

            return imageList;
        }catch (Throwable t){
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }

        return null;
    }

    @Override
    public PSConfigNavigationBarItems getItems() {
        return items;
    }

    @Override
    public PSConfigNavigationBarSettings getSettings() {
        return settings;
    }

    @Override
    public void removeItem(List<IConfigItem> list, IConfigItem item) {
        // The list argument, not the bar's own fields, decides where the item is removed from, so
        // passing a list that is not left, middle or right leaves the bar unchanged.
        if (items != null) {
            items.removeItem(list, item);
        }
    }

    public void setItems(PSConfigNavigationBarItems items) {
        this.items = items;
    }

    public void setSettings(PSConfigNavigationBarSettings settings) {
        this.settings = settings;
    }

    /* Public & Interface Methods */
    @Override
    public void addItem(List<IConfigItem> list, IConfigItem item, int position) {
        if (items != null) {
            items.addItem(list, item, position);
        }
    }
}
