/*
 * Base fragment that routes each major lifecycle step through a reader-manager check. onCreate,
 * onCreateView and onResume each call ReaderManagerInstance.checkReaderManagerAlive. A true
 * verdict continues with doPostOnCreate (loads the styling fonts), doPostOnCreateView (runs
 * setupViews on the root view) or doOnPostResume (runs setupComponents); a false verdict goes to
 * onReaderManagerMissing, which hands off to a BaseActivity host. Subclasses supply getLayout,
 * setupArguments, setupViews and setupComponents. The class also keeps a first-load flag across
 * saved state, tracks orientation and owns two handlers used to move view updates onto the main
 * thread.
 */
package com.sollario.reader_sdk.fragment;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseActivity;
import com.sollario.reader_sdk.component.listener.ActivityInterface;
import com.sollario.reader_sdk.component.listener.FragmentInterface;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;

public abstract class BaseFragment extends Fragment implements ActivityInterface {

    private static final String TAG = "PS_BaseFragment";

    /**
     * Starts true, is cleared by subclasses when loading finishes and set again by resetFirstLoad;
     * it is saved under "firstload" and read back in onViewStateRestored.
     */
    protected boolean mIsFirstLoad = true;
    protected ViewGroup mParentContainer, mRootView;

    /**
     * True from the end of onCreateView until onDestroyView, and set even when view creation
     * failed.
     */
    protected boolean mOnCreateViewCalled = false;

    /**
     * Both start undefined; onCreate reads the current orientation, and onConfigurationChanged
     * moves the old value into mPreviousOrientation when it changes.
     */
    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED, mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;

    protected FragmentInterface mFragmentInterface;

    /**
     * mHandler uses the looper of the thread that runs onCreate, and mUIHandler always uses the
     * main looper; both are null before onCreate and after onDestroy.
     */
    @Nullable
    protected Handler mHandler, mUIHandler;

    protected Typeface mPrimaryFont, mSecondaryFont;

    public abstract int getLayout();

    public static String getLogTag() {
        return TAG;
    }

    public void displayToast(final String message){
        displayToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Nothing is shown for a null or empty message or when the fragment is not usable.
     */
    public void displayToast(final String message, final int toastLength){
        try{
            if(usable() && !TextUtils.isEmpty(message)){
                PSUtils.displayToast(getActivity(), message, toastLength);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void displayUnknownErrorToast(){
        displayToast(getString(R.string.error_unknown));
    }

    /**
     * Reached from onResume only on a true verdict; subclasses extend it, as ActionContentFragment
     * does to enable its observer.
     */
    public void doOnPostResume(boolean verdict){
        try{
            setupComponents();
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void doPostOnCreate(boolean verdict){
        try{
            // Fonts come from the styling manager and are set back to null in onDestroy.
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void doPostOnCreateView(boolean verdict){
        try{
            setupViews(mRootView);
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public FragmentInterface getFragmentInterface() {
        return mFragmentInterface;
    }
    public Handler getHandler() {
        return mHandler;
    }
    public Handler getUIHandler() {
        return mUIHandler;
    }
    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // Only a real change shifts the values: going from portrait to landscape leaves
            // previous as portrait and current as landscape, and a second landscape event changes
            // nothing.
            if(mCurrentOrientation != newConfig.orientation) {
                mPreviousOrientation = mCurrentOrientation;
                mCurrentOrientation = newConfig.orientation;
            }
        }catch(Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Any internal exception is reported first. When PSUtils.isDebug() is true, a warning is also
     * logged and, if the fragment is usable, shown as a toast. The text is the internal
     * exception's message for the EXCEPTION reason, otherwise (or when that message is null) the
     * reason's name. It is prefixed with "Source: ", the source and a line break.
     */
    public void onContentException(ContentException e){
        Throwable internalEx = e.getInternalException();
        if(internalEx != null){
            ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(internalEx);
            ReaderManager.reportError(ce);
        }
        try{
            if(PSUtils.isDebug()){
                BaseError err = e.getError();
                String message = null;
                if(err == ContentException.Reason.EXCEPTION){
                    if(internalEx != null)
                        message = internalEx.getMessage();
                }
                if(message == null)
                    message = err.name();
                message = "Source: " + e.getSource() + System.lineSeparator() + message;
                Log.w(TAG, message);
                if(internalEx != null){
                    ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(internalEx);
                    ReaderManager.reportError(ce);
                }
                if(usable())
                    PSUtils.displayToast(getActivity(), message);
            }
        }catch(Throwable ex){
            ContentException ce  = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Handlers and orientation are set before the reader-manager check, so they exist whatever
        // the verdict.
        mHandler = new Handler();
        mUIHandler = new Handler(Looper.getMainLooper());

        mCurrentOrientation = getResources().getConfiguration().orientation;

        try{
            if(getActivity() != null && getActivity().getApplication() != null) {
                // doPostOnCreate runs only from this callback on a true verdict; without an
                // activity or application it never runs and the problem is reported.
                ReaderManagerInstance.checkReaderManagerAlive(getActivity().getApplication(), new ReaderManager.StartupListener() {
                    @Override
                    public void startupVerdict(boolean verdict){
                        try {
                            if (verdict) {
                                doPostOnCreate(verdict);
                            } else
                                onReaderManagerMissing();
                        }catch(Throwable e){
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }else{
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(new Exception("InternalError - Activity or application is null in onCreate of " + this.getClass().getSimpleName()));
                ReaderManager.reportError(ce);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try{
            // Arguments are applied before inflation, so subclass fields are ready when setupViews
            // later runs on the inflated layout.
            setupArguments(getArguments());
            mParentContainer = container;

            // Inflated without attaching to the container; the layout root must be a ViewGroup,
            // otherwise the cast fails, the error is reported and null is returned.
            mRootView = (ViewGroup) inflater.inflate(getLayout(), mParentContainer, false);

            if(getActivity() != null && getActivity().getApplication() != null) {
                // setupViews runs only through this verdict, via handleStartupVerdict and
                // doPostOnCreateView.
                ReaderManagerInstance.checkReaderManagerAlive(getActivity().getApplication(), verdict -> handleStartupVerdict(verdict));
            }else{
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(new Exception("InternalError - Activity or application is null in onCreate of " + this.getClass().getSimpleName()));
                ReaderManager.reportError(ce);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        mOnCreateViewCalled = true;
        return mRootView;
    }

    @Override
    public void onDestroy() {
        try{
            // removeCallbacksAndMessages(null) drops every pending post, including deferred
            // showHideView calls, before the handlers are released.
            if(mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            if(mUIHandler != null)
                mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
            mPrimaryFont = null;
            mSecondaryFont = null;
        }catch (Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown; afterwards the root's children are detached and both view
        // references dropped so the old hierarchy is not held.
        mOnCreateViewCalled = false;
        super.onDestroyView();
        if(mRootView != null)
            mRootView.removeAllViews();
        mRootView = null;
        mParentContainer = null;
    }

    public void onReaderManagerMissing(){
        try{
            FragmentActivity activity = getActivity();
            // Only a BaseActivity host is notified; any other host gets no callback.
            if(activity != null && activity instanceof BaseActivity){
                BaseActivity mActivity = (BaseActivity)activity;
                mActivity.onReaderManagerMissing();
            }
        }catch (Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void onResume(){
        try{
            // The check runs before super.onResume; a true verdict leads to doOnPostResume and
            // then setupComponents.
            if(getActivity() != null && getActivity().getApplication() != null){
                /**
                 * Check if ReaderManager is still alive & well..ish
                 */
                ReaderManagerInstance.checkReaderManagerAlive(getActivity().getApplication(), new ReaderManager.StartupListener() {
                    @Override
                    public void startupVerdict(boolean verdict) {
                        try{
                            if(verdict){
                                doOnPostResume(verdict);
                            }else{
                                onReaderManagerMissing();
                            }
                        }catch(Throwable e){
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            }else{
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(new Exception("InternalError - Activity or application is null in onResume of " + this.getClass().getSimpleName()));
                ReaderManager.reportError(ce);
            }
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstload", mIsFirstLoad);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            try{
                // A bundle without the key yields false, which marks the first load as done.
                mIsFirstLoad = savedInstanceState.getBoolean("firstload");
            }catch (Throwable e){
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }


    public void resetFirstLoad(){
        mIsFirstLoad = true;
    }

    @Override
    public void setFragmentInterface(FragmentInterface fragmentInterface) {
        mFragmentInterface = fragmentInterface;
    }

    public void setPrimaryFont(Typeface mPrimaryFont) {
        this.mPrimaryFont = mPrimaryFont;
    }

    public void setSecondaryFont(Typeface mSecondaryFont) {
        this.mSecondaryFont = mSecondaryFont;
    }

    public void setupArguments(Bundle args){

    }

    public void setupComponents(){

    }

    public void setupViews(View rootView){

    }

    public void showHideView(final View view, final int visibility){
        try {
            // On the main thread, visibility is set directly and only when it differs. From
            // another thread the call is posted to mUIHandler, where it runs again and takes the
            // first branch. With mUIHandler null, before onCreate or after onDestroy, the call is
            // dropped.
            if (PSThreadManager.isOnUiThread()) {
                if (view != null && view.getVisibility() != visibility)
                    view.setVisibility(visibility);
            } else {
                if (mUIHandler != null)
                    mUIHandler.post(() -> showHideViewOnUi(view, visibility));
            }
        }catch(Exception e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    private void showHideViewOnUi(View view, int visibility) {
        showHideView(view, visibility);
    }

    public boolean usable(){
        // All four must hold (added, attached to an activity, not being removed, state not yet
        // saved), so callers can still change arguments or show UI.
        return isAdded() && getActivity() != null && !isRemoving() && !isStateSaved();
    }

    public boolean usableAndResumed() {
        return usable() && isResumed();
    }

    /**
     * Target of the onCreateView verdict lambda: true continues with doPostOnCreateView, false
     * with onReaderManagerMissing.
     */
    private void handleStartupVerdict(boolean verdict){
        try{
            if(verdict)
                doPostOnCreateView(verdict);
            else
                onReaderManagerMissing();
        }catch(Throwable e){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

}
