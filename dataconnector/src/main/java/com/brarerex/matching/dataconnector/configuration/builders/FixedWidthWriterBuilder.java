/*
 * Builds univocity fixed-width writers over a Writer supplied by the caller, with the column
 * layout taken from the FixedWidthFields passed to the constructor. Only padding, header and line
 * ending change the output; setDelimiter and setQuote stay the inherited no-ops.
 */
package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.fixed.FixedWidthFields;
import com.univocity.parsers.fixed.FixedWidthWriter;
import com.univocity.parsers.fixed.FixedWidthWriterSettings;

import java.io.Writer;

import org.slf4j.Logger;

/**
 * Provides a simple fixed-width Writer.
 */
public class FixedWidthWriterBuilder extends AbstractWriterBuilder<FixedWidthWriterSettings, FixedWidthWriter> {
    private static final Logger logger = LoggerFactory.getLogger(FixedWidthWriterBuilder.class);

    private final FixedWidthWriterSettings settings;

    public FixedWidthWriterBuilder(FixedWidthFields fields) {
        logger.debug("new FixedWidthWriterBuilder({})", fields);
        // Settings are built once from the fields, and each writer created later shares this
        // instance and its layout.
        this.settings = new FixedWidthWriterSettings(fields);
    }

    @Override
    public FixedWidthWriterSettings getSettings() {
        logger.trace("FixedWidthWriterSettings.getSettings() returning {}", settings);
        return settings;
    }

    @Override
    public FixedWidthWriter builderWriter(Writer writer) {
        logger.trace("FixedWidthWriterBuilder.builderWriter()");
        return new FixedWidthWriter(writer, getSettings());
    }

    @Override
    public void setPaddingChar(char paddingChar) {
        logger.trace("FixedWidthWriterBuilder.setPaddingChar({})", paddingChar);
        // Fills the unused width of a column when a value is shorter than its field.
        getSettings().getFormat().setPadding(paddingChar);
    }
}
