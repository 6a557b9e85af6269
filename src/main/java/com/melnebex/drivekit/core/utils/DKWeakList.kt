/*
 * Holds elements through weak references in insertion order, so the list does not keep them alive.
 * Every operation takes the one shared lock. Iterators read the live list rather than a copy and
 * prune cleared references as they pass them, and remove also drops cleared references while
 * searching.
 */
package com.melnebex.drivekit.core.utils

import java.lang.ref.WeakReference

/**
 * List implementation to manage elements using WeakReferences.
 * Thread-safe.
 */
internal class DKWeakList<T : Any?> : Iterable<T> {

    private val elements = ArrayList<WeakReference<T>>()
    private val lock = Any()

    inner class ElementIterator : Iterator<T> {

        var position = 0
        override fun hasNext(): Boolean =
            synchronized(lock) {
                // The cursor does not move here, because removeAt shifts the next entry into the
                // current position.
                while (position < elements.size && elements[position].get() == null) {
                    elements.removeAt(position)
                }
                position < elements.size
            }

        override fun next(): T =
            synchronized(lock) {
                while (position < elements.size && elements[position].get() == null) {
                    elements.removeAt(position)
                }
                if (position < elements.size) {
                    // The referent can still be cleared between the check above and this get, and
                    // in that case next throws instead of returning null.
                    elements[position++].get() ?: throw NoSuchElementException()
                } else {
                    throw NoSuchElementException()
                }
            }
    }

    override fun iterator(): Iterator<T> = ElementIterator()
    fun add(element: T) {
        synchronized(lock) { elements.add(WeakReference(element)) }
    }
    fun clear() = synchronized(lock) { elements.clear() }
    inline fun forEachElement(action: (T) -> Unit) = forEach { action.invoke(it) }

    /**
     * This removes every entry equal to element, not only the first, so an element added twice is
     * gone after one call; passing null only purges cleared references.
     */
    fun remove(element: T?) =
        synchronized(lock) {
            val iterator = elements.iterator()
            while (iterator.hasNext()) {
                val current = iterator.next().get()
                if (current == null || current == element) {
                    iterator.remove()
                }
            }
        }

    /**
     * The result is true if any referent is still alive, but unlike the iterator this does not
     * remove cleared entries.
     */
    fun hasElement() = synchronized(lock) { elements.any { it.get() != null } }
}
