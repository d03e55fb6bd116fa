package androidx.transition

/**
 * The callback the reader's editions browser is handed: receives the editions to list, or null when
 * none could be had.
 */
fun interface EditionsResultCallback {
    /**
     * As a fun interface, it lets a Kotlin lambda be passed wherever this callback is expected.
     */
    fun result(editions: List<*>?)
}
