/*
 * Holds one blocking key configuration as it is exchanged over the REST API, with Jackson mapping
 * JSON names such as blockingKeyId and elementSpecifications onto the fields. populateDefaults
 * fills a blank description, a blank country code and a null max block size, then has each element
 * specification fill its own defaults. validateModel checks the country code length, a positive
 * max block size and a non-empty specification list, then validates each specification in list
 * order. Equality and hashing cover all five fields.
 */
package com.brarerex.matching.api.rest.model.blockingkey;

import com.brarerex.matching.api.rest.model.data.ConfigModel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Null fields are left out of the serialized JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BlockingKeyConfigModel implements ConfigModel {

    private static final String DEFAULT_DESCRIPTION = "";
    private static final String DEFAULT_COUNTRY_CODE = "";
    /**
     * Applied by populateDefaults only when maxBlockSize is null; an explicit value is never
     * replaced.
     */
    private static final int DEFAULT_MAX_BLOCK_SIZE = 200;

    /**
     * Serialized under the JSON name blockingKeyId, not configId.
     */
    @JsonProperty("blockingKeyId")
    private Integer configId;

    @JsonProperty("description")
    private String description;

    /**
     * Starts at the default, so JSON without a countryCode keeps this value after deserialization.
     */
    @JsonProperty("countryCode")
    private String countryCode = DEFAULT_COUNTRY_CODE;

    @JsonProperty("maxBlockSize")
    private Integer maxBlockSize;

    @JsonProperty("elementSpecifications")
    private List<BlockingKeyElementSpecificationModel> blockingKeyElementSpecificationModels;

    @Override
    @ApiModelProperty(value = "Integer ID to refer to the key.", example = "1", readOnly = true)
    public Integer getConfigId() {
        return configId;
    }

    @Override
    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    @Override
    @ApiModelProperty(value = "Descriptive name for blocking key.", example = "BlockingKey")
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @ApiModelProperty(value = "ISO3 code of country blocking key is to be used with.", example = "GBR")
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @ApiModelProperty(value = "The maximum value for which records with the same blocking key will be considered as candidate matching pairs. The default value is 200.", example = "200")
    public Integer getMaxBlockSize() {
        return maxBlockSize;
    }

    public void setMaxBlockSize(Integer maxBlockSize) {
        this.maxBlockSize = maxBlockSize;
    }

    @ApiModelProperty(required = true,
            value = "Array of element specifications. Blocking keys using the list of keys in order.\n"
                    + "For example the key `\"FORENAMES+SURNAME+MINORSTREET_NUMBER\"` would be created from the key specification:\n"
                    + "`\"elementSpecifications\":[ { \"elementType\":\"FORENAMES\" },\n"
                    + "                             { \"elementType\":\"SURNAME\" },\n"
                    + "                             { \"elementType\":\"MINORSTREET_NUMBER\" }]`",
            example = "See BlockingKeyElementSpecificationModel"
    )
    public List<BlockingKeyElementSpecificationModel> getBlockingKeyElementSpecificationModels() {
        return blockingKeyElementSpecificationModels;
    }

    public void setBlockingKeyElementSpecificationModels(List<BlockingKeyElementSpecificationModel> blockingKeyElementSpecificationModels) {
        this.blockingKeyElementSpecificationModels = blockingKeyElementSpecificationModels;
    }

    @Override
    public void populateDefaults() {
        // StringUtils.isEmpty is true for both null and "", so a missing description becomes
        // non-null and then appears in serialized output.
        if (StringUtils.isEmpty(description)) {
            description = DEFAULT_DESCRIPTION;
        }

        if (StringUtils.isEmpty(countryCode)) {
            countryCode = DEFAULT_COUNTRY_CODE;
        }

        // Only null is replaced; zero or negative values stay and are left for validateModel to
        // reject.
        if (maxBlockSize == null) {
            maxBlockSize = DEFAULT_MAX_BLOCK_SIZE;
        }

        // Each element specification fills its own group, modifier list and algorithm.
        for (BlockingKeyElementSpecificationModel elementSpecification : blockingKeyElementSpecificationModels) {
            elementSpecification.populateDefaults();
        }
    }

    @Override
    public void validateModel() {
        // A null or empty code passes; otherwise it needs exactly three characters, so "GBR"
        // passes and "GB" throws.
        if (!StringUtils.isEmpty(countryCode) && countryCode.length() != 3) {
            throw new IllegalArgumentException("Country code must contain only 3 characters.");
        }

        // Null is allowed here; 0 throws and 1 passes.
        if (maxBlockSize != null && maxBlockSize <= 0) {
            throw new IllegalArgumentException("Max block size must be greater than zero.");
        }

        // Spring's CollectionUtils.isEmpty treats both a null and an empty list as missing, so
        // either throws.
        if (CollectionUtils.isEmpty(blockingKeyElementSpecificationModels)) {
            throw new IllegalArgumentException("Blocking key configuration must have at least one element specification.");
        }

        // The first specification that fails throws, and the ones after it are not checked.
        for (BlockingKeyElementSpecificationModel elementSpecification : blockingKeyElementSpecificationModels) {
            elementSpecification.validate();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BlockingKeyConfigModel that = (BlockingKeyConfigModel) o;
        // List equality depends on order, and each specification is compared by its own equals.
        return Objects.equals(getConfigId(), that.getConfigId())
                && Objects.equals(getDescription(), that.getDescription())
                && Objects.equals(getCountryCode(), that.getCountryCode())
                && Objects.equals(getMaxBlockSize(), that.getMaxBlockSize())
                && Objects.equals(getBlockingKeyElementSpecificationModels(), that.getBlockingKeyElementSpecificationModels());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal models get equal hash codes.
        return Objects.hash(configId, description, countryCode, maxBlockSize, blockingKeyElementSpecificationModels);
    }
}
