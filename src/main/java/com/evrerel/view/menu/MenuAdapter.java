/*
 * Maps each MenuItem subclass to a view type and builds a plain text row, or a header row with a
 * toggle, in code. Each bind attaches click handling for that item. The items list is public and
 * filled by its owner; changes show only after a notify call on the adapter. Header clicks go to
 * MenuHeaderClickListener with the recorded touch x. Regular, expand and collapse rows use
 * DispatchClickListener. Category and footer rows get no click handling.
 */
package com.evrerel.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.clicks.DispatchClickListener;
import app.menu2.MenuHeaderClickListener;
import kotlin.jvm.internal.Ref;

/**
 * Rows of the sections menu: headers (with an expand toggle when they have subsections), plain
 * entries, group titles, expand/collapse rows and a closing footer. The rows are built in code.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MenuItem item, int position);
    }

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_REGULAR = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_EXPAND = 3;
    private static final int TYPE_COLLAPSE = 4;
    private static final int TYPE_FOOTER = 5;

    public final Context context;
    /**
     * An item's index in this list is its row position.
     */
    public final List<MenuItem> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public static class MenuItemHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public MenuItemHolder(TextView view) {
            super(view);
            this.title = view;
        }
    }

    public static class MenuHeaderHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView expandToggle;

        public MenuHeaderHolder(LinearLayout view, TextView title, TextView expandToggle) {
            super(view);
            this.title = title;
            this.expandToggle = expandToggle;
        }
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public CategoryHolder(TextView view) {
            super(view);
            this.title = view;
        }
    }

    public static class ExpandMenuItemHolder extends RecyclerView.ViewHolder {
        public ExpandMenuItemHolder(TextView view) {
            super(view);
        }
    }

    public static class CollapseMenuItemHolder extends RecyclerView.ViewHolder {
        public CollapseMenuItemHolder(TextView view) {
            super(view);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MenuItem item = items.get(position);
        // HeaderItem is tested first. Any item that matches none of these subclasses, RegularItem
        // included, becomes a regular row.
        if (item instanceof HeaderItem) return TYPE_HEADER;
        if (item instanceof CategoryItem) return TYPE_CATEGORY;
        if (item instanceof ExpandItem) return TYPE_EXPAND;
        if (item instanceof CollapseItem) return TYPE_COLLAPSE;
        if (item instanceof FooterItem) return TYPE_FOOTER;
        return TYPE_REGULAR;
    }

    private TextView row(float textSizeSp) {
        TextView view = new TextView(context);
        // Gives 16 dp on the sides and 8 dp on the top and bottom; at density 2 that is 32 px and
        // 16 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // The header container uses RecyclerView params because it is the row itself; its
                // two children use LinearLayout params.
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView title = row(18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                // Zero width with weight 1 lets the title take all the room the toggle leaves.
                title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView toggle = row(18);
                toggle.setGravity(Gravity.END);
                toggle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(title);
                layout.addView(toggle);
                return new MenuHeaderHolder(layout, title, toggle);
            }
            case TYPE_CATEGORY: {
                TextView title = row(13);
                // Group titles are smaller and upper-cased.
                title.setAllCaps(true);
                return new CategoryHolder(title);
            }
            case TYPE_EXPAND: {
                TextView view = row(15);
                view.setText("+");
                return new ExpandMenuItemHolder(view);
            }
            case TYPE_COLLAPSE: {
                TextView view = row(15);
                // The minus sign marks the collapse row, as the plus marks the expand row.
                view.setText("\u2212");
                return new CollapseMenuItemHolder(view);
            }
            case TYPE_FOOTER: {
                View view = new View(context);
                // A blank 48 dp spacer closes the list.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                return new FooterHolder(view);
            }
            default:
                // TYPE_REGULAR and any other unmatched type get a 16 sp text row.
                return new MenuItemHolder(row(16));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are reused across positions, so each branch sets the text and listeners again
        // from the current item.
        final MenuItem item = items.get(position);
        if (holder instanceof MenuHeaderHolder) {
            final MenuHeaderHolder headerHolder = (MenuHeaderHolder) holder;
            HeaderItem header = (HeaderItem) item;
            headerHolder.title.setText(header.title);
            // A null or empty subsection list counts as having no children, which hides the
            // toggle.
            boolean hasChildren = header.items != null && !header.items.isEmpty();
            headerHolder.expandToggle.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
            // Shows minus while expanded and plus while collapsed.
            headerHolder.expandToggle.setText(header.isExpanded ? "\u2212" : "+");
            // The touch position decides whether a click toggles the group or picks the header.
            final Ref.IntRef touchX = new Ref.IntRef();
            headerHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only records x and returns false, so the normal click still fires and its
                    // listener can read this value.
                    touchX.element = (int) event.getX();
                    return false;
                }
            });
            // A new listener is made on each bind, holding this holder, the shared touch x, the
            // adapter and the header item.
            headerHolder.itemView.setOnClickListener(new MenuHeaderClickListener(headerHolder, touchX, this, item, header));
        } else if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).title.setText(((CategoryItem) item).title);
        } else if (holder instanceof MenuItemHolder) {
            final MenuItemHolder itemHolder = (MenuItemHolder) holder;
            // Items that are not RegularItem show their data as text.
            itemHolder.title.setText(item instanceof RegularItem ? ((RegularItem) item).title : String.valueOf(item.data));
            // The row's click handling goes to DispatchClickListener with the adapter, item and
            // holder.
            itemHolder.itemView.setOnClickListener(new DispatchClickListener(7, this, item, itemHolder));
        } else if (holder instanceof ExpandMenuItemHolder) {
            // The expand row also uses DispatchClickListener, with the holder first in its
            // arguments.
            holder.itemView.setOnClickListener(new DispatchClickListener(6, holder, this, item));
        } else if (holder instanceof CollapseMenuItemHolder) {
            holder.itemView.setOnClickListener(new DispatchClickListener(5, holder, this, item));
        }
    }
}
