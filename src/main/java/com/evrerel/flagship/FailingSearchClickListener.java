/*
 * Every click throws a NullPointerException, because throwing null does that.
 */
package com.evrerel.flagship;

import android.view.View;

class FailingSearchClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        throw null;
    }
}
