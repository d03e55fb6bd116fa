/*
 * Shows the user's articles of one status type in a list where rows can be swiped away, with an
 * empty-state panel when no visible row is left. onAttach checks the host activity, onCreateView
 * builds the list, adapter and swipe handling, onResume loads the statuses and applies night-mode
 * colors, and onPause cancels the subscriptions and stores the scroll position. A swipe only hides
 * a row by adding it to the adapter's hiddenStatuses, then shows an undo snackbar and starts a
 * five-second timer. When that timer ends, or is cancelled while no undo or newer swipe is in
 * progress, the hidden article ids go to the ArticleManager in one call. The removalPending and
 * undoable flags carry that decision from the swipe and undo handlers to the timer's unsubscribe
 * action.
 */
package com.evrerel.flagship.features.articles.mypost;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeza.R;
import com.google.android.material.snackbar.Snackbar;
import com.evrerel.flagship.features.articles.ArticleManager;
import com.evrerel.flagship.features.articles.BaseArticleFragment;
import com.evrerel.flagship.features.articles.Utils;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.evrerel.flagship.features.nightmode.NightModeProvider;
import com.evrerel.android.volley.toolbox.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The lifecycle methods are final, so subclasses supply only the texts and the status type through
 * the abstract methods.
 */
public abstract class UserArticleStatusRecyclerFragment extends BaseArticleFragment {

    private static final String TAG = UserArticleStatusRecyclerFragment.class.getName();

    /**
     * Kept so the night-mode handler can recolor the background of the whole screen.
     */
    public View rootView;

    public RecyclerView recyclerView;
    public UserArticleStatusAdapter adapter;

    public Subscription nightModeSubscription;

    /**
     * Shown instead of recyclerView whenever updateEmptyState counts no visible rows.
     */
    public View emptyListContainer;
    public TextView emptyListTitle;
    public TextView emptyListText;

    /**
     * Ids of the loaded statuses in list order; created in onCreateView and rebuilt on each load
     * in onResume.
     */
    public ArrayList<String> articleIds;
    public Subscription articlesSubscription;
    /**
     * The running five-second removal timer; each swipe replaces it, and undo and onPause cancel
     * it.
     */
    public Subscription removalSubscription;
    /**
     * One undo snackbar serves a run of swipes; onDismissed resets this to null so the next swipe
     * builds a new one.
     */
    public Snackbar snackbar;

    /**
     * True while no removal may be committed: a swipe sets it before cancelling the older timer,
     * and undo sets it too; the new timer's doOnSubscribe clears it.
     */
    public boolean removalPending;
    /**
     * True only between a swipe and the start of its timer, so cancelling the older timer then
     * leaves the snackbar open; while false, the timer's unsubscribe action dismisses the
     * snackbar.
     */
    public boolean undoable;

    /**
     * Title text of the empty-state panel.
     */
    public abstract String getEmptyMessage();

    /**
     * Body text of the empty-state panel.
     */
    public abstract String getAddHint();

    /**
     * Status type whose articles onResume loads and whose removed ids the commit sends.
     */
    public abstract UserArticleStatus.Type getStatusType();

    public abstract String getTitle();

    /**
     * Opens the listed articles in the article pager, starting at position; the host activity
     * provides it.
     */
    public interface ArticleOpener {
        void openArticles(int position, String title, ArrayList<String> urls);
    }

    /**
     * Row clicks of the adapter; the adapter reads the fragment's urls and opener from it.
     */
    public static class ArticleClickListener implements AbstractAdapter.ClickListener {
        public final UserArticleStatusRecyclerFragment fragment;

        public ArticleClickListener(UserArticleStatusRecyclerFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Stays null when the host activity does not implement ArticleOpener.
     */
    public ArticleOpener articleOpener;
    /**
     * Urls in the same order as the adapter's statuses, so a row position indexes its url; the
     * instance is cleared and refilled, never replaced.
     */
    public final ArrayList<String> articleUrls = new ArrayList<>();

    /**
     * Fails fast with IllegalStateException when the host cannot supply an image loader, because
     * onCreateView casts the activity to ImageLoaderProvider; ArticleOpener is optional.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ImageLoaderProvider)) {
            throw new IllegalStateException(
                    String.format(Locale.US, "Activity %s must implement %s interface to host this fragment",
                            activity.getClass(), ImageLoaderProvider.class));
        }
        if (activity instanceof ArticleOpener) {
            articleOpener = (ArticleOpener) activity;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_abstract_recycler, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Activity activity = getActivity();
        UserArticleStatusAdapter newAdapter;
        // The adapter is built only for a live activity; a finishing activity gets a null adapter
        // set on the list.
        if (activity != null && !activity.isFinishing()) {
            adapter = new UserArticleStatusAdapter(((ImageLoaderProvider) activity).getImageLoader());
            adapter.clickListener = new ArticleClickListener(this);
            newAdapter = adapter;
        } else {
            newAdapter = null;
        }
        recyclerView.setAdapter(newAdapter);

        emptyListContainer = rootView.findViewById(R.id.empty_list_container);
        emptyListTitle = rootView.findViewById(R.id.empty_list_title);
        emptyListTitle.setText(getEmptyMessage());
        emptyListText = rootView.findViewById(R.id.empty_list_text);
        emptyListText.setText(getAddHint());

        articleIds = new ArrayList<String>();

        // Swipes in either horizontal direction remove a row; dragging is off because no drag
        // directions are given and onMove returns false.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // NO_POSITION is returned while the holder's position is being updated; such
                // swipes are ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Hide the swiped article until the removal is committed or undone
                    UserArticleStatus status = (UserArticleStatus) adapter.statuses.get(position);
                    // The contains check keeps a status from being counted twice in the snackbar's
                    // removed count.
                    if (!adapter.hiddenStatuses.contains(status)) {
                        adapter.hiddenStatuses.add(status);
                        adapter.notifyItemChanged(position);
                    }
                    if (adapter.hiddenStatuses.size() > 0) {
                        // A new snackbar is built only when no earlier one is still open, and only
                        // for a live activity.
                        if (snackbar == null && getActivity() != null && !getActivity().isFinishing()) {

                            View view = null;
                            // The snackbar is anchored to the parent of the fragment's view;
                            // without a View parent none is shown, but the removal timer below
                            // still runs.
                            if (getView() != null && getView().getParent() instanceof View) {
                                view = (View)getView().getParent();
                            }
                            if (view != null) {
                                Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With removalPending true the commit is blocked, and with
                                        // undoable false the unsubscribe action dismisses the
                                        // snackbar, so cancelling the timer here drops the
                                        // removal.
                                        removalPending = true;
                                        undoable = false;
                                        Utils.unsubscribeAll(removalSubscription);
                                        // indexOf needs each status while it is still in the set,
                                        // so every formerly hidden row is refreshed at its
                                        // position before the set is emptied and the rows show
                                        // again.
                                        for (Object hidden : adapter.hiddenStatuses) {
                                            adapter.notifyItemChanged(adapter.statuses.indexOf(hidden));
                                        }
                                        adapter.hiddenStatuses.clear();
                                        updateEmptyState(UserArticleStatusRecyclerFragment.this);
                                    }
                                });
                                snackbar.addCallback(new Snackbar.Callback() {

                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        // Cleared on any kind of dismissal so the next swipe
                                        // builds a fresh snackbar.
                                        UserArticleStatusRecyclerFragment.this.snackbar = null;
                                    }
                                });
                                UserArticleStatusRecyclerFragment.this.snackbar = snackbar;

                                View snackbarView = UserArticleStatusRecyclerFragment.this.snackbar.getView();
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                                params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                snackbarView.setLayoutParams(params);
                                snackbarView.setBackgroundColor(getContext().getColor(R.color.dialog_blue_bg));
                                UserArticleStatusRecyclerFragment.this.snackbar.setActionTextColor(getContext().getColor(R.color.white));
                            } else {
                                Log.wtf(TAG, "View parent is null");
                            }
                        }
                        // Both flags are set before the older timer is cancelled, so its
                        // unsubscribe action neither dismisses the snackbar nor commits. Swipes
                        // less than five seconds apart therefore restart the window and join one
                        // batch: swipes at 0 s and 3 s give one commit at 8 s with two ids.
                        removalPending = true;
                        undoable = true;
                        Utils.unsubscribeAll(removalSubscription);
                        // subscribe() runs doOnSubscribe at once, which shows "<n> Removed" and
                        // clears both flags; after five seconds doOnCompleted unsubscribes, so the
                        // unsubscribe action then dismisses the snackbar and commits.
                        removalSubscription = Observable.timer(5, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        Utils.unsubscribeAll(removalSubscription);
                                    }
                                })
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // The snackbar is null when no View parent was found to
                                        // anchor it.
                                        if (snackbar != null) {
                                            snackbar.setText(adapter.hiddenStatuses.size() + " Removed");
                                            if (!snackbar.isShown()) {
                                                snackbar.show();
                                            }
                                        }
                                        removalPending = false;
                                        undoable = false;
                                    }
                                })
                                .doOnUnsubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        if (!undoable && snackbar != null && snackbar.isShown()) {
                                            snackbar.dismiss();
                                        }
                                        // A commit runs only while no undo or newer swipe has set
                                        // removalPending. It waits for the first non-null
                                        // ArticleManager and sends every hidden id in one
                                        // fetchUserArticles call with false and this fragment's
                                        // status type. The hidden set is not cleared here; the
                                        // next load in onResume clears it.
                                        if (!removalPending && adapter.hiddenStatuses.size() > 0) {
                                            articleManagerProvider.getArticleObservable()
                                                    .filter(new Func1<ArticleManager, Boolean>() {
                                                        @Override
                                                        public Boolean call(ArticleManager articleManager) {
                                                            return articleManager != null;
                                                        }
                                                    })
                                                    .first()
                                                    .flatMap(new Func1<ArticleManager, Observable<Void>>() {
                                                        @Override
                                                        public Observable<Void> call(ArticleManager articleManager) {
                                                            ArrayList<String> hiddenIds = new ArrayList<>();
                                                            for (Object hidden : adapter.hiddenStatuses) {
                                                                hiddenIds.add(((UserArticleStatus) hidden).articleId);
                                                            }
                                                            return articleManager.fetchUserArticles(
                                                                    false,
                                                                    hiddenIds,
                                                                    getStatusType());
                                                        }
                                                    })
                                                    .first()
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<Void>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            Log.d(TAG, "onCompleted() called");
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Log.d(TAG, "onError() called");
                                                        }

                                                        @Override
                                                        public void onNext(Void aVoid) {
                                                            Log.d(TAG, "onNext() called");
                                                        }
                                                    });
                                        }
                                    }
                                })
                                .subscribe();
                        // Hidden rows count as gone, so swiping away the last visible row shows
                        // the empty panel at once.
                        updateEmptyState(UserArticleStatusRecyclerFragment.this);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return rootView;
    }

    /**
     * Visible rows are the item count minus the hidden statuses; with 3 items and 3 hidden this
     * gives 0, so the panel shows and the list hides. It needs the adapter and views that
     * onCreateView sets up.
     */
    public static void updateEmptyState(UserArticleStatusRecyclerFragment fragment) {
        boolean isEmpty = fragment.adapter.getItemCount() - fragment.adapter.hiddenStatuses.size() == 0;
        fragment.emptyListContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        fragment.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Cancelling removalSubscription here runs the timer's unsubscribe action, so a removal whose
     * timer has started and was not undone is committed at once and its snackbar dismissed.
     */
    @Override
    public final void onPause() {
        Utils.unsubscribeAll(nightModeSubscription, articlesSubscription, removalSubscription);
        super.onPause();

        try {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int scrollPosition = 0;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Stores the first fully visible row under one fixed key that every subclass
                // shares; any exception, such as from a null activity, is logged instead of
                // thrown.
                scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                SharedPreferences.Editor sharedPreferences = getActivity().getSharedPreferences("RecyclerViewPrefs", Context.MODE_PRIVATE).edit();
                sharedPreferences.putInt("savedScrollPosition", scrollPosition);
                sharedPreferences.apply();
            }
        } catch (Exception e){
            Log.e(TAG, "Saved Scrolling Storage Error", e);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Waits for the first non-null ArticleManager, then passes on every list getUserArticles
        // emits for this type; a load error becomes an empty list, so the empty panel shows
        // instead of a crash.
        articlesSubscription = articleManagerProvider.getArticleObservable()
                .filter(new Func1<ArticleManager, Boolean>() {
                    @Override
                    public Boolean call(ArticleManager articleManager) {
                        return articleManager != null;
                    }
                })
                .first()
                .flatMap(new Func1<ArticleManager, Observable<List<UserArticleStatus>>>() {
                    @Override
                    public Observable<List<UserArticleStatus>> call(ArticleManager articleManager) {
                        return articleManager.getUserArticles(getStatusType());
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<UserArticleStatus>>>() {
                    @Override
                    public Observable<? extends List<UserArticleStatus>> call(Throwable throwable) {
                        Log.e(TAG, "Data initialization error", throwable);
                        return Observable.just(Collections.<UserArticleStatus>emptyList());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserArticleStatus>>() {
                    @Override
                    public void call(List<UserArticleStatus> statuses) {
                        // Lists that arrive after the fragment has left its activity are dropped.
                        if (getActivity() != null) {
                            // Ids and urls are rebuilt in the statuses' order so positions line
                            // up, and the hidden set is cleared because the new list replaces the
                            // rows it referred to.
                            articleIds.clear();
                            articleUrls.clear();
                            for (UserArticleStatus status : statuses) {
                                articleIds.add(status.articleId);
                                articleUrls.add(status.url);
                            }
                            adapter.hiddenStatuses.clear();
                            adapter.statuses = statuses;
                            adapter.notifyDataSetChanged();
                            updateEmptyState(UserArticleStatusRecyclerFragment.this);
                            try {
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RecyclerViewPrefs", Context.MODE_PRIVATE);
                                int scrollPosition = sharedPreferences.getInt("savedScrollPosition", 0);
                                // The position saved in onPause is restored only when the list has
                                // rows, and again for each list that is emitted.
                                if (recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                    recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                                }
                            }catch (Exception e) {
                                Log.e(TAG, "Retriving Saved Scrolling Storage Error", e);
                            }
                        }
                    }
                });

        try {
            // The cast throws when the host does not implement NightModeProvider; the catch logs
            // it and the screen keeps its current colors.
            nightModeSubscription = ((NightModeProvider) getActivity()).getNightModeManager().getNightModeObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean nightModeOn) {
                            // Each value rebinds every row and recolors the root and both
                            // empty-state texts, which share one color.
                            adapter.nightMode = nightModeOn;
                            adapter.notifyDataSetChanged();
                            int rootColorResId = nightModeOn
                                    ? R.color.background_black
                                    : R.color.section_front_background;
                            rootView.setBackgroundColor(getContext().getColor(rootColorResId));
                            int emptyTitleColorId = nightModeOn
                                    ? R.color.saved_articles_label_color_night
                                    : R.color.black;
                            emptyListTitle.setTextColor(getContext().getColor(emptyTitleColorId));
                            emptyListText.setTextColor(getContext().getColor(emptyTitleColorId));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "Night mode error", throwable);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "Night mode provider error", e);
        }
    }

}
