/*
 * Steps through several lists together, one iterator per argument, where a null list keeps a null
 * slot.
 */
package com.melnebex.drivekit.core.utils

import java.util.ArrayList

class ParallelListIterator(vararg lists:List<*>?) {
    val iterators:ArrayList<Iterator<*>?>
    val minSize:Int

    init {

        val nonNullLists = lists.filterNotNull()
        if (nonNullLists.isEmpty()) {
            throw IllegalArgumentException("All lists are null")
        } else {
            // Only non-null lists count: sizes 3, null and 5 give minSize 3.
            minSize = nonNullLists.minBy{ it.size }.size
        }

        // Slots follow argument order, so nextAt(1) reads the second argument.
        iterators = ArrayList(lists.size)
        lists.forEach {list ->
            iterators.add(list?.iterator())
        }
    }

    /**
     * Get the next element of the iterator based on the indexes of the lists.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T>nextAt(index:Int) : T? = iterators[index]?.next() as T?


    fun allHaveNext(): Boolean = iterators.all { iterator ->
        iterator?.hasNext() ?: true
    }
}
