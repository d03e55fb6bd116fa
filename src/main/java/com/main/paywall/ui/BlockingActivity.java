/*
 * Callers start it with getLauncherIntent, which stores the view type's enum name as an extra.
 * onCreate reads that name back to pick the message, and the log-in button opens LoginActivity on
 * top. Each time the screen resumes, including on return from log-in, it checks premium status
 * and, if granted, finishes with RESULT_OK so the caller can show the article.
 */
package com.main.paywall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.main.paywall.PaywallHelper;
import com.main.paywall.util.Common;

/**
 * The paywall screen shown instead of an article: subscriber-only content or the monthly free
 * article limit reached. Offers log in; closes itself once the user has access.
 */
public class BlockingActivity extends AppCompatActivity {

    public static final String EXTRA_VIEW_TYPE = "extra_blocking_view_type";

    private TextView message;

    public static Intent getLauncherIntent(Context context, Common.BlockingViewType viewType) {
        Intent intent = new Intent(context, BlockingActivity.class);
        intent.putExtra(EXTRA_VIEW_TYPE, viewType.name());
        return intent;
    }

    public Common.BlockingViewType getViewType() {
        String name = getIntent().getStringExtra(EXTRA_VIEW_TYPE);
        // A missing extra falls back to LimitReached; a name that is not a BlockingViewType
        // constant makes valueOf throw IllegalArgumentException.
        return name == null ? Common.BlockingViewType.LimitReached : Common.BlockingViewType.valueOf(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(this);
        message.setText(getViewType() == Common.BlockingViewType.SubscriberOnly
                ? "This article is for subscribers only."
                : "You have reached your limit of free articles this month.");
        layout.addView(message);
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BlockingActivity.this, LoginActivity.class));
            }
        });
        layout.addView(login);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so access gained while LoginActivity was on
        // top is seen on return.
        if (PaywallHelper.getInstance().isPremiumUser()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
