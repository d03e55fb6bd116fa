package com.elrifen.impl

/**
 * Changes to the profile and events not yet sent to the server. The client writes to its commit
 * log; a flush merges it into the request log, sends the request log, and clears it on success.
 */
class CommitLogImpl {

    enum class OperationType { ADD, SET, INCREMENT }

    class PropertyCommitEntry(val type: OperationType, val values: Collection<String>)

    /**
     * Per interaction id, how often each event type happened.
     */
    class EventCommitEntry {
        val eventCountMap = HashMap<ElriFenClientImpl.EventType, Int>()
    }

    class TimelineCommitEntry(val eventType: String, val properties: Map<String?, Any?>)

    private val properties = LinkedHashMap<String, MutableList<PropertyCommitEntry>>()
    private val events = LinkedHashMap<String, EventCommitEntry>()
    private val timeline = ArrayList<TimelineCommitEntry>()

    val propertyCommitEntries: Map<String, List<PropertyCommitEntry>>
        /**
         * A snapshot of the map taken under the lock, so callers can iterate while new entries are
         * queued. The order is the order in which each property was first queued.
         */
        @Synchronized get() = LinkedHashMap(properties)

    val eventCommitEntries: Map<String, EventCommitEntry>
        @Synchronized get() = LinkedHashMap(events)

    val timelineCommitEntries: List<TimelineCommitEntry>
        @Synchronized get() = ArrayList(timeline)

    @Synchronized
    fun addProperties(property: String, values: Collection<String>) {
        /**
         * ADD and INCREMENT append after earlier entries, so they stay in call order. The values
         * are copied, so later changes to the caller's collection don't reach the queued entry.
         */
        properties.getOrPut(property) { ArrayList() }.add(PropertyCommitEntry(OperationType.ADD, ArrayList(values)))
    }

    @Synchronized
    fun setProperties(property: String, values: Collection<String>) {
        // A set replaces whatever was queued for the property before.
        properties[property] = mutableListOf(PropertyCommitEntry(OperationType.SET, ArrayList(values)))
    }

    @Synchronized
    fun incrementProperty(property: String, value: String) {
        properties.getOrPut(property) { ArrayList() }.add(PropertyCommitEntry(OperationType.INCREMENT, listOf(value)))
    }

    @Synchronized
    fun addEvent(eventType: ElriFenClientImpl.EventType, interactionId: String) {
        val entry = events.getOrPut(interactionId) { EventCommitEntry() }
        // The first event of a type for an interaction counts as 1.
        entry.eventCountMap[eventType] = (entry.eventCountMap[eventType] ?: 0) + 1
    }

    @Synchronized
    fun addTimelineEvent(eventType: String, properties: Map<String?, Any?>) {
        timeline.add(TimelineCommitEntry(eventType, properties))
    }

    @Synchronized
    fun mergeCommitLog(other: CommitLogImpl) {
        // Holds both locks, this one first, so nothing can be added to other between copying its
        // entries and clearing it.
        synchronized(other) {
            for ((key, entries) in other.properties) {
                // Entries from other come after the ones already here, keeping older changes
                // first.
                properties.getOrPut(key) { ArrayList() }.addAll(entries)
            }
            for ((key, entry) in other.events) {
                val mine = events.getOrPut(key) { EventCommitEntry() }
                for ((type, count) in entry.eventCountMap) {
                    // Counts add up: 2 views here and 3 in other give 5.
                    mine.eventCountMap[type] = (mine.eventCountMap[type] ?: 0) + count
                }
            }
            timeline.addAll(other.timeline)
            // Clearing other while its lock is still held means each entry moves over exactly
            // once. The lock is reentrant, so clear() can take it again.
            other.clear()
        }
    }

    /**
     * After a flush: a delivered batch is dropped; an undelivered one stays for the next flush.
     */
    @Synchronized
    fun clearLog(success: Boolean, elriFenClient: ElriFenClientImpl) {
        if (success) {
            clear()
        }
    }

    @Synchronized
    fun clear() {
        properties.clear()
        events.clear()
        timeline.clear()
    }
}
