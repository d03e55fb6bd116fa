/*
 * Shows one front page section's items in a staggered grid inside a parent
 * SpecialSectionPageFragment. onCreate reads the section and creates savedItems. onCreateView
 * builds a SpecialSectionContentItemAdapter bound to that list, sets up the grid and shows any
 * pendingItems. Items arrive through onItemsLoaded. showItems sorts savedItems by the adapter's
 * sortOption, refreshes the grid and scrolls to the item name stored in preferences. Scrolling
 * hides or shows the parent's bottom bar, and a configuration change rebuilds the layout manager
 * while keeping the top item in view.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorbeza.R;

import java.util.ArrayList;
import java.util.Collections;

public class SpecialSectionListFragment extends Fragment
{
	/**
	 * A self reference that the anonymous listeners below use to reach this fragment.
	 */
	public SpecialSectionListFragment listFragment;
	public FrontPageItem frontPageItem;
	public RecyclerView recyclerView;
	public SpecialSectionContentItemAdapter contentAdapter;
	public StaggeredGridLayoutManager layoutManager;
	public View rootView;
	public ViewGroup container;
	public SharedPreferences prefs;
	public ArrayList savedItems;
	public ArrayList pendingItems;
	/**
	 * The typeface is static, so all instances share it, and it is reloaded each time onCreate
	 * runs.
	 */
	public static Typeface titleTypeface;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		listFragment = this;

		prefs = getActivity().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
		savedItems = new ArrayList();

		titleTypeface = Typeface.createFromAsset(listFragment.getActivity().getAssets(), listFragment.getResources().getString(R.string.font_special_title));

		Bundle arguments = getArguments();
		try {
			// If unparceling fails, frontPageItem stays null, and onCreateView checks for that.
			frontPageItem = arguments.getParcelable("k_front_page_item");
		} catch (BadParcelableException e) {
			FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(this);
			ft.commit();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup v, Bundle savedInstanceState)
	{
		// The fragment is being removed because its item could not be read.
		if (frontPageItem == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.fragment_content_front_page_special_section, v, false);
		rootView = view;
		recyclerView = (RecyclerView) view.findViewById(R.id.sectionRecyclerView);
		container = v;

		SpecialSectionContentItemAdapter adapter = new SpecialSectionContentItemAdapter();
		adapter.showAds = true;
		// fragment and adStartIndex are static on the adapter class, so the latest list fragment
		// replaces them for every adapter. fragment is set first because the lines below read the
		// activity through it.
		SpecialSectionContentItemAdapter.fragment = this;
		adapter.section = frontPageItem;
		// The adapter holds savedItems itself, not a copy, so showItems can change the list in
		// place and call notifyDataSetChanged.
		adapter.items = savedItems;
		LayoutInflater.from(getContext());
		adapter.prefs = SpecialSectionContentItemAdapter.fragment.getActivity().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
		adapter.boldTypeface = Typeface.createFromAsset(SpecialSectionContentItemAdapter.fragment.getActivity().getAssets(), SpecialSectionContentItemAdapter.fragment.getResources().getString(R.string.font_special_title));
		adapter.rankTypeface = Typeface.createFromAsset(SpecialSectionContentItemAdapter.fragment.getActivity().getAssets(), SpecialSectionContentItemAdapter.fragment.getResources().getString(R.string.font_special_section_pin));
		// This is the decor view's width at this moment, which is 0 if the window has not been
		// laid out yet.
		adapter.cachedWidth = SpecialSectionContentItemAdapter.fragment.getActivity().getWindow().getDecorView().getWidth();
		contentAdapter = adapter;
		recyclerView.setAdapter(contentAdapter);

		int columnCount = getResources().getInteger(R.integer.front_page_column_count);

		TextView title = (TextView) view.findViewById(R.id.title_banner);
		// For the section keyed "1000004", ads are turned off and the bold title banner shows;
		// every other section hides the banner.
		if (frontPageItem.getKey().equals(String.valueOf(1000004))) {
			contentAdapter.showAds = false;

			title.setTypeface(titleTypeface, Typeface.BOLD);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
		// adMode takes the column count, so the adapter places ads according to the grid width.
		contentAdapter.adMode = columnCount;
		SpecialSectionContentItemAdapter.adStartIndex = listFragment.getResources().getInteger(R.integer.below_fold_offset);

		recyclerView.setLayoutManager(layoutManager);

		// Items that arrived before onCreate made savedItems are shown now; otherwise only the
		// empty placeholder is updated.
		if (pendingItems != null && pendingItems.size() > 0) {
			showItems(pendingItems);
		} else {
			updateEmptyView();
		}

		recyclerView.addOnScrollListener(new HidingScrollListener() {
			public void hide()
			{
				// The parent must be a SpecialSectionPageFragment. Hiding slides its bottom bar
				// down by the bar's own height.
				SpecialSectionPageFragment parent = (SpecialSectionPageFragment) listFragment.getParentFragment();
				parent.bottomBar.animate().translationY(parent.bottomBar.getHeight()).setListener(null);
			}

			public void show()
			{
				SpecialSectionPageFragment parent = (SpecialSectionPageFragment) listFragment.getParentFragment();
				parent.showBottomBar();
			}
		});

		return view;
	}

	public void updateEmptyView()
	{
		if (rootView != null) {
			int visibility = View.VISIBLE;
			// The empty placeholder is visible only while savedItems is empty.
			if (savedItems.size() > 0) {
				visibility = View.GONE;
			}
			rootView.findViewById(R.id.saved_empty).setVisibility(visibility);
		}
	}

	public void onConfigurationChanged(Configuration configuration)
	{
		// Keep the topmost visible item so the list can be scrolled back to it after the new layout.
		int columPosition = -1;
		int rangePosition = -1;
		try {
			// The array receives the first visible position of each of two spans. If the grid has
			// more spans the call throws, and the empty catch leaves both positions at -1.
			int[] firstPositions = new int[2];
			this.layoutManager.findFirstVisibleItemPositions(firstPositions);
			columPosition = firstPositions[0];
			rangePosition = firstPositions[1];
		} catch (Exception e) { }
		SpecialSectionItem leftItem = this.contentAdapter.getItem(columPosition);
		SpecialSectionItem rightItem = null;
		if (leftItem != null) {
			leftItem = this.contentAdapter.getItem(columPosition);
		}
		if (this.contentAdapter.getItem(rangePosition) != null) {
			rightItem = this.contentAdapter.getItem(rangePosition);
		}
		// Picks the item to keep. If only one of the two was found, that one is kept. If both were
		// found, the lower rank wins, and a tie goes to the right item. If neither was found, the
		// result is null. Example: ranks 7 and 3 keep the rank 3 item.
		if (leftItem == null || rightItem != null) {
			if (leftItem != null || rightItem == null) {
				if (leftItem != null && rightItem != null) {
					if (leftItem.rank >= rightItem.rank) {
						leftItem = rightItem;
					}
				} else {
					leftItem = null;
				}
			} else {
				leftItem = rightItem;
			}
		}
		// The result of getItemPosition for null or a missing item depends on the adapter; only
		// positions above 0 step back.
		int position = this.contentAdapter.getItemPosition(leftItem);
		// Steps back one position unless that slot is an ad. Example: the kept item is at 10 and 9
		// is not an ad, so the item at 9 is kept.
		if (position > 0 && !this.contentAdapter.isAdPosition(position - 1)) {
			leftItem = this.contentAdapter.getItem(position - 1);
		}
		// The kept item was chosen before this call, while the old layout still held.
		super.onConfigurationChanged(configuration);
		final SpecialSectionItem fLeftItem = leftItem;
		final ViewTreeObserver viewTreeObserver = this.container.getViewTreeObserver();
		// The grid is rebuilt on the container's next layout pass. The listener removes itself on
		// that run, so it acts only once.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// A detached fragment returns before the listener is removed, so the check runs
				// again on later layouts.
				if (!listFragment.isAdded()) {
					return;
				}
				container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int columnCount = listFragment.getResources().getInteger(R.integer.front_page_column_count);
				layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
				contentAdapter.adMode = columnCount;
				SpecialSectionContentItemAdapter.adStartIndex = listFragment.getResources().getInteger(R.integer.below_fold_offset);
				recyclerView.setLayoutManager(layoutManager);
				if (fLeftItem != null) {
					int scrollPosition = contentAdapter.getItemPosition(fLeftItem);
					// Position 0 and any position no longer in range cause no scroll.
					if (scrollPosition > 0 && scrollPosition < contentAdapter.getItemCount()) {
						layoutManager.scrollToPosition(scrollPosition);
					}
				}
				viewTreeObserver.removeOnGlobalLayoutListener(this);
			}
		});
	}

	public void showItems(ArrayList items)
	{
		// The contents are replaced in place, so the adapter keeps pointing at the same list.
		savedItems.clear();
		savedItems.addAll(items);

		// sortOption values: 0 rank descending, 1 rank ascending, 2 price ascending, 3 price
		// descending, 4 name A to Z, 5 name Z to A. Any other value keeps the incoming order.
		// Collections.sort is stable, so equal keys keep their incoming order.
		switch (contentAdapter.sortOption) {
			case 0:
				Collections.sort(savedItems, new SpecialSectionItem.RankInverseComparator());
				break;
			case 1:
				Collections.sort(savedItems, new SpecialSectionItem.RankComparator());
				break;
			case 2:
				Collections.sort(savedItems, new SpecialSectionItem.PriceComparator());
				break;
			case 3:
				Collections.sort(savedItems, new SpecialSectionItem.PriceInverseComparator());
				break;
			case 4:
				Collections.sort(savedItems, new SpecialSectionItem.NameLexicographicComparator());
				break;
			case 5:
				Collections.sort(savedItems, new SpecialSectionItem.NameInverseLexicographicComparator());
				break;
		}

		contentAdapter.notifyDataSetChanged();
		// This needs rootView and contentAdapter, so onCreateView must have run before showItems.
		rootView.findViewById(R.id.busy_progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.centered_logo).setVisibility(View.GONE);

		updateEmptyView();
		scrollToClickedItem();
	}

	public void onItemsLoaded(ArrayList items)
	{
		// savedItems is null only before onCreate. Items arriving then are copied into
		// pendingItems, and onCreateView shows them.
		if (savedItems != null)
			showItems(items);
		else {
			pendingItems = new ArrayList();
			pendingItems.addAll(items);
		}

		updateEmptyView();
	}

	public void scrollToClickedItem()
	{
		String profileName = null;
		if (prefs != null) {
			profileName = prefs.getString("prefs_special_section_clicked_item", null);
		}

		// Finds the first item whose name equals the stored value exactly, with case counting and
		// null positions skipped. With no match, it scrolls to position 0.
		if (profileName != null && layoutManager != null) {
			int position = 0;
			for (int i = 0; i < contentAdapter.getItemCount(); i++) {
				SpecialSectionItem item = contentAdapter.getItem(i);
				if (item != null && item.name.equals(profileName)) {
					position = i;
					break;
				}
			}
			layoutManager.scrollToPosition(position);
		}
	}
}
