/*
 * Builds a story cell in code as a vertical stack: image, caption, headline, blurb, related links,
 * save button. setStory, also reached through bind, fills each child from a HomepageStory, hides
 * parts with no content and records the image's own ratio. onMeasure then derives the image height
 * from the measured width and a ratio. That ratio is the one set through setAspectRatio if it is
 * positive, else the story's. Night mode and caption visibility are flags that outlive a bind.
 * setNightMode recolours at once, while the caption flag is applied again at each bind.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.evrerel.android.volley.toolbox.NetworkAnimatedImageView;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Media;

/**
 * One story cell of a section front: promo image (kept at the set aspect ratio) with its caption,
 * headline (with an optional access-level icon in front), blurb, related links and a save button.
 */
public class HomepageStoryView extends LinearLayout {

    private final NetworkAnimatedImageView mediaView;
    private final TextView captionView;
    private final TextView headlineView;
    private final TextView blurbView;
    private final RelatedLinksView relatedLinksView;
    private final ImageButton saveButton;
    /**
     * 0 means "use the story's ratio" (mediaRatio); only a positive value overrides it.
     */
    private float aspectRatio = 0f;
    /**
     * Checked at each setStory, so hiding captions also holds for stories bound later.
     */
    private boolean captionVisible = true;
    private boolean nightMode;

    public HomepageStoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes 0 as the style attribute and the given value as the default style resource to
     * LinearLayout's four-argument constructor.
     */
    public HomepageStoryView(Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, 0, defStyleRes);
        setOrientation(VERTICAL);
        // With 12 dp at density 3 this is 36 px on the sides and 18 px at top and bottom.
        int padding = dp(12);
        setPadding(padding, padding / 2, padding, padding / 2);

        mediaView = new NetworkAnimatedImageView(context);
        mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Stays hidden until setStory finds a promo image URL.
        mediaView.setVisibility(GONE);
        addView(mediaView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        captionView = new TextView(context);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        captionView.setVisibility(GONE);
        addView(captionView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Leaves 4 dp between the access-level icon and the headline text.
        headlineView.setCompoundDrawablePadding(dp(4));
        addView(headlineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        blurbView = new TextView(context);
        blurbView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        blurbView.setVisibility(GONE);
        addView(blurbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        relatedLinksView = new RelatedLinksView(context, null);
        relatedLinksView.setVisibility(GONE);
        addView(relatedLinksView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        saveButton = new ImageButton(context);
        saveButton.setId(R.id.btn_save);
        saveButton.setContentDescription("Save");
        StateListDrawable saveIcon = new StateListDrawable();
        saveIcon.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(R.drawable.ic_bookmark));
        // StateListDrawable uses the first entry whose states match. The empty set matches every
        // state, so it must be added after the selected entry to act as the fallback.
        saveIcon.addState(new int[0], context.getDrawable(R.drawable.ic_bookmark_outline));
        saveButton.setImageDrawable(saveIcon);
        addView(saveButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // nightMode is still false here, so the cell starts with the day colours.
        applyColors();
    }

    private int dp(int value) {
        // The int cast truncates, e.g. 12 dp at density 2.625 is 31.5, which gives 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Exposed so callers can attach listeners to the image, links and save button.
     */
    public View getMediaView() {
        return mediaView;
    }

    public RelatedLinksView getRelatedLinksView() {
        return relatedLinksView;
    }

    public View getSaveButton() {
        return saveButton;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Recolours at once, without waiting for the next bind.
        applyColors();
    }

    private void applyColors() {
        int text = nightMode ? Color.WHITE : Color.BLACK;
        int secondary = nightMode ? Color.LTGRAY : Color.DKGRAY;
        headlineView.setTextColor(text);
        blurbView.setTextColor(secondary);
        captionView.setTextColor(secondary);
    }

    public void setCaptionVisibility(boolean visible) {
        captionVisible = visible;
        // Hiding takes effect now, but showing waits for the next setStory, which also requires
        // caption text.
        if (!visible) {
            captionView.setVisibility(GONE);
        }
    }

    /**
     * Width to height of the promo image, e.g. 1.5 makes a 300 px wide image 200 px tall; 0 uses
     * the story's own ratio.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Requests a new layout so onMeasure recomputes the image height with the new ratio.
        requestLayout();
    }

    public void bind(HomepageStory story, AnimatedImageLoader imageLoader, @Nullable Drawable headlineIcon) {
        setStory(story, imageLoader, headlineIcon);
    }

    public void setStory(HomepageStory story, AnimatedImageLoader imageLoader, @Nullable Drawable headlineIcon) {
        String headline = story.getHeadline() != null ? story.getHeadline().getText() : null;
        headlineView.setText(headline);
        // Hidden for a null or empty headline.
        headlineView.setVisibility(TextUtils.isEmpty(headline) ? GONE : VISIBLE);
        // Passing a null icon clears the icon left by a previous story. The relative form puts the
        // icon at the start side, which is the right in right-to-left layouts.
        headlineView.setCompoundDrawablesRelativeWithIntrinsicBounds(headlineIcon, null, null, null);

        String blurb = story.getBlurb();
        blurbView.setText(blurb);
        blurbView.setVisibility(TextUtils.isEmpty(blurb) ? GONE : VISIBLE);

        Media media = story.getMedia();
        String imageUrl = media != null ? media.getPromoImageURL() : null;
        // With no URL, the image is hidden and mediaRatio keeps its last value; it is unused while
        // the image is hidden.
        if (TextUtils.isEmpty(imageUrl)) {
            mediaView.setImageUrl(null, null);
            mediaView.setVisibility(GONE);
        } else {
            // The story's own ratio if positive, otherwise 1.5. For example, a ratio of 0 from the
            // media gives 1.5.
            mediaRatio = media.getAspectRatio() > 0 ? media.getAspectRatio() : 1.5f;
            mediaView.setVisibility(VISIBLE);
            mediaView.setImageUrl(imageLoader, imageUrl);
        }
        String caption = media != null ? media.getCaption() : null;
        captionView.setText(caption);
        // The caption is read even when the story has no image, and it shows only when the flag
        // allows it and the text is non-empty.
        captionView.setVisibility(captionVisible && !TextUtils.isEmpty(caption) ? VISIBLE : GONE);

        relatedLinksView.setRelatedLinks(story.getRelatedLinks());
        // Only a null list hides the links; an empty list leaves the view visible.
        relatedLinksView.setVisibility(story.getRelatedLinks() == null ? GONE : VISIBLE);
        // Measures again so the image height follows the new story's ratio.
        requestLayout();
    }

    /**
     * Although declared after the methods, this initializer runs before the constructor body, like
     * every field initializer.
     */
    private float mediaRatio = 1.5f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inner width without horizontal padding, e.g. 1080 minus 36 and 36 gives 1008.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A size of 0 (possible under an unspecified measure spec) or a hidden image leaves the
        // height alone, which avoids a zero-height image.
        if (width > 0 && mediaView.getVisibility() == VISIBLE) {
            float ratio = aspectRatio > 0 ? aspectRatio : mediaRatio;
            LayoutParams params = (LayoutParams) mediaView.getLayoutParams();
            // With width 1008 and ratio 1.5 this is 672 px, and the int cast drops any fraction.
            int height = (int) (width / ratio);
            // Layout params are set only on a change, because setLayoutParams requests another
            // layout pass.
            if (params.height != height) {
                params.height = height;
                mediaView.setLayoutParams(params);
            }
        }
        // The children are measured after the image height is fixed, so the stack includes the new
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
