/*
 * First-in-first-out list in which enqueue appends and dequeue drops the head, doing nothing when
 * the list is empty.
 */
package com.quadator.connatixplayersdk.internal

class Queue<T> {

    internal val items = arrayListOf<T>()

    fun enqueue(item: T) {
        items.add(item)
    }

    fun dequeue() {
        if (items.isNotEmpty()) {
            items.removeFirst()
        }
    }
}
