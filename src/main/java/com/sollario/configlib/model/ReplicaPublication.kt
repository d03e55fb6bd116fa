/*
 * Links a publication's GUID and name to its optional customisations.
 */
package com.sollario.configlib.model

data class ReplicaPublication(val customisations: Customisations?, val guid: String?, val name: String?)
