/*
 * Shows a special section screen. onCreate takes the toolbar title from the "title_param" extra
 * and opens a SpecialSectionPageFragment. When that page reports a selection through
 * MainCallbacks, onSelectionChanged pushes a SpecialSectionItemPagerFragment for the chosen items
 * onto the back stack. Both fragments go into R.id.container, the id returned by
 * getFragmentContainerViewId, while onResume and onActivityResult use the paywall state and a
 * result code to reset or close the screen.
 */
package com.dorbeza.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.dorbeza.specialsection.FrontPageItem;
import com.dorbeza.specialsection.MainCallbacks;
import com.dorbeza.specialsection.SectionItem;
import com.dorbeza.specialsection.SpecialSectionItemPagerFragment;
import com.dorbeza.specialsection.SpecialSectionPageFragment;
import com.main.paywall.PaywallHelper;
import com.selrator.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RestaurantsActivity extends BaseFragmentActivity implements MainCallbacks {
    @Override
    public final void onSelectionChanged(String title, ArrayList specialSectionItems) {
        // No fragment is pushed once the activity is finishing.
        if (!this.isFinishing()) {
            Fragment fragment = new SpecialSectionItemPagerFragment();

            Bundle args = new Bundle();
            args.putParcelableArrayList("k_special_section_items", specialSectionItems);
            args.putString("k_special_section_item_name", title);
            fragment.setArguments(args);

            FragmentTransaction transaction = ((RestaurantsActivity) (new WeakReference(this)).get())
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment, (String) null);
            // Adding to the back stack lets back return to the section page instead of leaving the
            // activity.
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so any other result for request 1000, such as a cancel, closes
        // the screen.
        if (requestCode == 1000 && resultCode != -1) {
            this.finish();
        }
    }

    @Override
    public final int getFragmentContainerViewId() {
        return R.id.container;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_restaurants);
        String title = this.getIntent().getStringExtra("title_param");
        // TextUtils.isEmpty covers both a missing and an empty extra, falling back to the
        // mc_title_jg_feature string.
        String title_center_txt = !TextUtils.isEmpty(title) ? title : this.getString(R.string.mc_title_jg_feature);
        this.initToolbar(title_center_txt);
        Fragment fragment = new SpecialSectionPageFragment();
        // The front page item wraps a freshly constructed SectionItem, passed as a Parcelable
        // under "k_front_page_item".
        FrontPageItem frontPageItem = new FrontPageItem(new SectionItem());
        Bundle args = new Bundle();
        args.putParcelable("k_front_page_item", frontPageItem);
        fragment.setArguments(args);
        openFragment(fragment, false);
        Intent intent = this.getIntent();
        String action = intent.getAction();
        Uri deepLinkUrl = intent.getData();
        "android.intent.action.VIEW".equals(action);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // For a premium user, any fragment other than the section page, such as the item pager, is
        // replaced by a new section page on resume; other users keep what is shown.
        if (PaywallHelper.getInstance().isPremiumUser() && !(this.getCurrentSupportFragment() instanceof SpecialSectionPageFragment)) {
            Fragment fragment = new SpecialSectionPageFragment();
            FrontPageItem frontPageItem = new FrontPageItem(new SectionItem());
            Bundle args = new Bundle();
            args.putParcelable("k_front_page_item", frontPageItem);
            fragment.setArguments(args);
            openFragment(fragment, false);
        }
    }

}
