/*
 * Dialog dismiss listener whose callback does nothing, so dismissing runs no extra code.
 */
package com.sollario.readerui.fragment;

import android.content.DialogInterface;

public final class DismissNoOpListener implements DialogInterface.OnDismissListener {

  @Override
  public final void onDismiss(DialogInterface dialog) {
  }
}
