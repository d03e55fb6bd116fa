/*
 * Describes a menu's colors, header text and its item groups.
 */
package com.sollario.configlib.model

data class Menu(val backgroundColor: String?,
                val headerText: String?,
                val highlightColor: String?,
                val itemGroups: List<ItemGroup>?)
