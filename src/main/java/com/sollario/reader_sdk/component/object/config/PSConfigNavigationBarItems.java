/*
 * Holds a bar's items in three ordered lists (left, middle and right), each starting empty.
 * addItem and removeItem act on the list passed in, so callers choose the side by passing
 * getLeft(), getMiddle() or getRight(). getCachableImages walks the three lists in that order and
 * getItemCount adds up their sizes; both skip null lists.
 */
package com.sollario.reader_sdk.component.object.config;

import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PSConfigNavigationBarItems implements Serializable {

    /* Fields */
    @Ignore
    private final static String TAG = PSConfigNavigationBarItems.class.getSimpleName();
    public List<IConfigItem> left;
    public List<IConfigItem> middle;
    public List<IConfigItem> right;

    /* Constructor(s) */
    public PSConfigNavigationBarItems() {
        left = new ArrayList<>();
        middle = new ArrayList<>();
        right = new ArrayList<>();
    }

    /* Getters & Setters */
    public void addItem(List<IConfigItem> list, IConfigItem item, int position) {
        // A null list drops the item without any error.
        if (list != null) {
            // Inserts only when 1 ≤ position < size and appends for every other value; with size
            // 3, position 1 puts the item second, while 0, 3 or -1 put it last, so position 0 also
            // appends.
            if (position > 0 && position < list.size()) {
                list.add(position, item);
            }
            else {
                list.add(item);
            }
        }
    }
    public void addItem(List<IConfigItem> list, IConfigItem item) {
        addItem(list, item, -1);
    }

    public ArrayList<String> getCachableImages() {
        try {
            ArrayList<String> imageList = new ArrayList<>();

            // Results run left, middle, then right, each list in its own order; a null element in
            // a list throws, which is reported and makes the method return null.
            List<IConfigItem> itemList = getLeft();
            if (itemList != null) {
                for (IConfigItem item : itemList) {
                    ArrayList<String> temp = item.getCachableImages();
                    if (temp != null) {
                        imageList.addAll(temp);
                    }
                }
            }
            itemList = getMiddle();
            if (itemList != null) {
                for (IConfigItem item : itemList) {
                    ArrayList<String> temp = item.getCachableImages();
                    if (temp != null) {
                        imageList.addAll(temp);
                    }
                }
            }
            itemList = getRight();
            if (itemList != null) {
                for (IConfigItem item : itemList) {
                    ArrayList<String> temp = item.getCachableImages();
                    if (temp != null) {
                        imageList.addAll(temp);
                    }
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

    public List<IConfigItem> getLeft() {
        return left;
    }

    public List<IConfigItem> getMiddle() {
        return middle;
    }

    public List<IConfigItem> getRight() {
        return right;
    }

    public void removeItem(List<IConfigItem> list, IConfigItem item) {
        if (list != null) {
            // List.remove(Object) removes only the first element equal to item; for PSConfigItem,
            // equality compares type, guid, states and current state, so a later duplicate stays
            // in the list.
            list.remove(item);
        }
    }

    public void setLeft(List<IConfigItem> left) {
        this.left = left;
    }

    public void setMiddle(List<IConfigItem> middle) {
        this.middle = middle;
    }

    public void setRight(List<IConfigItem> right) {
        this.right = right;
    }

    /* Public & Interface Methods */
    public int getItemCount(){
        // Null sides count as zero, and an item that appears more than once is counted each time.
        int rt = 0;
        if(left != null){
            rt += left.size();
        }
        if(middle != null){
            rt += middle.size();
        }
        if(right != null){
            rt += right.size();
        }
        return rt;
    }

}
