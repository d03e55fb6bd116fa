/*
 * Supplies a ViewPager with one SpecialSectionItemFragment per entry in items, putting the item
 * and its page index into the fragment's arguments. The fragments sparse array is keyed by page
 * position: getItem fills it and destroyItem clears the entry for a position. Both fields are
 * public and must be set by the caller before the pager asks for pages.
 */
package com.dorbeza.specialsection;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SpecialSectionItemPagerAdapter extends FragmentStatePagerAdapter
{
	public SparseArray fragments;
	public ArrayList items;

	public SpecialSectionItemPagerAdapter(FragmentManager fm, int behavior)
	{
		super(fm, behavior);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cache entry is dropped first, so a later getItem for this position builds a new
		// fragment. The base class teardown runs only for fragments still added to a manager.
		fragments.remove(position);
		Fragment fragment = (Fragment) object;

		if(fragment.isAdded()) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public Fragment getItem(int position)
	{
		// A position outside 0 to size-1, or a null list, yields null.
		if (position >= 0 && items != null && position <= items.size() - 1) {
			SpecialSectionItem item = (SpecialSectionItem)items.get(position);

			Fragment fragment = new SpecialSectionItemFragment();
			Bundle arguments = new Bundle();
			arguments.putParcelable("k_special_section_item", item);
			fragment.setArguments(arguments);
			fragment.getArguments().putInt("page", position);

			// A new fragment is always built. If one is already cached for this position, the
			// cached one is returned and the new one is discarded.
			int index = fragments.indexOfKey(position);
            if (index >= 0)
                return (Fragment) fragments.get(position);
			else
                fragments.put(position, fragment);

			return fragment;
		}

		return null;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Pages that are BusyFragment report POSITION_NONE, so notifyDataSetChanged makes the
		// pager replace them; all other pages keep their place.
		if (object instanceof BusyFragment) {
			return POSITION_NONE;
		}

		return POSITION_UNCHANGED;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		// Skips the base class restore and only calls notifyDataSetChanged, so the pages are
		// rebuilt from items.
		notifyDataSetChanged();
	}
}
