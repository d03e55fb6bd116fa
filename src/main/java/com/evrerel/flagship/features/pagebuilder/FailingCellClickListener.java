/*
 * View click listener whose onClick throws a NullPointerException whenever it runs.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

class FailingCellClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(final View view) {
        throw null;
    }
}
