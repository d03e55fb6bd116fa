/*
 * Holds a visitor's property map, which Gson maps to the JSON key props.
 */
package com.fensaza.models.request.visitor

import com.google.gson.annotations.SerializedName

class Visitor {
    @SerializedName("props")
    var props: Map<String, Any?>? = null
}
