/*
 * Hosts the segmented switcher on the main screen and swaps the content of the activity's fragment
 * container to match the checked segment. onViewCreated finds the toggle group and container in
 * the activity and registers the checked listener. onResume re-applies the currently checked
 * segment. showSection maps a button label to a fragment or an activity call and then sets the
 * toolbar. onDestroy clears notification fragments left in the activity's fragment manager.
 */
package com.selrator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.selrator.notifications.AlertsManager;
import com.selrator.yournews.NoTopicsFragment;
import com.utils.Utils;
import com.evrerel.flagship.features.notification.NotificationsFragment;
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SegmentControlFragment extends Fragment {
    /**
     * These views are found in the activity's view tree, not in this fragment's own layout, and
     * stay null until onViewCreated runs.
     */
    public MaterialButtonToggleGroup toggleButtonGroup;
    public FragmentContainerView fragmentContainer;
    public MainAppController mainAppController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_segment_control, container, false);
    }

    @Override
    public final void onDestroy() {
        // Notifications fragments are removed from the activity's manager here, each in its own
        // committed transaction, so none outlives this host. Once the activity's state is saved (it
        // stops or goes) no transaction may be committed; they then go or come back with it.
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseMainActivity && !activity.getSupportFragmentManager().isStateSaved()) {
            FragmentManager fm = ((BaseMainActivity) activity).getSupportFragmentManager();
            List<Fragment> frags = fm.getFragments();
            // commit() only schedules each removal, so the list being walked does not change
            // during the loop.
            for (int i = 0; i < frags.size(); i++) {
                Fragment f = frags.get(i);
                if (f instanceof NotificationsFragment) {
                    FragmentTransaction tx = fm.beginTransaction();
                    tx.remove(f);
                    tx.commit();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseMainActivity) {
            // Runs on every resume so the container and toolbar match the checked segment; a
            // button must be checked at this point.
            MaterialButton btnChecked = ((BaseMainActivity)activity).findViewById(toggleButtonGroup.getCheckedButtonId());
            showSection(btnChecked.getText().toString());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Utils utils = new Utils();
        utils.setViewBackground(view, requireContext().getColor(R.color.sections_menu_background));

        Activity activity = getActivity();

        toggleButtonGroup = activity.findViewById(R.id.toggle_button_group);
        fragmentContainer = activity.findViewById(R.id.fragmentContainer);

        // The application must implement IMainApp, or this cast throws.
        mainAppController = (((IMainApp) activity.getApplication()).getMainAppController());
        FragmentActivity activity2 = getActivity();
        if (activity2 instanceof BaseMainActivity) {
            BaseMainActivity baseMainActivity = (BaseMainActivity)activity2;
            // Switch the shown section whenever a segment gets checked
            toggleButtonGroup.addOnButtonCheckedListener(new SegmentButtonCheckedListener(this, baseMainActivity));
        }
    }

    /**
     * Compares the label exactly, case included, against three fixed strings; any other label, or
     * a host that is not a BaseMainActivity, does nothing. In all three cases the toolbar title
     * ends up as "Your News".
     */
    public final void showSection(String label) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseMainActivity) {
            BaseMainActivity baseMainActivity = (BaseMainActivity)activity;
            switch (label) {
                case "For You": {
                    FragmentActivity activity2 = getActivity();
                    if (activity2 instanceof BaseMainActivity) {
                        BaseMainActivity bMainActivity = (BaseMainActivity)activity2;
                        SharedPreferences sharedPreferences = bMainActivity.getApplicationContext().getSharedPreferences("GlobalAppSettings", Context.MODE_PRIVATE);
                        // A missing key falls back to an empty set, which leads to the no-topics
                        // screen.
                        Set<String> topicsSet = sharedPreferences.getStringSet("selected_topics", new HashSet<>());

                        List<String> topicsList = new ArrayList<>(topicsSet);
                        if (!topicsList.isEmpty()) {
                            int frContainerID = fragmentContainer.getId();
                            FragmentManager fm = bMainActivity.getSupportFragmentManager();
                            fm.findFragmentById(frContainerID);
                            // The back stack is reset before the replace, and the replace itself
                            // is not added to the back stack, so the new front starts with no
                            // history.
                            bMainActivity.resetBackStack();
                            FragmentTransaction tx = fm.beginTransaction();
                            SingleSectionFrontFragment ssFragment = SingleSectionFrontFragment.newInstance("app/stories", "", false);
                            tx.replace(frContainerID, ssFragment, null);
                            tx.commit();
                            // Observers of fragmentSubject are told about the new front; the
                            // no-topics branch publishes nothing.
                            bMainActivity.fragmentSubject.onNext(ssFragment);
                        }
                        else {
                            int frContainerID = fragmentContainer.getId();
                            FragmentManager fm = bMainActivity.getSupportFragmentManager();
                            bMainActivity.resetBackStack();
                            FragmentTransaction tx = fm.beginTransaction();
                            NoTopicsFragment noTopicsInfoFragment = new NoTopicsFragment();
                            tx.replace(frContainerID, noTopicsInfoFragment, null);
                            tx.commit();
                        }
                        // The title is cleared here and then set to "Your News" a few lines below.
                        bMainActivity.setToolbarTitle(null);
                    }
                    baseMainActivity.updateToolbar(false, false);
                    baseMainActivity.setToolbarTitle("Your News");
                    break;
                }
                case "Saved": {
                    baseMainActivity.showSavedArticles(fragmentContainer.getId());
                    baseMainActivity.updateToolbar(false, false);
                    // The toolbar icon is hidden only when the activity has one.
                    if (baseMainActivity.toolbarIcon != null) baseMainActivity.toolbarIcon.setVisibility(View.GONE);
                    baseMainActivity.setToolbarTitle("Your News");
                    break;
                }
                case "Alerts": {
                    int fragmentContainerId = fragmentContainer.getId();
                    baseMainActivity.mainAppController.getAlertsManager();
                    // A static AlertsManager flag chooses between the notifications list and the
                    // alerts-disabled screen, and both go into the same container.
                    if (AlertsManager.isEnabled()) {
                        baseMainActivity.showNotifications(fragmentContainerId, true);
                    } else {
                        baseMainActivity.showAlertsDisabled(fragmentContainerId);
                    }
                    // Alerts uses its own toolbar update instead of updateToolbar(false, false).
                    baseMainActivity.updateAlertsToolbar();
                    baseMainActivity.setToolbarTitle("Your News");
                    break;
                }
            }
        }
    }
}
