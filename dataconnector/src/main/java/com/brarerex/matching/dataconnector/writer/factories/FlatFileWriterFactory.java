package com.brarerex.matching.dataconnector.writer.factories;

import java.io.Writer;
import java.nio.file.Path;

/**
 * Functional interface for the flat-file writer class, allowing for it to be
 * injected as a dependency into the DAO Spring bean.
 * 
 */
@FunctionalInterface
public interface FlatFileWriterFactory {
	/**
	 * Creates a flat file writer to write flat files.
	 * 
	 * @param filePath
	 *            The path to the file.
	 * @param overwriteExisting
	 *            May an existing file be overwritten?
	 * @return Writer
	 */
	Writer createFlatFileWriter(final Path filePath, final boolean overwriteExisting);
}
