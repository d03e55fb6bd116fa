/*
 * Routes the buttons of the edition-clearing dialogs back into the owning fragment, choosing one
 * of its static entry points by the code fixed at construction. The fragment passes the literal
 * codes 0, 1 and 2, which match the constants below.
 */
package com.sollario.reader_sdk.fragment.automation;

import android.content.DialogInterface;

public final class EditionsDialogClickListener implements DialogInterface.OnClickListener {
	public final static int FORCE_CLEAR = 0;
	public final static int KEEP_EDITION = 1;
	public final static int CLEAR_NOW = 2;
	public final int code;
	public final Fragment_Setting_ForceDeleteEditions editions;

	public EditionsDialogClickListener(Fragment_Setting_ForceDeleteEditions fragment,
								final int code0) {
		code = code0;
		editions = fragment;
	}

	@Override
	public final void onClick(
		final android.content.DialogInterface dialog,
		final int which
	) {
		switch (code) {
			case FORCE_CLEAR:
				Fragment_Setting_ForceDeleteEditions.onForceClearOptionConfirmed(editions, dialog, which);
				break;
			case KEEP_EDITION:
				Fragment_Setting_ForceDeleteEditions.onKeepEditionsClicked(editions, dialog, which);
				break;
			case CLEAR_NOW:
			// Any code other than 0 or 1, including out-of-range values, confirms an immediate
			// clear.
			default:
				Fragment_Setting_ForceDeleteEditions.onClearNowConfirmed(editions, dialog, which);
				break;
		}
	}
}
