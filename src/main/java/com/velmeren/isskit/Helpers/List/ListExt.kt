/*
 * Sorts the list in place by the first comparator, breaking ties with each following comparator in
 * turn; an empty comparator list makes reduce throw.
 */
package com.velmeren.isskit.Helpers.List

import java.util.Collections

fun <T> MutableList<T>.sortBy(comparators: List<Comparator<T>>) {
    comparators
        .reduce { accumulator, comparator -> accumulator.then(comparator) }
        .also { combinedComparator -> Collections.sort(this@sortBy, combinedComparator) }
}
