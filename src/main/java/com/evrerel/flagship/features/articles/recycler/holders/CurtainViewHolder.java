/*
 * View holder for an article curtain. It looks up the shine image once and loads the horizontal
 * animation once per holder. The public animating flag starts false, and no code here changes it.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorbeza.R;

public class CurtainViewHolder extends ScalableViewHolder {
    public final ImageView shineView;
    public final Animation shineAnimation;
    public boolean animating = false;

    public CurtainViewHolder(View view) {
        super(view);
        shineView = (ImageView) view.findViewById(R.id.imageview_article_curtain_shine);
        shineAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.horizontal_anim);
    }
}
