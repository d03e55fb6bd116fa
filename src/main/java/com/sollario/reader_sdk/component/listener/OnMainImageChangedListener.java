/*
 * Reports the new main-image position and whether the user caused it.
 */
package com.sollario.reader_sdk.component.listener;

public interface OnMainImageChangedListener {
    void onMainImageChanged(int position, boolean fromUser);
}
