/*
 * Holds the current authorization screen type in a LiveData that the host and its screens observe,
 * and forwards each account request to one injected use case. Each request method returns the use
 * case's own LiveData of RemoteData. Callers therefore observe that stream for the result instead
 * of reading a return value. Restrictions delivered by fetchSubscription can be passed on to
 * handleRestrictions.
 */
package com.news.mvvm.authentication;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorrebex.api.XSsorClient;
import com.lorsavan.data.RemoteData;
import com.news.mvvm.authentication.usecase.AuthenticationGetSubscriptionUseCase;
import com.news.mvvm.authentication.usecase.AuthenticationHandleRestrictionsUseCase;
import com.news.mvvm.authentication.usecase.AuthenticationHasPlayStoreSubscriptionUseCase;
import com.news.mvvm.authentication.usecase.AuthenticationLoginUseCase;
import com.news.mvvm.authentication.usecase.AuthenticationRegisterUseCase;
import com.news.mvvm.authentication.usecase.AuthenticationResetPasswordUseCase;
import com.news.mvvm.authentication.usecase.LoginWithFacebookUseCase;

/**
 * State shared by the Authorization host and its sign-in, sign-up and password screens: the
 * current screen type (observed through mode) and the account calls, each through its use case.
 */
public class AuthorizationViewModel extends AndroidViewModel {

    /**
     * The screens the flow can show; which one follows which is decided by whoever calls setType.
     */
    public enum Type {
        SIGN_IN, SIGN_UP, LOST_PASSWORD, LOST_PASSWORD_INSTRUCTIONS_SENT, NON_SUBSCRIBER, OFFER, THANKS, DONE
    }

    /**
     * Starts empty, so getType returns null until the first setType.
     */
    private final MutableLiveData<Type> mode = new MutableLiveData<>();

    private final AuthenticationLoginUseCase loginUseCase;
    private final LoginWithFacebookUseCase loginWithFacebookUseCase;
    private final AuthenticationRegisterUseCase registerUseCase;
    private final AuthenticationGetSubscriptionUseCase getSubscriptionUseCase;
    private final AuthenticationHandleRestrictionsUseCase handleRestrictionsUseCase;
    private final AuthenticationHasPlayStoreSubscriptionUseCase hasPlayStoreSubscriptionUseCase;
    private final AuthenticationResetPasswordUseCase resetPasswordUseCase;

    /**
     * The constructor takes use cases besides the Application, so this view model has to be
     * created through a factory that supplies them.
     */
    public AuthorizationViewModel(@NonNull Application application,
                                  AuthenticationLoginUseCase loginUseCase,
                                  LoginWithFacebookUseCase loginWithFacebookUseCase,
                                  AuthenticationRegisterUseCase registerUseCase,
                                  AuthenticationGetSubscriptionUseCase getSubscriptionUseCase,
                                  AuthenticationHandleRestrictionsUseCase handleRestrictionsUseCase,
                                  AuthenticationHasPlayStoreSubscriptionUseCase hasPlayStoreSubscriptionUseCase,
                                  AuthenticationResetPasswordUseCase resetPasswordUseCase) {
        super(application);
        this.loginUseCase = loginUseCase;
        this.loginWithFacebookUseCase = loginWithFacebookUseCase;
        this.registerUseCase = registerUseCase;
        this.getSubscriptionUseCase = getSubscriptionUseCase;
        this.handleRestrictionsUseCase = handleRestrictionsUseCase;
        this.hasPlayStoreSubscriptionUseCase = hasPlayStoreSubscriptionUseCase;
        this.resetPasswordUseCase = resetPasswordUseCase;
    }

    public LiveData<Type> getMode() {
        return mode;
    }

    public Type getType() {
        return mode.getValue();
    }

    /**
     * setValue must be called on the main thread, and it notifies active observers of mode at
     * once.
     */
    public void setType(Type type) {
        mode.setValue(type);
    }

    /**
     * Returns the login use case's LiveData unchanged; nothing here handles its result.
     */
    public LiveData<RemoteData<String>> login(String email, String password) {
        return loginUseCase.invoke(email, password);
    }

    public LiveData<RemoteData<String>> loginWithFacebook(String auth0Token) {
        return loginWithFacebookUseCase.invoke(auth0Token);
    }

    /**
     * The zipcode is handed to the register use case as given, along with the email and password.
     */
    public LiveData<RemoteData<String>> register(String email, String password, String zipcode) {
        return registerUseCase.invoke(email, password, zipcode);
    }

    public LiveData<RemoteData<Boolean>> resetPassword(String email) {
        return resetPasswordUseCase.invoke(email);
    }

    public LiveData<RemoteData<XSsorClient.Restrictions>> fetchSubscription() {
        return getSubscriptionUseCase.invoke();
    }

    public void handleRestrictions(XSsorClient.Restrictions restrictions) {
        handleRestrictionsUseCase.invoke(restrictions);
    }

    /**
     * Unlike the other requests, this one answers synchronously with a plain boolean.
     */
    public boolean hasPlayStoreSubscription() {
        return hasPlayStoreSubscriptionUseCase.invoke();
    }
}
