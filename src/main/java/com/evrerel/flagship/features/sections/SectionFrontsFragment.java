/*
 * Hosts the swipeable pager of section fronts. It takes an observable of PageManager from the host
 * activity, switches to that manager's page lists, and feeds each emitted list of Section into a
 * new pager adapter on the main thread. showState toggles a loading curtain, the pager and an
 * error message between LOADING, LOADED and ERROR. Three Rx subjects expose state to other code:
 * the section names, the active section (also restored from saved state) and transit events while
 * the user swipes. Page changes also refresh the main activity's section header.
 */
package com.evrerel.flagship.features.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.util.Log;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorbeza.R;
import com.selrator.BaseMainActivity;
import com.selrator.IMainApp;
import com.evrerel.flagship.features.sections.model.Section;
import com.evrerel.flagship.features.sections.model.Tracking;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;
import com.evrerel.flagship.features.sections.tracking.SectionsScrollOnTrackEventListener;
import com.evrerel.flagship.features.sections.utils.AnimationHelper;
import com.evrerel.flagship.features.viewModel.TrendingNewsViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.operators.EmptyObservableHolder;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class SectionFrontsFragment extends PageFragment implements SectionsFragment, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs outside that window sees
     * null.
     */
    public SectionsPagerView pagerView;
    /**
     * Never assigned in this class; header updates and the idle-scroll step run only when other
     * code sets it.
     */
    public BaseMainActivity mainActivity;
    /**
     * Source of PageManager instances taken from the host in onViewCreated; loadSections
     * subscribes to it.
     */
    public Observable pagesObservable;
    /**
     * The live page-list subscription, cancelled in onDestroyView.
     */
    public Subscription subscription;
    /**
     * A BehaviorSubject, so each new subscriber to sectionNames() at once gets the latest name
     * list.
     */
    public final BehaviorSubject sectionsSubject;
    /**
     * Starts with null, then holds the name of the last selected page or the value restored from
     * saved state.
     */
    public final BehaviorSubject activeSectionSubject;
    /**
     * A PublishSubject, so subscribers get only the transit events sent after they subscribe.
     */
    public final PublishSubject pageTapSubject;
    /**
     * Lowest SDK level at which onViewCreated tints the root view; the constructor sets it to 35.
     */
    public final Integer minApiLVL;
    public ViewGroup rootView;
    public View loadingCurtain;
    public TextView syncMessage;
    /**
     * Never assigned in this class; when set, onResume reports the current section id to it.
     */
    public SectionsScrollOnTrackEventListener scrollTrackListener;
    /**
     * Latest list from the page manager, in pager order; null until the first emission, and read
     * by the position-to-name callback.
     */
    public List<Section> sections;

    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Pushing the saved value tells sectionClicks subscribers which section was active when
        // the state was saved.
        if (savedInstanceState != null) {
            String newSection = savedInstanceState.getString(ACTIVE_SECTION);
            activeSectionSubject.onNext(newSection);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SectionsPagerView pagerView = this.pagerView;
        if (pagerView != null) {
            String sectionTitle = pagerView.getSectionTitle();
            // Stores an empty string instead of null, so the restore step reads back a non-null
            // value whenever this branch ran.
            outState.putString(ACTIVE_SECTION, sectionTitle == null ? "" : sectionTitle);
        }
    }

    private final static String ACTIVE_SECTION = "ACTIVE_SECTION";

    @Override
    public final void onDestroyView() {
        pagerView = null;
        loadingCurtain = null;
        rootView = null;
        // Unsubscribing stops later page lists from reaching onNext, which dereferences pagerView.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_section_fronts, container, false);
        pagerView = rootView.findViewById(R.id.section_fronts_sections);

        // The child fragment manager must be set before an adapter is built; onNext throws
        // IllegalStateException if it is missing.
        pagerView.fragmentManager = getChildFragmentManager();
        pagerView.setPageMargin(getResources().getDimensionPixelSize(R.dimen.section_pager_margin_between_pages));
        // Two listeners are registered: this fragment does the header and tracking work, while the
        // notifier feeds the Rx subjects.
        pagerView.addOnPageChangeListener(this);

        PageChangeNotifier pageChangeNotifier = new PageChangeNotifier();
        // Maps a pager position to a section name, or null when the position is negative, out of
        // range or no list has arrived yet; with two sections, position 3 gives null.
        pageChangeNotifier.sectionPosition = new PageChangeNotifier.SectionPosition() {

            @Override
            public String getSectionName(int position) {

                if (position >= 0 && sections != null && position < sections.size()) {
                    return sections.get(position).getName();
                }
                return null;
            }
        };
        pageChangeNotifier.selectedSection = activeSectionSubject;
        pageChangeNotifier.transitEvents = pageTapSubject;

        pagerView.addOnPageChangeListener(pageChangeNotifier);

        loadingCurtain = rootView.findViewById(R.id.section_fronts_loading_curtain);
        syncMessage = (TextView) rootView.findViewById(R.id.section_fronts_sync_message);

        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.section_fronts_loading_progress);


        syncMessage.setVisibility(View.GONE);

        // On a first creation sections is null and this does nothing; on a recreated view it
        // republishes the names of the list already held.
        updateSections();
        // The pager stays hidden behind the curtain until loadSections reports a result.
        pagerView.setVisibility(View.GONE);
        loadingCurtain.setVisibility(View.VISIBLE);

        syncMessage.setMovementMethod(LinkMovementMethod.getInstance());

            return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        final Activity activity = getActivity();
        Observable pages;
        // A host that is not a PageManagerProvider yields an empty observable, which completes
        // without emitting, so the screen stays in the loading state.
        if (activity instanceof PageManagerProvider) {
            PageManagerProvider pageManagerProvider = (PageManagerProvider) activity;
            pages = pageManagerProvider.getPageManager();
        } else {
            pages = Observable.empty();
        }

        if (Build.VERSION.SDK_INT >= this.minApiLVL) {
            view.setBackgroundColor(getActivity().getApplicationContext().getColor(R.color.section_color));
        }
        // pages is null only if the provider returns null; then nothing is subscribed and the
        // error message is shown.
        if (pages != null) {
            this.pagesObservable = pages;
            loadSections();
        } else {
            showState(State.ERROR);
        }
        return;
    }

    /**
     * Shows the curtain, then subscribes to the page lists of the latest PageManager and updates
     * the pager for each list, or shows the error state on failure.
     */
    public final void loadSections() {

        showState(State.LOADING);
        // switchMap drops the page stream of an earlier PageManager when a new one arrives; lists
        // are buffered under backpressure and handed to the main thread, where the views are
        // updated.
        subscription = pagesObservable
            .switchMap(new Func1<PageManager, Observable<List<Section>>>() {
                @Override
                public Observable<List<Section>> call(PageManager pageManager) {
                    return pageManager.getPages();
                }
            })
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<Section>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    // The fragment may have lost its activity by the time the error arrives, and
                    // then there is nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    showState(State.ERROR);
                }

                @Override
                public void onNext(List<Section> sects) {

                    // The fragment may have lost its activity by the time a list arrives, and then
                    // the list is ignored.
                    if (getActivity() == null) {
                        return;
                    }

                    sections = sects;

                    if (pagerView.fragmentManager == null) {
                        throw new IllegalStateException("Not initialized. Call init method first");
                    }
                    // Each emitted list gets a fresh adapter, which is stored on the pager and
                    // installed, so every emission rebuilds the pages.
                    pagerView.setAdapter(pagerView.adapter = new SectionsFrontAdapter(pagerView.getContext(), pagerView.fragmentManager, sections));

                    updateSections();
                    // An empty list counts as a failure and shows the error message instead of an
                    // empty pager.
                    showState(sections.isEmpty() ? State.ERROR : State.LOADED);
                    BaseMainActivity mainActivity = SectionFrontsFragment.this.mainActivity;
                    if (mainActivity != null) {
                        pagerView.getSectionName();
                        // The header gets the current title and hierarchy, plus the section id,
                        // which is null while there is no current fragment.
                        mainActivity.updateSectionHeader(pagerView.getSectionTitle(),
                            pagerView.getHierarchy(),
                            pagerView.getCurrentFragment() != null ? pagerView.getCurrentFragment().getSectionId() : null);
                    }
                }
            });
    }

    @Override
    public final void onResume() {

        super.onResume();
        SectionsScrollOnTrackEventListener listener = this.scrollTrackListener;
        // Each time the fragment resumes with both a listener and a pager, the current section id
        // goes to the tracker, or null if there is no current fragment.
        if (listener != null) {
            SectionsPagerView pagerView = this.pagerView;
            if (pagerView != null) {
                pagerView.getSectionTitle();
                pagerView.getHierarchy();
                listener.onTrackEvent(pagerView.getCurrentFragment() != null ? pagerView.getCurrentFragment().getSectionId() : null);
            }
        }
    }


    /**
     * Collects the section names in pager order, copies them into TrendingNewsViewModel's static
     * list and publishes them to sectionsSubject, doing nothing while sections is null. For
     * sections named A and B, both get [A, B] as separate list objects.
     */
    public final void updateSections() {

        if (sections != null) {
            List<String> sectionNames = new ArrayList<>(sections.size());

            for (Section section : sections) {
                sectionNames.add(section.getName());
            }
            TrendingNewsViewModel.sectionNames = new ArrayList<>(sectionNames);
            sectionsSubject.onNext(sectionNames);
        }
    }

    /**
     * Switches the visible views to match the given State code; any other code leaves the screen
     * unchanged.
     */
    public final void showState(int state) {

        // Every branch touches views, so nothing happens once the view is gone.
        if (rootView == null) {
            return;
        }
        // Loading republishes the names, then hides the pager and the message and shows the
        // curtain at once, without animation.
        if (state == State.LOADING) {
            updateSections();
            pagerView.setVisibility(View.GONE);
            syncMessage.setVisibility(View.GONE);
            loadingCurtain.setVisibility(View.VISIBLE);
        } else if (state == State.LOADED) {
            SectionTrackerFactory.resolveTracker(getContext());
            Activity activity = getActivity();
            // Fades the pager in and the curtain and message out; when the fade-in ends, the
            // options menu is rebuilt if the fragment still has an activity.
            AnimationHelper.fadeIn(pagerView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.supportInvalidateOptionsMenu();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AnimationHelper.fadeOut(loadingCurtain);
            AnimationHelper.fadeOut(syncMessage);
        } else if (state == State.ERROR) {
            final Activity activity = getActivity();
            // A ConnectivityActivity host is told of the failure before the unable-to-load text
            // fades in and the curtain and pager fade out.
            if (activity instanceof ConnectivityActivity) {
                ConnectivityActivity connectivityActivity = (ConnectivityActivity) activity;
                connectivityActivity.onConnectionError();
            }
            String messageErrorLoad = getResources().getString(R.string.articles_unable_to_load_a_content_msg);
            syncMessage.setText(messageErrorLoad);
            AnimationHelper.fadeIn(syncMessage, null);
            AnimationHelper.fadeOut(loadingCurtain);
            AnimationHelper.fadeOut(pagerView);
        }

    }

    @Override
    public final void scrollToSection(int sectionPosition) {

        Log.v(SectionFrontsFragment.class.getName(), "onPageTapped " + sectionPosition);
        // Smooth-scrolls the pager to the given position.
        pagerView.setCurrentItem(sectionPosition, true);
    }

    @Override
    public final Observable sectionClicks() {
        // asObservable hides the subject, so callers can subscribe but cannot push values.
        return this.activeSectionSubject.asObservable();
    }

    @Override
    public final Observable sectionTransitEvents() {
        return this.pageTapSubject.asObservable();
    }

    @Override
    public final Observable sectionNames() {
        return this.sectionsSubject.asObservable();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

        // When a drag starts, the current fragment's tracking data is looked up; when the pager
        // comes to rest, the app controller is looked up through the application, and the cast
        // throws ClassCastException if the application is not an IMainApp.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            BaseSectionFragment currentFragment = pagerView.getCurrentFragment();
            if (currentFragment != null) {
                SectionTrackerFactory.resolveTracker(getContext());
                Activity activity = getActivity();
                String sectionName = pagerView.getSectionName();
                Tracking tracking = currentFragment.getTracking();
            }
        }

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Activity activity = mainActivity;
            if (activity != null) {
                ((IMainApp) activity.getApplication()).getMainAppController();
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {

        Log.v(SectionFrontsFragment.class.getName(), "onPageSelected " + position);
        getContext().getApplicationContext();
        // Refreshes the main activity's header with the selected page's title, hierarchy and id,
        // then looks up that page's tracking data.
        if (pagerView != null) {
            BaseMainActivity mainActivity = this.mainActivity;
            if (mainActivity != null) {
                pagerView.getSectionName();
                mainActivity.updateSectionHeader(pagerView.getSectionTitle(),
                    pagerView.getHierarchy(),
                    pagerView.getCurrentFragment() != null ? pagerView.getCurrentFragment().getSectionId() : null);
            }
            BaseSectionFragment currentFragment = pagerView.getCurrentFragment();
            if (currentFragment != null) {
                SectionTrackerFactory.resolveTracker(getContext());
                Activity activity = getActivity();
                String sectionName = pagerView.getSectionTitle();
                Tracking tracking = currentFragment.getTracking();
            }
        }
    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            throw null;
        }
    }

    /**
     * Integer codes that showState accepts.
     */
    private static class State {
        private final static int LOADING = 0;
        private final static int LOADED = 1;
        private final static int ERROR = 4;
    }

    /**
     * The subjects are built here, so sectionNames, sectionClicks and sectionTransitEvents can be
     * subscribed to before any view exists.
     */
    public SectionFrontsFragment() {
        this.sectionsSubject = BehaviorSubject.create();
        this.activeSectionSubject = BehaviorSubject.create((Object) null);
        this.pageTapSubject = PublishSubject.create();

        this.minApiLVL = 35;

    }
}
