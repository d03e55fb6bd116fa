/*
 * Groups toolbar styling: per-screen ToolbarConfig entries, colours, paddings, keylines and shadow
 * values, all nullable with null defaults except uppercaseText.
 */
package com.sollario.configlib.model

/**
 * puzzleArticle is the only var, so it alone can be reassigned after construction; items and
 * roundedCorners are star-projected lists whose elements read as Any?. Heights are kept as
 * strings, and uppercaseText defaults to false rather than null.
 */
public data class Toolbar( public val article: ToolbarConfig? = null,  public val backgroundColor: String? = null,  public val bookmarkArticle: ToolbarConfig? = null,  public var puzzleArticle: ToolbarConfig? = null,  public val buttonColor: String? = null,  public val highlightColor: String? = null,  public val items: List<*>? = null,  public val keylineBottom: Keyline? = null, public val leftItemPadding: Padding? = null,  public val padding: Padding? = null,  public val page: ToolbarConfig? = null,  public val advert: ToolbarConfig? = null,  public val replicaArticle: ToolbarConfig? = null,  public val replicaPage: ToolbarConfig? = null,  public val rightItemPadding: Padding? = null,  public val roundedCorners: List<*>? = null,  public val shadowOpacity: Double? = null,  public val shadowRadius: Int? = null,  public val alternative: Alternative? = null,  public val articlePopOverHeader: ArticlePopOverHeader? = null,  public val footerColor: String? = null,  public val headerLogo: String? = null,  public val homeHeight: String? = null,  public val keylineTop: Keyline? = null,  public val naturalHeight: String? = null,  public val readerHeader: ArticlePopOverHeader? = null,  public val middleItemPadding: Padding? = null,  public val pdf: ToolbarConfig? = null,  public val uppercaseText: Boolean = false)
