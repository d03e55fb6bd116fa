/*
 * Describes one tab through six nullable values, including a nested TabPage.
 */
package com.sollario.configlib.model

public data class Tab( public val appbarText: String?,  public val page: TabPage?,  public val tabIcon: String?,  public val tabName: String?,  public val type: String?,  public val value: String?)
