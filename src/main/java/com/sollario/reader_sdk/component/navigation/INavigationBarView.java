/*
 * Declares a navigation bar built from configuration. setup takes an IConfigNavigationBar and
 * reports through a LoadingCallback. setupAllItems, setupItems and setupItem place configured
 * items into a parent view using per-item states. The item list, toolbar, page label and item
 * click listeners can also be read or changed. Because it extends IActionListener, it also
 * receives reader actions.
 */
package com.sollario.reader_sdk.component.navigation;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;

import java.util.List;

/**
 * A reader navigation bar built from its config; it also listens to reader actions.
 */
public interface INavigationBarView extends IActionListener {
    void setupAllItems(PSConfigNavigationBarItems allItems);

    /**
     * Item states come in a SparseArray, so they are looked up by int key.
     */
    void setupItems(ViewGroup parent, SparseArray<ITEM_STATE> itemStates, List<IConfigItem> items);

    /**
     * Besides the parent and states, each item gets its position and a count of removed items, and
     * the call returns an int.
     */
    int setupItem(ViewGroup parent, IConfigItem item, SparseArray<ITEM_STATE> itemStates, int position, int removedCount);

    PSConfigNavigationBarItems getItemsList();

    void setItemsList(PSConfigNavigationBarItems configNavigationBarItems);

    void updatePageLabel(String storageNum, boolean previousLabelUnAvailable);

    View.OnClickListener getNavBarItemClickListener(Action action);

    Toolbar getToolbar();

    void removeAllItems();

    void setup(IConfigNavigationBar config, LoadingCallback callback);

    /**
     * The two-argument setup leaves out the toggleBasedOnVisibility flag.
     */
    void setup(IConfigNavigationBar config, boolean toggleBasedOnVisibility, LoadingCallback callback);

    void toggleItemsVisibility(boolean toShow);

    void onNavigationBarViewLoaded();
}
