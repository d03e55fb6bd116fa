/*
 * Finds the next delimiter in a CharSequence from a start index and returns a Pair of position and
 * match length, or null when none remains. Kind 0 matches any char of a CharArray, so the length
 * is always 1. Other kinds match strings from a list.
 */
package kotlin.text

class DelimitedRangesSearch(
    val target: Any,
    val kind: Int,
) : (Any, Any) -> Any? {
    override fun invoke(input: Any, index: Any): Any? {
        when (kind) {
            0 -> {
                val chars = target as CharArray
                val sequence = input as CharSequence
                val startIndex = index as Int
                val found = sequence.indexOfAny(chars, startIndex, false)
                return if (found < 0) null else Pair(found, 1)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val strings = target as List<String>
                val sequence = input as CharSequence
                val startIndex = index as Int
                val match = find(strings, sequence, startIndex)
                return if (match != null) Pair(match.first, match.second.length) else null
            }
        }
    }

    private fun find(strings: List<String>, sequence: CharSequence, startIndex: Int): Pair<Int, String>? {
        if (strings.size == 1) {
            val delimiter = strings.single()
            val found = sequence.indexOf(delimiter, startIndex)
            return if (found >= 0) Pair(found, delimiter) else null
        }
        // A negative start is clamped to 0. The range includes sequence.length, so an empty
        // delimiter can match at the very end.
        val progression = IntRange(if (startIndex < 0) 0 else startIndex, sequence.length)
        if (sequence is String) {
            for (position in progression) {
                // Positions are tried in order, and at each one the first listed delimiter wins,
                // even if a longer one also matches. Example: ["a","ab"] on "xab" gives (1,"a").
                val match = strings.firstOrNull { it.regionMatches(0, sequence, position, it.length, false) }
                if (match != null) return Pair(position, match)
            }
        } else {
            for (position in progression) {
                val match = strings.firstOrNull { it.regionMatchesImpl(0, sequence, position, it.length, false) }
                if (match != null) return Pair(position, match)
            }
        }
        return null
    }
}
