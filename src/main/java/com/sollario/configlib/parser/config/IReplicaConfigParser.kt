package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Replica
import org.json.JSONObject

/**
 * Parser of one config section; implemented by ReplicaConfigParser.
 */
interface IReplicaConfigParser {
    /**
     * Both the node and the result may be null, so callers must handle a null result.
     */
    fun parseReplica(node: JSONObject?): Replica?
}
