/*
 * Holds one selectable item's key, text and chosen range, and works from the stored text when no
 * view is attached.
 */
package com.evrerel.view.selection;

class SelectableInfo {

    public Selectable selectable;
    public CharSequence text;
    public CharSequence selectedText;
    public String key;

    public int start;
    public int end;

    public final CharSequence getText() {
        // An empty or null cached text is refilled from the attached view, so text becomes
        // available once that view has content.
        if (text == null || text.length() == 0) {
            if (selectable != null && selectable.getText() != null) {
                text = selectable.getText();
            }
        }
        return text;
    }

    public final void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        if (selectable != null) {
            selectable.setSelection(start, end);
            selectedText = selectable.getSelectedText();
        } else {
            // Without a view, the selected text is cut from the stored text. Here start and end
            // must satisfy 0 <= start <= end <= length.
            selectedText = text.toString().substring(start, end);
        }
    }
}
