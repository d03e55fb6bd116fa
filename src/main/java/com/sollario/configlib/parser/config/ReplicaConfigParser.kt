/*
 * Builds a Replica from a JSON object using opt getters, so missing keys fall back to false, 0 or
 * an empty string. A null node gives null, and any Throwable is reported through ReaderManager and
 * yields null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Replica
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

class ReplicaConfigParser(val configInstance: ConfigInstance) : IReplicaConfigParser {
    override fun parseReplica(node: JSONObject?): Replica? {
        node?.let {
            try {
                // "isLocked" and "islocked" are read as separate fields because JSON keys are case
                // sensitive; each is false when its key is absent.
                return Replica(
                    hideFitToWidthButtonPhone = it.optBoolean("hidefittowidthbuttonphone"),
                    imageWidth = it.optInt("imagewidth"),
                    imageWidthLow = it.optInt("imagewidthlow"),
                    isLocked = it.optBoolean("isLocked"),
                    islocked = it.optBoolean("islocked"),
                    name = it.optString("name"),
                    pubGuid = it.optString("pubguid")
                )
            } catch (t: Throwable) {
                //Error, report & return null
                ReaderManager.reportError(ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t))
                return null;
            }
        }
        return null
    }
}
