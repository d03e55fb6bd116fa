/*
 * One onboarding page showing an image, a title and a description. The values are stored by the
 * static factory and applied to the inflated views when the view is created.
 */
package com.news.ui.fragments.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.utils.Assert;

@Layout(R.layout.welcome_page)
public final class WelcomePage extends BaseFragment<WelcomePage> {

	@Inflate(R.id.image) private ImageView     image;
	@Inflate(R.id.title) private TextView      title;
	@Inflate(R.id.description) private TextView description;

	private String descriptionText;
	private String titleText;
	private int    resId;

	/**
	 * Building pages only through this factory matters: onCreate reads these three fields, and a
	 * page made with plain new would have resource id 0 and null texts.
	 */
	public static WelcomePage create(int id, String title, String description) {
		WelcomePage welcomePage = new WelcomePage();
		welcomePage.resId = id;
		welcomePage.descriptionText = description;
		welcomePage.titleText = title;

		return welcomePage;
	}

	@Override
	protected View onCreate(View view) {
		// An OutOfMemoryError while loading the image is caught here and passed to Logger.e and
		// Assert.fail, so it does not escape directly from onCreate.
		try {
			image.setImageResource(resId);
		}catch(OutOfMemoryError e){
			Logger.e(e);
			Assert.fail(e);
		}

		title.setText(titleText);
		description.setText(descriptionText);

		return view;
	}
}
