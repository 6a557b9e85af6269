/*
 * Combines several lists position by position. It calls a caller-supplied transform once per index
 * and collects the results in order, for three to ten lists. The zip overloads take non-null lists
 * and walk one iterator per list, stopping when the shortest list runs out. The zipNullable
 * overloads also accept null lists: the three- to five-list forms handle them inline and pass null
 * in that list's slot, while the six- to ten-list forms step through ParallelListIterator via
 * allHaveNext and nextAt. A vararg min helper rejects an empty argument list before taking the
 * smallest value.
 */
package com.melnebex.drivekit.core.utils

/**
 * Returns a list as long as the shortest input. With sizes 3, 5 and 2 the transform runs twice, on
 * the elements at index 0 and 1 of each list. Any empty input list gives an empty result, and the
 * transform is never called.
 */
fun <A, B, C, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    transform: ((A, B, C) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    // Storing the lists as List<Any?> lets one loop serve all three element types, so each element
    // has to be cast back to its own type parameter when it is read.
    val lists = arrayOf<List<Any?>>(list1, list2, list3)
    // There is one iterator per list, in parameter order, so iterators[0] belongs to list1,
    // iterators[1] to list2 and iterators[2] to list3.
    val iterators = lists.map { it.iterator() }

    // Every iterator is checked before any is advanced, so a round takes one element from every
    // list or none at all. This keeps next() from being called on an exhausted iterator.
    while (iterators.all { it.hasNext() }) {

        // These casts are unchecked because the type parameters are erased at run time, so they do
        // not fail here. Arguments are evaluated left to right, so each iterator advances exactly
        // once per round.
        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
        )
    }

    // The results are in input index order: element k of the result comes from index k of every
    // list.
    return result
}

/**
 * Follows the same shortest-list rule with a fourth list. For sizes 4, 4, 1 and 9, exactly one
 * result is produced.
 */
fun <A, B, C, D, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    transform: ((A, B, C, D) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D
        )
    }

    return result
}

/**
 * In the five-list form, the result length equals the smallest of the five sizes.
 */
fun <A, B, C, D, E, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    transform: ((A, B, C, D, E) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E
        )
    }

    return result
}

/**
 * In the six-list form, iterators[5] serves list6 and the loop stops when any of the six runs out.
 */
fun <A, B, C, D, E, F, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    list6: List<F>,
    transform: ((A, B, C, D, E, F) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5, list6)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E,
            iterators[5].next() as F
        )
    }

    return result
}

/**
 * In the seven-list form, the transform gets one element from each of the seven lists per round.
 */
fun <A, B, C, D, E, F, G, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    list6: List<F>,
    list7: List<G>,
    transform: ((A, B, C, D, E, F, G) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5, list6, list7)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E,
            iterators[5].next() as F,
            iterators[6].next() as G
        )
    }

    return result
}

/**
 * The eight-list form follows the same shortest-list rule: sizes 8, 8, 8, 8, 8, 8, 8 and 0 give an
 * empty result.
 */
fun <A, B, C, D, E, F, G, H, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    list6: List<F>,
    list7: List<G>,
    list8: List<H>,
    transform: ((A, B, C, D, E, F, G, H) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5, list6, list7, list8)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E,
            iterators[5].next() as F,
            iterators[6].next() as G,
            iterators[7].next() as H
        )
    }

    return result
}

/**
 * The nine-list form stops at the smallest of the nine sizes.
 */
fun <A, B, C, D, E, F, G, H, I, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    list6: List<F>,
    list7: List<G>,
    list8: List<H>,
    list9: List<I>,
    transform: ((A, B, C, D, E, F, G, H, I) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5, list6, list7, list8, list9)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E,
            iterators[5].next() as F,
            iterators[6].next() as G,
            iterators[7].next() as H,
            iterators[8].next() as I
        )
    }

    return result
}

/**
 * The ten-list form is the largest zip arity; iterators[9] serves list10.
 */
fun <A, B, C, D, E, F, G, H, I, J, ReturnType> zip(
    list1: List<A>,
    list2: List<B>,
    list3: List<C>,
    list4: List<D>,
    list5: List<E>,
    list6: List<F>,
    list7: List<G>,
    list8: List<H>,
    list9: List<I>,
    list10: List<J>,
    transform: ((A, B, C, D, E, F, G, H, I, J) -> ReturnType)
): List<ReturnType> {
    val result = arrayListOf<ReturnType>()
    val lists = arrayOf<List<Any?>>(list1, list2, list3, list4, list5, list6, list7, list8, list9, list10)
    val iterators = lists.map { it.iterator() }

    while (iterators.all { it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0].next() as A,
            iterators[1].next() as B,
            iterators[2].next() as C,
            iterators[3].next() as D,
            iterators[4].next() as E,
            iterators[5].next() as F,
            iterators[6].next() as G,
            iterators[7].next() as H,
            iterators[8].next() as I,
            iterators[9].next() as J
        )
    }

    return result
}

/**
 * A null list is treated as a missing column, not as an empty one: it puts no limit on length, and
 * its slot in every transform call is null. For list1 of size 4, list2 null and list3 of size 2,
 * the transform runs twice with a null second argument each time.
 */
fun <A, B, C, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    transform: ((A?, B?, C?) -> ReturnType)
): List<ReturnType> {
    // The array is typed to allow null entries, so a null list keeps its position among the
    // others.
    val lists = arrayOf<List<Any?>?>(list1, list2, list3)
    val nonNullLists = lists.filterNotNull()
    // If every list were null, every iterator would be null and the loop condition would stay true
    // forever. This case is therefore rejected before looping, with IllegalArgumentException.
    if (nonNullLists.isEmpty()) throw IllegalArgumentException("All lists are null")
    // minSize only sets the starting capacity of the result; the loop still decides the real
    // length by checking the iterators.
    val minSize = nonNullLists.minOf { it.size }
    // A null list maps to a null iterator at the same index, so iterators[0] to iterators[2] still
    // line up with list1 to list3.
    val iterators = lists.map { it?.iterator() }
    val result = ArrayList<ReturnType>(minSize)

    // Null lists are skipped; iteration stops as soon as a non-null list is exhausted.
    while (iterators.all { it == null || it.hasNext() }) {

        // A null iterator yields null through the safe call, and the cast to a nullable type lets
        // it through. A list that holds null elements also yields null here, so the transform sees
        // the same value for a null element and for a missing list.
        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0]?.next() as A?,
            iterators[1]?.next() as B?,
            iterators[2]?.next() as C?
        )
    }

    return result
}

/**
 * The four-list form uses the same rules: null lists give null arguments, at least one list must
 * be non-null, and the length is the smallest size among the non-null lists.
 */
fun <A, B, C, D, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    transform: ((A?, B?, C?, D?) -> ReturnType)
): List<ReturnType> {
    val lists = arrayOf<List<Any?>?>(list1, list2, list3, list4)
    val nonNullLists = lists.filterNotNull()
    // A call with all four lists null is rejected here, before the loop, which would otherwise
    // never end.
    if (nonNullLists.isEmpty()) throw IllegalArgumentException("All lists are null")
    val minSize = nonNullLists.minOf { it.size }
    val iterators = lists.map { it?.iterator() }
    val result = ArrayList<ReturnType>(minSize)

    // Null lists are skipped; iteration stops as soon as a non-null list is exhausted.
    while (iterators.all { it == null || it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0]?.next() as A?,
            iterators[1]?.next() as B?,
            iterators[2]?.next() as C?,
            iterators[3]?.next() as D?
        )
    }

    return result
}

/**
 * In the five-list form, sizes 3, null, 6, null and 2 make the transform run twice, with null in
 * the second and fourth slots.
 */
fun <A, B, C, D, E, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    transform: ((A?, B?, C?, D?, E?) -> ReturnType)
): List<ReturnType> {
    val lists = arrayOf<List<Any?>?>(list1, list2, list3, list4, list5)
    val nonNullLists = lists.filterNotNull()
    if (nonNullLists.isEmpty()) throw IllegalArgumentException("All lists are null")
    val minSize = nonNullLists.minOf { it.size }
    val iterators = lists.map { it?.iterator() }
    val result = ArrayList<ReturnType>(minSize)

    // Null lists are skipped; iteration stops as soon as a non-null list is exhausted.
    while (iterators.all { it == null || it.hasNext() }) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            iterators[0]?.next() as A?,
            iterators[1]?.next() as B?,
            iterators[2]?.next() as C?,
            iterators[3]?.next() as D?,
            iterators[4]?.next() as E?
        )
    }

    return result
}

/**
 * From six lists up, stepping goes through ParallelListIterator, which is built from the lists in
 * parameter order. nextAt(i) is read for indexes 0 to 5, matching list1 to list6.
 */
fun <A, B, C, D, E, F, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    list6: List<F>?,
    transform: ((A?, B?, C?, D?, E?, F?) -> ReturnType)
): List<ReturnType> {
    val zipList = ParallelListIterator(list1, list2, list3, list4, list5, list6)
    // Unlike the three- to five-list forms, no starting capacity is computed here; the list grows
    // as results are appended.
    val result = arrayListOf<ReturnType>()

    // The loop runs while allHaveNext returns true. Each round calls nextAt once per index in
    // ascending order, so the result length and the handling of null lists come from those two
    // methods.
    while (zipList.allHaveNext()) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            zipList.nextAt(0) as A?,
            zipList.nextAt(1) as B?,
            zipList.nextAt(2) as C?,
            zipList.nextAt(3) as D?,
            zipList.nextAt(4) as E?,
            zipList.nextAt(5) as F?
        )
    }

    return result
}

/**
 * The seven-list form uses the same ParallelListIterator loop, reading nextAt for indexes 0 to 6.
 */
fun <A, B, C, D, E, F, G, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    list6: List<F>?,
    list7: List<G>?,
    transform: ((A?, B?, C?, D?, E?, F?, G?) -> ReturnType)
): List<ReturnType> {
    val zipList = ParallelListIterator(list1, list2, list3, list4, list5, list6, list7)
    val result = arrayListOf<ReturnType>()

    while (zipList.allHaveNext()) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            zipList.nextAt(0) as A?,
            zipList.nextAt(1) as B?,
            zipList.nextAt(2) as C?,
            zipList.nextAt(3) as D?,
            zipList.nextAt(4) as E?,
            zipList.nextAt(5) as F?,
            zipList.nextAt(6) as G?
        )
    }

    return result
}

/**
 * The eight-list form reads nextAt for indexes 0 to 7, one per list, in each round.
 */
fun <A, B, C, D, E, F, G, H, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    list6: List<F>?,
    list7: List<G>?,
    list8: List<H>?,
    transform: ((A?, B?, C?, D?, E?, F?, G?, H?) -> ReturnType)
): List<ReturnType> {
    val zipList = ParallelListIterator(list1, list2, list3, list4, list5, list6, list7, list8)
    val result = arrayListOf<ReturnType>()

    while (zipList.allHaveNext()) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            zipList.nextAt(0) as A?,
            zipList.nextAt(1) as B?,
            zipList.nextAt(2) as C?,
            zipList.nextAt(3) as D?,
            zipList.nextAt(4) as E?,
            zipList.nextAt(5) as F?,
            zipList.nextAt(6) as G?,
            zipList.nextAt(7) as H?
        )
    }

    return result
}

/**
 * The nine-list form follows the same pattern, with nextAt(8) feeding list9's slot.
 */
fun <A, B, C, D, E, F, G, H, I, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    list6: List<F>?,
    list7: List<G>?,
    list8: List<H>?,
    list9: List<I>?,
    transform: ((A?, B?, C?, D?, E?, F?, G?, H?, I?) -> ReturnType)
): List<ReturnType> {
    val zipList = ParallelListIterator(list1, list2, list3, list4, list5, list6, list7, list8, list9)
    val result = arrayListOf<ReturnType>()

    while (zipList.allHaveNext()) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            zipList.nextAt(0) as A?,
            zipList.nextAt(1) as B?,
            zipList.nextAt(2) as C?,
            zipList.nextAt(3) as D?,
            zipList.nextAt(4) as E?,
            zipList.nextAt(5) as F?,
            zipList.nextAt(6) as G?,
            zipList.nextAt(7) as H?,
            zipList.nextAt(8) as I?
        )
    }

    return result
}

/**
 * The ten-list form reads nextAt for indexes 0 to 9, so the tenth argument comes from list10.
 */
fun <A, B, C, D, E, F, G, H, I, J, ReturnType> zipNullable(
    list1: List<A>?,
    list2: List<B>?,
    list3: List<C>?,
    list4: List<D>?,
    list5: List<E>?,
    list6: List<F>?,
    list7: List<G>?,
    list8: List<H>?,
    list9: List<I>?,
    list10: List<J>?,
    transform: ((A?, B?, C?, D?, E?, F?, G?, H?, I?, J?) -> ReturnType)
): List<ReturnType> {
    val zipList = ParallelListIterator(list1, list2, list3, list4, list5, list6, list7, list8, list9, list10)
    val result = arrayListOf<ReturnType>()

    while (zipList.allHaveNext()) {

        @Suppress("UNCHECKED_CAST")
        result += transform(
            zipList.nextAt(0) as A?,
            zipList.nextAt(1) as B?,
            zipList.nextAt(2) as C?,
            zipList.nextAt(3) as D?,
            zipList.nextAt(4) as E?,
            zipList.nextAt(5) as F?,
            zipList.nextAt(6) as G?,
            zipList.nextAt(7) as H?,
            zipList.nextAt(8) as I?,
            zipList.nextAt(9) as J?
        )
    }

    return result
}

/**
 * Returns the smallest of the given Ints; for example, min(3, 7, 1) returns 1 and min(5) returns
 * 5.
 */
fun min(vararg integers: Int): Int {
    // A call with no arguments fails here with a RuntimeException carrying its own message, before
    // the array's min() is reached.
    if (integers.isEmpty()) throw RuntimeException("The list must contains at list one number")

    return integers.min()
}
