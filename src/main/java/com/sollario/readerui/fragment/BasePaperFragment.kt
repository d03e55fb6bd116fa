/*
 * Hosts a newsstand list as a child fragment and drives its loading. After the view is created, it
 * builds a NewsstandManager from subclass hooks, installs a group callback and calls makeReady.
 * The makeReady callback finds or creates the child, runs newsstandManagerReady, picks a recent
 * stored date and downloads publications. Groups delivered while the fragment is not usable and
 * resumed are parked in pendingResumeAction and posted to the root view on the next post-resume.
 * The grid flag flows from this fragment's arguments into the child's arguments, and on destroy
 * the manager's action observer is unregistered.
 */
package com.sollario.readerui.fragment

import android.os.Bundle
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup

abstract class BasePaperFragment() : BaseFragment() {
    /**
     * Set from the "args_use_grid" argument in setupArguments and copied into a newly created
     * child's arguments; stays false when the key is absent.
     */
    private var useGrid: Boolean = false

    /**
     * Built in doPostOnCreateView via createNewsstandManager; null when there is no activity, in
     * which case every later manager step is skipped.
     */
    var newsstandManager: NewsstandManager? = null
    /**
     * Receives each publication group in showPublicationGroup; while it is null, groups are
     * dropped.
     */
    var newsstandFragment: UIBaseFragment? = null

    /**
     * A publication group that arrived while the fragment was not resumed is shown
     * once the fragment resumes.
     */
    private var pendingResumeAction: Runnable? = null

    constructor(layoutId: Int) : this()

    /*
        Abstract Functions
     */
    protected abstract fun createNewsstandFragment(): UIBaseFragment
    protected abstract fun getDatePickerKey(): String?

    protected open fun getDefaultTitle(): String? { return null }
    protected open fun getDefaultTimestamp(): Long? { return null }
    protected open fun isAutoRefreshEnabled(): Boolean { return false}

    protected open fun getOnReadyCallback(): (() -> Unit)? {
        return null
    }

    /**
     * Returns null when the fragment has no activity.
     */
    protected open fun createNewsstandManager(): NewsstandManager? {
        activity?.application?.let {
            return NewsstandManager(it)
        }
        return null
    }

    /** Runs once the newsstand manager is ready and the child list fragment exists, before the publications download. */
    protected open fun newsstandManagerReady() {}

    protected open fun loadNewsstandFragment() {
        try {
            /*
                Check if Fragment Already Created
             */
            newsstandFragment = try {
                // Reuses a child already registered under the tag instead of creating another one;
                // a lookup failure is reported and treated as no child.
                childFragmentManager.findFragmentByTag(NEWSSTAND_FRAGMENT_TAG) as? UIBaseFragment
            } catch (t: Throwable) {
                val contentException = ContentException(
                    ContentException.Reason.EXCEPTION,
                    "TodaysPaperFragment"
                )
                contentException.setInternalException(t)
                NewsstandManager.reportException(contentException)
                null
            }
            /*
                Create Fragment If Needed
             */
            if (newsstandFragment == null) {
                newsstandFragment = createNewsstandFragment()

                /**
                 * Pass up config paramenters through Fragment Arugments
                 * */
                val args = Bundle()
                // Same key that setupArguments reads, so a child built on this base picks up the
                // grid flag.
                args.putBoolean("args_use_grid", useGrid)
                newsstandFragment?.arguments = args
            }

            /**
             * Hook up Swipe refresh
             */
            // The swipe refresh step of the merged ActionRunnable (its kind 5), run directly.
            newsstandFragment?.swipeRefreshLayout?.post { newsstandFragment?.swipeRefreshLayout?.isRefreshing = true }
        } catch (t: Throwable) {
            // Any failure while finding or creating the child is reported rather than thrown,
            // leaving newsstandFragment as far as it got.
            val contentException = ContentException(
                ContentException.Reason.EXCEPTION,
                "TodaysPaperFragment"
            )
            contentException.setInternalException(t)
            NewsstandManager.reportException(contentException)
        }
    }

    protected open fun showPublicationGroup(group: PublicationGroup?, args: java.util.HashMap<*, *>?) {
        group?.let { newsstandFragment?.bindPublicationGroup(it) }
    }

    final override fun doOnPostResume(firstTime: Boolean) {
        super.doOnPostResume(firstTime)

        try {
            // Posting rather than running inline lets the group show after the resume pass
            // completes; the field is then cleared so a deferred group is shown at most once.
            pendingResumeAction?.let {
                mRootView?.post(it)
            }
            pendingResumeAction = null
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun doPostOnCreateView(firstTime: Boolean) {
        super.doPostOnCreateView(firstTime)

        try {
            // Preferences get the application context before getInternalPrefs is read below.
            activity?.application?.let {
                ReaderPreferences.setContext(it)
            }

            /*
                Initialize Newsstand Manager
             */
            newsstandManager = createNewsstandManager()
            newsstandManager?.apply {

                /**
                 * Specify Publication Groups
                 */
                groupsId = null

                // The date picker key serves both as the single publication id and as the key for
                // the stored date read below.
                singlePublicationId = getDatePickerKey()
                apiKey = null

                isLoading = isAutoRefreshEnabled()

                singlePublicationDate = getDefaultTimestamp()
                pendingGuid = getDefaultTitle()

                /**
                 * On Group Loaded
                 */
                this.groupCallback = { group, args ->
                    try {
                        // When not usable and resumed, only the latest group is kept, because a
                        // second early group overwrites the first Runnable.
                        if (usableAndResumed()) {
                            showPublicationGroup(group, args)
                        } else {
                            pendingResumeAction = Runnable(){
                                showPublicationGroup(group, args)
                            }
                        }
                    } catch (t: Throwable) {
                        val contentException = ContentException(
                            ContentException.Reason.EXCEPTION,
                            "TodaysPaperFragment"
                        )
                        contentException.setInternalException(t)
                        NewsstandManager.reportException(contentException)
                    }
                }
            }

            /*
                Determine First Init
             */
            val prefs = ReaderPreferences.getInternalPrefs()
            // Missing preferences or a missing key both count as false.
            val firstInit = prefs?.getBoolean("firstInit", false) ?: false

            /*
                Bootstrap Newsstand Manager
             */
            newsstandManager?.makeReady({
                try {
                    /*
                        Load Newsstand Fragment
                     */
                    loadNewsstandFragment()
                    // Order matters: the child must exist before downloads start, because
                    // showPublicationGroup drops groups while newsstandFragment is null.
                    newsstandManagerReady()

                    // A stored date is honoured for 6*60*60*1000 = 21,600,000 ms (six hours) after
                    // its timestamp. Saved five hours ago, it is used; saved seven hours ago, it
                    // is cleared and null is passed to downloadPublications.
                    var storedTimestamp: Long? = null
                    /*
                        Check Lastest Date
                     */
                    ReaderManagerInstance.getInstance().preferenceManager.getDatePickerValue(getDatePickerKey())?.apply {
                            //Expiration
                            if (timestamp+(6*60*60*1000) > System.currentTimeMillis()) {
                                storedTimestamp = dateTimestamp
                            } else {
                                ReaderManagerInstance.getInstance().preferenceManager.setDatePickerValue(
                                    getDatePickerKey(),
                                    null
                                )
                            }
                    }

                    /*
                        Download Publications
                     */
                    newsstandManager?.downloadPublications(storedTimestamp)

                    // The ready callback runs only after downloads have been requested, and not at
                    // all if an earlier step threw.
                    getOnReadyCallback()?.invoke()
                } catch (t: Throwable) {
                    val contentException = ContentException(
                        ContentException.Reason.EXCEPTION,
                        "NewsstandFragment"
                    )
                    contentException.setInternalException(t)
                    NewsstandManager.reportException(contentException)
                }
            }, firstInit)
        } catch (t: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        // useGrid is overridden only when the key is present, so a missing key keeps the current
        // value.
        arguments?.apply {
            if (containsKey("args_use_grid")) {
                useGrid = getBoolean("args_use_grid")
            }
        }
    }

    final override fun onDestroy() {
        // Removes the manager's observer so the action manager keeps no reference to it after
        // destroy.
        newsstandManager?.let {
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(it.actionObserver)
        }
        super.onDestroy()
    }

    companion object {
        private val NEWSSTAND_FRAGMENT_TAG = "NewsstandFragmentTag"
    }
}
