/*
 * Open, overridable style settings: an optional name, description, toolbar and an untyped
 * attributes map.
 */
package com.sollario.configlib.model

open class StyleSettings(open val name: String? = null,
                           open val description: String? = null,
                           open val toolbar: Toolbar? = null,
                           open val attributes: HashMap<*, *>? = null
)
