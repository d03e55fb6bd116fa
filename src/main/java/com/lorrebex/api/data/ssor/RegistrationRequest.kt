/*
 * Groups the providers, products and core profile that make up a registration JSON body.
 */
package com.lorrebex.api.data.ssor

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RegistrationRequest {

    /**
     * A section left null is still written as null unless the mapper is set to skip nulls.
     */
    @JsonProperty("providers")
    var providers: Providers? = null

    @JsonProperty("products")
    var products: Products? = null

    @JsonProperty("consumerCoreProfile")
    var consumerCoreProfile: ConsumerCoreProfile? = null

}
