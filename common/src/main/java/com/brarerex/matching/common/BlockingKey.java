/*
 * Holds one blocking key for a record, pairing an integer id with a string index value, and gives
 * it value equality so keys can be collected in hash sets. Two keys are equal only when both the
 * id and the value match, and either may be null.
 */
package com.brarerex.matching.common;

import java.util.Objects;

/**
 * Encompasses one (of possibly several) indices that a single record can be matched against
 */
public class BlockingKey
{
    private final Integer blockingKeyId;
    private final String blockingKeyValue; // String representation of a single index

    public BlockingKey(Integer blockingKeyId, String blockingKeyValue)
    {
        this.blockingKeyId = blockingKeyId;
        this.blockingKeyValue = blockingKeyValue;
    }

    public Integer getBlockingKeyId()
    {
        return blockingKeyId;
    }

    public String getBlockingKeyValue()
    {
        return blockingKeyValue;
    }

    @Override
    public String toString()
    {
        return "BlockingKey{"
               + "blockingKeyId=" + blockingKeyId
               + ", blockingKeyValue=" + blockingKeyValue
               + '}';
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
        BlockingKey that = (BlockingKey) o;
        // Objects.equals treats two null ids or two null values as equal, which keeps this
        // consistent with hashCode below.
        return Objects.equals(blockingKeyId, that.blockingKeyId)
               && Objects.equals(blockingKeyValue, that.blockingKeyValue);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(blockingKeyId, blockingKeyValue);
    }
}
