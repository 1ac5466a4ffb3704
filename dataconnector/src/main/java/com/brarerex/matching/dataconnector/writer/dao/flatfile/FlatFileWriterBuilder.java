/*
 * Turns flat-file connection settings into a writer builder. It picks a fixed-width builder when
 * column widths are given and a CSV builder otherwise, then applies the optional header, line
 * ending, padding, delimiter and quote settings. Any key that is absent leaves that builder
 * setting unchanged.
 */
package com.brarerex.matching.dataconnector.writer.dao.flatfile;

import com.brarerex.matching.dataconnector.configuration.builders.AbstractWriterBuilder;
import com.brarerex.matching.dataconnector.configuration.builders.CsvWriterBuilder;
import com.brarerex.matching.dataconnector.configuration.builders.FixedWidthWriterBuilder;
import com.univocity.parsers.common.AbstractWriter;
import com.univocity.parsers.common.CommonWriterSettings;
import com.univocity.parsers.fixed.FixedWidthFields;

import java.util.Map;

/**
 * Class implementation for making flat file writer.
 */
final class FlatFileWriterBuilder {
    private FlatFileWriterBuilder() {
    }

    static AbstractWriterBuilder<?, ?> makeWriter(Map<String, String> configurationSettings) {

        AbstractWriterBuilder<?, ? extends AbstractWriter<? extends CommonWriterSettings<?>>> writerUnivocity;


        if (configurationSettings.containsKey("ColumnWidths")) {
            FixedWidthFields fieldLengths = new FixedWidthFields(new int[0]);

            // Widths are comma-separated integers, so "10,5,20" gives three fields of widths 10, 5
            // and 20, in that order. An empty or space-padded entry makes parseInt throw
            // NumberFormatException.
            for (String width : configurationSettings.get("ColumnWidths").split(",")) {
                int parsedWidth = Integer.parseInt(width);
                fieldLengths.addField(parsedWidth);
            }

            writerUnivocity = new FixedWidthWriterBuilder(fieldLengths);
        } else {
            writerUnivocity = new CsvWriterBuilder();
        }


        // parseBoolean treats a missing key, or any text other than a case-insensitive "true", as
        // false, so the header stays off.
        if (Boolean.parseBoolean(configurationSettings.get("Header"))) {
            writerUnivocity.setHeader(true);
        }

        if (configurationSettings.containsKey("LineEnding")) {
            writerUnivocity.setLineEnding(configurationSettings.get("LineEnding"));
        }

        if (configurationSettings.containsKey("PaddingChar")) {
            // Only the first character of each single-character setting is used. An empty value
            // throws StringIndexOutOfBoundsException.
            char paddingChar = configurationSettings.get("PaddingChar").charAt(0);
            writerUnivocity.setPaddingChar(paddingChar);
        }

        if (configurationSettings.containsKey("Delimiter")) {
            char delimiter = configurationSettings.get("Delimiter").charAt(0);
            writerUnivocity.setDelimiter(delimiter);
        }

        if (configurationSettings.containsKey("Quote")) {
            char quote = configurationSettings.get("Quote").charAt(0);
            writerUnivocity.setQuote(quote);
        }

        return writerUnivocity;
    }
}
