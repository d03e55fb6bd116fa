/*
 * Shows the e-newspaper endpoint from the configuration in a persistent web view, titled with the
 * uppercased print string. The bottom navigation is hidden while the screen is open and shown
 * again on destroy. The menu offers the same URL in an external browser. After each page loads,
 * readers with e-newspaper access get a script that sets the page's access-level override.
 */
package com.news.ui.fragments.misc;

import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ENewsPaper;
import com.lorsavan.ui.Arguments;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.news.NewsActivity;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.AuthFlow;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.stories.PersistentWeb;

public final class ENewspaper extends PersistentWeb
{
	private String url;

	@NonNull
	@Override
	protected final String getTitle(@NonNull final Arguments arguments)
	{
		return getString(R.string.print).toUpperCase();
	}

	@Nullable
	@Override
	protected final String getUrl(@Nullable final Arguments arguments)
	{
		return url;
	}

	@NonNull
	public final void onViewCreated(@NonNull final View fragment, final android.os.Bundle savedInstanceState)
	{
		{
			// Resolved before the superclass sets up its view, so any getUrl call made during that
			// setup sees the endpoint; without a configuration or e-newspaper section, url stays
			// null.
			final Configuration configuration = ServiceLocator.bind(ConfigurationService.class).getConfiguration();
			if (configuration != null)
			{
				final ENewsPaper ePaper = configuration.getENewspaper();
				if (ePaper != null)
				{
					url = ePaper.getEndpoint();
				}
			}
		}

		super.onViewCreated(fragment, savedInstanceState);

		dispatch("/enewspaper", null);

		final NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null)
		{
			activity.setBottomNavigationVisibility(false);
		}
	}

	public final void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater)
	{
		// Clears items added elsewhere, so only this screen's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.enewspaper, menu);
	}

	public final void onDestroy()
	{
		super.onDestroy();

		final NewsActivity activity = (NewsActivity) getActivity();
		if (activity != null)
		{
			activity.setBottomNavigationVisibility(true);
		}
	}

	public final boolean onOptionsItemSelected(@NonNull final MenuItem item)
	{
		if (item.getItemId() == R.id.action_open)
		{
			Launcher.INSTANCE.openBrowser(this, url);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onPageLoaded(@NonNull final WebView view, @NonNull final String url)
	{
		super.onPageLoaded(view, url);

		// Subscribers get the page's access level overridden to free.
		final AuthFlow authFlow = getAuthorization();
		// evaluateJavascript is only available from KitKat (API 19), which is why the version
		// check is needed.
		if (authFlow != null && authFlow.hasENewspaperAccess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Logger.d("Running JS.");
			// The script creates window.trb and trb.data when they are absent, so the assignment
			// works whether or not the page defined them.
			view.evaluateJavascript("((window.trb || (trb = {})).data || (trb.data = {})).dssOverrideLevelCode = 'free';", result -> Logger.d(result));
		}
	}
}
