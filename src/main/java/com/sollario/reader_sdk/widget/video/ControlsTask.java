/*
 * Runnable adapter that lets MplayerControls post one of two hide actions by id: 0 hides the
 * fullscreen button, and any other id hides the controls unless they were destroyed.
 */
package com.sollario.reader_sdk.widget.video;

public final class ControlsTask implements Runnable {

    private final int taskId;
    private final MplayerControls controls;

    public ControlsTask(MplayerControls controls, int taskId) {
        this.taskId = taskId;
        this.controls = controls;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0 -> MplayerControls.runHideFullscreenButton(controls);
            default -> MplayerControls.runHideControlsIfActive(controls);
        }
    }
}
