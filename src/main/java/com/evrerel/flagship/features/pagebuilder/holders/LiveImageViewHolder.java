/*
 * Binds a feature cell that shows live screenshots in a swipeable pager, or shows a homepage story
 * view instead when the first child item has no screenshots. bind first hides every shared subview
 * and stops any running countdown so a recycled holder starts blank, then makes visible only the
 * pieces this item needs. The pager height is derived from the widest and tallest screenshot
 * scaled to the cell width. A key built from the headline and image URLs decides whether the
 * remembered page survives a rebind. unbind cancels the adapter's image timers and the countdown,
 * and the cell click, the pager click and the full-results row all go through openLink.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.Feature;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveImageFeatureItem;
import com.evrerel.flagship.features.sections.model.ScreenShotInfo;
import com.evrerel.view.SlidingTabLayout;
import com.evrerel.view.SwipeDisabledViewPager;
import com.evrerel.android.live.countdowntimer.view.CountDownTimerTextView;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;

/**
 * the view holder for live images item with/without the headline
 *
 */
public class LiveImageViewHolder extends SectionLayoutView.VH implements LiveImagesPagerAdapter.NetworkListener, SwipeDisabledViewPager.PagerOnClickListener,
		LiveImagesPagerAdapter.ScreenshotImageDownloadListeners {

    public final String tag = "LiveImageViewHolder";
    public Item item;
    public LiveImagesPagerAdapter adapter;
    /**
     * Page to restore after a rebind; reset to 0 whenever the screenshot key changes and updated
     * by onPageSelected.
     */
    public int currentPage;
    public boolean nightMode;
	public String linkText;

	public CountDownTimerTextView countDownTimer;
	public int textColor;
	/**
	 * Set only when the first child is a LiveImageFeatureItem; otherwise it keeps the value from
	 * an earlier bind.
	 */
	public ScreenShotInfo screenShotInfo;

    /**
     * Created on each non-fallback bind; the network and download callbacks post to it and do
     * nothing while it is still null.
     */
    public Handler handler;
    public final static int ZERO = 0;

	/**
	 * Headline and image URLs of the last non-fallback bind, each followed by "::", used to detect
	 * a rebind of the same content.
	 */
	public String lastScreenshotKey;
	/**
	 * Computed in bind and copied into the adapter together with pagerHeight.
	 */
	public int pagerWidth;
	public int pagerHeight;

	@SuppressWarnings("all")
    public LiveImageViewHolder(View itemView) {
        super(itemView);
        Log.d(tag, "LiveImageViewHolder");
    }

	@Override
	public void bind(Item item, int position) {
        Log.d(tag, "bind");
        //this part of code is to handle the recycling of the view holder which has common views with other cells
		View label = itemView.findViewById(R.id.tv_label);
		label.setVisibility(View.GONE);
		View headlineView = itemView.findViewById(R.id.tv_headline);
		headlineView.setVisibility(View.GONE);
		ViewPager recycledPager = itemView.findViewById(R.id.pager_live_election_maps);
		recycledPager.setAdapter(null);
		recycledPager.setVisibility(View.GONE);
		SlidingTabLayout recycledTabLayout = itemView.findViewById(R.id.sliding_tabs);
		recycledTabLayout.setViewPager(null);
		recycledTabLayout.setVisibility(View.GONE);
		View fullResultsView = itemView.findViewById(R.id.layout_full_results);
        fullResultsView.setVisibility(View.GONE);
        View tvCommon = itemView.findViewById(R.id.tv_common);
        tvCommon.setVisibility(View.GONE);
        View tvCountDownTimer = itemView.findViewById(R.id.tv_count_down_timer);
        tvCountDownTimer.setVisibility(View.GONE);
        View textOnlyContainer = itemView.findViewById(R.id.container_text_only);
        textOnlyContainer.setVisibility(View.GONE);

        // The countdown view may still be ticking from a previous item bound to this recycled
        // holder, so it is stopped before anything else.
        if (countDownTimer != null) {
            CountDownTimer timer = countDownTimer.timer;
            if (timer != null) {
                timer.cancel();
                countDownTimer.timer = null;
            }
            countDownTimer.isRunning = false;
        }

        this.item = item;

        // The cast assumes every item bound here is a Feature; the cast on the first child below
        // is only reached after the type check that follows.
        Feature feature = (Feature) item;
		List<BaseFeatureItem> itemsTopHeadline = feature.getItems();

		// With no children, or a first child that is not a FeatureItem, the whole cell is hidden
		// and nothing else is bound.
		if (itemsTopHeadline.isEmpty() || !(itemsTopHeadline.get(0) instanceof FeatureItem)) {
			itemView.setVisibility(View.GONE);
			return;
		}

		itemView.setVisibility(View.VISIBLE);

		CellLabelView cellLabel = itemView.findViewById(R.id.tv_label);
        if (this.item.getLabel() == null) {
            cellLabel.setVisibility(View.GONE);
        } else {
            cellLabel.setVisibility(View.VISIBLE);
            cellLabel.setLabel(this.item.getLabel(), ModelHelper.getItemGravity(this.item), this.environment.isNightModeEnabled());
        }
		SectionLayoutView.Environment env = this.environment;
		this.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openLink();
			}
		});
		nightMode = env.isNightModeEnabled();
		textColor = itemView.getContext().getColor(nightMode ? R.color.articles_text_color_night_mode : R.color.articles_text_color);//live blog text color
		FeatureItem childItem = (FeatureItem) itemsTopHeadline.get(0);
		String headline = null;

		// screenShotInfo and linkText are left over from an earlier bind for other child types,
		// but the check below sends those types to the fallback before either is used.
		if (childItem instanceof LiveImageFeatureItem) {
			screenShotInfo = ((LiveImageFeatureItem) childItem).getScreenShotInfo();
			linkText = ((LiveImageFeatureItem) childItem).getLinkText();
		}
		// Fallback path: a non-live child, or one without screenshots, is drawn as a left-aligned
		// homepage story inside the text-only container.
		if (!(childItem instanceof LiveImageFeatureItem) || screenShotInfo == null ||
				screenShotInfo.getScreenshots() == null ||
				screenShotInfo.getScreenshots().length <= 0) {
			Log.d(tag, "displayFallbackView");
			AnimatedImageLoader animatedImageLoader = this.environment == null ? null : this.environment.getAnimatedImageLoader();
			HomepageStoryView homepageStoryView = new HomepageStoryView(itemView.getContext().getApplicationContext(), null, R.style.Cell_HomepageStory);
			homepageStoryView.setNightMode(env.isNightModeEnabled());
			HomepageStory story = new HomepageStory(Alignment.LEFT, "homepage/story");
			story.setItem(childItem);
			getItemId();
			homepageStoryView.bind(story, animatedImageLoader, null);
			RelativeLayout container = itemView.findViewById(R.id.container_text_only);
			container.setVisibility(View.VISIBLE);
			// The story view is added on every fallback bind after the earlier ones are removed.
			container.removeAllViews();
			container.addView(homepageStoryView);
			return;
		}
		// Creating the handler here means the callbacks below post to the thread that ran bind.
		handler = new Handler();
		childItem = (LiveImageFeatureItem) ((Feature) this.item).getItems().get(0);
		final int imageCount = screenShotInfo.getScreenshots().length;

		TextView headlineTextView = itemView.findViewById(R.id.tv_headline);
		// The headline is read only for the "screenshot-and-headline" type; otherwise it stays
		// null, which also keeps it out of the screenshot key and the adapter.
		if ("screenshot-and-headline".equals(screenShotInfo.getScreenshotType())) {
			headline = childItem.getHeadline() != null ? childItem.getHeadline().getText() : null;
			if (!TextUtils.isEmpty(headline)) {
				headlineTextView.setVisibility(View.VISIBLE);
				headlineTextView.setText(headline);
				headlineTextView.setTextColor(textColor);
			}
		} else {
			headlineTextView.setVisibility(View.GONE);
		}

		final SwipeDisabledViewPager pager = itemView.findViewById(R.id.pager_live_election_maps);
		pager.setVisibility(View.VISIBLE);
		//find the view of tab indicator
		SlidingTabLayout slidingTabLayout = itemView.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setVisibility(View.VISIBLE);
		slidingTabLayout.setNightMode(env.isNightModeEnabled());

        // During a measuring pass the width comes from the measure width; otherwise it is the
        // cell's right minus left, or 0 when there is no cell info.
        int pagerWidth = 0;
		if (measuring) {
			pagerWidth = width;
        } else {
			SectionLayoutView.CellInfo cellInfo = this.cellInfo;
			if (cellInfo != null) {
				pagerWidth = cellInfo.right - cellInfo.left;
			}
		}
		this.pagerWidth = pagerWidth;
		// widest screenshot width
		int imageWidth = 0;
		// tallest screenshot height
		int imageHeight = 0;
        // Width and height are tracked separately, so they may come from two different
        // screenshots; entries without URL lists are ignored.
        if (pagerWidth > 0 && screenShotInfo != null && screenShotInfo.getScreenshots() != null) {
            Log.d(tag, "Pager Width " + this.pagerWidth);
            for (ScreenShotInfo.ScreenShots imageShots : screenShotInfo.getScreenshots()) {
                if (imageShots != null && imageShots.getImageURLS() != null) {
					if (imageShots.getWidth() > imageWidth) {
						imageWidth = imageShots.getWidth();
					}
					if (imageShots.getHeight() > imageHeight) {
						imageHeight = imageShots.getHeight();
					}
                }
			}
		}
        // Scale the tallest screenshot height to the pager width
		int scaleHeight = Math.round(imageHeight * ((float) this.pagerWidth / imageWidth));
		Log.d(tag, "pagerHeight= " + scaleHeight);
		this.pagerHeight = scaleHeight;
		Log.d(tag, String.format("Pager width and height %d, %d", this.pagerWidth, this.pagerHeight));
		// A non-positive height leaves the pager's existing layout height unchanged.
		if (this.pagerHeight > 0) {
			ViewGroup.LayoutParams viewPagerLayoutParams = pager.getLayoutParams();
			viewPagerLayoutParams.height = this.pagerHeight;
			pager.setLayoutParams(viewPagerLayoutParams);
		}

		final View liveFullResults = itemView.findViewById(R.id.layout_full_results);
		// The full-results row appears whenever link text is non-null, including an empty string.
		if (linkText == null) {
			liveFullResults.setVisibility(View.GONE);
		} else {
			liveFullResults.setVisibility(View.VISIBLE);
			liveFullResults.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openLink();
				}
			});

			TextView textViewFullResults = liveFullResults.findViewById(R.id.tv_full_results);
			textViewFullResults.setText(linkText);
			textViewFullResults.setTextColor(textColor);

			textViewFullResults.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, nightMode ? R.drawable.liveblog_arrow_white : R.drawable.liveblog_arrow, 0);
		}

		countDownTimer = itemView.findViewById(R.id.tv_count_down_timer);
		countDownTimer.setVisibility(View.VISIBLE);
		countDownTimer.setTextColor(textColor);

		// Example: headline "A" with URLs u1 and u2 gives "A::u1::u2::". The same key means the
		// same content is being rebound, so the current page is kept.
		StringBuilder screenshotKey = new StringBuilder();
		if (!TextUtils.isEmpty(headline)) {
			screenshotKey.append(headline).append("::");
		}
		for (ScreenShotInfo.ScreenShots screenShots : screenShotInfo.getScreenshots()) {

			if (screenShots != null && screenShots.getImageURLS() != null) {
				for (String imageURL : screenShots.getImageURLS()) {
					screenshotKey.append(imageURL).append("::");
				}
			}
		}
		String newScreenshotKey = screenshotKey.toString();
		if (newScreenshotKey.equals(lastScreenshotKey)) {
			Log.d(tag, "recycled view");
		} else {
			lastScreenshotKey = newScreenshotKey;
			currentPage = 0;
		}
		Log.d(tag, "setupAdapter");
		Context context = itemView.getContext();
		// A new adapter is built on every bind, with this holder passed for both listener
		// parameters.
		adapter = new LiveImagesPagerAdapter(imageCount, screenShotInfo, headline, context, this, this, environment.getImageLoader());
		adapter.pagerWidth = pagerWidth;
		adapter.pagerHeight = pagerHeight;
		pager.setAdapter(adapter);

		// Tabs appear only with two or more screenshots. The indicator color 0 is fully
		// transparent. Selected tabs always use the day text color, and unselected tabs switch to
		// the night color in night mode.
		if (imageCount > 1) {
			slidingTabLayout.setVisibility(View.VISIBLE);
			Drawable backgroundDrawable = context.getDrawable(R.drawable.rectangle_top_opened);
			pager.setBackground(backgroundDrawable);
			slidingTabLayout.tabViewLayoutId = R.layout.live_image_holder_tab_title;
			slidingTabLayout.tabViewTextViewId = R.id.live_image_holder_tab_title;

			slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					return 0;
				}
			});
			final int titleColor = context.getApplicationContext().getColor(R.color.articles_text_color);
			int regTextColor = nightMode ? context.getApplicationContext().getColor(R.color.articles_text_color_night_mode) : titleColor;
			final int textRegColor = regTextColor;
			slidingTabLayout.setTabTextColorizer(new SlidingTabLayout.TabTextColorizer() {
				@Override
				public int getTextColor() {
					return textRegColor;
				}

				@Override
				public int getSelectedTextColor() {
					return titleColor;
				}
			});

			slidingTabLayout.setViewPager(pager);
		} else {
			slidingTabLayout.setVisibility(View.GONE);
			pager.setBackgroundColor(Color.TRANSPARENT);
		}

		pager.setOnclickListener(this);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// After unbind the adapter is null, so page changes are ignored.
				if (adapter == null) {
					return;
				}
				currentPage = position;

				adapter.currentPosition = position;
				// Screenshot keys are built lazily per position: the adapter's key prefix, then
				// "::" plus the path of each image URL. Malformed URLs are skipped, and a null URL
				// array stores nothing, so the key is tried again on the next selection.
				String key = adapter.screenshotKeys.get(position);
				if (key == null) {
					StringBuilder uniqueScreenshotKey = new StringBuilder();
					uniqueScreenshotKey.append(adapter.keyPrefix);
					String[] imageEntries = adapter.screenShotInfo.getScreenshots()[adapter.currentPosition].getImageURLS();
					if (imageEntries != null) {
						URL entryUrl = null;
						for (String imageUrlEntry : imageEntries) {
							try {
								entryUrl = new java.net.URL(imageUrlEntry);
								uniqueScreenshotKey.append("::").append(entryUrl.getFile());
							} catch (MalformedURLException e) {
								//continue
							}
						}
						String screenShotKey;
						screenShotKey = uniqueScreenshotKey.toString();
						adapter.screenshotKeys.put(adapter.currentPosition, screenShotKey);
					}
				}
				environment.getTracker();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Restoring the page is posted so it runs after the adapter is attached. Page 0 is the
		// default, and a page outside the current image count is ignored.
		pager.post(new Runnable() {
			public void run() {
				if (pager == null)
					return;
				if (currentPage > 0 && currentPage < imageCount)
					pager.setCurrentItem(currentPage);
			}
		});
    }

    @Override
    public void unbind() {
        Log.d(tag, "unbind");
        // Every image timer is cancelled and the map cleared before the adapter reference is
        // dropped.
        if (adapter != null) {
            Log.d(tag, "free adapter");
			Log.d("LiveImagesPagerAdapter", "cancelBackgroundTimerForImages");
			for (Timer timer : adapter.imageTimers.values()) {
				if (timer != null) {
					timer.cancel();
				}
			}
			adapter.imageTimers.clear();
            adapter = null;
        }

        if (countDownTimer != null) {
            CountDownTimer timer = countDownTimer.timer;
            if (timer != null) {
                timer.cancel();
                countDownTimer.timer = null;
            }
            countDownTimer.isRunning = false;
        }
    }

    @Override
    public void onNetworkError() {
        // Posts an empty runnable to the handler, or does nothing before the first non-fallback
        // bind.
        Runnable runnable = new Runnable() {
            @Override
			public void run() {
                // no UI update needed
            }
        };
        if (handler == null) return;
        handler.post(runnable);
    }

    @Override
	public void onImageDownloaded() {
        Runnable runnable = new Runnable() {
            @Override
			public void run() {
                // no UI update needed
            }
        };
        if (handler == null) return;
        handler.post(runnable);
    }

    @Override
    public void onPagerClick() {
        openLink();
    }

    public void openLink() {
        // Assumes item is a Feature whose first child is a FeatureItem; bind installs the click
        // paths only after checking that. An empty or missing URL, or no environment, makes the
        // click do nothing.
        Link link = ((FeatureItem) ((Feature) item).getItems().get(0)).getLink();
        String url = link == null ? null : link.getUrl();
        if (!TextUtils.isEmpty(url))
            if (environment != null) {
                environment.openSection(url);
            }
    }
}
