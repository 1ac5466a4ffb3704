/*
 * Represents one pair of records to be compared, or a lone record when built with the
 * single-argument constructor, in which case right() is null. The two-record constructor puts the
 * record with the lower RecordId on the left, so the same two records form an equal pair whatever
 * order they are passed in. compareTo sorts pairs by left id and then by right id, so collections
 * of pairs can be ordered consistently.
 */
package com.brarerex.matching.common;

import java.util.Objects;
import java.util.stream.Stream;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

/**
 * A pair of records to match.
 */
public class CandidatePair implements Comparable<CandidatePair>
{
    private Record recordLeft;
    private Record recordRight;

    public CandidatePair(Record recordLeft, Record recordRight)
    {
        checkNotNull(recordLeft, "Left Record cannot be null");
        checkNotNull(recordRight, "Right Record cannot be null");
        // Rejects two equal records; two unequal records that share an id pass this check and keep
        // their given order, since the id comparison below returns 0.
        checkArgument(!Objects.equals(recordLeft, recordRight), "Records cannot be the same!");

        // Order a given candidate pair left/right so that we can compare all candidates in a consistent
        // fashion. The lowest record id goes first.
        if (recordLeft.getId().compareTo(recordRight.getId()) < 1) {
            this.recordLeft = recordLeft;
            this.recordRight = recordRight;
        }
        else {
            this.recordLeft = recordRight;
            this.recordRight = recordLeft;
        }
    }

    public CandidatePair(Record record)
    {
        this.recordLeft = checkNotNull(record, "Record cannot be null");
        this.recordRight = null;
    }

    public Record left()
    {
        return recordLeft;
    }

    public Record right()
    {
        return recordRight;
    }

    public boolean contains(Record record)
    {
        // Matches on RecordId only, not on full record equality, so a record whose cluster or
        // elements differ still counts when its id is present.
        return record != null && (recordLeft.getId().equals(record.getId())
                                  || (recordRight != null && recordRight.getId().equals(record.getId())));
    }

    public Stream<Record> stream()
    {
        return recordRight == null ? Stream.of(recordLeft) : Stream.of(recordLeft, recordRight);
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
        CandidatePair that = (CandidatePair) o;
        return Objects.equals(left(), that.left()) && Objects.equals(right(), that.right());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(recordLeft, recordRight);
    }

    @Override
    public int compareTo(CandidatePair that)
    {
        int compareRecord1 = left().getId().compareTo(that.left().getId());

        if (compareRecord1 != 0) {
            return compareRecord1;
        }
        else {
            if (this.right() == null && that.right() == null) {
                return 0;
            }
            else {
                // A lone-record pair sorts before a two-record pair with the same left id, and two
                // lone-record pairs with the same left id compare as 0.
                if (that.right() == null) {
                    return 1;
                }
                else if (this.right() == null) {
                    return -1;
                }
                else {
                    return this.right().getId().compareTo(that.right().getId());
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return "CandidatePair{" +
               "recordLeft=" + recordLeft +
               ", recordRight=" + recordRight +
               '}';
    }
}
