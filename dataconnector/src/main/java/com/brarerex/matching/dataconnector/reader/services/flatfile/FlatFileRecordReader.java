/*
 * Serves records from a delimited or fixed-width file by parsing the whole file with a parser
 * built from the connection settings and caching the rows in memory. Records for iteration and id
 * lookup come from one cache mapped through the element mapping, while output records come from a
 * second cache built for one field set. Lookups by id scan the cached list and demand exactly one
 * match. initialise must run before any other method, because every path reads the stored
 * configuration.
 */
package com.brarerex.matching.dataconnector.reader.services.flatfile;

import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Field;
import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ValueType;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.exceptions.FlatFileDataAccessException;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.brarerex.matching.dataconnector.reader.mapper.flatfile.FlatFileRecordMapperReader;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.common.AbstractParser;
import com.univocity.parsers.common.CommonParserSettings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;

/**
 * Parses the whole file, keeps the rows in memory and answers each lookup by scanning the
 * cached list.
 */
public class FlatFileRecordReader implements RecordReader {

    private static final String INPUT_ERROR_MESSAGE = "Unable to read input data.";
    private static final Logger logger = LoggerFactory.getLogger(FlatFileRecordReader.class);
    private DataSourceConfiguration inputDataSourceConfiguration;
    /**
     * Filled on first use by the mapper overload of getData and then kept for the life of the
     * reader; null means not yet loaded.
     */
    private List<Record> allRecords;
    private List<OutputRecord> allOutputRecords;
    /**
     * The field set the output cache was built for, compared on each call to decide whether to
     * rebuild.
     */
    private Set<String> allOutputRecordsFields;
    /**
     * Zero-based column index of the ID element, or -1 when the mapping has no ID element.
     */
    private int idIndex;
    private FlatFileRecordMapperReader recordMapper;
    /**
     * Built lazily by getParser and reused for every later parse.
     */
    private AbstractParser<? extends CommonParserSettings<?>> sourceDataParser;

    /**
     * Initialise the FlatFileRecordReader.
     *
     * @param inputConfiguration the input data source configuration
     * @throws IllegalArgumentException if input configuration is null
     */
    public void initialise(DataSourceConfiguration inputConfiguration) {
        if (inputConfiguration == null) {
            throw new IllegalArgumentException("Input Data Source Configuration must be provided.");
        }

        inputDataSourceConfiguration = inputConfiguration;
        recordMapper = new FlatFileRecordMapperReader(inputDataSourceConfiguration.getElementMapping());
        // Element map keys are one-based column numbers as text, so an ID element under key "3"
        // gives idIndex 2; a non-numeric key throws NumberFormatException. Only the first ID entry
        // met in the map's iteration order is used.
        idIndex = inputDataSourceConfiguration.getElementMapping().getElementMaps().entrySet().stream()
                .filter((e) -> e.getValue().getElementType().equals(ElementType.ID))
                .findFirst()
                .map(Map.Entry::getKey)
                .map(pkName -> Integer.valueOf(pkName) - 1)
                .orElse(-1);
    }

    @Override
    public Iterator<Record> getIterator() {
        return getData(recordMapper).iterator();
    }

    @Override
    public Record getRecordById(String recordId) {
        // Filters the whole cached list, so each lookup costs a full scan, and the first call also
        // parses the file.
        final List<Record> matchingRecords = getData(recordMapper).stream()
                .filter(e -> e.getId().getRecId().equals(recordId))
                .collect(Collectors.toList());

        // Throws RecordNotFoundException when no record or more than one record carries the id, so
        // get(0) below runs only on exactly one match.
        validateRecords(matchingRecords, recordId);
        Record result = matchingRecords.get(0);
        logger.debug("Acquired record with id '{}'", recordId);
        return result;
    }

    @Override
    public OutputRecord getOutputRecordById(Set<String> fields, String recordId) {
        final List<OutputRecord> matchingRecords = getData(fields).stream()
                .filter(e -> e.getRecordId().getRecId().equals(recordId))
                .collect(Collectors.toList());

        validateRecords(matchingRecords, recordId);
        final OutputRecord result = matchingRecords.get(0);
        logger.debug("Found record with Id {}", recordId);
        return result;
    }

    @Override
    public boolean validateDataSourceFields(Set<String> fields) {
        // Flat file fields are not validated; every set is accepted.
        return true;
    }

    /**
     * Synchronized so concurrent first callers parse the file once; the mapper argument is used
     * only on that first load, and later calls return the cached list whatever mapper they pass.
     */
    private synchronized List<Record> getData(FlatFileRecordMapperReader elementMapper) {
        if (allRecords == null) {
            final Map<String, String> connectionSettings;
            connectionSettings = inputDataSourceConfiguration.getConnectionConfiguration().getConnectionSettings();
            final String path = connectionSettings.get("Path");
            // The file named by the Path setting is decoded as UTF-8, and try-with-resources
            // closes it even when parsing fails.
            try (final Reader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(Paths.get(path).toFile()),
                    StandardCharsets.UTF_8.name()))) {
                // Each parsed row is a String array, wrapped as a list so the mapper can turn it
                // into a Record.
                allRecords = getParser().parseAll(reader)
                        .stream()
                        .map(record -> elementMapper.map(Arrays.asList(record)))
                        .collect(Collectors.toList());
            } catch (IOException e) {
                logger.error(INPUT_ERROR_MESSAGE, e.getMessage());
                // The IOException is rethrown wrapped, and allRecords stays null, so the next call
                // tries the load again.
                throw new FlatFileDataAccessException(INPUT_ERROR_MESSAGE, e);
            }

            logger.trace("Flat File reader parsed {} records", allRecords.size());
        }

        return allRecords;
    }

    private synchronized List<OutputRecord> getData(Set<String> fields) {
        // Rebuilds when nothing is cached or the requested set differs; for example, calls with
        // {"1","2"} then {"2"} parse the file twice, while a repeated {"1","2"} returns the cache.
        if (allOutputRecords == null || !fields.equals(allOutputRecordsFields)) {
            final Map<String, String> connectionSettings;
            connectionSettings = inputDataSourceConfiguration.getConnectionConfiguration().getConnectionSettings();
            final String path = connectionSettings.get("Path");
            final int sourceId = inputDataSourceConfiguration.getConnectionConfiguration().getSourceId();
            try (final Reader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(Paths.get(path).toFile()),
                    StandardCharsets.UTF_8.name()))) {
                // Records are built with the field set of the call that fills the cache. Later
                // calls with the same field set receive these records; a different set rebuilds them.
                allOutputRecords = getParser().parseAll(reader)
                        .stream()
                        .map(record -> buildOutputRecord(record, sourceId, fields))
                        .collect(Collectors.toList());
                // A copy is stored so later changes to the caller's set cannot alter the cache
                // key.
                allOutputRecordsFields = new HashSet<>(fields);
            } catch (IOException e) {
                logger.error(INPUT_ERROR_MESSAGE, e.getMessage());
                throw new FlatFileDataAccessException(INPUT_ERROR_MESSAGE, e);
            }

            logger.trace("Flat File reader parsed {} records", allOutputRecords.size());
        }

        return allOutputRecords;
    }

    /**
     * Each field name is a one-based column number as text, so field "4" reads record[3], and
     * every value is stored as a STRING Field; the record id pairs the ID column's text with the
     * source id.
     */
    private OutputRecord buildOutputRecord(String[] record, int sourceId, Set<String> fields) {
        final OutputRecord outputRecord = new OutputRecord();
        for (String columnName : fields) {
            final String value = record[Integer.valueOf(columnName) - 1];
            final Field field = new Field(value, ValueType.STRING);
            outputRecord.put(columnName, field);
        }

        final String id = record[idIndex];
        final RecordId recordId = new RecordId(id, sourceId);
        outputRecord.setRecordId(recordId);
        return outputRecord;
    }

    /**
     * Called only from the two synchronized getData methods, so this lazy creation runs under the
     * instance lock.
     */
    private AbstractParser<? extends CommonParserSettings<?>> getParser() {
        if (sourceDataParser == null) {
            final Map<String, String> settings = inputDataSourceConfiguration.
                    getConnectionConfiguration().getConnectionSettings();
            sourceDataParser = FlatFileParserBuilder.makeParserBuilder(settings).builderParser();
        }
        return sourceDataParser;
    }

    /**
     * Validates records returned against expected results.
     * @param matchingRecords List of matching records
     * @param recordId Current record ID
     */
    private void validateRecords(List matchingRecords, String recordId) {
        // Checked before emptiness so a duplicate id is reported as duplicate rather than as
        // missing.
        if (matchingRecords.size() > 1) {
            String errorMessage = String.format("Multiple records found with ID %s, unable to return any result",
                    recordId);
            logger.error(errorMessage);
            throw new RecordNotFoundException(errorMessage);
        }

        if (matchingRecords.isEmpty()) {
            String errorMessage = "No record found with ID " + recordId;
            logger.error(errorMessage);
            throw new RecordNotFoundException(errorMessage);
        }
    }
}
