/*
 * Shows and hides one loading dialog that the user cannot cancel, one dialog per instance. The
 * dialog is built on the first show with the activity given then, and reused afterwards. Show and
 * hide each check isShowing first, so repeated calls are harmless.
 */
package com.main.paywall.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

import com.dorbeza.R;

public class LoadingDialogUtil {

    private Dialog loadingDialog;

    public void hideLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(Activity activity) {

        // Later calls with another activity still reuse the dialog built for the first one.
        if (loadingDialog == null) {

            loadingDialog = new Dialog(activity);
            // Disable Title Bar
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Prevent user from dismissing the dialog when touches outside respective dialog
            // view
            loadingDialog.setCancelable(false);
            // Inflate view
            loadingDialog.setContentView(R.layout.loading_dialog);
            // Create progress bar
            final ProgressBar progressBar = loadingDialog.findViewById(R.id.progress_bar);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
