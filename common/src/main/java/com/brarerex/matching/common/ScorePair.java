/*
 * Holds either a single record ID or an unordered pair of two different record IDs with a match
 * level. The pair is stored with the smaller ID on the left, so (a, b) and (b, a) become the same
 * pair. Equality and hashing use the IDs only. Ordering sorts full pairs by level first, and the
 * JSON factory picks the constructor that fits the input.
 */
package com.brarerex.matching.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Stream;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class ScorePair implements Comparable<ScorePair>
{
    /**
     * Orders full pairs by level first, then left ID, then right ID; compareTo only uses it once
     * both pairs have a right ID.
     */
    private static final Comparator<ScorePair> COMPARATOR = Comparator.comparing(ScorePair::getLevel)
        .thenComparing(ScorePair::getLeft)
        .thenComparing(ScorePair::getRight);

    private RecordId left;
    private RecordId right;
    private MatchLevel level;

    /**
     * Builds a left-only pair: right stays null and level is NONE.
     */
    public ScorePair(RecordId left)
    {
        this.left = checkNotNull(left, "Record ID cannot be null");
        this.level = MatchLevel.NONE;
    }

    public ScorePair(RecordId left, RecordId right, MatchLevel level)
    {
        checkNotNull(left, "Left Record ID cannot be null");
        checkNotNull(right, "Right Record ID cannot be null");
        checkNotNull(level, "Level cannot be null");
        checkArgument(!Objects.equals(left, right), "Left and right Record IDs cannot be the same");

        this.level = level;
        // Swaps so the smaller ID is on the left, e.g. (B, A) is stored as left A, right B; the
        // equal case was already rejected above.
        if (left.compareTo(right) < 1) {
            this.left = left;
            this.right = right;
        } else {
            this.left = right;
            this.right = left;
        }
    }

    public RecordId getLeft()
    {
        return left;
    }

    public RecordId getRight()
    {
        return right;
    }

    public MatchLevel getLevel()
    {
        return level;
    }

    public boolean isLeftOnly()
    {
        return right == null;
    }

    public boolean contains(RecordId recordId)
    {
        // A null argument gives false, so the null right of a left-only pair never matches.
        return recordId != null && (Objects.equals(left, recordId) || Objects.equals(right, recordId));
    }

    public Stream<RecordId> stream()
    {
        return right == null ? Stream.of(left) : Stream.of(left, right);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScorePair that = (ScorePair) o;
        // Level is not compared, so the same two IDs at different levels are equal and hash alike.
        return Objects.equals(left, that.left) && Objects.equals(right, that.right);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(left, right);
    }

    @Override
    public int compareTo(ScorePair that)
    {
        checkNotNull(that, "Score Pair is null");

        if (equals(that)) {
            return 0;
        }

        // Left-only pairs compare by their single ID among themselves and sort after every full
        // pair.
        if (this.right == null && that.right == null) {
            return this.left.compareTo(that.left);
        }

        if (this.right == null) {
            return 1;
        }

        if (that.right == null) {
            return -1;
        }

        return COMPARATOR.compare(this, that);
    }

    @Override
    public String toString()
    {
        return "ScorePair{" +
               "left=" + left +
               ", right=" + right +
               ", level=" + level +
               '}';
    }

    @JsonCreator
    public static ScorePair scorePair(@JsonProperty("left") RecordId left,
                                      @JsonProperty("right") RecordId right,
                                      @JsonProperty("level") MatchLevel level)
    {
        // A missing right ID gives a left-only pair, and any level passed in is dropped because
        // that constructor sets NONE.
        if (right == null) {
            return new ScorePair(left);
        }

        return new ScorePair(left, right, level);
    }
}
