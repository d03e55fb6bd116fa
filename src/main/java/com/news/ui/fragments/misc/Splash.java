/*
 * Splash screen that runs application initialization off the main thread and routes on the result.
 * onCreate calls initialize, which hides the error panel and starts an AsyncTask. On success,
 * proceed opens the welcome pager on first run or the home screen otherwise. Any other Error fills
 * the panel with its description and an action button that either opens the store listing or
 * retries.
 */
package com.news.ui.fragments.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Launcher;
import com.lorsavan.utils.Logger;
import com.lorsavan.utils.Storage;
import com.lorsavan.utils.Version;
import com.news.NewsApplication;
import com.news.NewsApplication.Error;
import com.news.R;
import com.news.Navigation;
import com.news.ui.fragments.onboarding.WelcomePager;

@Layout(R.layout.splash)
public final class Splash extends BaseFragment<Splash>
{
	/**
	 * Storage key for the version string saved when the welcome screen is first shown.
	 */
	private static final String LAST_VERSION_RUN = "01b69be0-8b14-11e9-bc42-526af7764f64";

	@Inflate(R.id.error_panel)  private View panel;
	@Inflate(R.id.action)       private Button action;
	@Inflate(R.id.error)        private TextView error;

	private void fail(@NonNull final Error error)
	{
		this.error.setText(error.getDescription());
		action.setText(error.getAction());
		panel.setVisibility(View.VISIBLE);

		// Only UpdateRequired sends the user to the store; every other error retries
		// initialization.
		if (error == Error.UpdateRequired)
		{
			action.setOnClickListener(view -> update(getContext()));
		}
		else
		{
			action.setOnClickListener(view -> initialize());
		}
	}

	private void initialize()
	{
		panel.setVisibility(View.GONE);

		new Initialize().execute();
	}

	private void proceed()
	{
		// Returns quietly when the fragment has no context, for example after it has been
		// detached.
		final Context context = getContext();
		if (context == null)
		{
			return;
		}

		final Version version = new Version("4.0.11");
		// Only the key's presence is checked here, not the stored version, so the welcome pager
		// appears only until the key is written.
		if (!Storage.has(context, LAST_VERSION_RUN))
		{
			Logger.i("Proceed to welcome screen.");
			replace(new WelcomePager());

			Storage.set(getContext(), LAST_VERSION_RUN, version.toString());
		}
		else
		{
			Logger.d("Proceed to home screen.");
			Navigation.Companion.openHomeScreen(this);
		}
	}

	private void update(@NonNull final Context context)
	{
		final String packageName = getContext().getPackageName();

		Launcher.INSTANCE.openGooglePlay(context, packageName);

		// After the store opens, the message is cleared and the button becomes a retry, so
		// returning to the app can rerun initialization.
		error.setText(null);
		action.setOnClickListener(view -> initialize());
		action.setText(R.string.retry);
	}

	@NonNull
	protected final View onCreate(@NonNull final View fragment)
	{
		initialize();

		return fragment;
	}

	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		setStatusBarVisibility(false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private class Initialize extends AsyncTask<Void, Void, Error>
	{
		@Nullable
		@Override
		protected final Error doInBackground(final Void... params)
		{
			return NewsApplication.instance().initialize();
		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected final void onPostExecute(@Nullable final Error error)
		{
			// doInBackground's result arrives here on the main thread, where the views can be
			// updated.
			if (error == Error.None)
			{
				proceed();
			}
			else
			{
				fail(error);
			}
		}
	}
}
