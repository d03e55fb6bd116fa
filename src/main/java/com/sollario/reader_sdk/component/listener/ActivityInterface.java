package com.sollario.reader_sdk.component.listener;

/**
 * A fragment that can be given its host activity's callbacks.
 */
public interface ActivityInterface {
    /**
     * Gives the fragment the callbacks it uses to report back, such as progress.
     */
    void setFragmentInterface(FragmentInterface fragmentInterface);
}
