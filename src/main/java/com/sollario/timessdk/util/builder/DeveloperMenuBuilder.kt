/*
 * Builds the developer menu as a tree of ToolbarItem objects and can also remove it from a toolbar
 * list. createDeveloperMenuItem builds the top-level Developer entry. Its children are a
 * preview-mode toggle, a force-cleanup toggle, a configuration submenu and a read-only details
 * submenu filled by createVersionItems. Each item goes through the shared StateMachineUtils, and
 * the state it returns gets an action name plus an args map that tells the reader which setting or
 * custom view the item drives. Each builder reports a throwable through ReaderManager and returns
 * null. A failing toggle or configuration builder is therefore just left out of the tree.
 * removeDeveloperItem finds the entry by its Developer text alone, so that label must match the
 * one set in createDeveloperMenuItem.
 */
package com.sollario.timessdk.util.builder

import android.content.pm.PackageManager
import android.os.Build
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.MiscUtils
import java.util.Calendar

class DeveloperMenuBuilder {

    /**
     * A single StateMachineUtils instance is used by every builder method here, so all items of
     * one menu pass through the same object.
     */
    val stateMachine = StateMachineUtils()

    /**
     * Null or empty lists are left untouched. The loop keeps overwriting the match, so when
     * several items carry the Developer text only the last one found is removed; items are matched
     * by text alone.
     */
    fun removeDeveloperItem(toolBarItemList: MutableList<ToolbarItem>?) {
        try {
            if (!toolBarItemList.isNullOrEmpty()) {
                var developerMenuItem: ToolbarItem? = null
                for (toolBarItem in toolBarItemList) {
                    // The safe call lets null entries in the list pass without a match.
                    if (toolBarItem?.text == "Developer") {
                        developerMenuItem = toolBarItem
                    }
                }
                developerMenuItem?.let {
                    toolBarItemList.remove(it)
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * The parameter named action is used only as the index given to buildItemState for the top
     * Developer item; children are added in a fixed order of preview, cleanup, configuration and
     * then details.
     */
    fun createDeveloperMenuItem(action:Int): ToolbarItem? {
        return try {
            val tree = arrayListOf<ToolbarItem>()
            // Each of these builders returns null after reporting a failure, and the let then
            // skips the add, so the menu still builds with fewer entries.
            createPreviewModeItem()?.let {
                tree.add(it)
            }
            createForceCleanupItem()?.let {
                tree.add(it)
            }
            createConfigurationItem()?.let {
                tree.add(it)
            }
            // The details submenu gets no action and a fixed index of 1; it is added even when
            // createVersionItems returned null, in which case its items are null.
            createVersionItems().let {
                val debugDetails = ToolbarItem(color = "rgb(0, 0, 0)", items = it)
                debugDetails.type = "debugDetails"

                stateMachine.buildItemState(
                    toolbarItem = debugDetails,
                    action = null,
                    index = 1
                )
                debugDetails.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                tree.add(debugDetails)
            }

            // The Developer item opens a custom menu; the CUSTOM_VIEW arg set below picks the
            // developer view, and its text is the value removeDeveloperItem searches for.
            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_MENU.configName,
                iconUrl = "settings_icon_svg",
                text = "Developer",
                color = "rgb(0, 0, 0)",
                items = tree
            ).let {
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = action
                )

                // buildItemState is called with action = null, and the action is then set on the
                // returned state, with its name and args filled in one at a time through safe
                // calls.
                psconfigItemState.action = PSConfigAction()
                psconfigItemState.action?.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                psconfigItemState.action?.args = hashMapOf<String, String>()
                psconfigItemState.action?.args?.put("CUSTOM_VIEW", "developer")

                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                it
            }


        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }

    /**
     * Toggle that drives the usePublishedEditions setting through UPDATE_SETTING; the FLAG arg
     * names the setting the reader changes.
     */
    fun createPreviewModeItem(): ToolbarItem? {
        return try {
            val toolbarItem = ToolbarItem(
                action = Action.ActionName.UPDATE_SETTING.configName,
                text = "Preview Mode",
                color = "rgb(0, 0, 0)"
            ).let {
                it.type = "toggleItem"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 0
                )

                psconfigItemState.action = PSConfigAction()
                psconfigItemState.action?.name = Action.ActionName.UPDATE_SETTING.configName
                psconfigItemState.action?.args = hashMapOf<String, String>()
                psconfigItemState.action?.args?.put("FLAG", "usePublishedEditions")
                it
            }
            return toolbarItem
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }

    /**
     * Has the same shape as the preview toggle and differs only in its label and the forceCleanup
     * flag.
     */
    fun createForceCleanupItem(): ToolbarItem? {
        return try {
            val toolbarItem = ToolbarItem(
                action = Action.ActionName.UPDATE_SETTING.configName,
                text = "Force cleanup",
                color = "rgb(0, 0, 0)"
            ).let {
                it.type = "toggleItem"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 0
                )

                psconfigItemState.action = PSConfigAction()
                psconfigItemState.action?.name = Action.ActionName.UPDATE_SETTING.configName
                psconfigItemState.action?.args = hashMapOf<String, String>()
                psconfigItemState.action?.args?.put("FLAG", "forceCleanup")

                it
            }
            return toolbarItem
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }

    /**
     * Builds a one-level submenu: a Configuration entry whose single child is an editView item;
     * both the child and the parent carry CUSTOM_VIEW set to appShortCode in their args.
     */
    fun createConfigurationItem(): ToolbarItem? {
        return try {
            val toolBarList = arrayListOf<ToolbarItem>()

            val appShortcodeItem = ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "TTIMDE",
                color = "rgb(0, 0, 0)"
            ).let {
                it.type = "editView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 0
                )

                psconfigItemState.action = PSConfigAction()
                psconfigItemState.action?.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName
                psconfigItemState.action?.args = hashMapOf<String, String>()
                psconfigItemState.action?.args?.put("CUSTOM_VIEW", "appShortCode")
                it
            }
            toolBarList.add(appShortcodeItem)

            val configurationItem = ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_MENU.configName,
                text = "Configuration",
                color = "rgb(0, 0, 0)",
                items = toolBarList
            ).let {
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 0
                )

                psconfigItemState.action = PSConfigAction()
                psconfigItemState.action?.name = Action.ActionName.OPEN_CUSTOM_MENU.configName
                psconfigItemState.action?.args = hashMapOf<String, String>()
                psconfigItemState.action?.args?.put("CUSTOM_VIEW", "appShortCode")

                it
            }
            return configurationItem
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }

    /**
     * Builds the read-only textView rows of the details submenu, each showing its value in
     * subText. Any throwable that escapes, such as one from a missing context or missing edition,
     * drops every row and returns null.
     */
    fun createVersionItems(): ArrayList<ToolbarItem>? {
        return try {
            val versionItems = arrayListOf<ToolbarItem>()

            // The context comes from the SDK manager's reader, not from ReaderManagerInstance,
            // which the cleanup row uses further down.
            val context = SdkManagerInstance.sdkManager?.readerManager?.applicationContext
            val digest = MiscUtils.getSHA1Digest()

            // Only NameNotFoundException falls back to 1.0; a null context makes the !! throw a
            // NullPointerException, which escapes to the outer catch and drops the whole list.
            var appVersion = try {
                val pInfo = context!!.packageManager.getPackageInfo(context.packageName, 0)
                pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "1.0"
            }

            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Version Name",
                color = "rgb(0, 0, 0)",
                subText = appVersion
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 1
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }


            // On API 28 and later the row shows longVersionCode; on older releases it reads
            // versionName, so there it repeats the version name. The empty-string prefix turns the
            // value, or null, into text.
            appVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                "" + context?.packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode
            } else {
                "" + context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
            }

            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Version Code",
                color = "rgb(0, 0, 0)",
                subText = appVersion
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 2
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            // subText is null when the SDK manager, its config model or the app is absent.
            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Application GUID",
                color = "rgb(0, 0, 0)",
                subText = SdkManagerInstance.sdkManager?.configModel?.app?.guid
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 3
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            // Reads the first edition; an empty editions list makes get(0) throw, and the outer
            // catch then returns null for the whole list.
            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Latest Edition GUID",
                color = "rgb(0, 0, 0)",
                subText = SdkManagerInstance.sdkManager?.configModel?.editions?.get(0)?.editionGuid
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 4
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            // Falls back to a fixed message when the SDK manager holds no installation id.
            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Firebase Installation Id",
                color = "rgb(0, 0, 0)",
                subText = SdkManagerInstance.sdkManager?.installationId ?: "Unable to get Installation ID"
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 4
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            // This row always shows the fixed message, because no token is looked up here.
            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "FCM Token",
                color = "rgb(0, 0, 0)",
                subText = "Unable to get FCM Token"
            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 4
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            // [N/A] remains when there is no cleaner, when its selection timestamp is not
            // positive, or when date formatting returns null or empty.
            var cleanerText = "[N/A]"
            ReaderManagerInstance.getInstance().autoCleaner?.let { cleaner ->
                if(cleaner.selectionTimestamp > 0) {
                    // A positive interval on an enabled cleaner shows the next cleanup time, and a
                    // zero interval or a disabled cleaner shows Do not delete. For example, a
                    // selection at 10:00 with an interval of 7 shows 10:00:00 seven days later,
                    // and Calendar.add carries over month and year ends.
                    if(cleaner.selectedInterval > 0 && cleaner.isEnabled) {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = cleaner.selectionTimestamp
                        calendar.add(Calendar.DAY_OF_YEAR, cleaner.selectedInterval)

                        // The pattern gives day, month and two-digit year followed by 24-hour
                        // time.
                        val formattedTimestamp = PSUtils.convertTimeStampToDate(calendar.timeInMillis, "dd/MM/yy HH:mm:ss")
                        formattedTimestamp?.let {
                            if(it.isNotEmpty()) {
                                cleanerText = it
                            }
                        }

                    }else{
                        cleanerText = "Do not delete"
                    }
                }
            }

            ToolbarItem(
                action = Action.ActionName.OPEN_CUSTOM_VIEW.configName,
                text = "Auto cleanup time",
                color = "rgb(0, 0, 0)",
                subText = cleanerText

            ).let {
                it.type = "textView"
                val psconfigItemState: PSConfigItemState = stateMachine.buildItemState(
                    toolbarItem = it,
                    action = null,
                    index = 4
                )
                it.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                versionItems.add(it)
            }

            return versionItems

        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            null
        }
    }
}
