package com.brarerex.standardisation.api.types;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides utilities for evaluating equality between two structures.
 */
final class EqualityUtil {
    private EqualityUtil() {
    }

    /**
     * Accepts two {@code List}s and compares them for equality. Supplementing the standard {@code equals()}
     * method, this method considers {@code List}s with the same number of
     * items, consisting of the same elements in different orders, to be equal.
     * <p>Two {@code equal} {@code List}s will:</p>
     * <ul>
     * <li>Contain the same number of elements.</li>
     * <li>Contain the same elements.</li>
     * </ul>
     * <p>Two {@code not-equal} {@code List}s will:</p>
     * <ul>
     * <li>Contain a different number of elements.</li>
     * <li>Contain different elements.</li>
     * </ul>
     * <p>The supplied {@link Comparator} is used to sort both {@code List}s before they are compared
     * element by element.
     *
     * @param elementsThis  one of the {@code List}s
     * @param elementsThat  the second {@code List}
     * @param comparator    the comparator used to order the elements before comparison
     *
     * @return true if all of the contents of both {@code List}s are order invariantly equal
     */
    static <T> boolean equalIgnoringOrder(
        final List<T> elementsThis,
        final List<T> elementsThat,
        final Comparator<? super T> comparator) {
        // Needed because the loop below stops at the shorter list. Without this check, [a] and [a,
        // b] would compare equal.
        if (elementsThis.size() != elementsThat.size()) {
            return false;
        }

        // Sorts copies so the callers' lists keep their order.
        List<T> copyThis = new LinkedList<>(elementsThis);
        List<T> copyThat = new LinkedList<>(elementsThat);
        // After sorting, [b, a] and [a, b] both become [a, b] and compare equal pairwise. This
        // relies on equal items sorting to matching positions.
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

        // Sizes match, so both iterators end together. Two empty lists are equal.
        return true;
    }
}
