/*
 * Adapts EditText focus and text events into RxJava Observables. Each subscription installs a
 * listener that forwards events only while the subscriber is still subscribed. It also registers
 * an unsubscribe action that detaches that listener again. MainThreadAction makes the detaching
 * run on the main thread even when unsubscription happens on another thread.
 */
package com.selrator.utils;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.BooleanSubscription;

public class RxBindings {

    /**
     * Chains to the listener that was set before it, if any, so existing focus handling keeps
     * working; focusChanges later restores wrappedListener.
     */
    public static class FocusChangesWrapper implements View.OnFocusChangeListener {
        public final View.OnFocusChangeListener wrappedListener;

        public FocusChangesWrapper(View.OnFocusChangeListener onFocusChangeListener) {
            this.wrappedListener = onFocusChangeListener;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            View.OnFocusChangeListener onFocusChangeListener = this.wrappedListener;
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(view, hasFocus);
            }
        }
    }

    /**
     * Runs runOnMainThread at once when call() happens on the main looper, and otherwise posts it
     * to the view's message queue, since view listeners may only be changed from the main thread.
     */
    public static abstract class MainThreadAction implements Action0 {
        public final View view;

        public abstract void runOnMainThread();

        public MainThreadAction(View view) {
            this.view = view;
        }

        @Override
        public final void call() {
            boolean onMainThread;
            // myLooper is null on a thread without a looper; null is unequal to the main looper,
            // so that case takes the post path.
            Looper myLooper = Looper.myLooper();
            if (Looper.getMainLooper() == myLooper) {
                onMainThread = true;
            } else {
                onMainThread = false;
            }
            if (onMainThread) {
                runOnMainThread();
            } else {
                this.view.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadAction.this.runOnMainThread();
                    }
                });
            }
        }
    }

    /**
     * No-op TextWatcher; the before and after hooks are final, so subclasses can override only
     * onTextChanged.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Emits the new focus state on each change, but not the state at subscription time.
     */
    public static Observable<Boolean> focusChanges(final EditText editText) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void call(Subscriber<? super Boolean> obj) {
                final Subscriber subscriber = (Subscriber) obj;
                final View view = editText;
                final FocusChangesWrapper wrapper = new FocusChangesWrapper(view.getOnFocusChangeListener()) {
                    @Override
                    public void onFocusChange(View changedView, boolean hasFocus) {
                        // The previous listener runs first, then the event is emitted.
                        super.onFocusChange(changedView, hasFocus);
                        // Guards against events that arrive after unsubscription but before the
                        // main-thread restore has run.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(Boolean.valueOf(hasFocus));
                        }
                    }
                };
                // Restores the original listener once the subscriber unsubscribes
                subscriber.add(BooleanSubscription.create(new MainThreadAction(view) {
                    @Override
                    public void runOnMainThread() {
                        view.setOnFocusChangeListener(wrapper.wrappedListener);
                    }
                }));
                view.setOnFocusChangeListener(wrapper);
            }
        });
    }

    /**
     * Emits the current text once at subscription, then the text on every change.
     */
    public static Observable<CharSequence> textChanges(final EditText editText) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            public void call(Subscriber<? super CharSequence> obj) {
                final Subscriber subscriber = (Subscriber) obj;
                final SimpleTextWatcher watcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(charSequence);
                        }
                    }
                };
                editText.addTextChangedListener(watcher);
                // Removes the watcher once the subscriber unsubscribes
                subscriber.add(BooleanSubscription.create(new MainThreadAction(editText) {
                    @Override
                    public void runOnMainThread() {
                        editText.removeTextChangedListener(watcher);
                    }
                }));
                // Sent after the watcher is attached, so subscribers get a starting value.
                subscriber.onNext(editText.getText());
            }
        });
    }
}
