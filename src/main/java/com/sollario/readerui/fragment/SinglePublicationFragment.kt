/*
 * Shows a single publication named by the fragment arguments. It hands a PublicationModel to the
 * base paper fragment's newsstand manager and shows a RecycledPublicationFragment child.
 * setupArguments builds the model and loadNewsstandFragment puts it on the manager. When a
 * publication group arrives, showPublicationGroup registers each edition's publication id and name
 * with the reader manager, then swaps the child into its container and binds the group once that
 * transaction commits. Automatic refresh is off, there is no default title or timestamp, and
 * errors are reported rather than thrown.
 */
package com.sollario.readerui.fragment

import android.os.Bundle
import com.dorbeza.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.readerui.component.NewsstandManager
import com.sollario.readerui.component.model.PublicationGroup
import com.sollario.readerui.component.model.PublicationModel

open class SinglePublicationFragment : BasePaperFragment(0) {
    var publication: PublicationModel? = null

    final override fun getLayout(): Int {
        return R.layout.ps_fragment_singlepublication
    }

    final override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        try {
            if (arguments != null && arguments.containsKey("pub_guid")) {
                // From the arguments passed into the fragment, find the publication ID and publication name to use as a publication model
                val pubId: String = arguments.getString("pub_guid")?:""
                // A key with a null value becomes an empty string. A missing pub_guid leaves
                // publication null, and getDatePickerKey then returns null.
                val pubName: String = arguments.getString("pub_named")?:""

                this.publication = PublicationModel(pubId, pubName, "replica")
            }
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "TodaysPaperFragment", e
                )
            )
        }
    }

    override fun getDatePickerKey(): String? {
        return if (this.publication != null) {
            this.publication!!.pubGuid
        } else {
            null
        }
    }

    final override fun getDefaultTimestamp(): Long? {
        return null
    }

    override fun createNewsstandFragment(): UIBaseFragment {
        return RecycledPublicationFragment()
    }

    override fun loadNewsstandFragment() {
        super.loadNewsstandFragment()

        // This runs after the base load, so whichever manager that load set up receives the
        // publication; without a manager, the publication is not passed on.
        if (newsstandManager == null) {
            return
        }

        newsstandManager!!.publicationModel = this.publication
    }

    final override fun getDefaultTitle(): String? {
        return null
    }

    final override fun isAutoRefreshEnabled(): Boolean {
        return false
    }

    final override fun showPublicationGroup(
        publicationGroup: PublicationGroup?,
        featuredArticleLinks: HashMap<*, *>?
    ) {
        super.showPublicationGroup(publicationGroup, featuredArticleLinks)
        try {
            // Register the publications in the publication group with Reader Manager
            if (isAdded()) {
                // Names are mapped only while the fragment is added: first the main edition, then
                // each back issue, then each liftout, skipping any that is null.
                if (publicationGroup != null) {
                    val mainEdition = publicationGroup.mainEdition
                    if (mainEdition != null) {
                        ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                            mainEdition.getPublicationId(),
                            mainEdition.getPublicationName()
                        )
                    }
                }
                if (publicationGroup != null) {
                    val backIssues = publicationGroup.backIssues
                    if (backIssues != null) {
                        for (aBackIssue in backIssues) {
                            ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                                aBackIssue.getPublicationId(),
                                aBackIssue.getPublicationName()
                            )
                        }
                    }
                }
                if (publicationGroup != null) {
                    val liftouts = publicationGroup.liftouts
                    if (liftouts != null) {
                        for (aBackIssue in liftouts) {
                            ReaderManagerInstance.getInstance()?.mapPubGuidToPubName(
                                aBackIssue.getPublicationId(),
                                aBackIssue.getPublicationName()
                            )
                        }
                    }
                }

                // Read into a local once, so the null check and the uses below all see the same
                // child.
                val newsstandFragment: UIBaseFragment? = newsstandFragment
                if (newsstandFragment != null) {
                    try {
                        // The child is given this fragment's newsstand manager before the
                        // transaction that adds it is built.
                        newsstandFragment.newsstandManager = newsstandManager

                        val transaction = childFragmentManager.beginTransaction()
                        transaction.replace(
                            R.id.ps_singlePublication_fragmentTarget,
                            newsstandFragment,
                            "NewsstandFragmentTag"
                        )
                        // updateChildGroup runs only after the transaction has been applied, so
                        // the group is bound to a child that is already in the container even
                        // though commit itself is asynchronous.
                        transaction.runOnCommit { updateChildGroup() }
                        transaction.commit()
                    } catch (e: Throwable) {
                        NewsstandManager.reportException(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                "TodaysPaperFragment", e
                            )
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "TodaysPaperFragment", e
                )
            )
        }
    }

    /**
     * Passes the newsstand manager's publication group, when one is loaded, to the child fragment.
     */
    open fun updateChildGroup() {
        try {
            val publicationGroup: PublicationGroup? =
                if (newsstandManager != null && newsstandManager!!.publicationGroup != null) newsstandManager!!.publicationGroup else null
            // Nothing is bound when there is no manager or the manager has no group yet.
            if (publicationGroup != null) {
                val newsstandFragment: UIBaseFragment? = newsstandFragment
                newsstandFragment?.bindPublicationGroup(publicationGroup)
            }
        } catch (e: Throwable) {
            NewsstandManager.reportException(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    "TodaysPaperFragment", e
                )
            )
        }
    }
}
