/*
 * Builds univocity fixed-width parsers whose column layout comes from the FixedWidthFields given
 * at construction. Padding character, header and line ending are set on that one settings object,
 * while delimiter and quote fall through to the base class's no-op setters.
 */
package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.fixed.FixedWidthFields;
import com.univocity.parsers.fixed.FixedWidthParser;
import com.univocity.parsers.fixed.FixedWidthParserSettings;

import org.slf4j.Logger;

/**
 * Provides a simple fixed-width parser.
 */
public class FixedWidthParserBuilder extends AbstractParserBuilder<FixedWidthParserSettings, FixedWidthParser> {
    private static final Logger logger = LoggerFactory.getLogger(FixedWidthParserBuilder.class);

    private final FixedWidthParserSettings settings;

    public FixedWidthParserBuilder(FixedWidthFields fields) {
        logger.debug("new FixedWidthParserBuilder({})", fields);
        // The fields stay fixed for the builder's life, since settings is final and is created
        // only here.
        this.settings = new FixedWidthParserSettings(fields);
    }

    @Override
    public FixedWidthParserSettings getSettings() {
        logger.trace("FixedWidthParserSettings.getSettings() returning {}", settings);
        return settings;
    }

    @Override
    public FixedWidthParser builderParser() {
        logger.trace("FixedWidthParser.builderParser()");
        return new FixedWidthParser(getSettings());
    }

    @Override
    public void setPaddingChar(char paddingChar) {
        logger.debug("FixedWidthParserBuilder.setPaddingChar({})", paddingChar);
        // Padding is the character that fills unused width in each fixed column.
        getSettings().getFormat().setPadding(paddingChar);
    }
}
