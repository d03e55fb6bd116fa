/*
 * Turns the app section of the configuration JSON into an App model. parseApp reads scalar fields
 * with org.json's lenient opt accessors and passes nested arrays and objects to the other methods
 * here, which in turn call parseTopIcons, parseVideo and parseTrackingEvents for deeper levels.
 * Most nested methods catch their own errors, report them through ReaderManager.reportError and
 * return null, so a bad sub-section leaves only that field null while the rest of the App is still
 * built. parseEntitlements has no catch, so its errors propagate to the caller. Object-array
 * parsers skip entries that are not objects, and return null for a missing or empty array.
 */
package com.sollario.configlib.parser.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.App
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.model.ConsentElements
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.Theme
import com.sollario.configlib.model.TopIcon
import com.sollario.configlib.model.TrackingEvent
import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.configlib.util.jsonToMap
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

class AppConfigParser(val configInstance: ConfigInstance?) :
    IAppConfigParser {

    /**
     * Parse App data
     *
     * @param node
     * @return App
     */
    override fun parseApp(node: JSONObject?): App? {
        // Any throwable raised while building the App lands in the catch below and makes the whole
        // App null. This includes one from parseEntitlements, which has no catch of its own.
        try {
            if (node != null) {
                // Missing string keys become empty strings and missing booleans become false.
                // Nested fields are null whenever their parse method returns null.
                return App(
                    accountGuid = node.optString("accountguid"),
                    appLogo = node.optString("applogo"),
                    backgroundColor = node.optString("backgroundcolor"),
                    customiseTopicsOnLaunch = node.optBoolean("customisetopicsonlaunch"),
                    dateTimeFormat = node.optString("datetimeformat"),
                    demo = node.optBoolean("demo"),
                    flatplanGuid = node.optString("flatplanguid"),
                    guid = node.optString("guid"),
                    helperScreens = parseHelperScreens(node.optJSONArray("helperscreens")),
                    hideFabIcon = node.optBoolean("hidefabicon"),
                    name = node.optString("name"),
                    openMode = node.optString("openmode"),
                    copyright = node.optString("copyright"),
                    overridePrintButtonHide = node.optBoolean("overrideprintbuttonhide"),
                    overrideShareButtonHide = node.optBoolean("overridesharebuttonhide"),
                    phoneType = node.optString("phonetype"),
                    platforms = parseAppPlatforms(node.optJSONArray("platforms")),
                    psreaderApiKey = node.optString("psreaderapikey"),
                    readerSkin = node.optString("readerskin"),
                    readerType = node.optString("readertype"),
                    removeNewLines = node.optBoolean("removenewlines"),
                    shortname = node.optString("shortname"),
                    splashUrl = node.optString("splashurl"),
                    tabletType = node.optString("tabletype"),
                    theme = parseAppTheme(node.optJSONObject("theme")),
                    tracking = parseTrackingSystems(
                        // Falls back to "analytics" when "tracking" is absent
                        node.optJSONArray("tracking") ?: node.optJSONArray("analytics")
                    ),
                    version = node.optString("version"),
                    watermarkURL = node.optString("watermarkURL"),
                    keys = parseKeys(node.optJSONObject("keys")),
                    cmpConsent = parseCmpConsent(node.optJSONObject("cmpconsent")),
                    entitlements = parseEntitlements(node.optJSONObject("entitlements")),
                    popOverArticleMessageTemplate = node.optString("popOverArticleMessageTemplate"),
                    shareEditionPageMessageTemplate = node.optString("shareEditionPageMessageTemplate"),
                    appStoreLink = node.optString("appStoreLink")
                )
            }
        } catch (e: Throwable) {
            // The error is wrapped in a ContentException tagged with this class's simple name
            // before it is reported, and the same pattern is used by every catch in this class.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            return null
        }
        return null
    }

    //region App Data
    /**
     * Parse app platforms
     *
     * @param node
     * @return List?
     */
    override fun parseAppPlatforms(node: JSONArray?): List<Int>? {
        // Each element is read with optInt, so numeric strings are converted and anything else
        // becomes 0; for example [1, "2", "x"] gives [1, 2, 0]. An empty or missing array gives
        // null, not an empty list.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<Int>()
                    var index = 0;
                    while (index < length) {
                        list.add(node.optInt(index))
                        index++
                    }
                    list.trimToSize()
                    return list
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse app theme
     *
     * @param node
     * @return Theme
     */
    override fun parseAppTheme(node: JSONObject?): Theme? {
        try {
            if (node != null) {
                // Colours and fonts are kept as the raw strings from the config with no
                // validation, and absent keys become empty strings. "darkfontsandicons" defaults
                // to false.
                return Theme(
                    brandColor = node.optString("brandcolor"),
                    darkFontsAndIcons = node.optBoolean("darkfontsandicons"),
                    primaryColor = node.optString("primarycolor"),
                    primaryFont = node.optString("primaryfont"),
                    secondaryColor = node.optString("secondarycolor"),
                    secondaryFont = node.optString("secondaryfont")
                )
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            return null
        }
        return null
    }


    /**
     * Parse helper screens
     *
     * @param node
     * @return List?
     */
    override fun parseHelperScreens(node: JSONArray?): List<HelperScreen>? {
        // Top icons and video are parsed by their own methods, whose failures only null out those
        // two fields of a helper screen. A failure here in the screen's own fields discards the
        // whole list.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<HelperScreen>()
                    var index = 0;
                    while (index < length) {
                        var objectHelperScreen = node.optJSONObject(index)
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than the array. An array holding only such entries yields an
                        // empty list rather than null.
                        if (objectHelperScreen != null)
                            list.add(
                                HelperScreen(
                                    color = objectHelperScreen.optString("color"),
                                    description = objectHelperScreen.optString("description"),
                                    largeLandscape = objectHelperScreen.optString("largelandscape"),
                                    largePortrait = objectHelperScreen.optString("largeportrait"),
                                    phone = objectHelperScreen.optString("phone"),
                                    textColor = objectHelperScreen.optString("textcolor"),
                                    title = objectHelperScreen.optString("title"),
                                    topIcons = parseTopIcons(objectHelperScreen.optJSONArray("topicons")),
                                    video = parseVideo(objectHelperScreen.optJSONObject("video"))
                                )
                            )
                        // This increment runs for skipped entries too, because the unbraced if
                        // above only guards list.add. The loop therefore always advances.
                        index++
                    }
                    list.trimToSize()
                    return list
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse keys
     *
     * @param node
     * @return Map<String, String>?
     */
    override fun parseKeys(node: JSONObject?): HashMap<String, String>? {
        // Every value is turned into text by optString, so {"a": 1, "b": true} becomes the string
        // pairs a to "1" and b to "true". An empty object yields an empty map, unlike the array
        // parsers, which return null when empty.
        try {
            if (node != null) {
                var res = HashMap<String, String>()
                var iterator = node.keys()
                while (iterator.hasNext()) {
                    var key = iterator.next()
                    var value = node.optString(key)
                    res.put(key, value)
                }
                return res
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse Cmp Consent
     *
     * @param node
     * @return CmpConsent?
     */
    override fun parseCmpConsent(node: JSONObject?): CmpConsent? {
        try {
            if (node != null) {
                // propertyId and propertyName come from the Android-suffixed keys, so a config
                // carrying only "propertyId" or "propertyName" leaves them as empty strings. The
                // other four keys are read as named.
                return CmpConsent(
                    accountId = node.optString("accountId"),
                    ccpaGroupPmId = node.optString("ccpaGroupPmId"),
                    gdprGroupPmId = node.optString("gdprGroupPmId"),
                    pmId = node.optString("pmId"),
                    propertyId = node.optString("propertyIdAndroid"),
                    propertyName = node.optString("propertyNameAndroid")
                )
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse Consent Elements
     *
     * @param node
     * @return ConsentElements?
     */

    override fun parseConsentElements(node: JSONObject?): ConsentElements? {
        try {
            if (node != null) {
                // consentData is converted with jsonToMap only when "consentData" holds a JSON
                // object; otherwise it is null while consentType is still set.
                return ConsentElements(
                    consentType = node.optString("consentType"),
                    consentData = node.optJSONObject("consentData", )?.jsonToMap()
                )
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse entitlements
     *
     * @param node
     * @return Map<String,String>?
     */
    override fun parseEntitlements(node: JSONObject?): Map<String, String>? {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type available to
        // Gson at runtime, which a plain class literal would lose to erasure.
        val type: Type = object : TypeToken<Map<String, String>>() {
        }.type
        // A null node becomes the text "null", which Gson maps to a null result. If Gson cannot
        // bind the object as a string map, the exception leaves this method and is caught by
        // parseApp, which then returns null for the whole App.
        return Gson().fromJson(node.toString(), type)
    }

    /**
     * Parse top icons
     *
     * @param node
     * @return List?
     */
    override fun parseTopIcons(node: JSONArray?): List<TopIcon>? {
        // Non-object entries are skipped, and a missing "icon" or "iconcolor" becomes an empty
        // string. An empty or missing array gives null, and an array of only non-objects gives an
        // empty list.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<TopIcon>()
                    var index = 0
                    while (index < length) {
                        var objectTopIcon = node.optJSONObject(index)
                        // Only list.add depends on this unbraced if, so the increment below still
                        // runs for a skipped entry.
                        if (objectTopIcon != null)
                            list.add(
                                TopIcon(
                                    icon = objectTopIcon.optString("icon"),
                                    iconColor = objectTopIcon.optString("iconcolor")
                                )
                            )
                        index++
                    }
                    list.trimToSize()
                    return list
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    /**
     * Parse tracking events
     *
     * @param node
     * @return List?
     */
    override fun parseTrackingEvents(node: JSONArray?): List<TrackingEvent>? {
        // Non-object entries are skipped, and "properties" is null when absent. Otherwise it goes
        // through jsonToMap and a Kotlin cast that at runtime checks only for a HashMap, not its
        // key and value types. Any conversion or cast error is caught below and makes the whole
        // event list null.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var res: ArrayList<TrackingEvent> = ArrayList<TrackingEvent>()
                    var index = 0
                    while (index < length) {
                        var objectTrackingEvent = node.optJSONObject(index)
                        if (objectTrackingEvent != null) {
                            var properties = objectTrackingEvent.optJSONObject("properties")

                            res.add(
                                TrackingEvent(
                                    configKey = objectTrackingEvent.optString("configKey"),
                                    eventName = objectTrackingEvent.optString("eventName"),
                                    eventType = objectTrackingEvent.optString("eventType"),
                                    properties = properties?.jsonToMap() as HashMap<String, String>?
                                )
                            )
                        }
                        index++
                    }
                    return res
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

    // Tracking Systems
    override fun parseTrackingSystems(node: JSONArray?): TrackingSystemConfigs? {
        // Builds one TrackingSystemConfig per object entry, skipping non-objects, and yields null
        // for a missing or empty array. Errors inside parseTrackingEvents are absorbed there. Any
        // other failure in this loop discards every tracker, because the single catch below wraps
        // the whole loop.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var res: TrackingSystemConfigs = TrackingSystemConfigs()
                    var index = 0
                    while (index < length) {
                        var objectTracker: JSONObject? = node.optJSONObject(index)
                        if (objectTracker != null) {
                            // Each tracker accepts two spellings for some keys. Events come from
                            // "events" or, when that is missing or not an array, from
                            // "trackerEvents". The type comes from "type" or, when that key is
                            // absent, from "trackerType".
                            res.add(
                                TrackingSystemConfig(
                                    androidId = objectTracker.optString("androidId"),
                                    defaultEventProperties = objectTracker.optJSONObject("defaultEventProperties")
                                        ?.jsonToMap() as HashMap<String, String>?,
                                    events = parseTrackingEvents(
                                        objectTracker.optJSONArray("events")
                                            ?: objectTracker.optJSONArray("trackerEvents")
                                    ),
                                    iosId = objectTracker.optString("iosId"),
                                    overrides = objectTracker.optJSONObject("overrides")?.let {
                                        // Builds a two-level map keyed by the override names. For
                                        // {"home": {...}, "bad": 5}, only "home" gets an entry. An
                                        // overrides object with no object entries gives an empty
                                        // map, while a missing one gives null.
                                        val overridesMap =
                                            HashMap<String, HashMap<String, String>>()
                                        it.keys().forEach { key ->
                                            // Entries that are not JSON objects are skipped
                                            (it.optJSONObject(key)?.jsonToMap() as HashMap<String, String>?)?.let { map ->
                                                overridesMap.put(key, map)
                                            }
                                        }
                                        overridesMap
                                    },
                                    type = objectTracker.optString(
                                        "type",
                                        objectTracker.optString("trackerType")
                                    ),
                                    useconfig = objectTracker.optBoolean("useconfig"),
                                    webId = objectTracker.optString("webId"),
                                    storePropertiesConfigKeys = objectTracker.optJSONArray(
                                        "storePropertiesConfigKeys"
                                    )
                                        ?.let {
                                            // Copies the raw elements so that the map below can
                                            // turn each into its string form; for example ["a", 3]
                                            // becomes ["a", "3"]. An empty array gives an empty
                                            // list, and a missing key gives null.
                                            var length1 = it.length()
                                            if (length1 > 0) {
                                                var storeArray: ArrayList<Any> = ArrayList<Any>()
                                                var index1 = 0
                                                while (index1 < length1) {
                                                    // get returns each element as stored, whether
                                                    // string, number, boolean or nested JSON, and the
                                                    // later toString mapping flattens it to text.
                                                    storeArray.add(it.get(index1))
                                                    index1++
                                                }
                                                storeArray.trimToSize()
                                                storeArray
                                            } else {
                                                emptyList<Any>()
                                            }
                                        }?.map { it.toString() }
                                )
                            )
                        }
                        index++
                    }
                    // res is returned even when every entry was skipped, so a non-empty array of
                    // non-objects gives a TrackingSystemConfigs with nothing added rather than
                    // null.
                    return res
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
        return null
    }


    /**
     * Parse video
     *
     * @param node
     * @return TemplateVideo?
     */
    override fun parseVideo(node: JSONObject?): TemplateVideo? {
        // Only the "brightcove" sub-object is read, and a video node without it yields null. Its
        // "id", "accountid" and "policykey" fill the video id, account id and policy fields, and
        // absent keys become empty strings.
        try {
            if (node != null) {
                var objectBrightCove = node.optJSONObject("brightcove")
                if (objectBrightCove != null) {
                    var video = TemplateVideo()
                    video.videoId = objectBrightCove.optString("id")
                    video.videoAccountId = objectBrightCove.optString("accountid")
                    video.videoAccountPolicy = objectBrightCove.optString("policykey")
                    return video
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return null
    }

}
