/*
 * Writes output records as rows of a CSV or fixed-width file at the configured Path. initialise
 * checks the target and builds the record mapper. The file and the formatted writer are opened
 * lazily on the first write, flush or close, and headers are written at that moment if they are
 * enabled. The mapper turns each record into a list of strings and passes it to the shared writer.
 * That writer is flushed after each batch and after every thousand single records.
 */
package com.brarerex.matching.dataconnector.writer.dao.flatfile;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.exceptions.FlatFileDataAccessException;
import com.brarerex.matching.dataconnector.writer.factories.FlatFileWriterFactory;
import com.brarerex.matching.dataconnector.writer.factories.impl.FlatFileWriterFactoryImpl;
import com.brarerex.matching.dataconnector.writer.mapper.flatfile.FlatFileRecordMapperWriter;
import com.zalmeto.logger.LoggerFactory;
import com.univocity.parsers.common.AbstractWriter;

import java.io.File;
import java.io.Writer;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * DAO implementation for the given set of FlatFile data source configurations.
 *
 * {@link FlatFileWriterDao#initialise(OutputConfiguration)} must be called before using the class methods to ensure
 * the configurations are provided to instantiate the connection to the specified FlatFile data source;
 * otherwise, a {@link NullPointerException} can be expected by these methods.
 */
public class FlatFileWriterDao {

    private static final Logger logger = LoggerFactory.getLogger(FlatFileWriterDao.class);

    private OutputConfiguration outputConfiguration;
    private FlatFileRecordMapperWriter elementMapper;
    private AbstractWriter formattedWriter;
    /**
     * Counts the single records written since the last periodic flush; putBatch never changes it.
     */
    private long currentBatchCount;

    private static final long DEFAULT_BATCH_FLUSH_COUNT = 1000;

    private static final long BATCH_FLUSH_COUNT = DEFAULT_BATCH_FLUSH_COUNT;

    /**
     * Initialise DAO with the configuration for every data sources to be written to.
     *
     * @param outputConfiguration {@link OutputConfiguration} object retrieved from the configuration file
     *                                 for every dataSources to be transferred.
     */
    public void initialise(final OutputConfiguration outputConfiguration) {

        if (outputConfiguration == null) {
            throw new IllegalArgumentException("Output Data Source Configuration must be provided.");
        }

        // When overwriting is not allowed, an existing file is rejected here, before anything is
        // opened, rather than on the first write.
        if (!outputConfiguration.isOverwriteExisting()) {
            final Map<String, String> connectionSettings =
                    outputConfiguration.getConnectionConfiguration().getConnectionSettings();

            final String path = connectionSettings.get("Path");
            final File file = new File(path);
            if (file.exists()) {
                throw new FlatFileDataAccessException("File already exists " + path);
            }
        }
        this.outputConfiguration = outputConfiguration;
        elementMapper = new FlatFileRecordMapperWriter(outputConfiguration);
    }

    public void putBatch(final Collection<OutputRecord> outputRecords) {
        logger.debug("FlatFileWriterDao.putBatch({})", outputRecords);
        outputRecords.forEach((e) -> {
            // The writer buffers the rows and flushes once after the whole collection, not after
            // each row.
            getFormattedWriter().writeRow(elementMapper.marshal(e));
        });
        getFormattedWriter().flush();
    }

    public void putRecord(final OutputRecord record) {

        logger.debug("FlatFileWriterDao.putRecord({})", record);

        final List<String> sqlParameters = elementMapper.marshal(record);
        getFormattedWriter().writeRow(sqlParameters);
        currentBatchCount++;
        // The counter resets to zero after each match, so a flush happens on every 1000th call,
        // such as after records 1000 and 2000. Any remaining rows stay buffered until flush or
        // close.
        if (currentBatchCount == BATCH_FLUSH_COUNT) {
            getFormattedWriter().flush();
            currentBatchCount = 0;
        }
    }

    /**
     * Flush existing stream
     */
    public void flush() {
        getFormattedWriter().flush();
    }

    /**
     * Closes the writer held by this instance.
     */
    public void close() {
        logger.trace("FlatFileWriterDao.close()");
        // If nothing has been written yet, this first opens the file, and writes headers when
        // enabled, only to close it.
        getFormattedWriter().close();
    }

    private AbstractWriter getFormattedWriter() {
        // The writer is built once and then reused. Because this runs lazily, the file is created
        // only when a writer is first needed.
        if (formattedWriter == null) {

            final Map<String, String> connectionSettings =
                    outputConfiguration.getConnectionConfiguration().getConnectionSettings();
            final String path = connectionSettings.get("Path");

            final boolean overwriteExisting = outputConfiguration.isOverwriteExisting();

            final FlatFileWriterFactory factory = new FlatFileWriterFactoryImpl();

            final Writer writer = factory.createFlatFileWriter(Paths.get(path), overwriteExisting);

            formattedWriter = FlatFileWriterBuilder.makeWriter(connectionSettings).builderWriter(writer);

            final String includeHeaders = connectionSettings.get("Header");

            // Headers come from the mapper and are written once, when the writer is created,
            // before any row.
            if (Boolean.parseBoolean(includeHeaders)) {
                final List<String> headers =  elementMapper.getHeaders();
                formattedWriter.writeHeaders(headers);
            }

        }

        return formattedWriter;
    }
}
