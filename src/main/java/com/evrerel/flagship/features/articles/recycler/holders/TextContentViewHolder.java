/*
 * Shows one article text block: the constructor fixes the target text view once, and bind styles
 * the content from the first heading tag found, wraps links through the helper, spans the whole
 * text, applies the helper's line spacing and sets a key built from the position and the final
 * text.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.dorbeza.R;
import com.evrerel.flagship.features.articles.recycler.ArticleContentViewHolder;
import com.evrerel.flagship.features.articles.recycler.RecyclerAdapterHelper;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.ITextView;
import com.evrerel.view.selection.SelectableTextView;

public class TextContentViewHolder extends ArticleContentViewHolder {
    public final ITextView textView;
    public Object text;

    public TextContentViewHolder(View view) {
        super(view);
        // If the layout has no ITextView under that id, a new SelectableTextView is built from the
        // context but never added to the layout, so bind still has a target to write to.
        if (view.findViewById(R.id.article_text) instanceof ITextView) {
            textView = (ITextView) view.findViewById(R.id.article_text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView = new SelectableTextView(view.getContext());
        }
    }

    @Override
    public final void bind(Object content, int position, RecyclerAdapterHelper helper) {

        boundContent = content;

        int textStyleId = 0;
        // With null content, the text field keeps the value from the previous bind and the style
        // id stays 0.
        if (content != null) {
            text = content;
            // Strip the first heading tag found and use the matching text style.
            if (text.toString().contains("<h1>")) {
                // replace drops every opening tag of that level but leaves closing tags; for
                // example "<h2>Title" becomes "Title" with header2Style, and when "<h1>" is also
                // present it wins and "<h2>" stays in the text.
                text = text.toString().replace("<h1>", "");
                textStyleId = helper.header1Style;
            } else if (text.toString().contains("<h2>")) {
                text = text.toString().replace("<h2>", "");
                textStyleId = helper.header2Style;
            } else if (text.toString().contains("<h3>")) {
                text = text.toString().replace("<h3>", "");
                textStyleId = helper.header3Style;
            } else if (text.toString().contains("<h4>")) {
                text = text.toString().replace("<h4>", "");
                textStyleId = helper.header4Style;
            } else if (text.toString().contains("<h5>")) {
                text = text.toString().replace("<h5>", "");
                textStyleId = helper.header5Style;
            } else if (text.toString().contains("<h6>")) {
                text = text.toString().replace("<h6>", "");
                textStyleId = helper.header6Style;
            } else {
                textStyleId = helper.paragraphStyle;
            }

            // Runs of newlines are replaced three at a time without overlap, so "a\n\n\n\nb"
            // becomes "a\n\nb".
            if (text.toString().contains("\n\n\n")) {
                text = text.toString().replace("\n\n\n", "\n");
            }
        }

        SpannableStringBuilder wrappedText = helper.wrapLinks((CharSequence) text);
        // Both spans run from 0 to the full length, so the style and the font adjustment cover all
        // of the wrapped text.
        wrappedText.setSpan(new WpTextAppearanceSpan(this.itemView.getContext(), textStyleId), 0, wrappedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrappedText.setSpan(new GlobalFontAdjustmentSpan(), 0, wrappedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        float spacingAdd = helper.paragraphSpacing;
        float spacingMult = helper.paragraphLineMultiplier;
        ITextView view = textView;
        view.setLineSpacing(spacingAdd, spacingMult);
        view.setText(wrappedText);
        view.setKey(RecyclerAdapterHelper.formatPosition(position, wrappedText.toString()));
    }
}
