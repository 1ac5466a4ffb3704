/*
 * Builds univocity CSV parsers from one settings object that the delimiter, quote, header and
 * line-ending setters change in place; builderParser passes that same settings instance to each
 * new parser.
 */
package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import org.slf4j.Logger;

/**
 * Provides a simple CSV parser.
 */
public class CsvParserBuilder extends AbstractParserBuilder<CsvParserSettings, CsvParser> {
    private static final Logger logger = LoggerFactory.getLogger(CsvParserBuilder.class);

    /**
     * This single settings instance is changed by every setter, including the inherited setHeader
     * and setLineEnding.
     */
    private final CsvParserSettings settings = new CsvParserSettings();

    @Override
    public CsvParserSettings getSettings() {
        logger.trace("CsvParserBuilder.getSettings() returning {}", settings);
        return settings;
    }

    @Override
    public CsvParser builderParser() {
        logger.trace("CsvParserBuilder.builderParser()");
        return new CsvParser(getSettings());
    }

    @Override
    public void setDelimiter(char delimiter) {
        logger.debug("CsvParserBuilder.setDelimiter({})", delimiter);
        // Writes the delimiter into the shared settings' format, replacing the base class's no-op.
        getSettings().getFormat().setDelimiter(delimiter);
    }

    @Override
    public void setQuote(char quote) {
        logger.debug("CsvParserBuilder.setQuote({})", quote);
        getSettings().getFormat().setQuote(quote);
    }
}
