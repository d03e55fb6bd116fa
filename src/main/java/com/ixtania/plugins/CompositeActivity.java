/*
 * Activity base whose lifecycle, configuration and options-menu callbacks are all final: each
 * first calls the AppCompatActivity superclass and then walks the plugins list, casting every
 * element to ActivityPlugin. Because the overrides are final, subclasses cannot replace these
 * callbacks. The list is raw and public and is filled by outside code, so its contents are only
 * checked when a callback walks it. An element that is not an ActivityPlugin throws
 * ClassCastException in whichever callback first reaches it.
 */
package com.ixtania.plugins;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeActivity extends AppCompatActivity {
    /**
     * Never reassigned, so plugins added after construction are seen by every later callback;
     * elements must be ActivityPlugin instances or the casts below throw.
     */
    public final ArrayList plugins;

    public CompositeActivity() {
        this.plugins = new ArrayList();
    }

    @Override
    public final void setContentView(int pageID) {
        super.setContentView(pageID);
        // The superclass call always comes first, so the loop runs after the framework has handled
        // the event; the ArrayList iterator is fail-fast, so adding or removing plugins while a
        // walk is in progress throws ConcurrentModificationException.
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            // getClass() on a null element throws NullPointerException, so a null entry in the
            // list stops the callback at that point.
            plugin.getClass();
        }

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The superclass answer is kept and passed through unchanged after the loop, unlike the
        // other two menu callbacks.
        boolean ret = super.onPrepareOptionsMenu(menu);
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

        return ret;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Iterator iterator = this.plugins.iterator();

        while(iterator.hasNext()) {
            ActivityPlugin plugin = (ActivityPlugin)iterator.next();
            plugin.getClass();
        }

        return false;
    }
}
