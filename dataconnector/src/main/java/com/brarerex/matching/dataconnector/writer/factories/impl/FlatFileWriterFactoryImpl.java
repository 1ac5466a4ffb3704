/*
 * Creates a buffered writer for a flat file. It rejects a null path and, unless overwriting is
 * allowed, a path that already exists. It creates any missing parent directories first and
 * rethrows I/O failures as IllegalArgumentException.
 */
package com.brarerex.matching.dataconnector.writer.factories.impl;

import com.brarerex.matching.dataconnector.writer.factories.FlatFileWriterFactory;
import com.zalmeto.logger.LoggerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link FlatFileWriterFactory} that will create
 * buffered {@link Writer} instances for flat files.
 * 
 */
@Component("flatFileWriterFactoryImpl")
public class FlatFileWriterFactoryImpl implements FlatFileWriterFactory {
	private static final Logger logger = LoggerFactory.getLogger(FlatFileWriterFactoryImpl.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Writer createFlatFileWriter(Path path, boolean overwriteExisting) {
		if (path == null) {
			throw new IllegalArgumentException("Path cannot be null.");
		}

		logger.debug("FlatFileWriterFactoryImpl.createFlatFileWriter({})", path.toAbsolutePath());

		// This check runs before any directory is created, so a refused call leaves the file
		// system unchanged.
		if (!overwriteExisting && path.toFile().exists()) {
			throw new IllegalArgumentException("File already exists: " + path.toAbsolutePath().toString());
		}

		try {
			// Make sure that we have ancestor directories
			Path dir = path.getParent();
			// getParent returns null for a bare name such as "out.csv", which is then written
			// relative to the working directory.
			if ((dir != null) && !dir.toFile().exists()) {
				Files.createDirectories(dir);
			}

			// FileWriter truncates an existing file rather than appending; the caller owns the
			// writer and must close it to flush buffered output.
			return new BufferedWriter(new FileWriter(path.toFile()));
		} catch (IOException e) {
			String message = "Failed to write file: " + path.toAbsolutePath().toString();
			logger.error(message, e);
			throw new IllegalArgumentException(message, e);
		}
	}
}
