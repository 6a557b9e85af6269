/*
 * Keeps listeners in insertion order with a count for each one, so a listener added twice must be
 * removed twice before it is gone. Every access goes through one lock, and iteration walks a
 * snapshot of the keys, so each listener is visited once.
 */
package com.melnebex.drivekit.core.utils

/**
 * List implementation to manage listeners.
 * Thread-safe.
 */
internal class DKListenerList<T> : Iterable<T> {

    private val elements = LinkedHashMap<T, Int>()
    private val lock = Any()

    inner class ListenerIterator : Iterator<T> {
        // The keys are copied when the iterator is built, so adds or removes during a loop do not
        // change what it visits.
        val keyIterator = synchronized(lock) { elements.keys.toMutableList() }.iterator()
        override fun hasNext(): Boolean = synchronized(lock) { keyIterator.hasNext() }
        override fun next(): T = synchronized(lock) { keyIterator.next() }
    }

    override fun iterator(): Iterator<T> = ListenerIterator()
    fun add(listener: T) = synchronized(lock) {
        val count = elements[listener] ?: 0
        elements[listener] = count + 1
    }
    fun clear() = synchronized(lock) { elements.clear() }
    val isEmpty: Boolean
        get() = synchronized(lock) { elements.isEmpty() }
    val isNotEmpty: Boolean
        get() = synchronized(lock) { elements.isNotEmpty() }

    fun remove(listener: T) {
        synchronized(lock) {
            elements[listener]?.let {
                // A count of 1 drops the entry and higher counts are decremented, so two adds and
                // one remove leave the listener in place; an absent listener is ignored.
                if (it <= 1) {
                    elements.remove(listener)
                } else {
                    elements[listener] = it - 1
                }
            }
        }
    }
}
