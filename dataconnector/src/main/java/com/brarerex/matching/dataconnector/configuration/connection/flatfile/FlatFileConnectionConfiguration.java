/*
 * Holds and checks the settings for a flat-file source. The constructor stores the source ID and
 * the settings map, then validates them at once, so any object that exists has passed the checks.
 * The map must be non-null and non-empty and contain Path. It also may not combine a fixed-width
 * key (ColumnWidths, PaddingChar) with a delimited key (Delimiter, Quote). Rule failures are
 * gathered and thrown together as a ConfigurationException, while a null or empty map throws
 * IllegalArgumentException instead. Callers read the settings back through a read-only view.
 */
package com.brarerex.matching.dataconnector.configuration.connection.flatfile;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

/**
 * Configuration settings specific to flatfile type data source configurations.
 */
public class FlatFileConnectionConfiguration implements ConnectionConfiguration
{
    /**
     * Settings for data retrieval.
     */
    public static final String PATH = "Path";
    public static final String HEADER = "Header";

    /**
     * Set for delimited file types.
     */
    public static final String DELIMITER = "Delimiter";

    /**
     * Settings for fixed-width file types.
     */
    public static final String COLUMN_WIDTHS = "ColumnWidths";
    public static final String LINE_ENDING = "LineEnding";
    public static final String PADDING_CHAR = "PaddingChar";
    public static final String QUOTE = "Quote";

    /**
     * Settings required for each flatFile source configuration.
     */
    public static final Set<String> REQUIRED_SETTINGS =
        ImmutableSet.of(PATH);

    private static final Logger logger = LoggerFactory.getLogger(FlatFileConnectionConfiguration.class);

    /**
     * Each pair names two keys that may not both be present; only presence is checked, not values.
     * Example: a map with Path, ColumnWidths, Delimiter and Quote yields two errors, one for
     * ColumnWidths/Delimiter and one for ColumnWidths/Quote.
     */
    private static final Set<Pair<String, String>> CONFLICTING_PAIRS =
            new HashSet<>(Arrays.asList(
                    Pair.of(COLUMN_WIDTHS, DELIMITER),
                    Pair.of(COLUMN_WIDTHS, QUOTE),
                    Pair.of(PADDING_CHAR, DELIMITER),
                    Pair.of(PADDING_CHAR, QUOTE)
            ));

    private Integer sourceId;
    private Map<String, String> settings;

    public FlatFileConnectionConfiguration(Integer sourceId, Map<String, String> settings)
    {
        if (sourceId == null)
        {
            throw new IllegalArgumentException("Source Id cannot be null.");
        }
        this.settings = settings;
        this.sourceId = sourceId;

        // Runs after both fields are set because validation reads the settings field; a failure
        // throws out of the constructor, so no object is created.
        validateSettings();
    }

    private void validateSettings()
    {
        if (settings == null)
        {
            throw new IllegalArgumentException("Settings cannot be null.");
        }

        if (settings.size() == 0)
        {
            throw new IllegalArgumentException("Settings cannot be empty.");
        }

        // A set gathers every problem so one exception reports them all; identical messages
        // collapse, and their order in the message follows HashSet iteration, not the order of the
        // checks.
        Set<String> errors = new HashSet<>();

        checkForMissingSettings(errors);

        for(Pair<String, String> p : CONFLICTING_PAIRS)
        {
            checkForConflict(errors, p);
        }

        if (!errors.isEmpty())
        {
            logger.error("{}{}",INVALID_CONFIG_ERROR_MESSAGE, errors);
            throw new ConfigurationException(INVALID_CONFIG_ERROR_MESSAGE + errors);
        }
    }

    private void checkForMissingSettings(Set<String> errors)
    {
        for (String setting : REQUIRED_SETTINGS)
        {
            if (!settings.containsKey(setting))
            {
                errors.add("The " + setting + " setting has not been configured.");
            }
        }
    }

    private void checkForConflict(Set<String> errors, Pair<String, String> pair)
    {
        String left = pair.getLeft();
        String right = pair.getRight();

        if (settings.containsKey(left) && settings.containsKey(right))
        {
            errors.add("Found conflicting settings '" + left + "' and '" + right + "'.");
        }
    }

    @Override
    public Integer getSourceId()
    {
        return sourceId;
    }

    @Override
    public DataConnectionType getConnectionType()
    {
        return DataConnectionType.FLATFILE;
    }

    @Override
    public Map<String, String> getConnectionSettings()
    {
        // The view blocks writes by callers but still reflects later changes made to the map that
        // was passed in.
        return Collections.unmodifiableMap(settings);
    }
}
