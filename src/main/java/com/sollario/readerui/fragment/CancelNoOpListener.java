/*
 * Dialog cancel listener whose callback does nothing, so cancelling runs no extra code.
 */
package com.sollario.readerui.fragment;

import android.content.DialogInterface;

public final class CancelNoOpListener implements DialogInterface.OnCancelListener {

  @Override
  public final void onCancel(DialogInterface dialog) {
  }
}
