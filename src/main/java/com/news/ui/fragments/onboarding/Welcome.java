/*
 * Final onboarding screen with three buttons; each click handler passes this fragment to a
 * navigation call that logs in, shows the subscription screen or opens the home screen.
 */
package com.news.ui.fragments.onboarding;

import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.news.common.ui.fragments.BaseFragment;
import com.news.R;
import com.news.Navigation;
import com.news.services.locator.ServiceLocator;

@Layout(R.layout.welcome)
public final class Welcome extends BaseFragment<Welcome> {

	@OnClick(R.id.login)
	private void onLogin(){
		ServiceLocator.bind(Navigation.class).login(this);
	}

	@OnClick(R.id.subscribe)
	private void onSubscribe(){
		Navigation.showSubscription(this,false);
	}

	@OnClick(R.id.proceed)
	private void onProceed(){
		Navigation.Companion.openHomeScreen(this);
	}

}
