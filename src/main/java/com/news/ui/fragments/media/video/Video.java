/*
 * Video tab fragment built on Headlines. It shows the configured video list modules as a flat list
 * of section titles and promos, plus a featured gallery. onCreate reads the video section from the
 * configuration, registers with the activity and calls load, which starts the list load and
 * separately fetches the featured module. Once that module arrives, getImageProvider can offer its
 * promos to an ImageGalleryWidget, and a tap on any of them goes through openVideo to the shared
 * promo selection path.
 */
package com.news.ui.fragments.media.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.R;
import com.news.ui.ImageGalleryWidget;
import com.news.ui.fragments.news.lists.Headlines;
import com.news.ui.fragments.news.lists.PromoHolder;
import com.news.ui.fragments.renderer.Renderer;
import com.news.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.video)
public final class Video extends Headlines
{
	private Section video;

	/**
	 * Stays null until the featured fetch returns at least one module, and getImageProvider
	 * returns null until then.
	 */
	private com.lorrebex.api.data.bs.modules.Module featuredModule;

	@NonNull
	@Override
	protected final Headlines.OnPromoListener createPromoListener()
	{
		return report(this, "Video Tab");
	}

	private void openVideo(@NonNull final Promo promo)
	{
		PromoHolder.onPromoSelected(this, promo, listener);
	}

	@Nullable
	public final ImageGalleryWidget.ImageProvider<Promo> getImageProvider()
	{
		if (featuredModule == null)
		{
			Logger.w("Featured module isn't available yet.");
			return null;
		}

		// Each call creates a new provider over the featured module's current results.
		return new ImageGalleryWidget.ImageProvider<Promo>(featuredModule.getResults())
		{
			@NonNull
			@Override
			public final String getActionText()
			{
				return "Play";
			}

			@NonNull
			@Override
			public final String getItemTitle(@NonNull final Promo item)
			{
				return item.getTitle();
			}

			@Nullable
			@Override
			public final String getItemUrl(@NonNull final Promo item)
			{
				return item.getImage().getUrlXLarge();
			}

			@Override
			public final float getRatio()
			{
				// Gallery images use a ratio of 4/3, about 1.33.
				return 4f / 3f;
			}

			@Override
			public final void onItemClick(@NonNull final Promo promo)
			{
				openVideo(promo);
			}
		};
	}

	@Override
	protected final void load()
	{
		showProgress(true);

		// Needs both the CMS client and the video section set in onCreate; if either is missing,
		// only an error is logged.
		if (cms != null && video != null)
		{
			load(video.getListModulesPath(), video.getListModules(), video.getPageSize());
			cms.fetchModules(video.getListModulesPath(), new ArrayList<String>()
			{{
				add(video.getFeaturedListModuleId());
			}}, video.getPageSize(), new OnModulesCallback()
			{
				@Override
				public final void onFailed(@Nullable final String error)
				{
					Logger.e(error);
				}

				@Override
				public final void onLoaded(@NonNull final List<com.lorrebex.api.data.bs.modules.Module> modules)
				{
					if (modules.size() > 0)
					{
						// Only the first returned module is used as the featured one, and an empty
						// result leaves the gallery unavailable.
						featuredModule = modules.get(0);
						send(new Arguments(0));
					}
				}
			});
		}
		else
		{
			Logger.e("No CMS client or video module.");
		}
	}

	@NonNull
	@Override
	protected final List<Renderer.Content> modules2data(@NonNull final List<com.lorrebex.api.data.bs.modules.Module> modules)
	{
		final Logger.Timing timing  = new Logger.Timing("Parsing items");
		final List<Renderer.Content>  data    = new ArrayList<>();

		for (final com.lorrebex.api.data.bs.modules.Module module : modules)
		{
			final List<Promo> promos = module.getResults();
			// A module with null or empty results adds nothing, not even its title. For example, a
			// module titled Top with two promos, followed by an empty module, yields three
			// entries: the title and the two promos.
			if (promos != null && !promos.isEmpty())
			{
				final String title = module.getDisplayName();
				if (title != null && title.length() > 0)
				{
					// 0: section header
					data.add(new Renderer.Content(TYPE_TITLE, title));
				}
				else
				{
					Logger.w("Module has empty title.");
				}

				for (final Promo promo : promos)
				{
					// 1: promo item
					data.add(new Renderer.Content(TYPE_PROMO, promo));
				}
			}
			else
			{
				Logger.w("Skipping module.");
			}
		}

		Logger.d(timing);

		return data;
	}

	@NonNull
	protected final View onCreate(@NonNull final View fragment)
	{
		final View view = super.onCreate(fragment);

		// Must run before load below, which reads video; a missing configuration or consumer API
		// leaves it null.
		if (configuration != null)
		{
			final ConsumerApi consumerAPI = configuration.getConsumerApi();
			if (consumerAPI != null)
			{
				video = consumerAPI.getVideo();
			}
		}

		final NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null)
		{
			activity.register(this);
			activity.registerPlayerListener(this);
		}

		load();

		return view;
	}

	public final void onDestroy()
	{
		final NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null)
		{
			activity.unregisterPlayerListener(this);
		}

		super.onDestroy();
	}

	public final void onPageSelected()
	{
		dispatch("/video");
	}
}
