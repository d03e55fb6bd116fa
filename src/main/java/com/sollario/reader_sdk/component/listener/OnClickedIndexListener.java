/*
 * Click callback that also passes the clicked item's index.
 */
package com.sollario.reader_sdk.component.listener;

import android.view.View;

public interface OnClickedIndexListener {
    void onClick(View view, int index);
}
