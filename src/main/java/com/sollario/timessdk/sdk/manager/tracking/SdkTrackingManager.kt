/*
 * Turns reader actions, and event names passed in directly, into named tracking events with a map
 * of placeholder keys, then sends each event to every configured tracker. trackAction is the
 * public entry for reader actions. It first resolves the edition and page the action refers to,
 * using the current ones or fetching them asynchronously from the content manager when needed.
 * Once the required objects are present, trackActionEvent picks an event name, builds parameters
 * and calls dispatchEvent. setup has to run first: it stores the tracker configs, attaches the
 * action observer and registers lifecycle callbacks that record the current activity and rebuild
 * the tracker map. Most methods catch their own exceptions, report them through
 * ReaderManager.reportError, and return false or null instead of throwing.
 */
package com.sollario.timessdk.sdk.manager.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.dorbeza.R
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.Item
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.PopupPage
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.component.pageprompt.ActionObserver2
import com.sollario.reader_sdk.component.tracking.PSTrackingManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Extends the reader SDK's PSTrackingManager, which supplies mReaderManager, mApplication,
 * mCurrentEdition and mCurrentPage. This class keeps its own map of trackers keyed by lowercase
 * tracker type.
 */
class SdkTrackingManager(readerManager: IReaderManager) : PSTrackingManager(readerManager), ISdkTrackingManager {
    /**
     * Observer registered with the action manager. setup removes any previous instance before
     * adding a new one, so this manager holds one registration at a time.
     */
    private var actionObserver: ActionObserver2? = null
    /**
     * Tracker configs stored by setup. Each entry's type, lowercased, decides which trackers
     * initTrackingSystems keeps.
     */
    private var trackingConfigs: TrackingSystemConfigs? = null
    /**
     * Trackers keyed by lowercase type. This stays null until initTrackingSystems runs with both
     * an activity and configs. canTrack and isTrackingEnabled treat a null map and an empty map
     * the same way: there is nothing to send to.
     */
    private var trackingSystems: HashMap<String, ITrackingSystem?>? = null
    /**
     * Parses and formats ISO-style timestamps in UTC. The trailing Z is matched as literal text
     * rather than read as an offset, so the zone always comes from the UTC setting.
     */
    private val isoDateFormat = SimpleDateFormat("y-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Human-readable date for the published-date parameters, including the full weekday name. It
     * uses the device's default time zone and locale.
     */
    private val displayDateFormat = SimpleDateFormat("y/MM/dd HH:mm EEEE", Locale.getDefault())
    /**
     * Last activity reported as started or resumed. initTrackingSystems does nothing until this is
     * set.
     */
    private var currentActivity: Activity? = null

    init {
        SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    }

    /**
     * Tracks an event whose name and parameters the caller already has, skipping the
     * action-to-event mapping. Returns true when the event was passed on. Returns false when there
     * are no trackers, the name is empty, or an exception was reported.
     */
    override fun trackEvent(psEvent: String, params: HashMap<String, Any?>?): Boolean {
        try {
            val canTrack = canTrack(psEvent)
            if (canTrack) {
                dispatchEvent(psEvent, params)
            }

            return canTrack
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }


    /**
     * True only once the tracker map has at least one entry, which only initTrackingSystems can
     * produce.
     */
    override fun isTrackingEnabled(): Boolean {
        return !trackingSystems.isNullOrEmpty()
    }

    /**
     * Delegates to setup with the same map, cast to the nullable-value map type that setup takes.
     */
    override fun initTrackingSystem(initValues: HashMap<String, Any>?, trackingSystems: TrackingSystemConfigs?): Boolean {
        return setup(initValues as HashMap<String, Any?>?, trackingSystems)
    }

    /**
     * Stores the configs, replaces the action observer, tries an initial tracker build and
     * registers the lifecycle callbacks. Returns true if all of that ran without throwing; any
     * Throwable is reported and gives false.
     */
    override fun setup(
        readerConfigs: HashMap<String, Any?>?,
        trackingSystemConfigs: TrackingSystemConfigs?
    ): Boolean {
        try {
            val trackingHelper = SdkTrackingHelper()
            this.trackingConfigs = trackingSystemConfigs

            // Removing the old observer first means repeated setup calls do not leave an earlier
            // observer attached alongside the new one.
            if (actionObserver != null) {
                mReaderManager?.actionManager?.removeObserver(actionObserver)
            }
            actionObserver = ActionObserver2(this, 6)
            mReaderManager?.actionManager?.addObserver(actionObserver)

            // Builds the tracker map only while it is still null. With no started activity,
            // initTrackingSystems leaves the map null, and the onActivityStarted callback below
            // builds it later.
            if (trackingSystems == null) {
                initTrackingSystems()
            }

            // These callbacks are registered on every setup call. Both resumed and started record
            // the activity. Started also rebuilds the tracker map, so each kept tracker is told
            // about the new activity.
            mApplication.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks{
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

                }

                override fun onActivityDestroyed(p0: Activity) {
                }

                override fun onActivityPaused(p0: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    currentActivity = activity
                }

                override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                    currentActivity = activity
                    initTrackingSystems()
                }

                override fun onActivityStopped(p0: Activity) {
                }
            })

            return true
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }

    /**
     * Asks the action manager to enable the observer created in setup. Returns true unless that
     * call throws.
     */
    override fun enableTracking(): Boolean {
        try {
            mReaderManager?.actionManager?.enableObserver(actionObserver)
            return true
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }

    /**
     * Rebuilds the tracker map from the configs. For each config with a type, the lowercased type
     * is looked up in the current map; a tracker found there is told the activity has started and
     * is carried into the new map. Types with no existing tracker are left out. A type listed
     * twice calls onActivityStarted twice but yields one entry. Nothing changes when there is no
     * activity or the config list is null or empty.
     */
    private fun initTrackingSystems() {
        try {
            val activity = currentActivity
            if (activity != null && trackingConfigs != null && !trackingConfigs!!.isEmpty()) {
                val systems = HashMap<String, ITrackingSystem?>()

                for (config in trackingConfigs!!) {
                    if (config.getType() != null) {
                        val type = config.getType()!!.lowercase()
                        var tracker = trackingSystems?.get(type)
                        tracker?.onActivityStarted(activity)
                        if (tracker != null) {
                            systems[type] = tracker
                        }
                    }
                }
                // Replaces the whole map, dropping any tracker whose type is no longer in the
                // configs.
                trackingSystems = systems
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }

    /**
     * Derives the event name in three steps. A String EVENT_NAME param wins. Otherwise the action
     * name and its params select a fixed name below. If that still yields null, the action name's
     * trackingKey is used. For example, OPEN_CUSTOM_VIEW with CUSTOM_VIEW "Home" gives
     * "article.tappedLogo", while an unlisted custom view gives null and falls back to the generic
     * key. Returns null when the action has no name or an exception is reported.
     */
    private fun getTrackingEventName(action: Action): String? {
        try {
            var name: String? = null
            if (action.params[Action.ActionParam.EVENT_NAME] is String) {
                name = action.params[Action.ActionParam.EVENT_NAME].toString()
            }
            // Reached when there is no explicit name. Branches that return null or keep name rely
            // on the trackingKey fallback in the return statement.
            if (TextUtils.isEmpty(name)) {
                name = when (action.name) {
                    Action.ActionName.CUSTOM_ACTION -> {
                        val customAction = action.params[Action.ActionParam.CUSTOM_ACTION_NAME]
                        if (customAction is String) customAction else name
                    }
                    // Only a CUSTOM_VIEW of exactly "textsize" counts as the text-size menu. Any
                    // other value, including none, is treated as the settings sub-pages.
                    Action.ActionName.OPEN_CUSTOM_MENU -> if (action.params[Action.ActionParam.CUSTOM_VIEW] == "textsize") "menu.changeTextSize" else "screen.Settings.AppSettingsSubPages"
                    // The origin decides which view was closed. Any origin other than the two
                    // named ones, including null, counts as the web browser.
                    Action.ActionName.CLOSE_VIEW -> if (action.origin == "MEDIA_VIEW") {
                        "gallery.close"
                    } else if (action.origin == "PAGE_BROWSER") {
                        "edition.ribbonMenu.close"
                    } else {
                        "webBrowser.close"
                    }
                    Action.ActionName.OPEN_CUSTOM_VIEW -> {
                        val customView = action.params[Action.ActionParam.CUSTOM_VIEW]
                        when {
                            // The back control closes the ribbon menu, except when it came from
                            // the reader drawer, where it closes the menu.
                            customView == "BackNavigationController" -> if (action.origin != "READER_ACTIVITY_DRAWER") {
                                "edition.ribbonMenu.close"
                            } else {
                                "menu.close"
                            }
                            customView == "Settings" -> "screen.Settings.AppSettings"
                            customView == "PageBrowser" || customView == "Editions" || customView == "MyContent" -> "edition.tappedNavBarOption"
                            customView == "Home" -> "article.tappedLogo"
                            customView == "DismissSettings" -> "menu.close"
                            customView == "clickedImage" -> "article.clickMedia"
                            customView == "webview" -> "menu.launchWebsite"
                            customView == "SelectEdition" -> "edition.ribbonMenu.selectEdition"
                            else -> null
                        }
                    }
                    // The launch event is produced for replica-PDF editions, and for an EDITION
                    // param that is not a TemplateEdition. Other template editions return null
                    // here and so fall back to the generic key.
                    Action.ActionName.EDITION_LOADED -> {
                        val editionObj = action.params[Action.ActionParam.EDITION]
                        if (editionObj is TemplateEdition && editionObj.editionType != ReaderEdition.EditionType.REPLICA_PDF) {
                            null
                        } else {
                            "com.sollario.replica.launch"
                        }
                    }
                    // The content's type picks a screen name; any other content takes the action's
                    // own trackingKey. Only when that leaves the name empty does the page type
                    // decide: popup pages become article views, reader pages become page views,
                    // and template pages keep the current name.
                    Action.ActionName.PAGE_VIEWED -> {
                        val content = action.params[Action.ActionParam.CONTENT]
                        if (content != null) {
                            name = when (content) {
                                is TemplateImage -> "screen.Image.ImageView"
                                is TemplateVideo -> "screen.Video.VideoView"
                                is HelperScreen -> "screen.Helper"
                                else -> action.name?.trackingKey
                            }
                        }
                        var pageName = if (TextUtils.isEmpty(name)) pageFromAction(action) else null
                        if (pageName != null) {
                            if (pageName is TemplatePage) {
                                action.name?.trackingKey
                                name
                            } else if (pageName is PopupPage) {
                                "com.sollario.replica.articleView"
                            } else if (pageName is ReaderPage) {
                                "com.sollario.replica.pageView"
                            } else {
                                name
                            }
                        } else {
                            name
                        }
                    }
                    // A VISIBILITY value equal to 0 means the page browser opened, and any other
                    // non-null value means it closed. Without the param, the name stays as it was.
                    Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED -> {
                        var visibility = action.params[Action.ActionParam.VISIBILITY]
                        if (visibility != null) {
                            if (visibility == 0) "reader.Navigation.PageBrowser.open" else "reader.Navigation.PageBrowser.close"
                        } else {
                            name
                        }
                    }
                    // Any setting update that carries a FONT_SIZE key, even with a null value,
                    // counts as opening the text-size menu.
                    Action.ActionName.UPDATE_SETTING -> {
                        if (action.params.containsKey(Action.ActionParam.FONT_SIZE)) {
                            "menu.openTextSize"
                        } else {
                            name
                        }
                    }
                    // A missing PAGE_INDEX or VALUE defaults to 0. Page index 0 selects the
                    // front-page names and article index 0 the main-article names. For example,
                    // PAGE_INDEX 0 with VALUE 2 gives the front-page non-main event, and
                    // PAGE_INDEX 3 with VALUE 0 gives the section-front main-article event.
                    Action.ActionName.ARTICLE_SELECTED -> {
                        var pageIndex = action.params[Action.ActionParam.PAGE_INDEX]
                        if (pageIndex == null) {
                            pageIndex = 0
                        }
                        var articleIndex = action.params[Action.ActionParam.VALUE]
                        if (articleIndex == null) {
                            articleIndex = 0
                        }

                        when {
                            pageIndex == 0 -> {
                                if (articleIndex == 0) {
                                    "edition.frontPageLaunchMainAritcleFromWidget"
                                } else {
                                    "edition.frontPageLaunchAritcleFromWidget"
                                }
                            }
                            articleIndex == 0 -> {
                                "edition.sectionFrontLaunchMainAritcleFromWidget"
                            }
                            else -> {
                                "edition.sectionFrontLaunchAritcleFromWidget"
                            }
                        }
                    }
                    Action.ActionName.DOWNLOAD_EDITION_STARTED -> "com.sollario.replica.download"
                    Action.ActionName.OPEN_POPUP -> "com.sollario.replica.articleClick"
                    // Bookmark, bookmark-removal, link, print and share events are split by the
                    // page in the PAGE param. Template pages use the feed-edition names where a
                    // branch lists them, popup pages use the article names, and other pages use
                    // the replica names. With no page, the current name is kept.
                    Action.ActionName.BOOKMARK_ADDED -> {
                        var pageName = pageFromAction(action)
                        if(pageName != null){
                            if (pageName is TemplatePage) {
                                "feedEdition.bookmark"
                            } else if (pageName is PopupPage) {
                                "com.sollario.replica.article.bookmark"
                            } else {
                                "com.sollario.replica.bookmark"
                            }
                        } else {
                            name
                        }
                    }
                    Action.ActionName.BOOKMARK_REMOVED -> {
                        var pageName = pageFromAction(action)
                        if(pageName != null){
                            if (pageName is TemplatePage) {
                                "feedEdition.bookmarkDelete"
                            } else if (pageName is PopupPage) {
                                "com.sollario.replica.article.bookmarkremoved"
                            } else {
                                "com.sollario.replica.bookmarkremoved"
                            }
                        } else {
                            name
                        }
                    }
                    Action.ActionName.OPEN_URI -> {
                        var pageName = pageFromAction(action)
                        if(pageName != null){
                            if (pageName is PopupPage) {
                                "com.sollario.replica.article.linkClick"
                            } else {
                                "com.sollario.replica.linkClick"
                            }
                        } else {
                            name
                        }
                    }
                    Action.ActionName.PRINT_PAGE -> {
                        var pageName = pageFromAction(action)
                        if(pageName != null){
                            if (pageName is PopupPage) {
                                "com.sollario.replica.article.print"
                            } else {
                                "com.sollario.replica.print"
                            }
                        } else {
                            name
                        }
                    }
                    Action.ActionName.SHARE_PAGE -> {
                        var pageName = pageFromAction(action)
                        if(pageName != null){
                            if (pageName is TemplatePage) {
                                "feedEdition.share"
                            } else if (pageName is PopupPage){
                                "com.sollario.replica.article.share"
                            } else {
                                "com.sollario.replica.share"
                            }
                        } else {
                            name
                        }
                    }
                    else -> name
                }
            }
            return if (name == null) {
                action.name?.trackingKey
            } else name

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return null
    }

    /**
     * Builds the placeholder map sent with an event in four passes. First it copies the action's
     * non-null params under their tracking keys. Then it adds event-specific media and widget
     * values, then details of the page in the PAGE param, then edition details. Copied values win
     * for page name and total pages, and for page number on template pages; most other keys are
     * overwritten by later passes. Returns null when an exception is reported.
     */
    private fun buildTrackingParams(action: Action, psEvent: String?): HashMap<String, Any?>? {
        try {
            val params = HashMap<String, Any?>()

            for ((paramKey, paramValue) in action.params) {
                if (paramValue == null) {
                    continue
                }

                var key: String? = null

                // For a custom menu, the CUSTOM_VIEW value goes under %ITEM% instead of its usual
                // tracking key.
                if (action.name == Action.ActionName.OPEN_CUSTOM_MENU && Action.ActionParam.CUSTOM_VIEW == paramKey) {
                    key = "%ITEM%"
                }

                // Params whose key has no trackingKey are dropped.
                key = key ?: paramKey?.trackingKey

                key?.let {
                    params[it] = paramValue
                }
            }

            // Event-specific extras, chosen by the name that getTrackingEventName produced. Events
            // not listed here get only the copied params.
            when (psEvent) {
                "article.clickMedia" -> {
                    val contentObj = action.params[Action.ActionParam.MEDIA_OBJECT]
                    if (contentObj is TemplateImage) {
                        val image = contentObj
                        params["%MEDIA_NAME%"] = image.imageCaption
                    } else if (contentObj is TemplateVideo) {
                        val video = contentObj
                        params["%MEDIA_ID%"] = video.videoId
                        params["%MEDIA_NAME%"] = video.videoCaption
                    }
                }
                "screen.Video.VideoView" -> {
                    val videoObj = action.params[Action.ActionParam.CONTENT]
                    if (videoObj is TemplateVideo) {
                        val video = videoObj
                        params["%MEDIA_NAME%"] = video.videoCaption ?: ""
                    }
                }
                "video.pause", "video.play" -> run {
                    val videoObj = action.params[Action.ActionParam.CONTENT]
                    if (videoObj is TemplateVideo) {
                        val video = videoObj
                        params["%VIDEO_ID%"] = video.videoId ?: ""
                        params["%MEDIA_CAPTION%"] = video.videoCaption ?: ""

                        var duration = action.params[Action.ActionParam.DURATION]
                        // Durations arrive as Int milliseconds and are passed through
                        // PSUtils.millisToHMS. A missing or non-Int value becomes 0.
                        // MEDIA_PROGRESS below is handled the same way.
                        duration = if (duration != null && duration is Int) PSUtils.millisToHMS(duration.toLong()) else 0
                        params["%MEDIA_DURATION%"] = duration ?: 0

                        var currentPos = action.params[Action.ActionParam.MEDIA_PROGRESS]
                        currentPos = if (currentPos != null && currentPos is Int) PSUtils.millisToHMS(currentPos.toLong()) else 0
                        params["%MEDIA_POSITION%"] = currentPos ?: 0
                    }
                }
                "screen.Image.ImageView" -> {
                    val imageObj = action.params[Action.ActionParam.CONTENT]
                    if (imageObj is TemplateImage) {
                        val image = imageObj
                        params["%MEDIA_NAME%"] = image.imageCaption ?: ""
                    }
                }
                "com.sollario.replica.linkClick" -> {
                    val value: String? = action.params[Action.ActionParam.URI] as? String
                    if (value != null) {
                        params["%URL%"] = value
                    }
                }
                "menu.launchWebsite" -> {
                    val toolbarItemObj = action.params[Action.ActionParam.MEDIA_OBJECT]
                    // A missing object, or one that is not a ToolbarItem, gives an empty option
                    // rather than leaving the key out.
                    val toolbarItem = toolbarItemObj as? ToolbarItem?
                    var value: String? = toolbarItem?.text ?: ""
                    params["%OPTION%"] = value
                }
                "edition.frontPageLaunchMainAritcleFromWidget", "edition.frontPageLaunchAritcleFromWidget", "edition.sectionFrontLaunchMainAritcleFromWidget", "edition.sectionFrontLaunchAritcleFromWidget" -> run {
                    val widgetPos = action.params[Action.ActionParam.VALUE]
                    if (widgetPos != null && widgetPos is Int) {
                        params["%WIDGET_POSITION%"] = widgetPos as Int?
                    }
                }
                "edition.tappedNavBarOption" -> {
                    val value = action.params[Action.ActionParam.VALUE] as? String?
                    params["%OPTION_SELECTED%"] = value ?: ""
                }
                "menu.openTextSize" -> run {
                    val fontSize = action.params[Action.ActionParam.FONT_SIZE] as? String
                    params["%TEXT_SIZE%"] = fontSize ?: ""
                }
            }

            var selectedPage: BaseReaderPage? = null
            var pageUid: Int = -1
            val pageParam = action.params[Action.ActionParam.PAGE]
            // A PageGroup is unwrapped to its page, as pageFromAction does. pageUid keeps the page
            // number for the section lookup in the edition pass and stays -1 when there is no
            // page.
            if (pageParam != null && (pageParam is PageGroup || pageParam is BaseReaderPage)) {
                selectedPage = if (pageParam is PageGroup) {
                    (pageParam as PageGroup).page
                } else {
                    pageParam as BaseReaderPage
                }
                pageUid = if(selectedPage == null) -1 else selectedPage.pageNum

                // Template pages take their article details from the first full article. A page
                // with no full articles still gets section, level and page number.
                if (selectedPage is TemplatePage) {
                    val pageObj = selectedPage as TemplatePage?
                    val fullArticle: List<TemplateArticle?>? = pageObj?.getFullArticles()
                    if (fullArticle != null && !fullArticle.isEmpty()) {
                        val article = fullArticle[0]

                        //Article
                        val pageName = params["%PAGE_NAME%"]
                        // The headline becomes the page name only when no non-empty String page
                        // name was copied from the action.
                        if (TextUtils.isEmpty(pageName as? String)) {
                            params["%PAGE_NAME%"] = article!!.headline
                        }

                        params["%HEADLINE%"] = article?.headline
                        params["%WIDGET_HEADLINE%"] = article?.headline
                        params["%ARTICLE_ID%"] = article?.uniqueId
                        params["%ARTICLEID%"] = article?.uniqueId
                        params["%ARTICLE_NAME%"] = article?.shortHeadline
                        params["%AUTHOR%"] = article?.author
                        params["%ARTICLE_AUTHOR%"] = article?.author
                        params["%ARTICLE_TEMPLATE%"] = article?.articleTemplate

                        try {
                            if(!TextUtils.isEmpty(article?.publishDatetime)){
                                var date: Date? = null
                                try {
                                    // publishDatetime is first read as an ISO UTC timestamp. If
                                    // that parse throws, it is read as whole epoch seconds, so
                                    // "60" becomes one minute after the epoch. If both fail, the
                                    // surrounding catch only logs, and the three date keys stay
                                    // unset.
                                    date = isoDateFormat.parse(article?.publishDatetime)
                                } catch (e: Exception) {
                                    date = Date(TimeUnit.SECONDS.toMillis(article?.publishDatetime!!.toLong()))
                                }
                                if(date != null){
                                    val dateStr = displayDateFormat.format(date)
                                    params["%ARTICLEPUBTIME%"] = dateStr
                                    params["%PUBLISHED_DATE%"] = dateStr
                                    params["%DATE%"] = dateStr
                                }
                            }
                        } catch (e: Throwable) {
                            Log.w(javaClass.simpleName, "Error - Unable to parse ${article?.publishDatetime}")
                        }

                        params["%SHARE_LINK%"] = article?.shareLink
                        // Falls back to the share link when the article has no unique id.
                        params["%UNIQUE_ID%"] = if(article?.uniqueId != null) article?.uniqueId else article?.shareLink
                        params["%BYLINE%"] = article?.byline
                    }


                    //Section
                    params["%SECTION%"] = pageObj?.section
                    params["%PAGE_SECTION%"] = pageObj?.section
                    params["%SECTION_NAME%"] = pageObj?.section

                    //Page details
                    params["%PAGE_TYPE%"] = pageObj?.level
                    val pageNum = params["%PAGE_NUMBER%"]
                    // A copied page number that is a non-negative Int is kept. Anything else,
                    // including a missing key, is replaced by the page's own number.
                    if (((pageNum as? Int) ?: -1) < 0) {
                        params["%PAGE_NUMBER%"] = pageObj?.pageNum
                    }
                }else if (selectedPage is PopupPage) {

                    // Popup pages describe a single article. Their page number always overwrites
                    // any copied value, unlike on template pages.
                    val popupPage: PopupPage = selectedPage

                    //Article
                    params["%HEADLINE%"] = popupPage?.displayName
                    params["%AUTHOR_LIST%"] = popupPage?.author
                    params["%AUTHOR%"] = popupPage?.author
                    params["%ARTICLE_AUTHOR%"] = popupPage?.author
                    params["%ARTICLE_ID%"] = popupPage?.customUniqueId
                    params["%ARTICLEID%"] = popupPage?.customUniqueId
                    // The page's date string is used as it is when present. Otherwise lastModified
                    // is treated as epoch milliseconds and formatted as an ISO UTC timestamp. The
                    // same choice fills the publish-time and update-time keys below.
                    params["%DATE%"] = if(popupPage?.date != null) popupPage?.date else formatIsoDate(popupPage.lastModified)
                    params["%ARTICLEPUBTIME%"] = if(popupPage?.date != null) popupPage?.date else formatIsoDate(popupPage.lastModified)
                    params["%ARTICLEUPDATETIME%"] = if(popupPage?.date != null) popupPage?.date else formatIsoDate(popupPage.lastModified)
                    // The share link is the page URL with every "source=app" substring removed.
                    params["%SHARE_LINK%"] = popupPage?.url?.replace("source=app", "")

                    val pageName = params["%PAGE_NAME%"]
                    if(TextUtils.isEmpty(pageName as? String)){
                        params["%PAGE_NAME%"] = popupPage.displayName
                    }

                    params["%PAGE_NUMBER%"] = selectedPage.pageNum

                }else if (selectedPage is ReaderPage) {

                    //Page specific
                    val pageObj: ReaderPage = selectedPage
                    // Replica pages get a share link built from a string-resource template.
                    // {{{urlMask}}}, {{{editionGuid}}} and {{{pageNumber}}} are replaced, and a
                    // missing mask or GUID becomes empty text. For page 7, the last placeholder
                    // becomes "7".
                    var context = mReaderManager.applicationContext
                    var urlMask = mReaderManager?.sharingManager?.getUrlMask()
                    // An empty URL mask is first set from the reader_share_urlmask resource and
                    // read back, so later calls find it already set.
                    if(TextUtils.isEmpty(urlMask)){
                        mReaderManager?.sharingManager?.setUrlMask(context?.getString(R.string.reader_share_urlmask))
                        urlMask = mReaderManager?.sharingManager?.getUrlMask()
                    }

                    var pageNum = pageObj?.pageNum
                    var editionGuid = action.params[Action.ActionParam.EDITION_GUID] as? String
                    val url = context.getString(R.string.urls_sdk_tracking_sharelink).replace("{{{urlMask}}}", urlMask?: "").replace("{{{editionGuid}}}", editionGuid?: "").replace("{{{pageNumber}}}", pageNum.toString())

                    params["%PAGE_NUMBER%"] = pageObj?.pageNum
                    params["%SHARE_LINK%"] = url
                    val pageName = params["%PAGE_NAME%"]
                    if(TextUtils.isEmpty(pageName as? String)){
                        params["%PAGE_NAME%"] = pageObj.displayName
                    }
                }
            }

            //Build edition details
            val editionObj = action.params[Action.ActionParam.EDITION]
            // Edition details are added only when the EDITION param holds a ReaderEdition, which
            // trackAction may have filled in from the current or fetched edition.
            if (editionObj is ReaderEdition) {
                var edition: ReaderEdition? = editionObj
                // The edition's date is preferred as its name, then its name. If both are null,
                // the !! below throws and the outer catch reports it, so no params are returned.
                var editionName: String? = edition?.date
                if(editionName == null){
                    editionName = edition?.name
                }
                val editionTitle = reformatEditionDate(editionName!!)

                //Edition
                params["%EDITION%"] = editionName
                params["%EDDATE%"] = editionTitle
                params["%EDITION_NAME%"] = editionName
                params["%EDITION_TITLE_DATE%"] = editionTitle
                // As with page numbers, a copied total that is a non-negative Int is kept.
                val totalPages = params["%TOTAL_PAGES%"]
                if (((totalPages as? Int) ?: -1) < 0) {
                    params["%TOTAL_PAGES%"] = edition?.pageCount
                }
                if (params["%PUBLICATION_NAME%"] == null) {
                    params["%PUBLICATION_NAME%"] = edition?.publicationName
                }

                // Runs only when no section was set and a positive page number is known. Page
                // numbers count from 1 and section indexes from 0, so page 4 asks for index 3. An
                // index with no section sets an empty section; a section with a null name leaves
                // the key unset.
                if(params["%SECTION%"] == null && pageUid > 0){
                    //Get section value
                    val sectionIndex = pageUid - 1
                    val readerSection = edition?.getSectionForIndex(sectionIndex)
                    if(readerSection != null){
                        if (readerSection.name != null) {
                            params["%SECTION%"] = readerSection.name
                        }
                    }else{
                        params["%SECTION%"] = ""
                    }
                }

                //Set tracking name from config
                val sdkManager = SdkManagerInstance.sdkManager
                if(sdkManager != null) {
                    val configModel = sdkManager.configModel
                    if (configModel != null && configModel.archive != null && !configModel.archive.isEmpty()) {
                        for (i in configModel.archive.iterator()) {
                            var archive = i
                            if (archive.items != null && !archive.items.isEmpty()) {
                                val i: Item? = archive.items?.run {
                                    find { item ->
                                        item?.guid == edition?.publicationId
                                    }
                                }
                                if (i != null) {
                                    params["%TRACKNAME%"] = i.trackingName
                                    break
                                }
                            }
                        }
                    }
                }


                // When the action names a popup, that popup's display name from the edition's
                // articles replaces any headline set above.
                val popupId = action.params[Action.ActionParam.POPUP_ID]
                if (popupId != null && edition?.getArticles() != null) {
                    val popupPage = edition?.getArticles()?.getPageById(popupId as? String)
                    if (popupPage != null) {
                        params["%HEADLINE%"] = popupPage?.displayName
                    }
                }
            }

            return params
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return null
    }

    /**
     * Formats epoch milliseconds as an ISO UTC string, or returns null if formatting throws.
     */
    private fun formatIsoDate(date: Long): String?{
        try{
            return isoDateFormat.format(Date(date))
        } catch (e: Throwable){
            Log.w(javaClass.simpleName, "Error - Unable to parse $date")
        }

        return null
    }


    /**
     * Adds time-of-day fields unless the caller already supplied them, then hands the event to
     * every tracker in the map. HOUR_OF_DAY is 0 to 23 from the device clock, so 3 pm gives "15".
     * DAY_OF_WEEK follows java.util.Calendar, with Sunday as 1. A null params map skips the time
     * fields and is passed on as null.
     */
    private fun dispatchEvent(psEvent: String, params: HashMap<String, Any?>?) {
        try {
            var params = params
            if(params != null){
                val calendar = Calendar.getInstance()
                val day = calendar.get(Calendar.DAY_OF_WEEK)

                if(!params.containsKey("%HOUR_OF_DAY%"))
                    params["%HOUR_OF_DAY%"] = "" + calendar.get(Calendar.HOUR_OF_DAY)

                if(!params.containsKey("%DAY_OF_WEEK%"))
                    params["%DAY_OF_WEEK%"] = "" + day

                // Saturday and Sunday take the weekend resource string, and other days the weekday
                // string. The value is null when no context is available.
                if(!params.containsKey("%WEEKDAY_WEEKEND%")){
                    val context = mReaderManager?.applicationContext
                    val resources = context?.resources
                    params["%WEEKDAY_WEEKEND%"] = if(day == Calendar.SUNDAY || day == Calendar.SATURDAY) resources?.getString(R.string.ps_tracking_date_weekend) else resources?.getString(R.string.ps_tracking_date_weekday)
                }
            }

            // Each non-null tracker receives the same map, cast to a String-valued map type.
            if (trackingSystems != null) {
                for (system in trackingSystems!!.values) {
                    system?.trackEvent(psEvent, params as HashMap<String, String>?)
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

    }


    /**
     * Rewrites an edition name read as day/month/year into month/day/year, using the English
     * locale. A day of 5 and a month of 3 therefore swap so that "03" comes first. A name that
     * does not parse is returned unchanged.
     */
    private fun reformatEditionDate(editionName: String): String {
        try {
            val parseDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            val date = parseDateFormat.parse(editionName)
            if (date != null) {
                val mySQLDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
                return mySQLDateFormat.format(date)
            }
        } catch (e: Throwable) {
            Log.e(javaClass.simpleName, "Error: ${e.message}")
        }

        return editionName
    }

    /**
     * An event can be sent only when at least one tracker entry exists and the event name is
     * non-empty.
     */
    private fun canTrack(psEvent: String): Boolean {
        try {
            return trackingSystems != null && !trackingSystems!!.isEmpty() && !TextUtils.isEmpty(psEvent)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return false
    }

    /**
     * Resolves the edition and page an action refers to before tracking it. Edition: the EDITION
     * param, else the base class's current edition, else a fetch by EDITION_GUID; with none of
     * these, the edition is marked not needed. Page: the PAGE param, else the current page, else a
     * lookup or fetch by PAGE_GUID, else the edition's first page; with none, the page is marked
     * not needed. Resolved objects are written back into the params for buildTrackingParams.
     * Returns true only when the event was sent during this call.
     */
    fun trackAction(action: Action): Boolean {
        try {
            // An action without params is not tracked.
            val params = action.params ?: return false
            var isEditionReady = true
            var isPageReady = true
            var isEditionResolved = true
            var isPageResolved = true
            var editionId = params[Action.ActionParam.EDITION_GUID] as? String
            var edition = params[Action.ActionParam.EDITION] as? ReaderEdition?
            val pageId = params[Action.ActionParam.PAGE_GUID] as? String
            var page = when (val pageObj = params[Action.ActionParam.PAGE]) {
                is PageGroup -> pageObj.page
                is BaseReaderPage -> pageObj
                else -> null
            }

            if(edition == null) {
                val trackingCurrentEdition = mCurrentEdition
                if(trackingCurrentEdition == null){
                    // With neither an EDITION param nor a current edition, an EDITION_GUID starts
                    // an async fetch. The edition is marked unresolved, so the event is sent from
                    // the callback instead of at the end of this method.
                    if (editionId != null && !editionId.isEmpty()){
                        if(mCurrentEdition?.id == editionId){
                            edition = mCurrentEdition as? ReaderEdition?
                            params[Action.ActionParam.EDITION] = edition

                        }else {
                            isEditionResolved = false

                            //Get edition
                            val callback: (edition: ReaderEdition?) -> Any? = { fetchedEdition ->
                                edition = fetchedEdition
                                trackIfReady(action, edition, page, isEditionReady, isPageReady)
                            }
                            // The callback reads the local page and ready flags when it runs, not
                            // when it was created. With two pending fetches, whichever finishes
                            // last sees both objects.
                            fetchEditionAsync(params, callback, editionId)
                        }
                    } else {
                        // With no edition and no GUID, the edition is not needed, so trackIfReady
                        // only requires a page.
                        isEditionReady = false
                        isEditionResolved = false
                    }
                }else {
                    edition = trackingCurrentEdition as? ReaderEdition?
                    params[Action.ActionParam.EDITION] = edition
                }
            }

            if(page == null) {
                val currentPage = mCurrentPage
                // Runs when there is no PAGE param and no current page. The PAGE_GUID is tried
                // first, then the edition's first page.
                if(currentPage == null){
                    //Get page by id from the current page or edition
                    if (pageId != null && !pageId.isEmpty()){
                        if(mCurrentPage?.id == pageId){
                            page = mCurrentPage
                            params[Action.ActionParam.PAGE] = mCurrentPage

                        } else {
                            // Looks in the base class's current edition first. If the page is not
                            // there, it is fetched from the database, and the event waits for that
                            // callback.
                            var pageResolved = mCurrentEdition?.getPageGroups()?.getPageById(pageId)
                            if(pageResolved != null){
                                page = pageResolved
                                params[Action.ActionParam.PAGE] = pageResolved
                            }else {
                                isPageResolved = false

                                //Get page from content manager
                                val callback: (page: BaseReaderPage?) -> Any? = { fetchedPage ->
                                    page = fetchedPage
                                    trackIfReady(action, edition, page, isEditionReady, isPageReady)
                                }
                                fetchPageAsync(params, callback, editionId, pageId)
                            }
                        }
                    } else if (edition != null) {
                        // Without a page id, the edition's first page is used. An edition with no
                        // pages marks the page as not needed and unresolved.
                        page = edition?.pages?.firstOrNull()
                        params[Action.ActionParam.PAGE] = page
                        if (page == null) {
                            isPageResolved = false
                            isPageReady = false
                        }
                    } else {
                        isPageReady = false
                        isPageResolved = false
                    }
                } else {
                    page = currentPage
                    params[Action.ActionParam.PAGE] = currentPage
                }
            }

            // Pending lookups track from their callbacks instead
            if ((isEditionResolved || !isEditionReady) && (isPageResolved || !isPageReady)) {
                return trackIfReady(action, edition, page, isEditionReady, isPageReady)
            }

            return false
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }

    /**
     * Names the action, checks that it can be tracked, builds params and dispatches. Returns false
     * when no name could be derived; otherwise returns whether any trackers existed. A null params
     * map from buildTrackingParams is still dispatched.
     */
    private fun trackActionEvent(action: Action): Boolean {
        try {
            val psEvent = getTrackingEventName(action)
            if (psEvent != null) {
                val canTrack = canTrack(psEvent)
                if (canTrack) {
                    val trackingParams = buildTrackingParams(action, psEvent)
                    dispatchEvent(psEvent, trackingParams)
                }

                return canTrack
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }

    /**
     * Uses the ready flags to decide which objects must be present: the edition only, the page
     * only, or both. With both flags false, both are still required, so the event is sent only if
     * each has been found. Returns the result of trackActionEvent, or false when a required object
     * is null.
     */
    private fun trackIfReady(
        action: Action,
        edition: ReaderEdition?,
        page: BaseReaderPage?,
        isEditionReady: Boolean,
        isPageReady: Boolean
    ): Boolean{
        if (isEditionReady && !isPageReady) {
            if (edition != null) {
                return trackActionEvent(action)
            }
        } else if (!isEditionReady && isPageReady) {
            if (page != null) {
                return trackActionEvent(action)
            }
        } else if (edition != null && page != null) {
            return trackActionEvent(action)
        }

        return false
    }


    /**
     * Fetches the edition by id and stores it in params before calling back. Content that is not a
     * ReaderEdition falls back to the current edition, which may be null. If the first request
     * fails, the error is reported and the request is retried once with pageType "template". A
     * second failure is only reported, and the callback never runs, so the event is not sent.
     */
    private fun fetchEditionAsync(
        params: HashMap<Action.ActionParam, Any?>,
        callback: (edition: ReaderEdition?) -> Any?,
        editionId: String?
    ) {
        val options = ContentOptions()

        mReaderManager?.contentManager?.getEdition(editionId, options, object: IContentManager.IContentListener<PageCollection>{
            override fun deliverContent(content: PageCollection?) {
                val edition = if(content is ReaderEdition) content else mCurrentEdition as?  ReaderEdition?
                params[Action.ActionParam.EDITION] = edition

                callback(edition)
            }

            override fun failed(e: ContentException?) {
                ReaderManager.reportError(e)

                options.pageType = "template"
                mReaderManager?.contentManager?.getEdition(editionId, options, object: IContentManager.IContentListener<PageCollection>{
                    override fun deliverContent(content: PageCollection?) {
                        val edition = if(content is ReaderEdition) content else mCurrentEdition as?  ReaderEdition?
                        params[Action.ActionParam.EDITION] = edition

                        callback(edition)
                    }

                    override fun failed(e: ContentException?) {
                        ReaderManager.reportError(e)
                    }
                })
            }
        })
    }


    /**
     * Fetches a single page from the local database, sending a null page id as an empty string.
     * Null content falls back to the current page. On failure, the error is reported and the
     * callback is not called, so the pending event is never sent.
     */
    private fun fetchPageAsync(
        params: HashMap<Action.ActionParam, Any?>,
        callback: (page: BaseReaderPage?) -> Any?,
        editionId: String?,
        pageId: String?
    ) {
        mReaderManager?.contentManager?.getPageFromDb(editionId, pageId ?: "", object: IContentManager.IContentListener<BaseReaderPage>{
            override fun deliverContent(content: BaseReaderPage?) {
                val page = if(content is BaseReaderPage) content else mCurrentPage
                params[Action.ActionParam.PAGE] = page

                callback(page)
            }

            override fun failed(e: ContentException?) {
                ReaderManager.reportError(e)
            }
        })
    }

    companion object {
        /**
         * Returns the page named by the action's PAGE param, unwrapping a PageGroup to its page.
         * Any other value, or none, gives null.
         */
        private fun pageFromAction(action: Action): BaseReaderPage? {
            val pageObj = action.params[Action.ActionParam.PAGE]
            if (pageObj != null) {
                if (pageObj is PageGroup || pageObj is BaseReaderPage) {
                    return if (pageObj is PageGroup) {
                        (pageObj as PageGroup).page
                    } else pageObj as BaseReaderPage
                }
            }

            return null
        }
    }
}
