/*
 * Shows the menu items in a RecyclerView through a MenuAdapter whose items list this view fills
 * directly, with a footer row added at the end. The sections field keeps only the top-level
 * entries, without the footer.
 */
package com.evrerel.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections menu: a vertical list of the menu items, with headers that expand to show their
 * subsections. Picking an entry is reported to the SectionClickListener.
 */
public class HierarchyMenuView extends RecyclerView {

    private final MenuAdapter menuAdapter;
    private List<MenuItem> sections = new ArrayList<>();

    public HierarchyMenuView(Context context) {
        this(context, null);
    }

    public HierarchyMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        menuAdapter = new MenuAdapter(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(menuAdapter);
    }

    @Override
    public MenuAdapter getAdapter() {
        return menuAdapter;
    }

    public List<MenuItem> getSections() {
        return sections;
    }

    /**
     * Replaces the shown entries; groups start collapsed.
     */
    public void setSections(List<MenuItem> sections) {
        // The list is copied, so later changes to the caller's list do not alter the menu; null
        // becomes an empty list.
        this.sections = sections == null ? new ArrayList<MenuItem>() : new ArrayList<MenuItem>(sections);
        menuAdapter.items.clear();
        for (MenuItem item : this.sections) {
            if (item instanceof HeaderItem) {
                ((HeaderItem) item).isExpanded = false;
                ((HeaderItem) item).relativePosition = 0;
            }
            // Every header is reset to collapsed with no offset, because the adapter list is
            // rebuilt from top-level rows only.
            menuAdapter.items.add(item);
        }
        // The footer is always the last row, after every section.
        menuAdapter.items.add(new FooterItem());
        menuAdapter.notifyDataSetChanged();
    }

    public void setSectionClickListener(final SectionClickListener listener) {
        // Null clears the adapter's listener; otherwise each click is forwarded with its item and
        // row position.
        menuAdapter.itemClickListener = listener == null ? null : new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item, int position) {
                listener.onSectionClicked(item, position);
            }
        };
    }
}
