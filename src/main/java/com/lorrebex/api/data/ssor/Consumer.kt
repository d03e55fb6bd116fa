/*
 * Holds a consumer record that Jackson decodes from JSON, where unknown keys are ignored and each
 * field defaults to null. Dates stay as plain strings, so no parsing or comparison happens in this
 * class.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Consumer {

    /**
     * The numeric id is an Int, while masterId below is a String taken from a separate key.
     */
    @JsonProperty("id")
    var id: Int? = null

    @JsonProperty("originalProductCode")
    var originalProductCode: String? = null

    @JsonProperty("firstName")
    var firstName: String? = null

    @JsonProperty("lastName")
    var lastName: String? = null

    @JsonProperty("displayName")
    var displayName: String? = null

    @JsonProperty("fullName")
    var fullName: String? = null

    @JsonProperty("preferredUserName")
    var preferredUserName: String? = null

    @JsonProperty("preferredEmail")
    var preferredEmail: String? = null

    @JsonProperty("status")
    var status: String? = null

    @JsonProperty("hasTos")
    var hasTos: Boolean? = null

    @JsonProperty("isImported")
    var isImported: Boolean? = null

    @JsonProperty("dateCreated")
    var dateCreated: String? = null

    @JsonProperty("dateLastLoggedIn")
    var dateLastLoggedIn: String? = null

    @JsonProperty("dateLastModified")
    var dateLastModified: String? = null

    @JsonProperty("isOptedOut")
    var isOptedOut: Boolean? = null

    @JsonProperty("masterId")
    var masterId: String? = null

    @JsonProperty("dbRecordCreatedByAuthHandler")
    var dbRecordCreatedByAuthHandler: Boolean? = null

    /**
     * Typed Any, so Jackson fills it with whatever JSON shape arrives: a map for an object, a list
     * for an array, or a plain string, number or boolean.
     */
    @JsonProperty("messages")
    var messages: Any? = null

}
