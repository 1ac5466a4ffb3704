package com.brarerex.matching.api.rest.repositories;

import com.brarerex.matching.api.rest.model.data.ConfigModel;

import java.util.Collection;
import java.util.List;

/**
 * Interface which contains the methods required to create a repository to be used in the standalone REST API.
 * Creating and implementing an interface like this will allow us to inject all implementing classes into
 * a configuration persistence service | solution for the REST API
 * @param <T> which is bound to {@link com.brarerex.matching.api.rest.model.data.ConfigModel}.
 */
public interface ConfigRepository<T extends ConfigModel> {
    /**
     * Adds the new configuration and sets the configuration Id.
     * @param config T - to be added into the repository.
     */
    void addConfigurationAndSetId(T config);

    /**
     * upserts configuration and sets the configuration Id.
     * @param configId        Integer - to be added into the repository.
     * @param configuration T
     */
    void updateConfiguration(Integer configId, T configuration);

    /**
     * Retrieve config from repository.
     * @param configId Integer - to be added into the repository.
     * @return  T - return the matching config match configId or null if match config is found.
     */
    T getConfiguration(Integer configId);

    /**
     * Remove Config Entry for provided config id.
     * @param configId Integer - to be added into the repository.
     */
    boolean removeConfiguration(Integer configId);

    /**
     * Determines if a configuration with specified id exists in the repository.
     * @param configId Integer - to be added into the repository.
     * @return boolean
     */
    boolean existsConfiguration(Integer configId);

    /**
     * Retrieve configuration ID's.
     * @return List of integers.
     */
    List<Integer> getKeys();

    /**
     * Retrieve all configurations.
     * @return Collection of config repositories.
     */
    Collection<T> getAll();

    /**
     * Clear all configurations.
     */
    void clearAll();

    /**
     * Set all configurations.
     * @param configurations to be set
     */
    void setAll(Collection<T> configurations);
}
