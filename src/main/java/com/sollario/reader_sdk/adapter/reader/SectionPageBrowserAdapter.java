/*
 * A RecyclerView adapter that lists reader sections as text rows. Every position reports view type
 * 1, so each row inflates the section item layout and gets a SectionViewHolder that attaches the
 * shared click listener to the row view. On binding, the holder stores the section as a view tag
 * where a click handler can read it. It underlines in white the row whose name matches
 * selectedSection, ignoring case, and shows the other rows in grey. The highlight only moves when
 * rows are rebound after selectedSection changes. Failures while building or binding a holder are
 * reported through ReaderManager instead of being thrown.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.List;

public class SectionPageBrowserAdapter extends BaseRecyclerViewAdapter<ReaderSection, SectionPageBrowserAdapter.SectionViewHolder> {

    private static final String TAG = SectionPageBrowserAdapter.class.getSimpleName();

    public boolean mOrientationLand = false;
    /**
     * Compared with each section name, ignoring case, when a row is bound.
     */
    public String selectedSection="";

    public SectionPageBrowserAdapter(View.OnClickListener clickListener, List<ReaderSection> sectionList) {
        super(clickListener);
        setItems(sectionList);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public int getLayout(int viewType) {
        // Only type 1 maps to the section row layout, and other types fall back to the simple text
        // view. getItemViewType always returns 1.
        switch (viewType) {
            case 1:
                return R.layout.pagebrowser_section_item;
        }
        return R.layout.view_simple_text;
    }

    @Override
    public SectionViewHolder getViewHolder(View view, int viewType) {
        SectionViewHolder holder;
        try {
            // Both branches build the same holder type.
            switch (viewType) {
                case 1:
                    holder = new SectionViewHolder(view, mItemClickListener);
                    break;
                default:
                    holder = new SectionViewHolder(view, mItemClickListener);
            }

        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
            // A fallback holder is built after a failure so a holder is still returned.
            holder = new SectionViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        try {
            ReaderSection ReaderSection = mList.get(position);
            // The current selection is passed in at bind time, so each rebind reflects the latest
            // selectedSection.
            holder.bindDatatoViewHolder(position, ReaderSection, selectedSection);
        } catch (Throwable t) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(t);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionText;
        public View.OnClickListener onClickListener;

        public SectionViewHolder(@NonNull View view, View.OnClickListener onClickListener) {
            super(view);
            try {
                this.onClickListener = onClickListener;
                // Stays null if the inflated layout has no section_text view. The selected branch
                // below checks for this.
                sectionText = (TextView) view.findViewById(R.id.section_text);

                if (this.onClickListener != null) {
                    view.setOnClickListener(this.onClickListener);
                }
            } catch (Throwable t) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, SectionPageBrowserAdapter.getTag());
                exception.setInternalException(t);
                ReaderManager.reportError(exception);
            }
        }

        public void bindDatatoViewHolder(int index, ReaderSection ReaderSection, String selectedItem) {
            try {
                // The section is attached to the row view itself, which is the view the click
                // listener receives.
                itemView.setTag(R.id.tag_metaItem, ReaderSection);

                String text = ReaderSection.name;
                // Example: with selectedSection "Sports", a section named "sports" is drawn
                // underlined in white.
                if (text.equalsIgnoreCase(selectedItem)) {
                    SpannableString spanString = new SpannableString(text);
                    // The underline spans the whole name, from 0 to its length.
                    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                    if(sectionText!=null){
                        sectionText.setText(spanString);
                        sectionText.setTextColor(Color.WHITE);
                    }

                } else {
                    sectionText.setText(text);
                    // The grey color comes from the pdf tools module's resources and is resolved
                    // through the row's context.
                    sectionText.setTextColor(itemView.getContext().getColor(com.soldebex.pdf.tools.R.color.gray));
                }
            } catch (Throwable t) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, SectionPageBrowserAdapter.getTag());
                exception.setInternalException(t);
                ReaderManager.reportError(exception);
            }

        }
    }
}
