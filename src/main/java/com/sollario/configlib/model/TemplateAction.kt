/*
 * Three nullable strings naming a tab, a type and a value.
 */
package com.sollario.configlib.model

public data class TemplateAction( public val tabName: String?,  public val type: String?,  public val value: String?)
