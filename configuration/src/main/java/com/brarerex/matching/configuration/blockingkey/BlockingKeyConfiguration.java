/*
 * Holds the list of blocking key specifications along with a flag saying whether keys are hashed.
 * All the constructors lead into the two-argument one, which turns a null list into an empty,
 * mutable list. The flag defaults to true, and it is fixed once the object is built.
 */
package com.brarerex.matching.configuration.blockingkey;

import java.util.ArrayList;
import java.util.List;

public class BlockingKeyConfiguration {
    private List<BlockingKeySpecification> blockingKeys;
    private final boolean isHashed;

    public BlockingKeyConfiguration() {
        this(true);
    }

    public BlockingKeyConfiguration(boolean isHashed) {
        this(new ArrayList<>(), isHashed);
    }

    public BlockingKeyConfiguration(List<BlockingKeySpecification> blockingKeys) {
        this(blockingKeys, true);
    }

    public BlockingKeyConfiguration(List<BlockingKeySpecification> blockingKeys, boolean isHashed) {
        if (blockingKeys == null) {
            this.blockingKeys = new ArrayList<>();
        } else {
            this.blockingKeys = blockingKeys;
        }
        this.isHashed = isHashed;
    }

    public List<BlockingKeySpecification> getBlockingKeys() {
        return blockingKeys;
    }

    public boolean isHashed() {
        return isHashed;
    }

    /**
     * Stores the given list as it is, without the null-to-empty substitution that the constructor
     * applies.
     */
    public void setBlockingKeys(List<BlockingKeySpecification> blockingKeys) {
        this.blockingKeys = blockingKeys;
    }

    /**
     * Appends to the list this object holds. A list passed in through a constructor or the setter
     * is kept rather than copied, so the caller who supplied it sees the addition too.
     */
    public void addBlockingKey(BlockingKeySpecification blockingKeySpecification) {
        this.blockingKeys.add(blockingKeySpecification);
    }

    public String toString() {
        return "BlockingKeySpecification{blockingKeys=" + this.blockingKeys + '}';
    }
}
