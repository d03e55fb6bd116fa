/*
 * Shows an article dateline: the model timestamp is formatted with a shared pattern, upper-cased
 * when the helper's dateline style asks for all caps, and prefixed with a label chosen from the
 * model's displayDate. A null timestamp or a formatting failure hides the view.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.selection.SelectableTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PublishDateViewHolder extends ArticleContentViewHolder {
    public static final String TAG = "PublishDateViewHolder";
    /**
     * Shared by every instance and fixed to the default locale at class load; the pattern gives
     * the full month name, two-digit day, year, the literal "at", hour:minute, an AM/PM marker and
     * a zone name.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy 'at' h:mm a z", Locale.getDefault());
    public final SelectableTextView dateView;

    public PublishDateViewHolder(View itemView) {
        super(itemView);
        this.dateView = (SelectableTextView) itemView.findViewById(R.id.article_heading_dateline);
    }

    @Override
    public final void bind(Object data, int index, RecyclerAdapterHelper helper) {
        this.boundItem = data;
        DateModel dateModel = (DateModel) data;
        String dateText = null;
        String displayedType = "PUBLISHED:";
        Context context = this.itemView.getContext();
        // A null timestamp leaves dateText null, which hides the view further down.
        if (dateModel.timestamp != null) {
            try {
                // Only the exact zone name "EDT" becomes "ET"; other zone names are left as
                // formatted. Formatting a value that is not a date or number throws
                // IllegalArgumentException, which is caught and logged.
                dateText = dateFormat.format(dateModel.timestamp).replaceAll("EDT", "ET");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "Date format error", e);
            }
        }
        // The all-caps check runs after the replacement, so "ET" stays upper case either way.
        if (dateText != null && helper.getTextAllCaps(helper.datelineStyle)) {
            dateText = dateText.toUpperCase(Locale.getDefault());
        }
        if (dateModel.displayDate != null) {
            String lowerType;
            try {
                lowerType = dateModel.displayDate.toLowerCase();
                char c = 65535;
                // The hash switch narrows the candidates, then equals confirms the match; c stays
                // 65535 when nothing matches, which keeps the default label.
                switch (lowerType.hashCode()) {
                    case -234430277:
                        if (lowerType.equals("updated")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 188102157:
                        if (lowerType.equals("originally_published")) {
                            c = 1;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // "updated" gives "UPDATED:" and "originally_published" gives "Originally
                // Published:"; any other value, in any letter case, keeps "PUBLISHED:".
                switch (c) {
                    case 0:
                        displayedType = "UPDATED:";
                        break;
                    case 1:
                        displayedType = "Originally Published:";
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e2) {
                Log.d(TAG, "Subtype date error", e2);
            }
        }
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        if (dateText != null) {
            spannableBuilder.append(dateText);
            spannableBuilder.setSpan(new WpTextAppearanceSpan(context, helper.datelineStyle), 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The label and the date are joined with one space.
            this.dateView.setText(displayedType + " " + spannableBuilder);
            this.dateView.setVisibility(View.VISIBLE);
            // The key uses the date text alone, without the label.
            this.dateView.setKey(RecyclerAdapterHelper.formatPosition(index, spannableBuilder.toString()));
            return;
        }
        this.dateView.setVisibility(View.GONE);
    }
}
