/*
 * A tabbed fragment that switches one content area between an editions archive and a library child
 * fragment according to the selected tab, and builds the editions' publication list from a
 * downloaded config. loadRemoteConfig fills the app code into a configured endpoint and downloads
 * the config through configInstance. It then converts the config's archives into PublicationModel
 * entries with populatePublications and hands off to continueLoading, which queues a
 * LoadConfigTask carrying the callback. The publications list is shared state: it is written by
 * populatePublications and passed to the editions fragment each time that fragment is shown.
 * onDestroy removes both child fragments before the superclass tears down.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import ai.galvenor.sdk.tts.LoadConfigTask
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import com.dorbeza.R
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.readerui.component.model.PublicationModel
import com.sollario.readerui.component.model.ThumbnailMode
import com.sollario.timessdk.SdkManagerInstance
import com.selrator.SollaRioConfigCallback
import editions.EditionListLoader

open class SollaRioEditionFragment : TabbedContentFragment() {
    /**
     * Fixed at true, so setupComponents leaves the tab layout visible.
     */
    private val showTabs: Boolean = true

    /**
     * A non-null, non-empty value makes loadRemoteConfig download a config; otherwise loading goes
     * on with a null model.
     */
    var appCode: String? = null
    /**
     * If this is null when loadRemoteConfig runs with an app code, no download starts and
     * continueLoading is not reached.
     */
    var configInstance: ConfigInstance? = null

    var publications: ArrayList<PublicationModel>? = null

    /**
     * Handed to the editions fragment as its editionListLoader each time that fragment is shown.
     */
    private var tabState: EditionListLoader? = null
    final override fun setupComponents() {
        super.setupComponents()

        try {
            if (tabLayout != null) {
                if (!showTabs) {
                    tabLayout!!.visibility = View.GONE
                }
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    final override fun getLayout(): Int {
        return R.layout.ps_fragment_editions
    }

    final override fun createTabBackground(): Drawable? {
        return null
    }

    final override fun applyTabTextColors() {
        val manager = ReaderManagerInstance.getInstance().stylingManager
        if (manager != null) {
            // Both colours read the same style key and differ only in fallback, gray for
            // unselected and black for selected, so when the key is defined both tab states get
            // one colour.
            val tabNotSelectedColor: Int = manager.getColor(
                "reader_text_primary",
                Color.GRAY
            )
            val tabSelectedColor: Int = manager.getColor(
                "reader_text_primary",
                Color.BLACK
            )

            // A selected colour of 0, which is fully transparent, leaves the tab text colours
            // unchanged.
            if (tabSelectedColor != 0) {
                tabLayout?.setTabTextColors(tabNotSelectedColor, tabSelectedColor)
            }
        }
    }

    final override fun updateSelectedTabPosition() {
        super.updateSelectedTabPosition()

        try {
            // A missing tab layout counts as position 0 and shows editions; any other position,
            // including -1 when no tab is selected, shows the library.
            if ((tabLayout?.selectedTabPosition ?: 0) == 0) {
                showEditionsFragment()
            } else {
                showLibraryFragment()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun showEditionsFragment() {
        try {
            // An existing child with this tag is reused, so a new archive is created only when
            // none is attached.
            var fragment: Fragment? =
                childFragmentManager.findFragmentByTag(EDITIONS_FRAGMENT_TAG)
            if (fragment == null) {
                fragment = EditionTabArchive()
            }

            if (fragment is EditionTabArchive) {
                fragment.isTabbed = true

                fragment.darkTextColour = darkTextColour
                fragment.textColour = textColour
                fragment.backgroundColour = backgroundColour
                fragment.iconColour = iconColour

                // The shared state is copied in before reloadPublications so the reload sees the
                // current list and loader.
                fragment.editionListLoader = tabState
                fragment.publications = publications

                fragment.reloadPublications()

                val fragmentTransaction = childFragmentManager.beginTransaction()
                // Replacing under the tag lets the next lookup by tag find this same instance.
                fragmentTransaction.replace(
                    R.id.sollaRio_contentTarget,
                    fragment,
                    EDITIONS_FRAGMENT_TAG
                )
                fragmentTransaction.commit()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun showLibraryFragment() {
        try {
            var fragment: Fragment? =
                childFragmentManager.findFragmentByTag(LIBRARY_FRAGMENT_TAG)
            if (fragment == null) {
                fragment = TabbedLibraryFragment()
            }

            if (fragment is TabbedLibraryFragment) {
                fragment.typeface = mPrimaryFont
                fragment.darkTextColour = darkTextColour
                fragment.backgroundColour = backgroundColour
                fragment.iconColour = iconColour
                fragment.textColour = textColour

                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.sollaRio_contentTarget,
                    fragment,
                    LIBRARY_FRAGMENT_TAG
                )
                fragmentTransaction.commit()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Each child is removed in its own transaction; commitAllowingStateLoss avoids the
            // IllegalStateException a plain commit throws once state has been saved.
            val libraryFragment =
                childFragmentManager.findFragmentByTag(LIBRARY_FRAGMENT_TAG)

            if (libraryFragment != null) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.remove(libraryFragment)
                fragmentTransaction.commitAllowingStateLoss()
            }

            val editionsFragment =
                childFragmentManager.findFragmentByTag(EDITIONS_FRAGMENT_TAG)

            if (editionsFragment != null) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.remove(editionsFragment)
                fragmentTransaction.commitAllowingStateLoss()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }

        // The superclass is destroyed only after both children have been removed.
        super.onDestroy()
    }

    fun loadRemoteConfig(callback: SollaRioConfigCallback) {
        try {
            if (appCode != null && appCode!!.isNotEmpty()) {
                val sdkManager = SdkManagerInstance.sdkManager
                val context: Context? = sdkManager?.readerManager?.applicationContext

                // With no application context the endpoint is empty before substitution; with a
                // template such as a/{{{APP_CODE}}}/b and appCode abc, the endpoint becomes
                // a/abc/b.
                var endPoint = context?.getString(R.string.ps_urls_endpoint_config) ?: ""
                endPoint = endPoint.replace("{{{APP_CODE}}}", appCode ?: "")

                // Both listener outcomes end in continueLoading; a failed download passes a null
                // model.
                configInstance?.downloadConfig(endPoint, "", null, object : ConfigListener {
                    override fun failed(ex: ContentException) {
                        continueLoading(null, callback)
                    }

                    override fun onConfigLoaded(model: ConfigModel?) {
                        try {
                            populatePublications(model)
                            continueLoading(model, callback)
                        } catch (exception: Throwable) {
                            exception.printStackTrace()
                        }
                    }
                })
            } else {
                continueLoading(null, callback)
            }
        } catch (error: Throwable) {
            // This path reports the error but does not invoke the callback.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, error))
        }
    }

    fun populatePublications(data: ConfigModel?) {
        // A null config leaves any existing publications list untouched.
        if(null == data)
            return

        try {
            val archives = data.archive
            // Null or empty archives also leave the list as it was; otherwise it is replaced with
            // a fresh list.
            if (archives != null && archives.isNotEmpty()) {

                publications = ArrayList<PublicationModel>()
                var publication: PublicationModel? = null

                for (archive in archives) {
                    val items = archive.items
                    val name = archive.name
                    val layout = archive.layout
                    if (items == null || items.isEmpty()) {
                        continue
                    }

                    val itemCount = items.size
                    // Only the first item supplies the archive's guid, type, item-name fallback,
                    // image domain and thumbnail mode.
                    val item = items.get(0)

                    if (item != null) {
                        val guid: String = item.guid ?: ""
                        var mode: String? = item.type

                        // Examples: layout "kiosk" gives "kiosk"; an empty layout with 3 items
                        // gives "kiosk"; layout "grid" with one item whose type is null gives
                        // "replica"; one item of type "pdf" keeps "pdf".
                        if (!layout.isNullOrEmpty()) {
                            if ("kiosk" == layout || itemCount > 1) {
                                mode = "kiosk"
                            } else {
                                if (mode == null) {
                                    mode = "replica"
                                }
                            }
                        } else if (itemCount > 1) {
                            mode = "kiosk"
                        } else if (mode == null) {
                            mode = "replica"
                        }

                        // The archive name takes precedence over the item name, with an empty
                        // string as the last fallback.
                        val publicationName: String = name ?: item.name ?: ""

                        val imageDomain: String? = item.publishedJsonDomain

                        // An archive with no limit defaults to 30; child entries use the same rule
                        // below.
                        val archiveLimit: Int = archive.getArchiveLimit() ?: 30

                        var thumbnailMode: ThumbnailMode? = null
                        // The flag is nullable; only true gives FLEXIBLE, and false or null leaves
                        // the mode null.
                        if (item.isThumbnailFlexible == true) {
                            thumbnailMode = ThumbnailMode.FLEXIBLE
                        }

                        publication = PublicationModel(
                            guid,
                            publicationName,
                            mode,
                            archiveLimit,
                            imageDomain,
                            thumbnailMode = thumbnailMode
                        )
                        publications?.add(publication)
                    }

                    // Archives with several items become a kiosk holding one publication per item
                    if (itemCount > 1) {
                        val kiosk = publication
                        if (kiosk != null) {
                            // The child list is rebuilt from every non-null item, including the
                            // first one, so items A and B give two children, A and B.
                            kiosk.items = ArrayList<PublicationModel>()
                            for (kioskItem in items) {
                                if (kioskItem == null) {
                                    continue
                                }

                                val itemGuid: String = kioskItem.guid ?: ""
                                // A child with no type falls back to "replica", never to "kiosk".
                                val itemMode: String = kioskItem.type ?: "replica"
                                // The order here is reversed from the parent: the item's own name
                                // wins over the archive name.
                                val itemName: String = kioskItem.name ?: name ?: ""

                                var archiveLimit = 30
                                val parentLimit: Int? = archive.getArchiveLimit()
                                if (parentLimit != null) {
                                    archiveLimit = parentLimit
                                }

                                val itemImageDomain: String? = kioskItem.publishedJsonDomain

                                var thumbnailMode: ThumbnailMode? = null
                                if (kioskItem.isThumbnailFlexible == true) {
                                    thumbnailMode = ThumbnailMode.FLEXIBLE
                                }

                                kiosk.items?.add(
                                    PublicationModel(
                                        itemGuid,
                                        itemName,
                                        itemMode,
                                        archiveLimit,
                                        itemImageDomain,
                                        thumbnailMode = thumbnailMode
                                    )
                                )
                            }
                        }
                    }
                }

                // Runs once after all archives are processed, shrinking the list's capacity to its
                // size.
                publications?.trimToSize()
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun continueLoading(model: ConfigModel?, configCallback: SollaRioConfigCallback) {
        // Every path that continues loading ends here; the task is handed to PSThreadManager
        // instead of running inline, and it carries the model and callback.
        PSThreadManager.getInstance().submit(LoadConfigTask(12, this, model, configCallback))
    }

    companion object {
        /**
         * Each tag is used both to look up and to replace its child, which lets
         * showEditionsFragment, showLibraryFragment and onDestroy find the same instances.
         */
        private const val LIBRARY_FRAGMENT_TAG = "libraryFragment"
        private const val EDITIONS_FRAGMENT_TAG = "editionsFragment"
    }
}
