/*
 * Hosts three child panels in one page: the item list, the saved items list and the map. onCreate
 * copies the items held by ThirdPartyContentManager. onCreateView adds the three child fragments,
 * hands each its items, and wires the bottom bar buttons so each one shows one panel and hides the
 * others. refreshFavorites refills the saved panel, and it needs favoritesFragment and an attached
 * activity, so it works only after onCreateView.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbeza.R;

import java.util.ArrayList;

/**
 * The guide's page: the list, the saved items and the map, one shown at a time, switched by the
 * bottom bar, which hides while the list scrolls down.
 */
public class SpecialSectionPageFragment extends Fragment {
    public FrontPageItem frontPageItem;
    public SpecialSectionListFragment listFragment;
    public SpecialSectionListFragment favoritesFragment;
    public SpecialSectionMapFragment mapFragment;
    public View bottomBar;
    public ArrayList<SpecialSectionItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the front page item; without arguments, getArguments() returns
        // null and this line throws.
        frontPageItem = getArguments().getParcelable("k_front_page_item");
        SpecialSection specialSection = ThirdPartyContentManager.getInstance(getActivity()).specialSection;
        // With no special section loaded, items stays empty and every panel gets an empty list.
        if (specialSection != null) {
            items.addAll(specialSection.items);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_section_page, container, false);
        bottomBar = view.findViewById(R.id.special_section_bottom_bar);
        listFragment = (SpecialSectionListFragment) panel(new SpecialSectionListFragment(), frontPageItem);
        // The saved items panel is the section keyed 1000004.
        SectionItem favorites = new SectionItem();
        favorites.id = 1000004;
        favoritesFragment = (SpecialSectionListFragment) panel(new SpecialSectionListFragment(), new FrontPageItem(favorites));
        mapFragment = new SpecialSectionMapFragment();
        // commitNow runs the transaction at once, so the three child fragments are added before
        // they are handed items below.
        getChildFragmentManager().beginTransaction()
                .add(R.id.special_section_list_container, listFragment)
                .add(R.id.special_section_favorites_container, favoritesFragment)
                .add(R.id.special_section_map_container, mapFragment)
                .commitNow();
        listFragment.onItemsLoaded(items);
        refreshFavorites();
        SpecialSectionMapFragment.refreshItems(items);
        // panels[i] belongs to buttons[i], so both arrays must list the list, saved and map
        // entries in the same order.
        final View[] panels = {view.findViewById(R.id.special_section_list_container),
                view.findViewById(R.id.special_section_favorites_container), view.findViewById(R.id.special_section_map_container)};
        int[] buttons = {R.id.special_section_list_button, R.id.special_section_favorites_button, R.id.special_section_map_button};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy of i for the listener: tapping the saved button (index 1) shows the
            // saved container and sets the other two to GONE.
            final int shown = i;
            view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < panels.length; j++) {
                        panels[j].setVisibility(j == shown ? View.VISIBLE : View.GONE);
                    }
                    showBottomBar();
                }
            });
        }
        return view;
    }

    private static Fragment panel(Fragment fragment, FrontPageItem frontPageItem) {
        Bundle args = new Bundle();
        args.putParcelable("k_front_page_item", frontPageItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void showBottomBar() {
        // Slides the bar back to its resting place; clearing the listener stops any listener set
        // by an earlier animation from running when this one ends.
        bottomBar.animate().translationY(0).setListener(null);
    }

    /**
     * Shows the saved items, in the order they were saved, on the saved panel.
     */
    public void refreshFavorites() {
        ArrayList<SpecialSectionItem> favorites = UIUtilities.findFavoriteItems(items, UIUtilities.toggleFavorite(getActivity(),
                getActivity().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE), null, false));
        // Removes every null entry, not just the first, before the list reaches the saved panel.
        favorites.removeAll(java.util.Collections.singleton(null));
        favoritesFragment.onItemsLoaded(favorites);
    }
}
