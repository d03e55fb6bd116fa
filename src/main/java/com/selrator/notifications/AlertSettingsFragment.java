/*
 * Shows a dialog with two buttons that switch alerts on or off. It refuses to attach to anything
 * but an AlertsActivity and reads a screen type and container id from its arguments. On either
 * button it updates that container through the activity when the screen type is 0, then writes the
 * flag to every registered alert store and dismisses itself.
 */
package com.selrator.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dorbeza.R;
import com.utils.Utils;
import com.evrerel.flagship.features.notification.AlertsActivity;

public class AlertSettingsFragment extends DialogFragment {

  public int screenType, fragmentContainer;

  @Override public final void onAttach(final Context context) {
    if (!(context instanceof AlertsActivity)) {
      throw new IllegalArgumentException(
          "activity of type ${AlertsActivity::class.java.name} is expected");
    }
    super.onAttach(context);
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_alert_settings, null);

    Bundle bundle = getArguments();
    // Without arguments both fields keep their default of 0, so the buttons still take the
    // per-container path with container 0.
    if (bundle != null) {
      screenType = bundle.getInt("param_screenType", 0);
      fragmentContainer = bundle.getInt("param_fragmentContainer");
    }

    view.findViewById(R.id.enableAlerts).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        if (screenType == 0) {
          ((AlertsActivity) getActivity()).setAlertsEnabledForContainer(fragmentContainer, true);
        }
        // setAllEnabled works on the static store list, so the singleton fetched here reaches the
        // same stores as any other manager.
        AlertsManager alertsManager = AlertsManager.getInstance();
        alertsManager.setAllEnabled(true);
        // Allows dismissal even after the host has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
      }
    });

    view.findViewById(R.id.disableAlerts).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        if (screenType == 0) {
          ((AlertsActivity) getActivity()).setAlertsEnabledForContainer(fragmentContainer, false);
        }
        AlertsManager alertsManager = AlertsManager.getInstance();
        alertsManager.setAllEnabled(false);
        dismissAllowingStateLoss();
      }
    });

    new Utils().setViewBackground(view, requireContext().getColor(R.color.article_block_quote_rule_line_color));
    return view;
  }
}
