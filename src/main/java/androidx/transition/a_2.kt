package androidx.transition

/**
 * The callback the reader's editions browser is handed: receives the editions to list, or null when
 * none could be had. (Named as its callers name it.)
 */
fun interface a_2 {
    /**
     * The list is star-typed, so its items reach callers as Any?.
     */
    fun result(editions: List<*>?)
}
