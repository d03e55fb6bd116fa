/*
 * Base for plugins that CompositeActivity notifies; each hook does nothing here, and both menu
 * hooks return false unless a subclass overrides them.
 */
package com.evrerel.plugins;

import android.view.Menu;
import android.view.MenuItem;

public class ActivityPlugin {

    public void onResume() {

    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public void onOptionsItemSelected(MenuItem item) {

    }

    public boolean hasOptionsMenu(){
        return false;
    }

    public void onContentViewSet() {

    }
}
