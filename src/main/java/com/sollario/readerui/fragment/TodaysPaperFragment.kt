/*
 * Hosts a two-tab screen that swaps a newsstand child and a library child into one container,
 * driven by a custom radio group. The tag of the last child shown is kept in lastSelectedTag,
 * saved in the instance state and read back in onCreate. showPublicationGroup uses that tag to
 * choose which child to show. After a restore, restoringSelection swallows the first newsstand
 * selection the radio group's listener reports. Each step catches Throwable and reports it through
 * NewsstandManager instead of propagating it.
 */
package com.sollario.readerui.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.dorbeza.R
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.widget.PSCustomRadioGroup

open class TodaysPaperFragment : BasePaperFragment(0) {

    /**
     * Set by setupRadioButtons. It stays as it was if the layout has no radio group container.
     */
    var radioGroup: PSCustomRadioGroup? = null
    /**
     * Holds null, "NewsstandFragmentTag" or "LibraryFragmentTag". Both null and the newsstand tag
     * lead showPublicationGroup to the newsstand.
     */
    var lastSelectedTag: String? = null
    /**
     * Set only in onCreate with a saved state, and cleared by the next newsstand event from the
     * radio group.
     */
    var restoringSelection = false
    /**
     * The same instance is replaced into the container on every switch to the library tab.
     */
    var libraryFragment: LibraryFragment? = null
    var settingsButton: View? = null

    final override fun getLayout(): Int {
        return R.layout.ps_fragment_todayspaper
    }

    final override fun createNewsstandFragment(): UIBaseFragment {
        return NewsstandFragment()
    }

    /**
     * Returns no date picker key. Because this override and the next are final, subclasses of this
     * open class cannot change them.
     */
    final override fun getDatePickerKey(): String? {
        return null
    }

    final override fun getOnReadyCallback(): (() -> Unit)? {
        return null
    }

    /**
     * After the base class loads the newsstand child, the library child is looked up by its tag.
     * After recreation, this reuses the instance the fragment manager restored instead of adding a
     * second one. A new LibraryFragment is created only if the lookup fails or finds nothing.
     */
    final override fun loadNewsstandFragment() {
        super.loadNewsstandFragment()
        try {
            try {
                // The safe cast gives null if the tag is bound to another fragment type, and that
                // null then falls through to creating a new LibraryFragment.
                libraryFragment = childFragmentManager.findFragmentByTag("LibraryFragmentTag") as? LibraryFragment
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
                libraryFragment = null
            }
            if (libraryFragment == null) {
                libraryFragment = LibraryFragment()
            }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    final override fun showPublicationGroup(group: PublicationGroup?, settings: HashMap<*, *>?) {
        try {
            // The "== true" turns a null from the safe call into false. So null or the newsstand
            // tag shows the newsstand, and any other tag shows the library.
            if (lastSelectedTag == null || lastSelectedTag?.equals("NewsstandFragmentTag") == true) {
                showNewsstandFragment()
            } else {
                showLibraryFragment()
            }

            // Settings go to the library child whichever tab is shown. They are skipped while
            // libraryFragment is still null.
            libraryFragment?.applySettings(settings)
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    fun setupRadioButtons(view: View?) {
        try {
            // The group is looked up inside its container, so a missing container leaves
            // radioGroup unchanged and sets no change listener.
            view?.findViewById<RelativeLayout>(R.id.ps_todaysPaper_radioGroupContainer)?.also {
                radioGroup =
                    it.findViewById<PSCustomRadioGroup>(R.id.ps_todaysPaper_radioGroup)?.also {
                        it?.setShouldBoldCheckedItem(true)
                    }
                // The listener receives the checked button's view id. Ids other than the two tab
                // buttons are ignored.
                radioGroup?.setChangeListener {
                    try {
                        try {
                            if (it == R.id.ps_todaysPaper_radioGroup_newsstand) {
                                // After a restore, the first newsstand event is swallowed and
                                // clears the flag. A library event leaves the flag set, so a later
                                // newsstand event is still skipped once.
                                if (!restoringSelection) {
                                    showNewsstandFragment()
                                }
                                restoringSelection = false
                            } else if (it == R.id.ps_todaysPaper_radioGroup_library) {
                                showLibraryFragment()
                            }
                        } catch (e: Throwable) {
                            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                            contentException.setInternalException(e)
                            NewsstandManager.reportError(contentException)
                        }
                    } catch (e: Throwable) {
                        val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                        contentException.setInternalException(e)
                        NewsstandManager.reportError(contentException)
                    }
                }
            }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    fun showLibraryFragment() {
        try {
            // Nothing happens while libraryFragment is null, and lastSelectedTag keeps its
            // previous value.
            libraryFragment?.also {
                try {
                    // The manager is handed to the child before the transaction, so it is already
                    // set when the child's lifecycle runs after the commit.
                    it.newsstandManager = newsstandManager
                    lastSelectedTag = "LibraryFragmentTag"
                    // replace removes whichever child currently fills the target container. The
                    // tag lets loadNewsstandFragment find this instance again after recreation.
                    // Runnable code 0 runs once the transaction has been committed.
                    childFragmentManager.beginTransaction().replace(
                        R.id.ps_todaysPaper_fragmentTarget, it,
                        "LibraryFragmentTag"
                    )
                        .runOnCommit(TodaysPaperFragmentRunnable(this, 0)).commit()
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    /**
     * The tag is recorded before the commit, so a save during the transaction still restores to
     * the newsstand.
     */
    fun showNewsstandFragment() {
        try {
            // newsstandFragment comes from the base class. While it is null, nothing is shown and
            // lastSelectedTag keeps its previous value.
            newsstandFragment?.also {
                try {
                    it.newsstandManager = newsstandManager
                    lastSelectedTag = "NewsstandFragmentTag"
                    // Mirrors the library switch, using the newsstand tag and runnable code 1 on
                    // commit.
                    childFragmentManager.beginTransaction().replace(
                        R.id.ps_todaysPaper_fragmentTarget, it,
                        "NewsstandFragmentTag"
                    )
                        .runOnCommit(TodaysPaperFragmentRunnable(this, 1)).commit()
                } catch (e: Throwable) {
                    val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                    contentException.setInternalException(e)
                    NewsstandManager.reportError(contentException)
                }
            }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            try {
                // Read before super.onCreate runs. A missing key gives null, which later resolves
                // to the newsstand.
                lastSelectedTag = savedInstanceState.getString("lastSelectedTag")
                restoringSelection = true
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        }

        super.onCreate(savedInstanceState)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // A null tag is stored as null and read back as null in onCreate.
        outState.putString("lastSelectedTag", lastSelectedTag)
        super.onSaveInstanceState(outState)
    }

    final override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            // The radio buttons are wired after super.setupViews, so the base view setup has
            // already run.
            setupRadioButtons(view)

            try {
                settingsButton = view?.findViewById(R.id.ps_todaysPaper_settingsButton)
                // Posting to the button defers code 2 to the UI thread's queue, so it runs once
                // the button is attached rather than during setupViews. Nothing is posted if the
                // layout has no settings button.
                settingsButton?.post(TodaysPaperFragmentRunnable(this, 2))
            } catch (e: Throwable) {
                val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
                contentException.setInternalException(e)
                NewsstandManager.reportError(contentException)
            }
        } catch (e: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, "TodaysPaperFragment")
            contentException.setInternalException(e)
            NewsstandManager.reportError(contentException)
        }
    }

    companion object
}
