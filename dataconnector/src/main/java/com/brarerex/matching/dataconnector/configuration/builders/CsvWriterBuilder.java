/*
 * Builds univocity CSV writers around a Writer supplied by the caller, all using one settings
 * object that the delimiter, quote, header and line-ending setters change in place.
 */
package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.csv.CsvWriter;
import com.univocity.parsers.csv.CsvWriterSettings;

import java.io.Writer;

import org.slf4j.Logger;

/**
 * Provides a simple Writer.
 */
public class CsvWriterBuilder extends AbstractWriterBuilder<CsvWriterSettings, CsvWriter> {
    private static final Logger logger = LoggerFactory.getLogger(CsvWriterBuilder.class);

    /**
     * Shared by every writer this builder creates; the inherited setHeader toggles header writing
     * on it.
     */
    private final CsvWriterSettings settings = new CsvWriterSettings();

    @Override
    public CsvWriterSettings getSettings() {
        logger.trace("CsvWriterSettings.getSettings() returning {}", settings);
        return settings;
    }

    @Override
    public CsvWriter builderWriter(Writer writer) {
        logger.trace("CsvWriterSettings.builderWriter()");
        // The Writer goes straight to the CsvWriter; the builder neither stores nor closes it.
        return new CsvWriter(writer, getSettings());
    }

    @Override
    public void setDelimiter(char delimiter) {
        logger.debug("CsvWriterBuilder.setDelimiter({})", delimiter);
        getSettings().getFormat().setDelimiter(delimiter);
    }

    @Override
    public void setQuote(char quote) {
        logger.debug("CsvWriterBuilder.setQuote({})", quote);
        getSettings().getFormat().setQuote(quote);
    }
}
