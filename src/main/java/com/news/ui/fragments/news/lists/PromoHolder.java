/*
 * Binds one headline promo to a recycler row and wires its actions. initialize fills the title,
 * relative date, image and video icon, then routes row taps to story navigation and the overflow
 * button to a save/share dialog. The image path clears the kicker first and only fills it once
 * Glide reports a loaded raster image, so a recycled row does not keep an earlier promo's kicker.
 * Both dialog buttons dismiss the dialog before acting and report back through the same
 * OnPromoListener given to initialize. Nested holders cover a plain title row and a weather row.
 */
package com.news.ui.fragments.news.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrebex.api.data.bs.article.Image;
import com.lorrebex.api.data.bs.article.Kicker;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.weather.Condition;
import com.lorrebex.api.data.weather.Measurment;
import com.lorrebex.api.data.weather.Value;
import com.lorsavan.annotations.Inflate;
import com.news.common.svg.SvgSoftwareLayerSetter;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.fragments.RecyclerFragment;
import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.lorsavan.utils.Logger;
import com.news.NewsApplication;
import com.news.R;
import com.news.services.PromoStorage;
import com.news.Navigation;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.stories.Common;
import com.news.utils.Assert;
import com.news.utils.Utils;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import mvvm.models.lists.HeadlinesModel;

public final class PromoHolder extends RecyclerFragment.ViewHolder {

    @Inflate(R.id.text)
    protected View text;

    @Inflate(R.id.title)
    protected TextView title;

    @Inflate(R.id.icon)
    protected ImageView icon;

    @Inflate(R.id.image)
    protected RoundRectCornerImageView image;

    @Inflate(R.id.kicker)
    protected TextView kicker;

    @Inflate(R.id.date)
    protected TextView date;

    @Inflate(R.id.more)
    protected ImageView more;

    /**
     * Picks the image size in loadImage; of the constants below, only TYPE_PROMO_FEATURED changes
     * behaviour in this class.
     */
    private final int type;

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_PROMO = 1;
    public static final int TYPE_PROMO_FEATURED = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_WEATHER = 4;
    public static final int TYPE_NEWSLETTER = 5;

    /**
     * Defaults to TYPE_PROMO, so the row loads the 300x200 image.
     */
    public PromoHolder(View view) {
        this(view, TYPE_PROMO);
    }

    public PromoHolder(View view, int type) {
        super(view);
        this.type = type;
    }

    /**
     * Returns early without touching the views when the fragment has no context. It also returns
     * early on a null promo, so the row keeps whatever it showed before.
     */
    public void initialize(BaseFragment fragment, Promo promo, HeadlinesModel.OnPromoListener listener) {
        Logger.Timing timing = new Logger.Timing("Initializing promo");
        Context context = fragment.getContext();
        if (context == null) return;

        if (promo == null) {
            Logger.w("Invalid promo.");
            Assert.fail("Invalid promo");
            return;
        }

        title.setText(com.news.common.utils.Utils.INSTANCE.getString(promo.getTitleOverride(), promo.getTitle()));
        String promoDate = promo.getPromoDate();
        // Only a present date is converted to relative form. A null date reaches setText as null,
        // which leaves the field empty.
        if (promoDate != null) {
            promoDate = Utils.INSTANCE.string2relativeDateString(promoDate);
        }
        date.setText(promoDate);
        if (text != null) text.setVisibility(View.GONE);

        loadImage(context, image, promo);
        more.setVisibility(View.VISIBLE);
        // The icon is hidden first and becomes visible only when the promo has an image and its
        // view name equals "VideoPage" ignoring case, e.g. "videopage".
        if (icon != null) {
            icon.setVisibility(View.GONE);
            if (promo.getImage() == null) {
                this.icon.setVisibility(View.GONE);
            } else if (promo.getPromoView() != null) {
                // Video icon is shown only for video pages
                this.icon.setVisibility(promo.getPromoView().equalsIgnoreCase("VideoPage") ? View.VISIBLE : View.GONE);
            }
        }
        // Listeners are reassigned on every bind so a recycled row acts on its current promo, not
        // an earlier one.
        itemView.setOnClickListener(v -> onPromoSelected(fragment, promo, listener));
        more.setOnClickListener(v -> onMoreClicked(fragment, promo, listener,v));
        Logger.d(timing);
        Logger.d("%s [%s]: %s", promo.getPromoView(), promo.getPaywallTier(), promo.getTitle());
    }

    /**
     * Ignores the clicked view and always opens the options dialog.
     */
    public void onMoreClicked(BaseFragment fragment, Promo promo, HeadlinesModel.OnPromoListener listener,View view) {
        onShowPromoOptions(fragment, promo, listener);
    }

    private void loadImage(Context context, RoundRectCornerImageView image, Promo promo) {
        String imageUrl;
        Image promoImage = promo.getImage();
        // The kicker is reset before any early return, so rows without an image or with a failed
        // load leave it hidden.
        if (kicker != null) {
            kicker.setText(null);
            kicker.setVisibility(View.GONE);
        }
        if (promoImage == null) {
            image.setVisibility(View.GONE);
            return;
        }
        // Default image size
        imageUrl = promoImage.getUrl300x200();
        // If featured headline, then attempt to get larger image
        if (type == TYPE_PROMO_FEATURED) imageUrl = promoImage.getUrl1125x750();
        // A featured promo whose 1125x750 URL is null hides the image; it does not fall back to
        // the 300x200 URL.
        if (imageUrl == null) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Special handling of SVG.
        if (imageUrl.endsWith(".svg")) {
            // SVGs load as PictureDrawable through SvgSoftwareLayerSetter. Because this branch
            // returns before the raster listener, the kicker stays hidden for SVG images.
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .listener(new SvgSoftwareLayerSetter())
                    .load(Uri.parse(imageUrl))
                    .into(image);
            return;
        }
        // Normal images (PNG etc.)
        image.setAspectRatio(this.image.getWidth(), this.image.getHeight());
        Glide.with(context)
                .load(imageUrl)
                .thumbnail(0.1F)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling; the kicker stays
                        // hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still put the drawable into the view with the
                        // cross-fade.
                        setKicker(promo, kicker);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image);
    }

    /**
     * Leaves the view as loadImage reset it when the promo has no kicker. Color.parseColor throws
     * IllegalArgumentException on an unparseable hex string. A kicker without a display name gets
     * its colours applied but stays hidden.
     */
    private static void setKicker(Promo promo,TextView kicker){
        Kicker k = promo.getKicker();
        if (k == null || kicker == null) return;
        if(promo.getImage()==null) {
            kicker.setText(null);
            kicker.setVisibility(View.GONE);
            return;
        }
        String v;
        if ((v = k.getBackgroundColorHex()) != null) kicker.setBackgroundColor(Color.parseColor(v));
        if ((v = k.getFontColorHex()) != null) kicker.setTextColor(Color.parseColor(v));
        if ((v = k.getDisplayName()) != null) {
            kicker.setText(k.getDisplayName());
            kicker.setVisibility(View.VISIBLE);
        }
    }

    public static void onPromoSelected(BaseFragment fragment, Promo promo, HeadlinesModel.OnPromoListener listener) {
        // The Navigation service comes from the ServiceLocator; if none is bound, the tap does
        // nothing.
        Navigation navigation = ServiceLocator.bind(Navigation.class);
        if (navigation == null) return;
        // The listener hears of the open only when openStory reports success.
        if (navigation.openStory(fragment, promo, true)) listener.onPromoOpen(promo);
    }

    private void onShowPromoOptions(BaseFragment<?> fragment, Promo promo, HeadlinesModel.OnPromoListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.options)
                .create();
        View view = fragment.getLayoutInflater().inflate(R.layout.dialog_action, null);
        // Dialog label and icon reflect the bookmark state when the dialog opens: a saved promo
        // shows "remove" and the filled bookmark icon.
        PromoStorage.Bookmarks bookmarks = PromoStorage.Bookmarks.getInstance(fragment.getContext());
        TextView options = fragment.getView(view, R.id.text);
        if (options != null) options.setText(bookmarks.isSaved(promo) ? R.string.remove : R.string.save);
        ImageView ivImage2 = fragment.getView(view, R.id.image2);
        if (ivImage2 != null)
            ivImage2.setImageResource(bookmarks.isSaved(promo) ? R.drawable.bookmark : R.drawable.bookmark_border);
        view.findViewById(R.id.save).setOnClickListener(v -> saveOrRemoveBookmark(dialog, bookmarks, promo, fragment, listener,v));
        view.findViewById(R.id.share).setOnClickListener(v -> sharePromo(dialog, promo, fragment, listener,v));
        dialog.setView(view);
        dialog.show();
    }

    private static void saveOrRemoveBookmark(AlertDialog dialog, PromoStorage.Bookmarks bookmarks, Promo promo, BaseFragment fragment, HeadlinesModel.OnPromoListener listener,View v) {
        dialog.dismiss();
        String message;
        // The saved state is checked again at click time, not taken from the dialog's label.
        if (bookmarks.isSaved(promo)) {
            message = bookmarks.remove(fragment.getContext(), promo) ? fragment.getString(R.string.story_is_removed) : fragment.getString(R.string.unable_to_remove_story);
            // The listener is told the intended new state even when removal fails; only the
            // snackbar message reports the failure.
            listener.onPromoSaved(promo, false);
        } else {
            // As with removal, onPromoSaved(promo, true) fires whether or not save succeeded.
            message = bookmarks.save(fragment, promo) ? fragment.getString(R.string.story_is_saved) : fragment.getString(R.string.unable_to_save_story);
            listener.onPromoSaved(promo, true);
        }
        fragment.showSnackbar(message);
    }

    private static void sharePromo(AlertDialog dialog, Promo promo, BaseFragment fragment, HeadlinesModel.OnPromoListener listener,View v) {
        dialog.dismiss();
        String title = promo.getTitle();
        String url = promo.getLinkUrl();
        // A promo missing its title or link URL is not shared and the listener is not notified,
        // though the dialog is already dismissed.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;
        Common.share(fragment.getContext(), Objects.requireNonNull(title), Objects.requireNonNull(url));
        listener.onPromoShared(promo);
    }

    public static final class TitleHolder extends RecyclerFragment.ViewHolder {
        @Inflate(R.id.title)
        public TextView title;

        public TitleHolder(View view) {
            super(view);
        }
    }

    public static final class WeatherHolder extends RecyclerFragment.ViewHolder {
        @Inflate(R.id.date)
        private TextView date;
        @Inflate(R.id.weather)
        private ImageView weatherIcon;
        @Inflate(R.id.temperature)
        private TextView temperature;

        public WeatherHolder(View view) {
            super(view);
            // The date is stamped once, when the holder is built, not on each invalidate.
            date.setText(Utils.INSTANCE.date2string(new Date()));
        }

        private void updateWeather(Condition condition) {
            Context context;
            if ((context = itemView.getContext()) == null) {
                Logger.w("Invalid context.");
                return;
            }
            if (condition == null) {
                Logger.w("Invalid condition.");
                return;
            }
            Logger.i("Updating weather condition UI..");
            // Builds a drawable name such as "icon_7" from the condition's icon number, using
            // Locale.US so the digits stay ASCII. A result of 0 means no such resource, and the
            // icon view is then left unchanged.
            int drawable = com.news.common.utils.Utils.INSTANCE.getDrawableResourceID(context, String.format(Locale.US, "icon_%d", condition.getWeatherIcon()));
            if (drawable != 0 && weatherIcon != null) {
                try {
                    weatherIcon.setImageResource(drawable);
                    weatherIcon.setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError e) {
                    Logger.e(e);
                    weatherIcon.setVisibility(View.GONE);
                }
            }
            Value temp;
            if ((temp = condition.getTemperature()) != null && temperature != null) {
                Measurment measurment;
                // Only the imperial measurement is shown, formatted as value, degree sign, space
                // and unit. When there is no imperial value, the text keeps its previous content.
                if ((measurment = temp.getImperial()) != null)
                    temperature.setText(String.format(Locale.US, "%d\u00b0 %s", measurment.getValue(), measurment.getUnit()));
            }
        }

        public void invalidate(Condition condition) {
            updateWeather(condition);
        }
    }
}
