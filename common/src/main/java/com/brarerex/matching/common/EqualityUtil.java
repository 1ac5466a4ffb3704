/*
 * Compares two lists as multisets by sorting copies of each with the given comparator and checking
 * the copies pairwise with equals; the input lists are left unchanged.
 */
package com.brarerex.matching.common;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class EqualityUtil
{
    private EqualityUtil()
    {
    }

    static <T> boolean equalIgnoringOrder(List<T> elementsThis, List<T> elementsThat,
                                          Comparator<? super T> comparator)
    {
        // Differing sizes return false at once, so the loop below always walks both copies to
        // their ends together.
        if (elementsThis.size() != elementsThat.size()) {
            return false;
        }
        List<T> copyThis = new LinkedList<>(elementsThis);
        List<T> copyThat = new LinkedList<>(elementsThat);
        copyThis.sort(comparator);
        copyThat.sort(comparator);

        Iterator<T> thisIterator = copyThis.iterator();
        Iterator<T> thatIterator = copyThat.iterator();

        while (thisIterator.hasNext() && thatIterator.hasNext()) {
            T thisElement = thisIterator.next();
            T thatElement = thatIterator.next();

            if (!thisElement.equals(thatElement)) {
                return false;
            }
        }

        return true;
    }
}
