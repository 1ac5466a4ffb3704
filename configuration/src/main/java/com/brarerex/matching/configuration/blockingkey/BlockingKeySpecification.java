/*
 * Describes one blocking key: a numeric id, a description, a country code, an optional maximum
 * block size, and the element specifications that make it up. The full constructor requires an id
 * and a non-empty element list, and it defaults a null description to empty. It normalises the
 * country through validateCountry. equals, hashCode and toString all cover the same five fields.
 */
package com.brarerex.matching.configuration.blockingkey;

import com.zalmeto.logger.LoggerFactory;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;

public class BlockingKeySpecification {
    private static final Logger log = LoggerFactory.getLogger(BlockingKeySpecification.class);
    /**
     * Fallback country stored whenever the given code is not exactly three characters long.
     */
    private static final String DEFAULT_COUNTRY_CODE = "";

    private Integer blockingKeyId;
    private String description;
    private String countryCode;
    private Integer maxBlockSize;
    private List<BlockingKeyElementSpecification> elementSpecifications;

    /**
     * Leaves every field null. Only blockingKeyId can be set afterwards, through its setter.
     */
    public BlockingKeySpecification() {}

    public BlockingKeySpecification(
            Integer blockingKeyId,
            String description,
            String countryCode,
            Integer maxBlockSize,
            List<BlockingKeyElementSpecification> elementSpecifications) {

        if (blockingKeyId == null) {
            throw new IllegalArgumentException("A Blocking Key Specification must always have an id.");
        }
        if (CollectionUtils.isEmpty(elementSpecifications)) {
            throw new IllegalArgumentException("A Blocking Key Specification must always have some keys.");
        }

        this.blockingKeyId = blockingKeyId;
        this.description = description != null ? description : "";
        // validateCountry logs blockingKeyId, so the id has to be assigned first, as it is above.
        // Otherwise the log line would show null.
        this.countryCode = validateCountry(countryCode);
        // Stored without any check, so null and any integer value are accepted.
        this.maxBlockSize = maxBlockSize;
        this.elementSpecifications = elementSpecifications;
    }

    public Integer getBlockingKeyId() {
        return blockingKeyId;
    }

    public void setBlockingKeyId(Integer blockingKeyId) {
        this.blockingKeyId = blockingKeyId;
    }

    public String getDescription() {
        return description;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getMaxBlockSize() {
        return maxBlockSize;
    }

    public List<BlockingKeyElementSpecification> getElementSpecifications() {
        return elementSpecifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockingKeySpecification that = (BlockingKeySpecification) o;
        return Objects.equals(blockingKeyId, that.blockingKeyId)
                && Objects.equals(description, that.description)
                && Objects.equals(countryCode, that.countryCode)
                && Objects.equals(maxBlockSize, that.maxBlockSize)
                && Objects.equals(elementSpecifications, that.elementSpecifications);
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockingKeyId, description, countryCode, maxBlockSize, elementSpecifications);
    }

    @Override
    public String toString() {
        return String.format("BlockingKeySpecification{blockingKeyId = %d, description='%s', countryCode='%s', maxBlockSize='%s', key=%s)",
            blockingKeyId,
            description,
            countryCode,
            maxBlockSize,
            elementSpecifications);
    }

    /**
     * Checks only the length, not the characters or their case. For example, "GBR" or "123" is
     * kept, while "GB", "GBRX" or null is replaced by the default and an info line is logged.
     */
    private String validateCountry(String providedCountry) {
        if (providedCountry != null && providedCountry.length() == 3) {
            return providedCountry;
        }
        log.info("BlockingKeySpecification id={} provided with country '{}' and setting it to '{}'", blockingKeyId, providedCountry, DEFAULT_COUNTRY_CODE);
        return DEFAULT_COUNTRY_CODE;
    }
}
