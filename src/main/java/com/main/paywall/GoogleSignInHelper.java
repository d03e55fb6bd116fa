package com.main.paywall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorbeza.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzg;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.main.paywall.network.IResponseListener;

/**
 * Use GoogleSignInHelper to sign in/out user from Google Sign In SDK.
 * Then notifies back server in {@link APIManager#sWGTokenSignin(Activity, String, IResponseListener)}
 */
public class GoogleSignInHelper {
    /**
     * The helper keeps only the application context, so the static instance does not hold on to an
     * Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static  GoogleSignInHelper instance;
    private IResponseListener mListener;
    private Context context;
    private GoogleSignInClient mGoogleSignInClient;

    public static final int RC_GOOGLE_SIGN_IN = 203;

    /**
     * Use GoogleSignInHelper to sign in/out user from Google Sign In SDK.
     * Then notifies back server in {@link APIManager#sWGTokenSignin(Activity, String, IResponseListener)}
     */
    private GoogleSignInHelper(Context context) {
        // The ID token is requested for this server client id so that the backend can validate it.
        String serverClientId = context.getString(R.string.server_client_id);

        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.k);
        // request an ID token for the server client id
        optionsBuilder.d = true;
        Preconditions.f(serverClientId);
        String previousServerClientId = optionsBuilder.e;
        // Rejects a second, different server client id if the builder already held one.
        Preconditions.a("two different server client ids provided", previousServerClientId == null || previousServerClientId.equals(serverClientId));
        optionsBuilder.e = serverClientId;
        // request the user's e-mail address
        optionsBuilder.a.add(GoogleSignInOptions.l);
        GoogleSignInOptions googleSignInOptions = optionsBuilder.a();
        // Build a GoogleSignInClient with the options above.
        GoogleApi.Settings.Builder settingsBuilder = new GoogleApi.Settings.Builder();
        settingsBuilder.a = new ApiExceptionMapper();
        mGoogleSignInClient = new GoogleSignInClient(context, Auth.a, googleSignInOptions, settingsBuilder.a());

        this.context = context.getApplicationContext();
    }


    /**
     * Use GoogleSignInHelper to sign in/out user from Google Sign In SDK.
     * Then notifies back server in {@link APIManager#sWGTokenSignin(Activity, String, IResponseListener)}
     * @see APIManager#sWGTokenSignin(Activity, String, IResponseListener)
     */
    public static GoogleSignInHelper getInstance(Context context) {
        // Not synchronized; the first caller's context builds the client, and later contexts are
        // ignored.
        if (instance == null) {
            instance = new GoogleSignInHelper(context.getApplicationContext());
        }

        return instance;
    }



    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask) {
        try {
            // Returns the account, or throws an ApiException carrying the failure status.
            GoogleSignInAccount account = completedTask.m(ApiException.class);

            // Signed in successfully, show authenticated UI.
            if (account != null) {
                sWGTokenSignin(activity, account);

                // Signed in successfully
                Toast toast=  Toast.makeText(context, "Signed in successfully",Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Toast toast=  Toast.makeText(context, "signInResult:failed code=" + e.a.a,Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void sWGTokenSignin(final Activity activity, GoogleSignInAccount account) {
        // The account's ID token is what gets sent to the server.
        String token = account.c;

        // Uses the listener stored by the latest signIn call; with no prior signIn it is null.
        PaywallHelper.getInstance().getAPIManager().sWGTokenSignin(activity, token, mListener);
    }

    // Return and Handle Result
    /**
     * Call from {@link android.app.Activity#onActivityResult(int, int, Intent)}
     * for {@link #RC_GOOGLE_SIGN_IN} request code to handle SignIn Result.
     * On Success, it notifies back server in {@link APIManager#sWGTokenSignin(Activity, String, IResponseListener)}.
     * If account is null, returns without any error.
     * @param activity   A valid Activity Context
     * @param data     Intent instance which was passed to {@link android.app.Activity#onActivityResult(int, int, Intent)} only
     * @see APIManager#sWGTokenSignin(Activity, String, IResponseListener)
     */
    public void handleActivityResult(Activity activity, Intent data) {
        GoogleSignInResult result;
        // A null intent is treated as a failed result rather than an error, so the failure toast
        // is shown.
        if (data == null) {
            result = new GoogleSignInResult(null, Status.g);
        } else {
            Status status = (Status) data.getParcelableExtra("googleSignInStatus");
            GoogleSignInAccount signInAccount = data.getParcelableExtra("googleSignInAccount");
            // When an account is present, the result counts as successful whatever status the
            // intent carries.
            if (signInAccount != null) {
                result = new GoogleSignInResult(signInAccount, Status.e);
            } else {
                result = new GoogleSignInResult(null, status != null ? status : Status.g);
            }
        }

        Status status = result.a;
        Task<GoogleSignInAccount> task;
        // The task succeeds only when the status is successful and an account exists; otherwise it
        // fails with an ApiException built from the status.
        if (status.F() && result.b != null) {
            task = Tasks.e(result.b);
        } else {
            task = Tasks.d(ApiExceptionUtil.a(status));
        }

        handleSignInResult(activity, task);
    }

    public void signIn(Activity activity, IResponseListener responseListener) {
        // Saves the listener so the asynchronous activity result can report back to it.
        mListener = responseListener;
        activity.startActivityForResult(mGoogleSignInClient.g(), RC_GOOGLE_SIGN_IN);
    }

    public void signOut() {
        // Passes a flag telling sign-out whether the client's mode value equals 3.
        PendingResultUtil.a(zzg.b(mGoogleSignInClient.h, mGoogleSignInClient.a_4, mGoogleSignInClient.h() == 3));
    }
}
