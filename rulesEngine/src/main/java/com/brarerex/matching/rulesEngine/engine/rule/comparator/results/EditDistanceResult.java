package com.brarerex.matching.rulesEngine.engine.rule.comparator.results;

import com.brarerex.matching.rulesEngine.engine.rule.comparator.Result;

import java.util.Objects;

/**
 * Returned by equality-based matching such as Levenshtein Distance in which case a false result isn't what is returned at all.
 * What is preferred instead is a partial matching result - the distance between two items.
 * In order to support this, the user of this comparator can specify a percentage to match.
 * This has type of Percentage
 *
 * If the user would rather define a number of edits, then this has type of Distance.
 *
 * The checking of this result is also done differently, in that the user is given the option to supply
 *   a distance (for example 2) which means that the test case passes if the two items are at most 2 edits apart.
 *
 * It is also possible to supply both (same instance being used for actual and allowed) and if either of them
 *   match according to the allowed values, then the test passes.
 */
public class EditDistanceResult implements Result {
    /**
     * Type of comparison
     */
    public enum EditDistanceType { Distance, Percentage, Both}

    private int distance;
    private int percent;
    private EditDistanceType type;

    /**
     * Builds a single threshold. The unused field stays 0, and type records which field is
     * meaningful.
     */
    public EditDistanceResult(int number, EditDistanceType type) {
        // Both needs two values; use the two-int constructor.
        if (type == EditDistanceType.Both) {
            throw new IllegalArgumentException("Cannot be Both with single value constructor");
        }

        //Note that a false 'number' value is set for distance and percentage based on the constructor. The 'type' indicates
        // which of the set values is correct, the other being meaningless.

        if (type == EditDistanceType.Distance) {
            this.distance = number;
        } else {
            this.percent = number;
        }

        this.type = type;
    }

    /**
     * Used by LevenshteinComparator.compare for actual results, so those are always type Both.
     */
    public EditDistanceResult(int distance, int percent) {
        this.distance = distance;
        this.percent = percent;
        this.type = EditDistanceType.Both;
    }

    public int getDistance() {
        return distance;
    }

    public int getPercent() {
        return percent;
    }

    public EditDistanceType getType() {
        return type;
    }

    @Override
    public String toString() {
        String result;

        switch (type) {
            case Distance:
                result ="EditDistanceResult{" + "distance=" + distance + '}';
                break;
            case Percentage:
                result = "EditDistanceResult{" + ", percent=" + percent + '}';
                break;
            default:
                result = "EditDistanceResult{" + "distance=" + distance + ", percent=" + percent + '}';
                break;
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EditDistanceResult that = (EditDistanceResult) o;
        // All three fields must agree, so a Distance 2 threshold never equals a Percentage 2
        // threshold. For single-type instances the unused field is always 0.
        return distance == that.distance &&
                percent == that.percent &&
                type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(distance, percent, type);
    }
}
