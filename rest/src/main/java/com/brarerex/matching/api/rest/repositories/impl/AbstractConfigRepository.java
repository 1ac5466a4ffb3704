package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.data.ConfigModel;
import com.brarerex.matching.api.rest.repositories.ConfigRepository;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.zalmeto.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * Class which implements the methods defined in {@link ConfigRepository}.
 * @param <T>  which is bound to {@link ConfigModel}.
 */
public abstract class AbstractConfigRepository<T extends ConfigModel> implements ConfigRepository<T> {

    /**
     * Shared by all repository subclasses, so log lines from every config type carry this class
     * name.
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractConfigRepository.class);

    /**
     * Holds one map per repository instance, keyed by config id. Each concrete subclass is a
     * Spring singleton, so each config type keeps its own id space.
     */
    private final ConcurrentMap<Integer, T> repository = new ConcurrentHashMap<>();
    private final ReentrantLock block = new ReentrantLock();

    /**
     * Return a new configId (based on existing id's) and add to repository.
     * @param config T - to be added into the repository.
     */
    public void addConfigurationAndSetId(T config) {

        // Holding the lock makes picking the next id and inserting it a single step for callers of
        // this method and setAll, so two concurrent adds cannot get the same id.
        block.lock();

        try {
            // Create configId and add to DS
            Integer key = repository.keySet().stream().max(Integer::compareTo).orElse(0) + 1;

            // Validate and set the configId on the config.
            validateConfiguration(config);

            // The id is the highest existing key plus one. An empty repository starts at 1, and
            // after id 3 is removed from {1,2,3} the next add gets 3 again. Validation has already
            // filled in defaults, so the stored object is the defaulted one.
            config.setConfigId(key);

            repository.put(key, config);

            logger.debug("Added Configuration [{}]", config.getDescription());

        } finally {
            block.unlock();
        }
    }

    /**
     * Update configuration in repository.
     * @param configId      Integer - to be added into the repository.
     * @param configuration T - to be added into the repository.
     */
    public void updateConfiguration(Integer configId, T configuration) {
        keyValidator(configId);
        validateConfiguration(configuration);
        // put inserts the config when the id is unknown and overwrites it otherwise, with the id
        // set on the config. Validation still runs first and can throw for an unknown id.
        configuration.setConfigId(configId);
        repository.put(configId, configuration);
    }

    /**
     * Retrieve config from repository.
     * @param configId Integer - to be added into the repository.
     * @return  T - return the matching config match configId or null if match config is found.
     */
    public T getConfiguration(Integer configId) {
        keyValidator(configId);
        return repository.get(configId);
    }

    /**
     * Remove Config Entry for provided config id.
     * @param configId Integer - to be added into the repository.
     * @return boolean
     */
    public boolean removeConfiguration(Integer configId) {
        keyValidator(configId);
        // Returns true only when an entry existed and was removed.
        return (repository.remove(configId) != null) ;
    }

    /**
     * Select config from repository and check if the config is there.
     * @param configId Integer - to be added into the repository.
     * @return boolean
     */
    public boolean existsConfiguration(Integer configId) {
        keyValidator(configId);
        return repository.containsKey(configId);
    }

    /**
     * Retrieve list of config keys.
     * @return List of integers.
     */
    public List<Integer> getKeys() {
        // Returns a copy of the keys, so callers can change it without touching the map. The order
        // is not defined.
        return new ArrayList<>(repository.keySet());
    }

    /**
     * Retrieve all configurations from the repository.
     * @return Collection T.
     */
    public Collection<T> getAll() {
        // Returns the map's live values view, so later adds and removes show through it.
        // ConfigurationPersistence serializes this view directly.
        return repository.values();
    }

    /**
     * Clear all data from the repositories.
     */
    public void clearAll() {
        repository.clear();
    }

    /**
     * Set all configuration data within the repository.
     * @param configurations collection to be set
     */
    public void setAll(Collection<T> configurations) {

        try {
            block.lock();
            // Clearing first makes this a replace rather than a merge. Entries are keyed by their
            // own stored id, so a later item with the same id overwrites an earlier one.
            this.repository.clear();

            for (T c : configurations) {
                this.repository.put(c.getConfigId(), c);
            }
        } finally {
            block.unlock();
        }
    }

    /**
     * Input Validation.
     * @param key to validate
     */
    private void keyValidator(Integer key) {
        if (key == null) {
            throw new IllegalInputException("Key can not be null.");
        }
        // Zero passes this check, although generated ids start at 1.
        if (key < 0) {
            throw new IllegalInputException("Key can not be lower than 0.");
        }
    }

    /**
     * Validate config.
     * @param config T extends Config
     */
    public void validateConfiguration(T config) {
        if (config == null) {
            throw new IllegalInputException("Config can not be null.");
        }
        // validateModel sees the config as supplied, before populateDefaults fills anything in.
        config.validateModel();
        config.populateDefaults();
    }
}
