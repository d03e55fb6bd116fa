/*
 * Holds an id, a type and an attributes object, and serves as the data element in the request,
 * payload and list wrappers. Null fields are left out when serialized.
 */
package com.lorrebex.api.data.member

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Subscription {
    @JsonProperty("id")
    var id: String? = null

    @JsonProperty("type")
    var type: String? = null

    @JsonProperty("attributes")
    var attributes: SubscriptionsResponse.Attributes? = null

}
