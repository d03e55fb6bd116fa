/*
 * Groups a named list of items; items is untyped and reassignable.
 */
package com.sollario.configlib.model

data class ItemGroup(val circleImage : Boolean?, var items: List<*>?, val name: String?, val type : String?, val value : String?)
