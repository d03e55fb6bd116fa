package com.news.common.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.news.R;
import com.news.common.analytics.CustomDimensions;
import com.lorsavan.analytics.Event;
import com.news.common.annotations.Inflate;
import com.news.common.annotations.Layout;
import com.news.common.annotations.OnClick;
import com.news.common.annotations.Processor;
import com.news.common.annotations.Scalable;
import com.news.common.data.JacksonSerializer;
import com.news.common.data.Serializer;
import com.news.common.utils.FontScaler;
import com.news.common.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Framework fragment which offers a useful layer for further specialization.
 */
public abstract class BaseFragment<V extends BaseFragment> extends Fragment {

    public static final String PARAMETER_CONTAINER_ID = "container_id";
    /** Serializer used to pass data throughout application. */
    protected static final Serializer SERIALIZER = new JacksonSerializer();
    /** Request code. */
    private static final int REQUEST_CODE = 100;
    /** Annotated fields. */
    private static final ConcurrentMap<Class<? extends BaseFragment>, List<Field>> ANNOTATED_FIELDS =
            new ConcurrentHashMap<>();
    /** Annotated methods. */
    private static final ConcurrentMap<Class<? extends BaseFragment>, List<Method>> ANNOTATED_METHODS =
            new ConcurrentHashMap<>();
    protected View view;
    /** Icon id. */
    private int icon = -1;
    /** Fragment title. */
    private String title;
    /** Fragment subtitle. */
    private String subtitle;
    /** Layout id. */
    private int layoutId = -1;
    /** UI Thread. */
    private final Thread uiThread = Thread.currentThread();
    /** Fragment screen name. */
    private String screenName;
    /** List of subscribed receivers. */
    private final Set<BaseFragment> receivers = new HashSet<>();
    /** List of requested permission. */
    private final Map<String[], PermissionRequestCallbacks> permissionRequests = new HashMap<>();
    /** True if its possible to perform log for user's interaction analytics. */
    private boolean isLoggingEnabled = false;

    /**
     * Make sure fields and methods are annotated.
     */
    private void annotate() {
        // Runs once per view creation: the layout is inflated first, then fields are bound against
        // it, then click listeners are attached, so each step sees the views produced by the one
        // before it.
        final Logger.Timing timing = new Logger.Timing();
        // ===========================================================================================
        // Annotate class layout.
        // ===========================================================================================
        annotateClass();
        // ===========================================================================================
        // Annotate fields.
        // ===========================================================================================
        annotateFields();
        // ===========================================================================================
        // Annotate methods.
        // ===========================================================================================
        annotateMethods();
        // ===========================================================================================
        Logger.d(timing);
    }

    /**
     * Assign layout from class {@link Layout} annotation.
     */
    private void annotateClass() {
        // ===========================================================================================
        if (getClass().getAnnotation(Layout.class) != null) {
            // A Layout annotation overrides any id set earlier with setLayoutId, unless its value
            // is 0, which leaves the previous id in place.
            final int layoutId = getClass().getAnnotation(Layout.class).value();
            if (layoutId != 0) {
                setLayoutId(layoutId);
            }
        }
        // ===========================================================================================
        final int layoutId = getLayoutId();
        // Minus one means no layout was set; the view then stays as it was (null on first
        // creation) and every getView(id) lookup returns null.
        if (layoutId != -1) {
            // Inflate the layout if one is set.
            view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        }
        // ===========================================================================================
    }

    /**
     * Assign views with {@link Inflate} annotation.
     */
    private void annotateFields() {
        // The list is cached per concrete class, so the reflection scan happens once per class and
        // later instances reuse it.
        for (final Field field : getAnnotatedFields()) {
            if (field == null) {
                continue;
            }
            final Inflate annotation = field.getAnnotation(Inflate.class);
            if (annotation != null) {
                final int value = annotation.value();
                // An Inflate value of 0 skips the lookup, so the field keeps whatever it already
                // holds; a Scalable field can still be scaled below.
                if (value != 0) {
                    Processor.assign(field, this, getView(value));
                }
                // Scaling reads the field after assignment, so a Scalable TextView whose id is not
                // in the layout is null and is skipped.
                if (field.getAnnotation(Scalable.class) != null && Processor.compatible(field, TextView.class)) {
                    final View caption = (View) Processor.get(field, this);
                    if (caption != null) {
                        FontScaler.scale(caption.getContext(), (TextView) caption);
                    }
                }
            }
        }
    }

    /**
     * Assign to views the {@link OnClick} listener methods.
     */
    private void annotateMethods() {
        // Ids not found in the inflated layout are skipped silently, so a mistyped id on an
        // OnClick method leaves that view without a listener.
        for (final Method method : getAnnotatedMethods()) {
            final OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                final int[] ids = onClick.value();
                for (final int id : ids) {
                    final View view = getView(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                // When requires names a permission, the click is run only once it
                                // is granted; if it has to be requested, the click runs later from
                                // onResume.
                                final String permission = onClick.requires();
                                if (!TextUtils.isEmpty(permission)) {
                                    execute(permission, () -> invokeClickMethod(v));
                                } else {
                                    invokeClickMethod(v);
                                }
                            }

                            private void invokeClickMethod(final View v) {
                                // Methods with no parameters are invoked without arguments; any
                                // other signature is given the clicked view as its only argument.
                                final Class[] types = method.getParameterTypes();
                                if (types == null || types.length == 0) {
                                    Processor.invoke(BaseFragment.this, method);
                                } else {
                                    Processor.invoke(BaseFragment.this, method, v);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Return all fields annotated with {@link Inflate} annotation.
     *
     * @return List of annotated fields.
     */
    private List<Field> getAnnotatedFields() {
        final Class<? extends BaseFragment> clazz = getClass();
        // get followed by putIfAbsent can let two threads both scan the same class; the loser's
        // list is returned but not stored, and the lists contain the same fields.
        List<Field> fields = ANNOTATED_FIELDS.get(clazz);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (final Field field : Processor.getFields(this)) {
            if (field.isAnnotationPresent(Inflate.class)) {
                fields.add(field);
            }
        }
        ANNOTATED_FIELDS.putIfAbsent(clazz, fields);
        return fields;
    }

    /**
     * Return all methods annotated with {@link OnClick} annotation.
     *
     * @return List of annotated methods.
     */
    private List<Method> getAnnotatedMethods() {
        final Class<? extends BaseFragment> clazz = getClass();
        // Cached per concrete class in the same way as the fields, with the same harmless race on
        // first use.
        List<Method> methods = ANNOTATED_METHODS.get(clazz);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<>();
        for (final Method method : Processor.getMethods(this)) {
            if (method.getAnnotation(OnClick.class) != null) {
                methods.add(method);
            }
        }
        ANNOTATED_METHODS.putIfAbsent(clazz, methods);
        return methods;
    }

    /** Hide input keyboard. */
    private void hideKeyboard(final View view) {
        // Get input method.
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Internal method. Used to enable/disable user's activities logging/analytics. */
    private void setLoggingEnabled(final boolean enable) {
        this.isLoggingEnabled = enable;
    }

    /** Set desired screen name. */
    private void setScreenName(final String screenName) {
        this.screenName = screenName;
    }

    /** Set text resource on the text view with the given id inside the parent view, if found. */
    protected static void setText(final View parent, @IdRes final int id, @StringRes final int resId) {
        final TextView textView = (TextView) parent.findViewById(id);
        if (textView != null) {
            textView.setText(resId);
        }
    }

    /** Set text on the text view with the given id inside the parent view, if found. */
    protected static void setText(final View parent, @IdRes final int id, final String text) {
        final TextView textView = (TextView) parent.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** Adds specified fragment to parent fragment. */
    public final void add(@IdRes final int containerId, final Fragment fragment) {
        // The cast assumes the host is a BaseActivity; any other FragmentActivity throws
        // ClassCastException here and in the other delegating helpers.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.add(containerId, fragment);
        }
    }

    /** Adds specified fragment to parent fragment. */
    public final void add(final Fragment fragment) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.add(fragment);
        }
    }

    /** Adds a child fragment to the given container. */
    public void addChild(final int containerId, final Fragment fragment) {
        // The commit happens immediately; an IllegalStateException, for example when called after
        // the state has been saved, is logged and the child is not added.
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(containerId, fragment)
                    .commit();
        } catch (final IllegalStateException e) {
            Logger.e(e);
        }
    }

    /** Register a receiver for messages sent from this fragment. */
    public BaseFragment<V> addReceiver(final BaseFragment receiver) {
        // Receivers are kept in a set, so registering the same fragment twice delivers each
        // message to it once.
        receivers.add(receiver);
        return this;
    }

    /** Register a list of receivers for messages sent from this fragment. */
    public BaseFragment<V> addReceivers(final List<BaseFragment<?>> receivers) {
        this.receivers.addAll(receivers);
        return this;
    }

    /** Ensure not current thread is the UI thread. */
    public void assertNotUiThread() {
        // Compares against the thread that constructed this fragment, not the main looper; this
        // holds only if the fragment is created on the UI thread.
        if (uiThread == Thread.currentThread()) {
            throw new RuntimeException("UI Thread.");
        }
    }

    /** Attaches arguments to local bundle. */
    public V attach(final Arguments arguments) {
        if (arguments != null) {
            setArguments(arguments.getBundle());
        }
        return (V) this;
    }

    /** Execute runnable if has permissions else ask for permissions. */
    public final void execute(final String permission, final Runnable onPermissionGranted) {
        // Already granted: the runnable runs synchronously on the calling thread and nothing is
        // stored.
        if (permission(permission)) {
            onPermissionGranted.run();
        } else {
            // A fresh array is the key, and arrays use identity equality, so repeated requests for
            // the same permission each add their own entry and each callback runs once on resume.
            permissionRequests.put(new String[]{permission},
                    new PermissionRequestCallbacks(onPermissionGranted));
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }

    /** Execute runnable if has permissions else ask for permissions. */
    public final void execute(final String[] permissions, final Runnable onPermissionGranted) {
        execute(permissions, onPermissionGranted, null);
    }

    /** Execute runnable if has permissions else ask for permissions. */
    public final void execute(final String[] permissions, final Runnable onPermissionGranted, final Runnable onPermissionDenied) {
        // An empty array counts as granted, so onPermissionGranted runs right away.
        if (permissions(permissions)) {
            onPermissionGranted.run();
        } else {
            // All requests share one request code; the outcome is read back in onResume by
            // checking current state, not from the permission result callback.
            permissionRequests.put(permissions, new PermissionRequestCallbacks(onPermissionGranted, onPermissionDenied));
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /** Extract bundle arguments from Fragment. */
    public Arguments extract() {
        return new Arguments(getArguments());
    }

    /** Retrieve the activity's support action bar. */
    protected final ActionBar getActionBar() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            return activity.getSupportActionBar();
        }
        return null;
    }

    /**
     * Retrieve color from resources.
     *
     * @param id color unique id.
     * @return int representing the color.
     */
    public int getColor(@ColorRes final int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * Return icon id.
     *
     * @return int representing unique icon id.
     */
    public int getIcon() {
        return icon;
    }

    /** Retrieve layout id. */
    @LayoutRes
    protected int getLayoutId() {
        return layoutId;
    }

    protected Set<BaseFragment> getReceivers() {
        return receivers;
    }

    /** Return fragment tracking screen name, defaulting to the class name. */
    public String getScreenName() {
        // A null or empty screen name falls back to the class's simple name, so tracking always
        // gets a non-empty value.
        return TextUtils.isEmpty(screenName) ? getClass().getSimpleName() : screenName;
    }

    /**
     * Retrieve fragment subtitle.
     *
     * @return {@link java.lang.String} representing fragment subtitle.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Retrieve fragment title.
     *
     * @return {@link String} representing fragment title.
     */
    public String getTitle() {
        return title;
    }

    /** Retrieve fragment toolbar if toolbar is attached from layout. */
    protected Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    /**
     * Retrieve view from fragment's root view using the given identifier.
     *
     * @param id    the identifier of the view to find
     * @param <T>   the View class
     * @return The view if found or null.
     */
    public final <T extends View> T getView(@IdRes final int id) {
        // Searches the view inflated in annotateClass, not Fragment.getView(), so it also works
        // during onCreateView before the framework has the view.
        return view != null ? view.findViewById(id) : null;
    }

    /**
     * Retrieve view from parent view using the given identifier.
     *
     * @param parent    the parent view used for searching.
     * @param id        unique view identifier.
     * @param <T>       view class type.
     * @return The view if found or null.
     */
    public final <T extends View> T getView(final View parent, @IdRes final int id) {
        return parent != null ? parent.findViewById(id) : null;
    }

    /** Ensure activity and fragment are in good state for further UI actions.
     *
     *  @return true if it's safe to use activity object.
     */
    public boolean hasValidState() {
        // Both checks are needed: a fragment can be added but detached, and after it is removed it
        // is neither.
        return !isDetached() && isAdded();
    }

    /** Hide input keyboard. */
    public void hideKeyboard() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final View view = activity.getCurrentFocus();
            if (view != null) {
                hideKeyboard(view);
            }
        }
    }

    /** Requests the fragment's activity to call its invalidateOptionsMenu method. */
    public void invalidateOptionsMenu() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** True if its possible to perform log for user's interaction analytics. */
    public boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Subscribes on attach and unsubscribes on detach; these two calls must stay paired so the
        // activity never holds a detached fragment.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.subscribe(this);
        }
    }

    /** True when fragment has handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Used to call as last method to ensure full pipeline is executed before return to subclass.
     *
     * @param root fragment root view.
     * @return root view parameter.
     */
    protected View onCreate(final View root) {
        // Subclasses override this to finish building the root view; whatever they return becomes
        // the fragment's view, so returning null leaves the fragment without a view.
        return root;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // ===========================================================================================
        // Make sure elements are annotated.
        // ===========================================================================================
        annotate();
        // ===========================================================================================
        // Reset toolbar.
        // ===========================================================================================
        resetToolbar();
        // ===========================================================================================
        // View creation completed.
        // ===========================================================================================
        view = onCreate(view);
        // ===========================================================================================
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so this fragment does not keep receiver fragments reachable after it
        // is gone.
        receivers.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.unsubscribe(this);
        }
    }

    /** Called after dispatch to receiver fragment. */
    public void onMessage(final BaseFragment<?> source, final Arguments arguments) {
        // no-op. subclasses with receivers override
        Logger.unused(new Object[]{source, arguments});
    }

    /**
     * Method called when this fragment is on focus.
     */
    protected void onRefocus() {
        Logger.d(getClass().getSimpleName() + " get focus back.");
        // Reset toolbar.
        resetToolbar();
        // Force to update menu.
        if (hasOptionsMenu()) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ===========================================================================================
        // Follow up permission requests if any.
        // ===========================================================================================
        if (!permissionRequests.isEmpty()) {
            // Granted or denied is decided by the current permission state on resume, covering the
            // return from the system permission dialog; requests still pending when the app is
            // resumed for another reason are resolved as denied too.
            // Copied and cleared before the callbacks run, so each stored callback runs at most once
            // and a request made by a callback is kept for the next resume.
            final Map<String[], PermissionRequestCallbacks> pending = new HashMap<>(permissionRequests);
            permissionRequests.clear();
            for (final Map.Entry<String[], PermissionRequestCallbacks> request : pending.entrySet()) {
                if (permissions(request.getKey())) {
                    request.getValue().onGranted();
                } else {
                    request.getValue().onDenied();
                }
            }
        }
    }

    /** True if subscribed application has this permission granted. */
    protected final boolean permission(final String permission) {
        // From API 23 permissions are granted at runtime, so the activity is asked; older versions
        // fall back to the install-time package check. Both need the fragment attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return getContext().getPackageManager().checkPermission(
                permission, getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /** True if subscribed application has all these permissions granted. */
    protected final boolean permissions(final String[] permissions) {
        // An empty array yields true.
        for (final String permission : permissions) {
            if (!permission(permission)) {
                return false;
            }
        }
        return true;
    }

    /** Remove last fragment. */
    public final void popBackStack() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.popBackStack();
        }
    }

    /** Dismiss all fragments from stack. */
    protected final void popBackStackAll() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.popBackStackAll();
        }
    }

    /** Replaces the current fragment with another one. */
    public final void replace(@IdRes final int containerId, final Fragment fragment) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.replace(containerId, fragment);
        }
    }

    /** Replaces the current fragment with another one. */
    protected final void replace(final Fragment fragment) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.replace(fragment);
        }
    }

    /** Replaces the content of the given child container with provided fragment. */
    public void replaceChild(final int containerId, final Fragment fragment) {
        try {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, fragment)
                    .commit();
        } catch (final IllegalStateException e) {
            Logger.e(e);
        }
    }

    /** Reset fragment header. */
    public void resetToolbar() {
        final Toolbar toolbar = getView(R.id.toolbar);
        if (toolbar != null) {
            // Set title appearance.
            toolbar.setTitleTextAppearance(getContext(), R.style.Thin);
            // Use toolbar as the activity's action bar.
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
            }
        }
    }

    /**
     * Method runs a runnable on UI thread from activity that is attached to.
     *
     * @param runnable runnable to execute on UI thread.
     */
    public void runOnUiThread(final Runnable runnable) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void send(final Event event) {
        send(event, null);
    }

    public void send(final Event event, final CustomDimensions dimensions) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.send(event, dimensions);
        }
    }

    /** Deliver a message between fragments. */
    protected void send(final Arguments message) {
        // With no receivers registered, the message is dropped after a warning.
        if (receivers.size() == 0) {
            Logger.w("No receiver registered.");
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            for (final BaseFragment receiver : receivers) {
                activity.deliver(receiver, this, message);
            }
        }
    }

    public void send(final String screenName) {
        send(screenName, null);
    }

    public void send(final String screenName, final CustomDimensions dimensions) {
        if (screenName == null) {
            Logger.w("Invalid screen name");
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.send(screenName, dimensions);
        }
    }

    public void send(final String category, final String action, final String label) {
        send(new Event(category, action, label));
    }

    /** Sends a screen view through com.news.utils.Common.dispatch, without custom dimensions. */
    public void dispatch(final String screen) {
        com.news.utils.Common.INSTANCE.dispatch(screen, null);
    }

    public void dispatch(final String screen, final com.lorsavan.analytics.CustomDimensions dimensions) {
        com.news.utils.Common.INSTANCE.dispatch(screen, dimensions);
    }

    public void dispatch(final String category, final String action, final String label) {
        com.news.utils.Common.INSTANCE.dispatch(category, action, label);
    }

    /** Attach icon for fragment's pager view. */
    public BaseFragment setIcon(final int icon) {
        this.icon = icon;
        return this;
    }

    /** Set fragment layout id. */
    protected void setLayoutId(@LayoutRes final int layoutId) {
        this.layoutId = layoutId;
    }

    /** Set window status bar color. */
    protected void setStatusBarColor(@ColorInt final int color) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Window window = activity.getWindow();
        // Window.setStatusBarColor exists only from API 21; on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    /** Set status bar visibility. */
    protected void setStatusBarVisibility(final boolean visible) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Window window = activity.getWindow();
        // The two flags are set as a pair so that one never overrides the other.
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Set fragment subtitle.
     *
     * @param subtitle {@link String} representing subtitle.
     * @return fragment instance.
     */
    public V setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        return (V) this;
    }

    /**
     * Set fragment title.
     *
     * @param resId res id pointing to fragment title.
     * @return Current instance of fragment for further method calls.
     */
    public V setTitle(@StringRes final int resId) {
        // Resolves the string at call time, so the fragment must already be attached to a context.
        this.title = getContext().getString(resId);
        return (V) this;
    }

    /**
     * Set fragment title.
     *
     * @param title {@link String} representing fragment title.
     * @return fragment instance.
     */
    public V setTitle(final String title) {
        this.title = title;
        return (V) this;
    }

    protected final void showActionBar(final boolean show) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Displays an alert builder with two choices action.
     *
     * @param title             alert title.
     * @param message           alert body.
     * @param choiceMessageId   positive choice message resource id.
     * @param choiceMessageId2  negative choice message resource id.
     * @param onChoiceOne       positive choice listener.
     * @param onChoiceTwo       negative choice listener.
     */
    protected Dialog showAlert(final String title, final String message, final int choiceMessageId,
                           final int choiceMessageId2, final DialogInterface.OnClickListener onChoiceOne,
                           final DialogInterface.OnClickListener onChoiceTwo) {
        // Unlike the two-argument variant, this one does not check for a missing context.
        final Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(choiceMessageId, onChoiceOne)
                .setNegativeButton(choiceMessageId2, onChoiceTwo)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Displays an alert builder with OK and Cancel choices.
     *
     * @param title         alert title.
     * @param message       alert body.
     * @param onChoiceOne   positive choice listener.
     * @param onChoiceTwo   negative choice listener.
     */
    protected Dialog showAlert(final String title, final String message,
                               final DialogInterface.OnClickListener onChoiceOne,
                               final DialogInterface.OnClickListener onChoiceTwo) {
        return showAlert(title, message, android.R.string.ok, android.R.string.cancel, onChoiceOne, onChoiceTwo);
    }

    /**
     * Displays an alert builder with default OK choice action.
     *
     * @param title     alert title.
     * @param message   alert body.
     */
    protected Dialog showAlert(final int title, final int message) {
        return showAlert(title, getString(message));
    }

    /**
     * Displays an alert builder with default OK choice action.
     *
     * @param title     alert title.
     * @param message   alert body.
     * @return the shown dialog, or null when there is no context.
     */
    protected Dialog showAlert(@StringRes final int title, final String message) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        // The OK button only dismisses the dialog; cancelling with back or by touching outside
        // does the same.
        final Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.show();
        return dialog;
    }

    /** Show or hide the activity's progress indicator. */
    public void showProgress(final boolean show) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgress(show);
        }
    }

    /**
     * Show a snackbar with the message
     * @param message Message to be shown
     */
    public void showSnackbar(final String message) {
        showSnackbar(message, null, null);
    }

    /**
     * Show a snackbar with the message with an action
     * @param message Message to be shown
     */
    public void showSnackbar(final String message, final String actionTitle, final Runnable action) {
        final View view = getView();
        if (view == null) {
            return;
        }
        Snackbar snackbar = null;
        try {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent view;
            // that is logged and nothing is shown.
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        } catch (final IllegalArgumentException e) {
            Logger.e(e);
        }
        if (snackbar != null) {
            // The action button is added only when both a title and a runnable are given.
            if (actionTitle != null && action != null) {
                snackbar.setAction(actionTitle, v -> action.run());
            }
            snackbar.show();
        }
    }

    /**
     * Display a toast with the given message if a context is available.
     *
     * @param message string resource.
     */
    protected void showToast(final int message) {
        final Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Display a toast with the given message.
     *
     * @param message text to be shown.
     */
    protected void showToast(final String message) {
        // Unlike the resource variant, this one has no null-context check.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void update(@StringRes final int title) {
        update(title, true);
    }

    protected void update(@StringRes final int title, @StringRes final int subtitle) {
        update(title, subtitle, true);
    }

    protected void update(@StringRes final int title, @StringRes final int subtitle, final boolean enableBackButton) {
        // An id of 0 becomes an empty string instead of a resource lookup, which would fail.
        final String text = title != 0 ? getString(title) : "";
        final String subText = subtitle != 0 ? getString(subtitle) : "";
        update(text, subText, enableBackButton);
    }

    protected void update(@StringRes final int title, final boolean enableBackButton) {
        // This overload passes the id straight to getString, so 0 is not allowed here.
        update(getString(title), null, enableBackButton);
    }

    protected void update(final String title) {
        update(title, null, true);
    }

    protected void update(final String title, final String subtitle) {
        update(title, subtitle, true);
    }

    protected void update(final String title, final String subtitle, final boolean enableBackButton) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
            // The home button is always enabled; only its up arrow depends on enableBackButton.
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(enableBackButton);
        }
    }

    protected void update(final String title, final boolean enableBackButton) {
        update(title, null, enableBackButton);
    }

    /** Request permissions. */
    private static final class PermissionRequestCallbacks {

        /** Event on callback. */
        private final Runnable onPermissionDenied;

        /** Event on callback. */
        private final Runnable onPermissionGranted;

        private PermissionRequestCallbacks(final Runnable onPermissionGranted) {
            this(onPermissionGranted, null);
        }

        private PermissionRequestCallbacks(final Runnable onPermissionGranted, final Runnable onPermissionDenied) {
            this.onPermissionGranted = onPermissionGranted;
            this.onPermissionDenied = onPermissionDenied;
        }

        private void onDenied() {
            if (onPermissionDenied != null) {
                onPermissionDenied.run();
            }
        }

        private void onGranted() {
            // Granted callbacks must not be null; the denied one is optional.
            onPermissionGranted.run();
        }
    }
}
