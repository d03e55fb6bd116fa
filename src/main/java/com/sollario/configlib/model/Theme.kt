/*
 * Nullable colour and font strings plus one flag, each defaulting to null when omitted.
 */
package com.sollario.configlib.model

public data class Theme(  public val brandColor: String? = null,  public val darkFontsAndIcons: Boolean? = null,  public val primaryColor: String? = null,  public val primaryFont: String? = null,  public val secondaryColor: String? = null,  public val secondaryFont: String? = null)
