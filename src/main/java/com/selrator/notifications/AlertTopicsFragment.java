/*
 * Lists alert topics as switches and keeps a hidden master switch for all alerts. The master
 * switch starts from AlertsManager.isEnabled and, when toggled online, writes every store and
 * enables or greys out the topic rows. Topic lists arrive from the manager's topics observable on
 * the main thread and replace the adapter contents; a progress dialog is shown once before the
 * first load and dismissed on a result or error. A topic toggle goes through OnTopicChanged, which
 * updates the subscription, enables all alerts and checks the master switch. Both kinds of switch
 * undo the change and show a toast when there is no network.
 */
package com.selrator.notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.selrator.GenericDialogFragment;
import com.selrator.IMainApp;
import com.utils.Utils;
import com.selrator.utils.ReachabilityUtil;
import com.evrerel.flagship.content.notifications.SubscriptionTopicModel;
import com.evrerel.flagship.features.notification.AlertsSettings;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AlertTopicsFragment extends Fragment {

  public final String logTag = "AlertTopicsFragment";

  public AlertTopicsAdapter adapter;
  public Subscription topicsSubscription;
  public SwitchCompat breakingNewsSwitch;
  /**
   * Set after the first onViewCreated, so the progress dialog is offered only once per fragment
   * instance, even if the view is recreated.
   */
  public boolean topicsLoaded;

  public GenericDialogFragment dialog;

  public AlertTopicsFragment() {
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_alert_topics, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Null when the view is destroyed before onViewCreated subscribed; unsubscribing stops topic
    // lists reaching a detached adapter.
    if (topicsSubscription != null) {
      topicsSubscription.unsubscribe();
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final AlertsManager alertsManager = ((IMainApp) getContext().getApplicationContext()).getMainAppController().getAlertsManager();


    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.topics_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    adapter = new AlertTopicsAdapter(new OnTopicChanged(), getContext());
    recyclerView.setAdapter(adapter);

    // The switch is hidden but still holds the master state that OnTopicChanged sets.
    breakingNewsSwitch = (SwitchCompat) view.findViewById(R.id.breaking_news).findViewById(R.id.switcher);
    breakingNewsSwitch.setVisibility(View.GONE);
    // Initial state is applied before the listener is attached, so it does not write back to the
    // stores.
    breakingNewsSwitch.setChecked(alertsManager.isEnabled());
    adapter.setEnabled(alertsManager.isEnabled());
    adapter.notifyDataSetChanged();
    breakingNewsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (ReachabilityUtil.isNetworkAvailable(getContext())) {
          alertsManager.setAllEnabled(isChecked);
          adapter.setEnabled(isChecked);
          adapter.notifyDataSetChanged();
        } else {
          // Undoes the toggle; the call happens while the button is still dispatching this change,
          // so CompoundButton does not invoke this listener again.
          buttonView.setChecked(!isChecked);
          String lackOfConnectionMessage = "An internet connection is required for this feature";
          Toast.makeText(AlertTopicsFragment.this.getContext(), lackOfConnectionMessage, Toast.LENGTH_SHORT).show();
        }
      }
    });

    // Only shown on the first load and only when online; an offline first visit still sets
    // topicsLoaded below and never shows it.
    if (!topicsLoaded && ReachabilityUtil.isNetworkAvailable(getContext())) {
      GenericDialogFragment progressDialog = new GenericDialogFragment();
      Bundle args = new Bundle();
      args.putInt("GenericDialogFragment.arg_msg_type", 1);
      progressDialog.setArguments(args);
      dialog = progressDialog;
      progressDialog.show(getActivity().getFragmentManager(), "");
    }
    topicsLoaded = true;

    // observeOn moves delivery to the main thread, which the adapter and dialog updates below
    // need.
    topicsSubscription = alertsManager.getTopicsObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<AlertsSettings.AlertTopicInfo>>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            if (dialog != null) {
              dialog.dismiss();
            }
            Log.e(AlertTopicsFragment.this.logTag, "setTopicsSubscription Error: " + e.getMessage(), e);
          }

          @Override public void onNext(List<AlertsSettings.AlertTopicInfo> topics) {
            if (dialog != null) {
              dialog.dismiss();
            }
            adapter.setTopics(topics);
          }
        });

    new Utils().setViewBackground(view, requireContext().getColor(R.color.sections_menu_background));
  }

  public static class AlertTopicsAdapter extends RecyclerView.Adapter<AlertTopicHolder> {
    public interface TopicChangeListener {
    }

    public final OnTopicChanged listener;
    public final Context context;

    public final ArrayList<AlertsSettings.AlertTopicInfo> items = new ArrayList<>();
    public LayoutInflater inflater;
    public boolean enabled;

    public AlertTopicsAdapter(OnTopicChanged listener, Context context) {
      this.listener = listener;
      this.context = context;
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void onBindViewHolder(final AlertTopicHolder holder, int position) {
      final AlertsSettings.AlertTopicInfo topic = items.get(position);
      holder.switcher.setText(topic.topicModel.getDisplayName());
      // The listener is removed before setChecked so binding a recycled holder does not fire the
      // previous topic's listener.
      holder.switcher.setOnCheckedChangeListener(null);
      holder.switcher.setChecked(topic.subscribed);
      holder.switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (ReachabilityUtil.isNetworkAvailable(context)) {
            SubscriptionTopicModel t = topic.topicModel;
            // The holder's current position is read at click time rather than the bound position,
            // which may have shifted; when it is NO_POSITION the local list is left as is but the
            // listener still runs.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
              items.set(adapterPosition, new AlertsSettings.AlertTopicInfo(t, isChecked));
            }

            listener.onTopicChanged(t, isChecked);
          } else {
            buttonView.setChecked(!isChecked);
            String lackOfConnectionMessage = "An internet connection is required for this feature";
            Toast.makeText(context, lackOfConnectionMessage, Toast.LENGTH_SHORT).show();
          }
        }
      });

      holder.switcher.setEnabled(enabled);
    }

    @Override public AlertTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      // The inflater is made once from the first parent's context and reused for later rows.
      if (inflater == null) {
        inflater = LayoutInflater.from(context);
      }
      View itemView = inflater.inflate(R.layout.alert_topic, parent, false);
      return new AlertTopicHolder(itemView);
    }

    void setTopics(List<AlertsSettings.AlertTopicInfo> topics) {
      // A null list leaves the current rows; an empty list clears them.
      if (topics != null) {
        items.clear();
        items.addAll(topics);
        notifyDataSetChanged();
      }
    }

    /**
     * Applied to each row only when it binds, so after changing it the caller must call
     * notifyDataSetChanged to refresh visible rows.
     */
    void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }
  }

  public static class AlertTopicHolder extends RecyclerView.ViewHolder {
    public final CompoundButton switcher;

    public AlertTopicHolder(View itemView) {
      super(itemView);
      switcher = (CompoundButton) itemView.findViewById(R.id.switcher);
    }
  }

  /**
   * Inner class so it can reach the fragment's context and master switch.
   */
  public class OnTopicChanged implements AlertTopicsAdapter.TopicChangeListener {

    void onTopicChanged(SubscriptionTopicModel topic, boolean isChecked) {
      AlertsManager alertsManagerMain = ((IMainApp) getContext().getApplicationContext()).getMainAppController().getAlertsManager();
      alertsManagerMain.setTopicSubscribed(topic.getTopicKey(), isChecked);
      alertsManagerMain.setAllEnabled(true);
      // Unsubscribing a topic also turns all alerts on. If the master switch was off, checking it
      // fires its listener, which, when online, repeats setAllEnabled and re-enables the rows; if
      // it was already on, nothing fires.
      breakingNewsSwitch.setChecked(true);
    }
  }
}
