/*
 * Names the keying algorithm for one blocking key element through KeyTypeEnum, plus optional
 * integer parameters. It is a plain Jackson-bound holder: a specification gets one by default from
 * its populateDefaults, and equality depends on both fields.
 */
package com.brarerex.matching.api.rest.model.blockingkey;

import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;
import java.util.Objects;

/**
 * For a given blocking key element specification, specifies the algorithm (and potential algorithm parameters)
 * that should be used to generate a blocking key element.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BlockingKeyElementAlgorithm {

    /**
     * Read and written under the JSON name "name".
     */
    @JsonProperty("name")
    private KeyTypeEnum blockingKeyElementAlgorithmType;

    /**
     * Parameter values keyed by name. They are null unless supplied, and null entries are left out
     * of serialized output.
     */
    @JsonProperty("properties")
    private Map<String, Integer> properties;

    @ApiModelProperty(value = "KeyType algorithm name.")
    public KeyTypeEnum getBlockingKeyElementAlgorithmType() {
        return blockingKeyElementAlgorithmType;
    }

    public void setBlockingKeyElementAlgorithmType(KeyTypeEnum blockingKeyElementAlgorithmType) {
        this.blockingKeyElementAlgorithmType = blockingKeyElementAlgorithmType;
    }

    @ApiModelProperty(value = "Optional properties for algorithm.")
    public Map<String, Integer> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Integer> properties) {
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BlockingKeyElementAlgorithm that = (BlockingKeyElementAlgorithm) o;
        // Two algorithms are equal only if both the type and the properties map match; Map
        // equality ignores entry order.
        return Objects.equals(getBlockingKeyElementAlgorithmType(), that.getBlockingKeyElementAlgorithmType())
                && Objects.equals(getProperties(), that.getProperties());
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockingKeyElementAlgorithmType, properties);
    }
}
