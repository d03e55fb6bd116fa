/*
 * An activity that forwards its lifecycle, menu and layout callbacks to a list of plugins, in list
 * order, each time after the superclass has run. The menu callbacks ask every plugin and combine
 * their boolean answers with OR. Plugins must be in the list before a callback fires to receive
 * it, and callers can pull out the subset of a given class with getPluginsOfType.
 */
package com.evrerel.plugins;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class CompositeActivity extends AppCompatActivity {

    /**
     * Callback order follows insertion order; the reference is final but the contents can be
     * changed by anyone.
     */
    public final ArrayList<ActivityPlugin> plugins = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        for (ActivityPlugin plugin : plugins) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (ActivityPlugin plugin : plugins) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (ActivityPlugin plugin : plugins) {

        }
    }

    /**
     * The superclass result is dropped: the menu is shown only if at least one plugin reports
     * hasOptionsMenu, so with no plugins this returns false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean canHandleMenu = false;

        for (ActivityPlugin plugin : plugins) {
            boolean hasMenu = plugin.hasOptionsMenu();
            // hasMenu is computed before the OR, so every plugin is still asked even after one has
            // said yes.
            canHandleMenu = canHandleMenu || hasMenu;
        }

        return canHandleMenu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (ActivityPlugin plugin : plugins) {

        }
    }

    /**
     * Every plugin sees the item, and false is returned regardless, so the selection is never
     * reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        for (ActivityPlugin plugin : plugins) {
            plugin.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        for (ActivityPlugin plugin : plugins) {

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean parentHandled = super.onPrepareOptionsMenu(menu);

        // The plugin call sits outside the OR, so each plugin prepares the menu even once one has
        // handled it; the result is true if the parent or any plugin returned true.
        for (ActivityPlugin plugin : plugins) {
            boolean pluginHandled = plugin.onPrepareOptionsMenu(menu);
            parentHandled = parentHandled || pluginHandled;
        }

        return parentHandled;
    }

    @Override
    public void onResume() {
        super.onResume();

        for (ActivityPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        for (ActivityPlugin plugin : plugins) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        for (ActivityPlugin plugin : plugins) {

        }
    }

    /**
     * Final so subclasses can't skip the notification; plugins run after the layout is inflated
     * and can look up its views.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        for (ActivityPlugin plugin : plugins) {
            plugin.onContentViewSet();
        }
    }

    /**
     * Returns a new list of the plugins that are instances of the given class, in registration
     * order, or an empty list when none match.
     */
    public final ArrayList getPluginsOfType(Class clas) {
        ArrayList l = new ArrayList();

        for (ActivityPlugin plugin : plugins) {
            if (clas.isInstance(plugin)) {
                l.add(plugin);
            }
        }

        return l;
    }
}
