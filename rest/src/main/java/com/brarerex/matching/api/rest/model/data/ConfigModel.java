/*
 * Common contract for the session, data source and output configuration models: an ID, a
 * description, and validation and default-filling hooks that do nothing unless overridden.
 */
package com.brarerex.matching.api.rest.model.data;

public interface ConfigModel
{
    Integer getConfigId();

    void setConfigId(final Integer configId);

    String getDescription();

    void setDescription(final String description);

    default void validateModel() {}

    default void populateDefaults() {}
}
