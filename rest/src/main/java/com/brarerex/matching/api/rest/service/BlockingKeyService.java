package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;
import com.zalmeto.logger.LoggerFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Blocking Key Service.
 */
@Component
public class BlockingKeyService {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockingKeyService.class);

    private static final String DEFAULT_BLOCKING_KEY_CONFIG_FILE = "/defaultBlockingKeyConfigs.json";
    private List<BlockingKeyConfigModel> defaultBlockingKeyConfigs;

    /**
     * Load the Default Blocking Key Configuration File.
     *
     * Simple bean to be able to load the default blocking key configuration at start up.
     */
    @PostConstruct
    public void loadDefaultBlockingKeyConfigs() {

        try {
            String content = readBlockingKeyConfiguration();
            // Loaded once at startup, and the JSON must be an array. Arrays.asList gives a
            // fixed-size list, so add and remove on it throw. A parse failure fails bean creation.
            defaultBlockingKeyConfigs =
                    Arrays.asList(new ObjectMapper().readValue(content, BlockingKeyConfigModel[].class));
        } catch (IOException e) {
            throw new IllegalArgumentException("Incorrect blocking key configuration found.", e);
        }
    }

    /**
     * Retrieves the default blocking key configurations.
     * @return The default blocking key configurations.
     */
    public List<BlockingKeyConfigModel> getDefaultBlockingKeyConfigs() {
        // Returns null if loadDefaultBlockingKeyConfigs has not run.
        return defaultBlockingKeyConfigs;
    }

    /**
     * reads the contents of the default blocking key Configuration File.
     * @return String content of the file.
     */
    private String readBlockingKeyConfiguration() {

        // The leading slash resolves the name from the classpath root rather than from this
        // class's package.
        try (InputStream resource = getClass().getResourceAsStream(DEFAULT_BLOCKING_KEY_CONFIG_FILE)) {
            return IOUtils.toString(resource, StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            final String msg =
                    "Error in BlockingKey Configuration Lookup from internal file: " + DEFAULT_BLOCKING_KEY_CONFIG_FILE;
            LOGGER.error(msg, e);
            // This is unchecked, so it passes through the caller's IOException handler unchanged
            // and keeps this message.
            throw new IllegalArgumentException(msg, e);
        }
    }
}
