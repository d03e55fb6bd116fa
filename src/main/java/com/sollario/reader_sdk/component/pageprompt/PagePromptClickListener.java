/*
 * Click listener for the three prompt containers that forwards each click to the
 * PSPageSelectPrompt dispatch method its type selects: 0 for left, 1 for both, and any other value
 * for right.
 */
package com.sollario.reader_sdk.component.pageprompt;

import android.view.View;

public final class PagePromptClickListener implements View.OnClickListener {
    public final int type;
    public final PSPageSelectPrompt prompt;

    public PagePromptClickListener(PSPageSelectPrompt prompt, int type) {
        this.type = type;
        this.prompt = prompt;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                PSPageSelectPrompt.dispatchLeftClick(this.prompt, view);
                return;
            case 1:
                PSPageSelectPrompt.dispatchBothClick(this.prompt, view);
                return;
            // initView passes 2 for the right container, which lands here.
            default:
                PSPageSelectPrompt.dispatchRightClick(this.prompt, view);
                return;
        }
    }
}
