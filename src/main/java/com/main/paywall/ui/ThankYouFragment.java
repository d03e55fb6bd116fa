/*
 * Shows a confirmation screen whose texts and visible buttons depend on a screen-type int passed
 * through newInstance. onCreate reads the app config. onViewCreated then binds the views and reads
 * the screen type from the arguments. It lets initializeViews send analytics user properties and
 * lay out the chosen variant, then starts getTopics. getTopics merges the server's topic list with
 * the locally saved one, saves the union and hands it to postTopic. Button clicks go to the host
 * activity through the Interaction interface.
 */
package com.main.paywall.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbeza.R;
import com.config.AppConfig;
import com.main.paywall.PaywallConfig;
import com.main.paywall.PaywallHelper;
import com.main.paywall.TextFormatter;
import com.main.paywall.database.DataHelper;
import com.main.paywall.database.model.User;
import com.main.paywall.network.IDefaultAPIResponse;
import com.main.paywall.network.IResponseListener;
import com.main.paywall.network.model.GetTopics;
import com.main.paywall.util.Common;
import com.main.paywall.util.MainControllerUtils;
import com.selrator.IMainApp;
import com.selrator.settings.BasePrefUtils;
import com.ixtania.android_google_analytics.AnalyticsUtils;
import com.evrerel.android.commons.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ThankYouFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the screen-type int. newInstance writes it and onViewCreated reads it back,
     * falling back to VIEW_GENERIC when the key is absent.
     */
    public static final String PARAM_SCREEN_TYPE = "param_screenType";
    /**
     * Set in onCreate. initializeViews and onClick both read the paywall config from it, so they
     * rely on onCreate having run first.
     */
    private AppConfig appConfig;

    /**
     * These view fields stay null until onViewCreated binds them from the inflated layout.
     */
    LinearLayout loginContainer;
    ProgressBar progressBar;
    TextView title;
    TextView description;
    Button login;
    Button register;
    Button purchase;
    Button done;
    TextView skip;
    TextView skipBelowRegister;
    /**
     * Assigned in onAttach only when the host implements Interaction, and cleared in onDetach.
     * onClick calls it without a null check.
     */
    private Interaction listener;
    /**
     * Keeps its default 0, which is VIEW_LOGGED_IN_NOT_SUBSCRIBED, when the fragment has no
     * arguments bundle.
     */
    int screenType;
    /**
     * Created in onViewCreated before initializeViews runs, so the analytics setters find it
     * non-null.
     */
    private AnalyticsUtils analyticsUtils = null;
    private final String TAG = "ThankYouFragment";

    /**
     * Switches every clickable control of the layout on or off together.
     */
    private void enableUIComponent(boolean enabled) {
        login.setEnabled(enabled);
        register.setEnabled(enabled);
        purchase.setEnabled(enabled);
        done.setEnabled(enabled);
        skip.setEnabled(enabled);
        skipBelowRegister.setEnabled(enabled);
    }

    private User getLoggedInUser() {
        return DataHelper.getLoggedInUser();
    }

    private void initializeViews() {
        // These stay empty if screenType matches no case, so a screen with the paywall on would
        // then show a blank title and description.
        String generatedTitle = "";
        String generatedDescription = "";
        PaywallConfig p = appConfig.getPaywall();
        // Each of these three calls catches and logs its own exceptions, so a failure in analytics
        // does not stop the layout below.
        setElriFenProfileProperties();
        setGA4AuthStateUserProperty();
        setAuth0UserProperty();
        // Each case chooses the strings and which of loginContainer, purchase and done are
        // visible. It attaches this fragment as click listener only to the controls it shows.
        switch (screenType) {
            case Common.VIEW_LOGGED_IN_NOT_SUBSCRIBED:
                generatedTitle = getString(R.string.thankyou_title_logged_in_not_subscribed);
                generatedDescription = getString(R.string.thankyou_text_logged_in_not_subscribed);
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                purchase.setVisibility(View.VISIBLE);
                purchase.setOnClickListener(this);
                setUpSkip(skip);
                break;
            case Common.VIEW_LOGGED_IN_SUBSCRIBED_LINKING:
                generatedTitle = getString(R.string.thankyou_title_logged_in_subscribed);
                String defaultTextlinking = getString(R.string.thankyou_text_logged_in_subscribed);
                // Uses the brand config's thank-you text for index 1 when it is non-empty,
                // otherwise the string resource; for example, an empty brand text yields
                // defaultTextlinking. The getter is called twice, once for the test and once for
                // the value.
                generatedDescription = !TextUtils.isEmpty(((IMainApp) getActivity().getApplication()).getMainAppController().getBrandConfig().getThankYouText(getActivity(), 1)) ? ((IMainApp) getActivity().getApplication()).getMainAppController().getBrandConfig().getThankYouText(getActivity(), 1) : defaultTextlinking;
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                done.setOnClickListener(this);
                purchase.setVisibility(View.GONE);
                break;
            // This case and the reminder case share one layout (login and register buttons plus
            // the lower skip link) and differ only in their strings.
            case Common.VIEW_SUBSCRIBED_NOT_LOGGED_IN:
                generatedTitle = getString(R.string.thankyou_title_subscribed_not_logged_in);
                generatedDescription = getString(R.string.thankyou_text_subscribed_not_logged_in);
                loginContainer.setVisibility(View.VISIBLE);
                purchase.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                login.setOnClickListener(this);
                register.setOnClickListener(this);
                setUpSkip(skipBelowRegister);
                break;
            case Common.VIEW_GENERIC:
                generatedTitle = getString(R.string.thankyou_title_generic);
                String defaultText = getString(R.string.thankyou_text_generic);
                // Same fallback as the linking case, but with brand text index 3.
                generatedDescription = !TextUtils.isEmpty(((IMainApp) getActivity().getApplication()).getMainAppController().getBrandConfig().getThankYouText(getActivity(), 3)) ? ((IMainApp) getActivity().getApplication()).getMainAppController().getBrandConfig().getThankYouText(getActivity(), 3) : defaultText;
                loginContainer.setVisibility(View.GONE);
                done.setVisibility(View.VISIBLE);
                done.setOnClickListener(this);
                purchase.setVisibility(View.GONE);
                break;
            case Common.VIEW_REMINDER_SUBSCRIBED_NOT_LOGGED_IN:
                generatedTitle = getString(R.string.thankyou_reminder_title_subscribed_not_logged_in);
                generatedDescription = getString(R.string.thankyou_reminder_text_subscribed_not_logged_in);
                loginContainer.setVisibility(View.VISIBLE);
                purchase.setVisibility(View.GONE);
                done.setVisibility(View.GONE);
                login.setOnClickListener(this);
                register.setOnClickListener(this);
                setUpSkip(skipBelowRegister);
                break;
        }

        title.setVisibility(View.VISIBLE);

        // With the paywall off, the per-case strings are discarded. The title gets a fixed
        // resource, the description is hidden and the purchase button is relabelled, and onClick
        // then maps that button to close instead of the purchase flow.
        if (p.isTurnedOn()) {
            description.setVisibility(View.VISIBLE);
            description.setText(generatedDescription);
            title.setText(generatedTitle);
        } else {
            title.setText(R.string.thankyou_title_logged_in_only);
            purchase.setText("Return to App");
            skip.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }
    }


    private boolean isUserLoggedIn() {
        return PaywallHelper.getInstance().isUserLoggedIn();
    }

    /**
     * Keeps the screen type in the arguments bundle, which the framework restores when it
     * re-creates the fragment, rather than only in a field.
     */
    public static ThankYouFragment newInstance(int screenType) {
        ThankYouFragment fragment = new ThankYouFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SCREEN_TYPE, screenType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the user's UUID only when a user is logged in, the UUID is non-null and the
     * consentEnabled flag in ConsentPrefs is true. In any other case, such as consent false, it
     * sends "anonymous_" followed by the device's ANDROID_ID. Exceptions are logged and swallowed.
     */
    private void setAuth0UserProperty() {
        try {
            User user = DataHelper.getLoggedInUser();
            String anonymousId = "anonymous_" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            boolean savePrefs = getContext().getSharedPreferences("ConsentPrefs", Context.MODE_PRIVATE).getBoolean("consentEnabled", false);
            String uuIdValue = (user != null && user.getUuid() != null && savePrefs) ? user.getUuid() : anonymousId;
            analyticsUtils.setAuth0UserProperty(uuIdValue);
        } catch (Exception ex) {
            Log.e(TAG, "setAuth0UserPropertyException", ex);
        }
    }

    /**
     * Any exception from the controller utility is logged rather than rethrown, so screen setup
     * continues.
     */
    private void setElriFenProfileProperties() {
        try {
            // Send elrifen profile properties
            MainControllerUtils.INSTANCE.setElriFenProfileProperties(getContext(), null);
        } catch (Exception ex) {
            Log.e(TAG, "setElriFenProfilePropertiesException", ex);
        }
    }

    /**
     * Passing the user authentication state as a user property to GA4 events.
     */
    private void setGA4AuthStateUserProperty() {
        try {
            // Set GA4 metrics
            analyticsUtils.setUserAuthStateProperty();
        } catch (Exception ex) {
            Log.e(TAG, "setGA4UserPropertyException", ex);
        }
    }

    /**
     * Renders the skip string through TextFormatter with the underline color style and makes the
     * view visible. Taps go to onClick, where both skip ids close the screen.
     */
    private void setUpSkip(TextView tv){
        TextFormatter.TextStyle[] styles = {new TextFormatter.TextStyle(getActivity().getColor(R.color.underline), false, 0.0F, true)};
        tv.setText(new TextFormatter().parts(getString(R.string.skip)).format(styles));
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
    }

    /**
     * API: Get topics based on the user ID.
     */
    public void getTopics() {
        // Captured once here. The success callback uses this value rather than calling getContext
        // again when the response arrives.
        Context context = getContext();
        // Nothing is requested unless a user is logged in and has a non-empty user id.
        if (isUserLoggedIn() && !TextUtils.isEmpty(getLoggedInUser().getUserId())) {
            String userId = getLoggedInUser().getUserId();
            PaywallHelper.getInstance().getAPIManager().getTopic(userId, new IResponseListener() {
                public void onFailure(String error) {
                    Log.e("Topic_API", "Failure ThankYouFragment: " + error);
                }
                @Override
                public void onSuccess(IDefaultAPIResponse ref) {
                    try {
                        // A response of another type throws ClassCastException, which the catch
                        // below logs.
                        GetTopics getTopics = (GetTopics) ref;
                        ArrayList<String> remoteTopics = getTopics.topics;
                        ArrayList<String> localTopics = BasePrefUtils.getSavedTopics(context);
                        // A null remote list leaves the saved topics untouched and posts nothing.
                        if (remoteTopics != null) {
                            // The union drops duplicates and does not keep order. For example,
                            // remote [a, b] and local [b, c] give the three topics a, b and c.
                            Set<String> set = new HashSet<>();
                            set.addAll(remoteTopics);
                            set.addAll(localTopics);
                            ArrayList<String> combinedList = new ArrayList<>(set);
                            BasePrefUtils.clearSavedTopics(context);
                            BasePrefUtils.saveTopics(context, combinedList);
                            Log.d("Topic_API", "Success, remote topics ThankYouFragment: " + remoteTopics + "\nLocal topics: " + localTopics);
                            // Sends the merged list back, so topics that existed only locally also
                            // reach the server.
                            postTopic(combinedList);
                        }
                    } catch (Exception ex) {
                        Log.e("Topic_API", "getTopics onSuccess Exception ThankYouFragment: ", ex);
                    }
                }
            });
        }
    }

    /**
     * Either overload may be reached. Both store the host as listener only when it implements
     * Interaction.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Interaction) {
            listener = (Interaction) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Interaction) {
            listener = (Interaction) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a detached host.
        listener = null;
    }

    public ThankYouFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application object to implement IMainApp; otherwise the cast throws
        // ClassCastException.
        appConfig = (AppConfig) ((IMainApp) getActivity().getApplicationContext()).getConfigManager().getAppConfig();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_thankyou, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.forcePortraitOnSmallScreen(getActivity());
        analyticsUtils = new AnalyticsUtils(getContext());
        title = view.findViewById(R.id.generic_title);
        description = view.findViewById(R.id.description_text);
        login = view.findViewById(R.id.login_link);
        register = view.findViewById(R.id.register_link);
        purchase = view.findViewById(R.id.purchase_link);
        done = view.findViewById(R.id.done_link);
        skip = view.findViewById(R.id.skip_text);
        skipBelowRegister = view.findViewById(R.id.skip_text_below_register);
        loginContainer = view.findViewById(R.id.login_container);
        progressBar = view.findViewById(R.id.progress);

        // Read after the views are bound and before initializeViews, whose switch depends on it.
        Bundle args = getArguments();
        if (null != args) {
            screenType = args.getInt(PARAM_SCREEN_TYPE, Common.VIEW_GENERIC);
        }
        progressBar.setVisibility(View.GONE);
        initializeViews();
        // Runs on every view creation, so the topic sync repeats whenever the view is rebuilt.
        getTopics();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Done and both skip links always close. Purchase starts the purchase flow when the
        // paywall is on and closes when it is off.
        PaywallConfig p = appConfig.getPaywall();
        if (id == R.id.purchase_link) {
            if(p.isTurnedOn()){
                listener.onPurchaseFlowInitiated();
            }else{
                listener.close();
            }
        } else if (id == R.id.register_link) {
            listener.onRegistrationFlowInitiated();
        } else if (id == R.id.login_link) {
            listener.onLoginFlowInitiated();
        } else if (id == R.id.done_link) {
            listener.close();
        } else if (id == R.id.skip_text || id == R.id.skip_text_below_register) {
            listener.close();
        }
    }

    /**
     * API: Post topics based on the user ID.
     */
    public void postTopic(ArrayList<String>topics) {
        // Same guard as getTopics: no request is made without a logged-in user with a non-empty
        // id.
        if ((isUserLoggedIn()) && (!TextUtils.isEmpty(getLoggedInUser().getUserId()))) {
            String userId = getLoggedInUser().getUserId();
            PaywallHelper.getInstance()
                    .getAPIManager()
                    .postTopic(topics, userId, false, new IResponseListener() {
                        public void onFailure(String error) {
                            Log.e("Topic_API", "Failure ThankYouFragment: " + error);
                        }

                        // Only logs the response; the topics it echoes are not stored.
                        public void onSuccess(IDefaultAPIResponse ref) {
                            try {
                                GetTopics getTopics = (GetTopics) ref;
                                Log.d("Topic_API", "Success, topics saved ThankYouFragment: " + getTopics.topics.toString());
                            } catch (Exception ex) {
                                Log.e("Topic_API", "postTopic onSuccess Exception ThankYouFragment: ", ex);
                            }
                        }
                    });
        }
    }

    /**
     * Contract the host activity implements; onClick maps each visible control to one of these
     * calls.
     */
    public interface Interaction {
        void onPurchaseFlowInitiated();

        void onRegistrationFlowInitiated();

        void onLoginFlowInitiated();

        void close();
    }
}
