/*
 * Turns portal-settings JSON into model objects. parsePortalSettings hands its "edition" and
 * "edition2replica" sub-objects to parseEdition and parseEdition2Replicae. The latter passes the
 * "replicaPublications" array to parseReplicaPublications, which builds one ReplicaPublication per
 * object entry and calls parseCustomisations for each. Every method returns null for a null node.
 * The others catch any Throwable, report it through ReaderManager.reportError wrapped in a
 * ContentException, and return null instead of throwing.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Customisations
import com.sollario.configlib.model.Edition2replica
import com.sollario.configlib.model.PortalEdition
import com.sollario.configlib.model.PortalSettings
import com.sollario.configlib.model.ReplicaPublication
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

class PortalSettingsConfigParser(val configInstance: ConfigInstance) : IPortalSettingsConfigParser {
    override fun parseCustomisations(node: JSONObject?): Customisations? {
        return null
    }

    /**
     * optInt gives 0 when "defaultplatform" is missing or not numeric, so a 0 here cannot be told
     * apart from an absent value.
     */
    override fun parseEdition(node: JSONObject?): PortalEdition? {
        try {
            node?.let {
                return PortalEdition(
                    defaultplatform = it.optInt("defaultplatform")
                )
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t))
            return null
        }
    }

    override fun parseEdition2Replicae(node: JSONObject?): Edition2replica? {
        try {
            node?.let {
                // A missing or non-array "replicaPublications" gives a null array, which becomes a
                // null list rather than an empty one.
                val replicaPubs = parseReplicaPublications(it.optJSONArray("replicaPublications"))

                return Edition2replica(
                    replicaPublications = replicaPubs
                )
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t))
            return null
        }
    }

    /**
     * The nested parsers catch their own errors and return null, so a bad "edition" leaves only
     * that field null while the rest of PortalSettings is still built.
     */
    override fun parsePortalSettings(node: JSONObject?): PortalSettings? {
        try {
            node?.let {
                return PortalSettings(
                    edition = parseEdition(it.optJSONObject("edition")),
                    edition2replica = parseEdition2Replicae(it.optJSONObject("edition2replica"))
                )
            }
            return null
        } catch (t: Throwable) {
            //Error, report & return null
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                t))
            return null
        }
    }

    override fun parseReplicaPublications(node: JSONArray?): List<ReplicaPublication>? {
        node?.let {
            try {
                val numItems = it.length()

                // An empty array returns null rather than an empty list, the same result as a
                // missing array.
                if(numItems > 0) {
                    return ArrayList<ReplicaPublication>().apply {
                        // optJSONObject returns null for non-object entries, which are skipped, so
                        // the list can be shorter than numItems. For example, [{…}, 5, {…}] yields
                        // 2 items.
                        for(x in 0..(numItems-1)) {
                            it.optJSONObject(x)?.let {
                                // optString fills a missing "guid" or "name" with an empty string,
                                // not null.
                                add(
                                    ReplicaPublication(
                                        customisations = parseCustomisations(it.optJSONObject("customisations")),
                                        guid = it.optString("guid"),
                                        name = it.optString("name")
                                    )
                                )
                            }
                        }
                        // Shrinks the backing array to the number actually added after skips.
                        trimToSize()
                    }
                }
                return null
            } catch (t: Throwable) {
                //Error, report & return null
                ReaderManager.reportError(ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t))
            }
        }

        // Reached for a null array or after an exception has been reported, so any partly built
        // list is dropped.
        return null
    }
}
