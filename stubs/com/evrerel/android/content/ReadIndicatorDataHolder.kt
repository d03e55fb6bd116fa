// Stand-in for the maker's content library (not obtainable): one read article (URL, its date, when it was read).
package com.evrerel.android.content

data class ReadIndicatorDataHolder(val url: String?, val date: java.util.Date?, val readTime: Long)
