/*
 * Static helpers for a list screen. One checks for location permission and, when neither level is
 * granted, either asks the system or explains the need in a Snackbar. Another formats meters as
 * miles. Two handle favorites, which are stored as a set of names in SharedPreferences.
 * toggleFavorite decodes the stored names, flips one entry and saves the set. findFavoriteItems
 * maps a set of names back to items, comparing HTML-decoded names without regard to case.
 */
package com.dorbeza.specialsection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorbeza.R;
import com.config.AppConfig;
import com.google.android.material.snackbar.Snackbar;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.adsinf.AdsConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UIUtilities {

    /**
     * Returns true as soon as coarse or fine location is granted. In every other path it returns
     * false, including a null activity, and the outcome of any request it starts is not awaited.
     */
    public static boolean ensureLocationPermission(final FragmentActivity activity, View view) {
        try {
            if(activity!= null && activity.getApplicationContext()!= null) {
                // The branch runs only when both levels are denied, so holding coarse alone counts
                // as granted.
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The rationale flag is false both before the first request and after a
                    // permanent denial, so both cases go straight to the system request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The result reaches the activity's onRequestPermissionsResult with
                        // request code 13.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 13);
                    } else if (view.getParent() != null) {
                        Snackbar snackbar = Snackbar.make(view, "We need your permission to show your location on map ", Snackbar.LENGTH_LONG);
                        snackbar.setAction("ALLOW", new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 13);
                            }
                        });
                        // Looks up the Snackbar's own message view to center the explanation text.
                        final TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        snackbar.show();
                    }
                } else {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            // no view to attach the snackbar to; report no permission
        }
        return false;
    }

    /**
     * Converts by a fixed factor and formats with at most two decimals in the default locale, e.g.
     * 5000 m gives 3.106855, shown as "3.11". 2,000,000 m gives 1242.742, which shows with
     * grouping as "1,242.74" in a US locale.
     */
    public static String toMiles(float distanceInMeters) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        float miles = distanceInMeters * 0.000621371F;
        return df.format(miles);
    }

    public static void loadAdZone(FragmentActivity activity) {
        // The application context must be an IMainApp whose config manager is a
        // DefaultConfigManager; otherwise the cast throws ClassCastException.
        AppConfig appconfig = ((DefaultConfigManager) ((IMainApp) activity.getApplicationContext()).getConfigManager()).getAppConfig();
        AdsConfig adsConfig = appconfig.getAds();

        if (adsConfig != null && adsConfig.getAdUnitId() != null){
            String adId =  adsConfig.getAdUnitId();
            String adZone = activity.getString(R.string.special_section_ad_zone);
        }
    }

    /**
     * Returns one entry per name, in the set's iteration order. A name with no match adds null, so
     * the list always has the set's size and may hold nulls.
     */
    public static ArrayList<SpecialSectionItem> findFavoriteItems(ArrayList<SpecialSectionItem> specialSectionItems, Set<String> set) {
        ArrayList<SpecialSectionItem> favorites = new ArrayList<>();
        for (String itemName : set) {
            // Only the stored name has U+2019 turned into an apostrophe, e.g. "Joe&#8217;s"
            // decodes to "Joe’s" and then becomes "Joe's". Item names are only HTML-decoded before
            // the case-insensitive compare.
            itemName = Html.fromHtml(itemName).toString().replace("\u2019", "'");

            SpecialSectionItem ssi = null;
            for (SpecialSectionItem specialSectionItem : specialSectionItems) {
                if (Html.fromHtml(specialSectionItem.name).toString().equalsIgnoreCase(itemName)) {
                    ssi = specialSectionItem;
                    // The first match wins when several items decode to the same name.
                    break;
                }
            }
            favorites.add(ssi);
        }
        return favorites;
    }

    /**
     * Loads the stored set, decodes every entry, then adds item if absent or removes it if
     * present, saves and returns the result. A null item returns the decoded set without saving or
     * broadcasting.
     */
    public static Set<String> toggleFavorite(Context context, SharedPreferences sharedPreferences, String item, boolean refreshFromNetwork) {
        // The set from getStringSet must not be modified in place, so it is copied first.
        Set<String> favorites = new HashSet<>(sharedPreferences.getStringSet("prefs_special_section_fav_items_2017", new HashSet<String>()));
        // decode stored names before comparing
        Set<String> newFavoritesSet = new HashSet<>();
        for (String favoritesStr : favorites) {
            newFavoritesSet.add(Html.fromHtml(favoritesStr).toString().replace("\u2019", "'"));
        }
        favorites.clear();
        favorites.addAll(newFavoritesSet);
        if (item != null) {
            // Membership is an exact, case-sensitive test against decoded names, and item itself
            // is not decoded.
            if (!favorites.contains(item)) {
                favorites.add(item);
            } else {
                favorites.remove(item);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The decoded set is what gets saved, so older HTML-encoded entries are rewritten in
            // decoded form on the first toggle.
            editor.putStringSet("prefs_special_section_fav_items_2017", favorites);
            editor.apply();
            if (refreshFromNetwork) {
                Intent deepLinkFavoriteItemIntent = new Intent(context.getResources().getString(R.string.deep_link_fav_special_section_item_action));
                // Receivers registered for this action learn that the favorites changed.
                context.sendBroadcast(deepLinkFavoriteItemIntent);
            }
        }
        return favorites;
    }

}
