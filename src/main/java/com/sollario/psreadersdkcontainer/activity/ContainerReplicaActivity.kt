/*
 * Hides the double-page toggle in the header toolbar on phones and in portrait, and shows it
 * elsewhere. setupHeaderNavBar finds the toggle among a nav bar config's right-hand items the
 * first time it sees that config, and records the item and its index in headerAssociations. It
 * then removes or reinserts the toggle before the parent builds the bar. onDestroy reinserts any
 * toggle that is missing. Both methods print errors rather than propagate them.
 */
package com.sollario.psreadersdkcontainer.activity

import android.content.res.Configuration
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.utilities.DeviceUtils

open class ContainerReplicaActivity : PSReaderContainerActivity() {
    /**
     * An index of -1 means no position was recorded, and it blocks restoration in onDestroy.
     */
    data class HeaderConfigAssociation(
        @JvmField var doublePageButton: IConfigItem? = null,
        @JvmField var doublePageButtonIndex: Int = -1
    )

    /**
     * The map is keyed by the config object. A config seen again reuses its entry, so the button
     * and index are recorded once.
     */
    @JvmField
    val headerAssociations =
        LinkedHashMap<IConfigNavigationBar, HeaderConfigAssociation>()

    final override fun onDestroy() {
        // Put back any double-page button that was removed from a nav bar config.
        runCatching {
            headerAssociations.forEach { (nav, assoc) ->
                val button = assoc.doublePageButton
                val index = assoc.doublePageButtonIndex
                if (button != null && index != -1) {
                    if (!(nav.getItems()?.right?.contains(button) ?: false)) {
                        // Reinserting at the recorded index, for example 2, puts the toggle back
                        // where it was found if the items before it are unchanged.
                        nav.getItems()?.right?.add(index, button)
                    }
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
        super.onDestroy()
    }

    final override fun setupHeaderNavBar(
        toolbarConfig: IConfigNavigationBar?,
        allowSupplementShortcut: Boolean,
        allowFormatToggle: Boolean,
        allowFullscreenToggle: Boolean,
        isReplica: Boolean
    ) {
        runCatching {
            if (toolbarConfig != null) {
                val assoc = headerAssociations.getOrPut(toolbarConfig) { HeaderConfigAssociation() }
                if (assoc.doublePageButton == null) {
                    // An item matches when the action name of its current state, or of its DEFAULT
                    // state when none is set, equals TOGGLE_PAGE_MODE ignoring case. If nothing
                    // matches, the search repeats on the next call.
                    assoc.doublePageButton = toolbarConfig.getItems()?.right?.find {
                        (it.getCurrentConfigItemState()
                            ?: it.getState(PSConfigItemState.ITEM_STATE.DEFAULT)).action?.name.equals(
                            Action.ActionName.TOGGLE_PAGE_MODE.configName,
                            true
                        )
                    }
                    if (assoc.doublePageButton != null) {
                        assoc.doublePageButtonIndex = toolbarConfig.getItems()
                            ?.right?.indexOf(assoc.doublePageButton) ?: -1
                    }
                }
                // The double-page toggle is removed on phones and in portrait, restored otherwise.
                assoc.doublePageButton?.let { dblItem ->
                    if (DeviceUtils.isPhone(this) || resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        toolbarConfig.getItems()?.right?.remove(dblItem)
                    } else if (!(toolbarConfig.getItems()?.right?.contains(dblItem) ?: false)) {
                        toolbarConfig.getItems()
                            ?.right?.add(assoc.doublePageButtonIndex, dblItem)
                    }
                }
            }

        }.onFailure {
            it.printStackTrace()
        }
        // The parent receives the config after its right-hand list was edited, and it is called
        // even when that editing failed.
        super.setupHeaderNavBar(
            toolbarConfig,
            allowSupplementShortcut,
            allowFormatToggle,
            allowFullscreenToggle,
            isReplica
        )
    }
}
