package com.main.paywall.util

fun String.extractDomain(): String {
    val regex = Regex("""https?://(www\.)?([^/:]+)""")
    return regex.find(this)?.groupValues?.get(2) ?: ""
}
