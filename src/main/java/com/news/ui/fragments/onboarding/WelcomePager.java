/*
 * Pager for onboarding. It builds one WelcomePage per entry in the title, description and image
 * arrays, then adds the Welcome screen as the final page. It draws one white bar per page in the
 * progress strip. On each page change it dims every bar except the current one and animates the
 * height of a panel: collapsed on earlier pages, expanded on the last.
 */
package com.news.ui.fragments.onboarding;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.PagerFragment;
import com.news.R;

import java.util.ArrayList;
import java.util.List;

public final class WelcomePager extends PagerFragment {

	private static final float ALPHA_ITEM_ACTIVE = 1f;
	private static final float ALPHA_ITEM_INACTIVE = 0.5f;
	private static final int PROGRESS_ITEM_WIDTH = 50;
	private static final int PROGRESS_ITEM_HEIGHT = 4;
	private static final int MARGIN_HORIZONTAL = 5;
	private static final int MARGIN_VERTICAL = 0;
	/**
	 * The size constants are in dp and are multiplied by the integer screen density before use, so
	 * they become pixels.
	 */
	private static final int HEIGHT_EXPANDED = 600;
	private static final int HEIGHT_COLLAPSED = 260;

	@Inflate(R.id.progress) private LinearLayout progress;
	@Inflate(R.id.weather_layout) private View   panel;

	/**
	 * The animation starts from the view's current measured height. Each frame writes the new
	 * height into the layout params and sets them again, which triggers a new layout.
	 */
	private static void animateHeight(int newHeight, final View view) {
		ValueAnimator anim = ValueAnimator
				.ofInt(view.getMeasuredHeightAndState(), newHeight);
		anim.addUpdateListener(valueAnimator -> {
			int val = (Integer) valueAnimator.getAnimatedValue();
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = val;
			view.setLayoutParams(layoutParams);
		});
		anim.start();
	}

	@Override protected int getLayoutId() {
		return R.layout.welcome_pager;
	}

	@Override protected void indicate(int position, int last) {
		// The cast drops the fraction: a density of 2.75 becomes 2, so the collapsed height is 260
		// × 2 = 520 px.
		int density = (int) getResources().getDisplayMetrics().density;
		// If last is 5, positions 0 to 3 collapse the panel and position 4 expands it.
		if (position < last - 1)
			animateHeight(HEIGHT_COLLAPSED * density, panel);
		else
			animateHeight(HEIGHT_EXPANDED * density, panel);

		for (int i = 0; i < progress
				.getChildCount(); i++)
			progress.getChildAt(i).setAlpha(i == position ? ALPHA_ITEM_ACTIVE : ALPHA_ITEM_INACTIVE);

	}

	@Override protected View onCreate(View view) {

		super.onCreate(view);

		String[] titles = getResources().getStringArray(R.array.welcome_titles);
		String[] descriptions = getResources().getStringArray(R.array.welcome_descriptions);
		TypedArray images = getResources().obtainTypedArray(R.array.welcome_images);

		List fragments = new ArrayList<>();

		// The number of titles drives the loop, so the description and image arrays need at least
		// as many entries. A missing image yields the default -1.
		for (int i = 0; i < titles.length; i++)
			fragments
					.add(WelcomePage.create(images.getResourceId(i, -1), titles[i], descriptions[i]));

		fragments.add(new Welcome());

		setFragments(fragments);
		// The images array is recycled only after every resource id has been read into the pages.
		images.recycle();

		return view;
	}

	@Override protected void setupIndicator() {
		// The bars are rebuilt from scratch on each call, so repeated setup does not stack
		// duplicates.
		progress.removeAllViews();

		int count = getCount();

		// With zero or one page, no bars are drawn and the superclass setup is skipped.
		if (count <= 1)
			return;

		int density = (int) getResources().getDisplayMetrics().density;

		// A single params object is shared by every bar, so all bars have the same size and
		// margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				PROGRESS_ITEM_WIDTH * density,
				PROGRESS_ITEM_HEIGHT * density);

		params.setMargins(MARGIN_HORIZONTAL * density,
				MARGIN_VERTICAL * density,
				MARGIN_HORIZONTAL * density,
				MARGIN_VERTICAL * density);

		params.gravity = Gravity.CENTER;

		for (int i = 0; i < count; i++) {
			View indicator = new View(getContext());
			indicator.setLayoutParams(params);
			indicator.setBackgroundColor(Color.WHITE);
			progress.addView(indicator);
		}
		// The superclass is called only after the bars exist, presumably so that it can style them
		// for the current page.
		super.setupIndicator();
	}
}
