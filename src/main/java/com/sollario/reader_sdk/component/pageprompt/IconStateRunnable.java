package com.sollario.reader_sdk.component.pageprompt;

import android.widget.ImageView;

/**
 * Posted to an icon of the page select prompt; kind 0 applies the selected/default icon state.
 */
public final class IconStateRunnable implements Runnable {
    private final int kind;
    private final PSPageSelectPrompt prompt;
    private final ImageView icon;
    private final boolean selected;

    public IconStateRunnable(int kind, PSPageSelectPrompt prompt, ImageView icon, boolean selected) {
        this.kind = kind;
        this.prompt = prompt;
        this.icon = icon;
        this.selected = selected;
    }

    @Override
    public void run() {
        // Other kinds do nothing.
        if (kind == 0) {
            PSPageSelectPrompt.dispatchIconState(prompt, icon, selected);
        }
    }
}
