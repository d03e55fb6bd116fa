package com.sollario.configlib.model

/**
 * @property [style] The style of button
 * @param [name] The unique name of the color
 * @param [attributes] The map of overrides to use for the button
 */
open class ExtendedStyleSettings(
    val style: ButtonStyle? = null,
    name: String? = null,
    attributes: HashMap<String, Any>? = null
) : StyleSettings(name, null, null, attributes)
