/*
 * The Video tab screen fetches the video section's modules from the CMS and joins their promos
 * into one list. The first five promos go to a VideoGallery slider and the rest fill the recycler
 * list. onCreate takes the client and section from ConfigurationService, sets up pull to refresh,
 * and starts load. The callback hands its result to onLoaded or onFailed, and both switch to the
 * UI thread before touching views. A promo chosen in the slider comes back through onMessage, and
 * rows pass theirs on through PromoHolder, both using the same listener.
 */
package com.news.ui.fragments.news.lists;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.news.NewsApplication;
import com.news.R;
import com.lorrebex.api.CmsClient;
import com.lorrebex.api.data.bs.articles.Promo;
import com.lorrebex.api.data.bs.modules.Module;
import com.lorrebex.api.data.bs.modules.Modules;
import com.lorrebex.api.data.configuration.Configuration;
import com.lorrebex.api.data.configuration.ConsumerApi;
import com.lorrebex.api.data.configuration.Section;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.Layout;
import com.news.common.ui.fragments.Arguments;
import com.news.common.ui.fragments.BaseFragment;
import com.news.common.ui.fragments.PagerFragment;
import com.lorsavan.ui.fragments.RecyclerFragmentToolbar;
import com.news.common.utils.Logger;
import com.news.services.locator.ConfigurationService;
import com.news.services.locator.ServiceLocator;
import com.news.ui.fragments.news.VideoGallery;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.video)
public final class Media extends RecyclerFragmentToolbar<Promo, PromoHolder> {
  private static final int SLIDER_SIZE = 5;

  /**
   * Both fields stay null when the configuration service is unavailable. video also stays null
   * when the configuration lacks a consumer API. In either case load only logs.
   */
  private CmsClient                  cms;
  private Section                    video;
  @Inflate(R.id.swipe_refresh)
  private SwipeRefreshLayout         swipeToRefresh;
  private Headlines.OnPromoListener  listener;

  private void buildSlider(List<Promo> items) {
    // The receiver is attached so the promo sent by the slider's play button reaches onMessage.
    BaseFragment<PagerFragment> slider = VideoGallery.create(items).addReceiver(this);
    if (isDetached()) {
      return;
    }

    // A failed replace is logged instead of thrown.
    try {
      replaceChild(R.id.content_slider, slider);
    } catch (IllegalStateException e) {
      Logger.e(e);
    }
  }

  /**
   * Called once in onCreate. The listener it returns goes to every row and to slider selections.
   */
  protected Headlines.OnPromoListener createPromoListener() {
    return Headlines.report(this, "Video Tab");
  }

  @Override
  protected int getItemLayoutId(int itemType) {
    return R.layout.video_item;
  }

  private void load() {
    // The spinner starts before the request and is stopped by onFailed or onLoaded.
    showProgress(true);

    if (cms != null && video != null) {
      cms.fetchModules(video.getListModulesPath(), video.getListModules(), video.getPageSize(),
          new Callback<Modules>() {
        @Override
        public void onFailure(Call<Modules> call, Throwable t) {
          onFailed(t.getMessage());
        }

        @Override
        public void onResponse(Call<Modules> call, Response<Modules> response) {
          Logger.e(call.request().url().toString());

          Modules modules = response.body();
          // A missing body and an empty module list both count as failures, so the user gets the
          // retry snackbar.
          if (modules == null) {
            onFailed("Invalid body.");
          } else {
            List<Module> modulesList = modules.getListModules();
            if (modulesList == null || modulesList.isEmpty()) {
              onFailed("Invalid body.");
            } else {
              List<Promo> payload = new ArrayList<>();

              // Promos are joined in module order. A module with null results adds nothing.
              for (Module module : modulesList) {
                List<Promo> results = module.getResults();
                if (results == null) {
                  continue;
                }
                payload.addAll(results);
              }

              onLoaded(payload);
            }
          }
        }
      });
    } else {
      Logger.e("No CMS client or video module.");
    }
  }

  private void onFailed(String error) {
    Logger.e("Loading failed: %s", error);

    // Stopping the spinner and clearing the list change views, so they run on the UI thread.
    runOnUiThread(() -> {
      showProgress(false);
      setItems(new ArrayList<>());
    });

    // Retry runs load again, with the same section and page size.
    showSnackbar("Content is not available.", "Retry", this::load);
  }

  private void onLoaded(List<Promo> items) {
    // A result that arrives after the fragment is detached is dropped.
    if (isDetached()) {
      return;
    }

    runOnUiThread(() -> {
      showProgress(false);

      // Short lists fill the slider only as far as they reach.
      buildSlider(items.subList(0, Math.min(SLIDER_SIZE, items.size())));
      // The list starts at index SLIDER_SIZE. With 8 promos, the slider gets indices 0 to 4
      // and the list gets 5 to 7. With 3 promos, the list is empty.
      setItems(items.subList(Math.min(SLIDER_SIZE, items.size()), items.size()));
    });
  }

  @Override
  protected void onBindViewHolder(PromoHolder holder, Promo item, int index) {
    // Every row gets the same listener that onMessage uses, so taps in the list and in the slider
    // are handled the same way.
    holder.initialize(this, item, listener);
  }

  @Override
  protected View onCreate(View view) {
    view = super.onCreate(view);

    ConfigurationService services = ServiceLocator.bind(ConfigurationService.class);
    if (services != null) {
      Configuration configuration = services.getConfiguration();
      // The client is built even when getConfiguration returns null. Only the section lookup below
      // checks for null.
      cms = new CmsClient(configuration);

      if (configuration != null) {
        ConsumerApi api = configuration.getConsumerApi();
        if (api != null) {
          video = api.getVideo();
        }
      }
    }

    // The listener is created before load starts, so rows bound from the first result already have
    // it.
    listener = createPromoListener();

    swipeToRefresh.setOnRefreshListener(this::load);

    setTitle(getString(R.string.media).toUpperCase());
    update(getString(R.string.media).toUpperCase(), true);

    // Sends the path to this fragment's receivers before the first fetch.
    send("/video");

    load();

    return view;
  }

  @Override
  protected PromoHolder onCreateViewHolder(View itemView, int viewType) {
    return new PromoHolder(itemView);
  }

  @Override
  public void onMessage(BaseFragment<?> from, Arguments arguments) {
    // Messages that carry no Promo, such as ones without an attachment, are ignored.
    Promo item = arguments.extract(Promo.class);
    if (item != null) {
      PromoHolder.onPromoSelected(this, item, listener);
    }
  }

  @Override
  public void showProgress(boolean show) {
    if (show) {
      swipeToRefresh.setRefreshing(true);
    } else {
      swipeToRefresh.setRefreshing(false);
    }
  }
}
