/*
 * A deferred text update posted by the PSPageSelectPrompt setters. When run, it forwards its text
 * to the dispatch method its type selects: 0 left page, 1 description, 2 title, 3 both pages, any
 * other value right page.
 */
package com.sollario.reader_sdk.component.pageprompt;

public final class PromptTextRunnable implements Runnable {
    public final int type;
    public final PSPageSelectPrompt prompt;
    public final String text;

    public PromptTextRunnable(PSPageSelectPrompt prompt, String text, int type) {
        this.type = type;
        this.prompt = prompt;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PSPageSelectPrompt.dispatchLeftPageText(this.prompt, this.text);
                return;
            case 1:
                PSPageSelectPrompt.dispatchDescription(this.prompt, this.text);
                return;
            case 2:
                PSPageSelectPrompt.dispatchTitle(this.prompt, this.text);
                return;
            case 3:
                PSPageSelectPrompt.dispatchBothPagesText(this.prompt, this.text);
                return;
            // setRightPageText passes 4, which reaches this default branch. The dispatched method
            // drops the text if the view was destroyed.
            default:
                PSPageSelectPrompt.dispatchRightPageText(this.prompt, this.text);
                return;
        }
    }
}
