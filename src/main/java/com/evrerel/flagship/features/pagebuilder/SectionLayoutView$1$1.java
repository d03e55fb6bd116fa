package com.evrerel.flagship.features.pagebuilder;

import android.view.View;

class SectionLayoutView$1$1 implements View.OnClickListener
{
    @Override
    public final void onClick(final View view) {
        // Always throws a NullPointerException when clicked.
        throw null;
    }
}
