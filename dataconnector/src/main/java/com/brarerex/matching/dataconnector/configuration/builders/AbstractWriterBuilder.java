package com.brarerex.matching.dataconnector.configuration.builders;

import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.common.AbstractWriter;
import com.univocity.parsers.common.CommonWriterSettings;

import java.io.Writer;

import org.slf4j.Logger;

/**
 * Provides a Writer using univocity.
 *
 * @param <TSettings> writer settings type
 * @param <TWriter> writer type
 */
public abstract class AbstractWriterBuilder<TSettings extends CommonWriterSettings<?>, TWriter extends AbstractWriter<TSettings>> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractWriterBuilder.class);

    /**
     * @return AbstractWriter settings
     */
    public abstract TSettings getSettings();

    /**
     * @param writer (Writer)
     * @return AbstractWriter
     */
    public abstract TWriter builderWriter(Writer writer);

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
        logger.debug("AbstractWriterBuilder.setHeader({})", header);
        // Setters write into whatever getSettings returns, so implementations must return the same
        // instance on every call or changes are lost. When enabled, a header row of column names
        // is written before the data.
        getSettings().setHeaderWritingEnabled(header);
    }

    /**
     * Set the line ending.
     *
     * @param lineEnding String End of Line line separator.
     */
    public void setLineEnding(String lineEnding) {
        logger.debug("AbstractWriterBuilder.setLineEnding({})", lineEnding);
        // Each written row ends with this separator, e.g. "\r\n" for Windows-style line ends.
        getSettings().getFormat().setLineSeparator(lineEnding);
    }
}
