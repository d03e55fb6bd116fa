/*
 * Turns the archive section of the config, a JSON array of archive objects, into Archive models.
 * parseArchive walks the array and, for each object, hands its "items" array to parseArchiveItems
 * and its "supplementgroupguids" array to parseSupplementGroupGuids. Each method catches and
 * reports its own errors through ReaderManager.reportError and returns null, so a failure inside
 * one archive's items leaves only that field null. Missing or empty arrays give null, and
 * non-object entries are skipped.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.Item
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

class ArchiveConfigParser(val configInstance: ConfigInstance) :
    IArchiveConfigParser {

    /**
     * Parse archive
     *
     * @param node
     * @return List?
     */
    override fun parseArchive(node: JSONArray?): List<Archive>? {
        // Because non-object entries are skipped, an array such as [{...}, 5] gives one Archive,
        // and an array of only non-objects gives an empty list rather than null.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<Archive>()
                    var index = 0
                    while (index < length) {
                        var objectArchive = node.optJSONObject(index)
                        if (objectArchive != null)
                            // dateselectorstartdate uses optString with a null fallback, so it is
                            // null when the key is absent instead of the empty string the other
                            // text fields get. archivelimit and id default to 0.
                            list.add(
                                Archive(
                                    archiveLimit = objectArchive.optInt("archivelimit"),
                                    id = objectArchive.optInt("id"),
                                    items = parseArchiveItems(objectArchive.optJSONArray("items")),
                                    layout = objectArchive.optString("layout"),
                                    name = objectArchive.optString("name"),
                                    supplementGroupGuids = parseSupplementGroupGuids(objectArchive.optJSONArray("supplementgroupguids")),
                                    dateselectorstartdate = objectArchive.optString("dateselectorstartdate", null)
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
            // An error while building any one archive discards the whole list, not just that
            // entry.
            return null
        }
        return null
    }

    /**
     * Parse archive items
     *
     * @param node
     * @return List?
     */
    override fun parseArchiveItems(node: JSONArray?): List<Item>? {
        // Item keys are matched case-sensitively, so "isLocked" and "islocked" are read as
        // separate flags, and each defaults to false when missing. A missing string key becomes an
        // empty string.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<Item>()
                    var index = 0
                    while (index < length) {
                        var objectItem = node.optJSONObject(index)
                        if (objectItem != null)
                            // isThumbnailFlexible has three states: null when the key is absent,
                            // otherwise the optBoolean value. That value is false for anything
                            // that is neither a boolean nor a "true" string.
                            list.add(
                                Item(
                                    applicationGUID = objectItem.optString("applicationGUID"),
                                    defaultLockState = objectItem.optBoolean("defaultlockstate"),
                                    guid = objectItem.optString("guid"),
                                    isLocked = objectItem.optBoolean("isLocked"),
                                    islocked = objectItem.optBoolean("islocked"),
                                    name = objectItem.optString("name"),
                                    type = objectItem.optString("type"),
                                    publishedJsonDomain = objectItem.optString("publishedJsonDomain"),
                                    datepicker = objectItem.optBoolean("datepicker"),
                                    logo = objectItem.optString("logo"),
                                    trackingName = objectItem.optString("trackingName"),
                                    nameOverride = objectItem.optString("nameoverride"),
                                    coverType = objectItem.optString("covertype"),
                                    isThumbnailFlexible = if (objectItem.has("isThumbnailFlexible")) objectItem.optBoolean("isThumbnailFlexible") else null
                                )
                            )
                        // This increment runs for skipped entries too, since the unbraced if above
                        // only guards list.add.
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
     * Parse supplement group guids
     *
     * @param node
     * @return List?
     */
    override fun parseSupplementGroupGuids(node: JSONArray?): List<String>? {
        // Each element is taken with optString, so numbers become their text; for example [12,
        // "ab"] gives ["12", "ab"]. An empty or missing array gives null.
        try {
            if (node != null) {
                var length = node.length()
                if (length > 0) {
                    var list = ArrayList<String>()
                    var index = 0;
                    while (index < length) {
                        list.add(node.optString(index))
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

}
