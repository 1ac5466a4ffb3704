package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.common.AbstractParser;
import com.univocity.parsers.common.CommonParserSettings;
import com.univocity.parsers.common.Format;

import org.slf4j.Logger;

/**
 * Provides a Parser using univocity.
 *
 * @param <TSettings> parser settings type
 * @param <TParser> parser type
 */
public abstract class AbstractParserBuilder<TSettings extends CommonParserSettings<? extends Format>, TParser extends AbstractParser<TSettings>> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractParserBuilder.class);

    /**
     * @return AbstractParser settings
     */
    public abstract TSettings getSettings();

    /**
     * @return AbstractParser
     */
    public abstract TParser builderParser();

    /**
     * Default void method for when there is no Delimiter.
     *
     * @param delimiter char Delimiter
     */
    public void setDelimiter(char delimiter) {
        // empty method
    }

    /**
     * Default void method for when there is no Quote.
     *
     * @param quote char Quote
     */
    public void setQuote(char quote) {
        // empty method
    }

    /**
     * Default void method for when there is no PaddingChar.
     *
     * @param paddingChar char PaddingChar
     */
    public void setPaddingChar(char paddingChar) {
        // empty method
    }

    /**
     * Set the header flag.
     *
     * @param header Set header row.
     */
    public void setHeader(boolean header) {
        logger.debug("AbstractParserBuilder.setHeader({})", header);
        // Setters write into whatever getSettings returns, so implementations must return the same
        // instance on every call or changes are lost. With extraction on, the first row is taken
        // as column names and not returned as data.
        getSettings().setHeaderExtractionEnabled(header);
    }

    /**
     * Set the line ending.
     *
     * @param lineEnding String End of Line line separator.
     */
    public void setLineEnding(String lineEnding) {
        logger.debug("AbstractParserBuilder.setLineEnding({})", lineEnding);
        // The separator is used as given, e.g. "\r\n" for Windows-style line ends.
        getSettings().getFormat().setLineSeparator(lineEnding);
    }
}
