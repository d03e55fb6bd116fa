package app.sdk

object StringMapFilter {

    /**
     * Function keeps only the String values with String keys from a Map.
     * Nested map values are first passed through EventApi.copyMapRecursively.
     */
    @JvmStatic
    fun toStringMap(originalMap: Map<*, *>): LinkedHashMap<String, Any> {
        // LinkedHashMap keeps the source map's iteration order.
        val filteredMap = LinkedHashMap<String, Any>()

        for (entry in originalMap) {
            var value = entry.value

            if (value is Map<*, *>) {
                value = EventApi.copyMapRecursively(value)
            }

            val key = entry.key

            // Null values and non-String keys are dropped, including nested maps, which are never
            // Strings.
            if (value == null || key !is String) continue

            if (value is String) {
                filteredMap[key] = value
            }
        }

        return filteredMap
    }

}
