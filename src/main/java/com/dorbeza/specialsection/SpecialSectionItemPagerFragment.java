/*
 * Shows a swipeable pager of special section items, opening on the item whose name matches the one
 * passed in. onCreate copies the items from the arguments and reads the target name. onCreateView
 * hands the list to a SpecialSectionItemPagerAdapter on the child fragment manager and chooses the
 * start page. An ad zone loads once when the view is built and again on each page selection. If
 * the arguments cannot be unparceled, the fragment keeps an empty list and schedules its own
 * removal.
 */
package com.dorbeza.specialsection;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SpecialSectionItemPagerFragment extends Fragment
{
	public ViewPager pager;
	public ArrayList items;
	public String name;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		try {
			// Unparceling can throw BadParcelableException here, which is caught below.
			ArrayList itemsArray = arguments.getParcelableArrayList("k_special_section_items");
			items = new ArrayList();
			Iterator it = itemsArray.iterator();
			while (it.hasNext()) {
				SpecialSectionItem item = (SpecialSectionItem) it.next();
				try {
					// Each item is cloned, so the pager's list shares no item objects with the
					// arguments' list.
					SpecialSectionItem clonedItem = item.clone();
					items.add(clonedItem);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			name = arguments.getString("k_special_section_item_name");
		} catch (BadParcelableException e) {
			// An empty list means the name search in onCreateView runs zero times, even though
			// name was never read.
			items = new ArrayList();
			FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(this);
			ft.commit();
		}

		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup v, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_content_pager, v, false);

		pager = (ViewPager) view.findViewById(R.id.vpPager);

		FragmentManager fm = getChildFragmentManager();
		// Behavior 0 is FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT. The adapter's
		// sparse array and list are set before setAdapter, because the pager calls getCount on
		// them.
		SpecialSectionItemPagerAdapter extendedFragmentAdapter = new SpecialSectionItemPagerAdapter(fm, 0);
		extendedFragmentAdapter.fragments = new SparseArray();
		extendedFragmentAdapter.items = items;
		pager.setAdapter(extendedFragmentAdapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) { }
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			public void onPageSelected(int position)
			{
				UIUtilities.loadAdZone(getActivity());
			}
		});

		// Names are compared lowercased with Locale.US. With no match, startIndex stays 0 and the
		// first page shows. Example: name "Pasta" matches "PASTA" at index 3, so page 3 opens.
		int startIndex = 0;
		int i = 0;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			SpecialSectionItem item = (SpecialSectionItem)it.next();
			if (item.name.toLowerCase(Locale.US).equals(name.toLowerCase(Locale.US))) {
				startIndex = i;
				break;
			}
			i++;
		}
		pager.setCurrentItem(startIndex);

		if (isAdded()) {
			UIUtilities.loadAdZone(getActivity());
		}
		return view;
	}
}
