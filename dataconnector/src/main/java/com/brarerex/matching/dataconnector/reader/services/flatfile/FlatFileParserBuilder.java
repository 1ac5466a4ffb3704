/*
 * Turns a flat-file connection settings map into a parser builder: a ColumnWidths entry selects a
 * fixed-width layout, otherwise a CSV builder is made, and the optional Header, PaddingChar,
 * Quote, Delimiter and LineEnding entries are then applied to whichever builder was chosen.
 */
package com.brarerex.matching.dataconnector.reader.services.flatfile;

import com.brarerex.matching.dataconnector.configuration.builders.AbstractParserBuilder;
import com.brarerex.matching.dataconnector.configuration.builders.CsvParserBuilder;
import com.brarerex.matching.dataconnector.configuration.builders.FixedWidthParserBuilder;
import com.univocity.parsers.fixed.FixedWidthFields;

import java.util.Map;

final class FlatFileParserBuilder {
    private FlatFileParserBuilder() {
        // Constructor placeholder - intentionally left blank.
    }

    static AbstractParserBuilder<?, ?> makeParserBuilder(Map<String, String> settings) {
        final AbstractParserBuilder<?, ?> builder;
        // Widths are a comma-separated list read with Integer.parseInt, which does not trim, so
        // "5,10,3" gives three fields of widths 5, 10 and 3, while "5, 10" throws
        // NumberFormatException.
        if (settings.containsKey("ColumnWidths")) {
            final FixedWidthFields fixedWidthFields = new FixedWidthFields();
            for (final String str : settings.get("ColumnWidths").split(",")) {
                final int column = Integer.parseInt(str);
                fixedWidthFields.addField(column);
            }
            builder = new FixedWidthParserBuilder(fixedWidthFields);
        } else {
            builder = new CsvParserBuilder();
        }
        if (settings.containsKey("Header")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // turns the header off.
            final boolean header = Boolean.parseBoolean(settings.get("Header"));
            builder.setHeader(header);
        }
        if (settings.containsKey("PaddingChar")) {
            // Only the first character is used here and for Quote and Delimiter, so an empty value
            // throws StringIndexOutOfBoundsException.
            final char paddingChar = settings.get("PaddingChar").charAt(0);
            builder.setPaddingChar(paddingChar);
        }
        if (settings.containsKey("Quote")) {
            final char quoteChar = settings.get("Quote").charAt(0);
            builder.setQuote(quoteChar);
        }
        if (settings.containsKey("Delimiter")) {
            final char delimiterChar = settings.get("Delimiter").charAt(0);
            builder.setDelimiter(delimiterChar);
        }
        if (settings.containsKey("LineEnding")) {
            final String lineEnding = settings.get("LineEnding");
            builder.setLineEnding(lineEnding);
        }
        return builder;
    }
}
