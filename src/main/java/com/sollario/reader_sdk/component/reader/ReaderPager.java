/*
 * Subclass of PSViewPager that adds no behaviour; one constructor is for creation in code, the
 * other for inflation from layout XML.
 */
package com.sollario.reader_sdk.component.reader;

import android.content.Context;
import android.util.AttributeSet;

import com.sollario.reader_sdk.widget.PSViewPager;

/**
 * The reader's page pager.
 */
public class ReaderPager extends PSViewPager {
    public ReaderPager(Context context) {
        super(context);
    }

    public ReaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
