// Stand-in for the maker's live-coverage library (not obtainable): a text view that shows a count-down.
package com.evrerel.android.live.countdowntimer.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTimerTextView extends AppCompatTextView {
    public CountDownTimer timer;
    public boolean isRunning;

    public CountDownTimerTextView(Context context) {
        super(context);
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
