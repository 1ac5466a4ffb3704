package com.brarerex.standardisation.post.repository;

import com.brarerex.standardisation.api.PropertyKey;
import com.zalmeto.logger.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Looks up the root name of a forename alias (BOB gives ROBERT). The aliases are read from the
 * file named by system property {@value PropertyKey#STANDARDISATION_ROOTNAME_FILE_PATH}: a file
 * path, or else a classpath resource. Each line holds {@code ALIAS,ROOTNAME}.
 */
public enum ForenamesRepository {

    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(ForenamesRepository.class);

    /**
     * Null until a file has been loaded; every name then maps to itself.
     */
    private volatile Map<String, String> rootNames;

    /**
     * Loads the aliases once; later calls return at once.
     *
     * @throws IOException if the file cannot be read
     */
    public synchronized void loadRepository() throws IOException {

        if (rootNames != null) {
            return;
        }
        final String path = System.getProperty(PropertyKey.STANDARDISATION_ROOTNAME_FILE_PATH);
        if (path == null) {
            LOGGER.warn("{} is not set, forenames have no root names", PropertyKey.STANDARDISATION_ROOTNAME_FILE_PATH);
            return;
        }

        final Map<String, String> names = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(path), StandardCharsets.UTF_8))) {
            reader.lines()
                .map(line -> line.split(","))
                .filter(parts -> parts.length == 2)
                .forEach(parts -> names.put(parts[0].trim().toUpperCase(), parts[1].trim().toUpperCase()));
        }
        LOGGER.info("Loaded {} forename root names from {}", names.size(), path);
        rootNames = names;
    }

    /**
     * Replaces each name in {@code forenames} by its root name; names without one stay as they are.
     *
     * @param forenames upper-case forenames separated by spaces
     * @return the root names
     */
    public String lookUpRootName(final String forenames) {

        final Map<String, String> names = rootNames;
        if (names == null) {
            return forenames;
        }
        return Arrays.stream(forenames.split(" "))
            .map(name -> names.getOrDefault(name, name))
            .collect(Collectors.joining(" "));
    }

    private static InputStream open(final String path) throws IOException {

        if (new File(path).isFile()) {
            return new FileInputStream(path);
        }
        final InputStream resource = ForenamesRepository.class.getClassLoader().getResourceAsStream(path);
        if (resource == null) {
            throw new FileNotFoundException(path);
        }
        return resource;
    }
}
