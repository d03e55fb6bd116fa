/*
 * Declares how portal settings JSON becomes model objects: customisations, one edition, an
 * Edition2replica, the portal settings themselves, and a list of replica publications. Every
 * method takes a nullable node and has a nullable result.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Customisations
import com.sollario.configlib.model.Edition2replica
import com.sollario.configlib.model.PortalEdition
import com.sollario.configlib.model.PortalSettings
import com.sollario.configlib.model.ReplicaPublication
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser of one config section; implemented by PortalSettingsConfigParser.
 */
interface IPortalSettingsConfigParser {
    fun parseCustomisations(node: JSONObject?): Customisations?

    fun parseEdition(node: JSONObject?): PortalEdition?

    fun parseEdition2Replicae(node: JSONObject?): Edition2replica?

    fun parsePortalSettings(node: JSONObject?): PortalSettings?

    fun parseReplicaPublications(node: JSONArray?): List<ReplicaPublication>?
}
