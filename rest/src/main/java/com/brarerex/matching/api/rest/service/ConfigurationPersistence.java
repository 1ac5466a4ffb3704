package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.data.ConfigModel;
import com.brarerex.matching.api.rest.repositories.ConfigRepository;
import com.brarerex.matching.dataflow.easybatch.results.JobStatus;
import com.brarerex.matching.sessionlauncher.job.MatchingJobStoreRepository;
import com.zalmeto.logger.LoggerFactory;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AccessMode;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystem;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.GenericTypeResolver;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Helper component used to rehydrate all configurations (per
 * {@link ConfigRepository#setAll(Collection)}) on start, and then periodically serialize
 * state back to json files as specified by
 * property 'matching.configLocation'. Can be disabled by not setting
 * 'matching.configLocation'. If disabled, a warning will be logged on startup.
 */
@Component("configurationPersistence")
@SuppressWarnings("checkstyle:DesignForExtension")
public class ConfigurationPersistence {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationPersistence.class);

    /**
     * Shared by startup loading and every save so that they never overlap.
     */
    private final Lock lock = new ReentrantLock();

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private List<ConfigRepository<? extends ConfigModel>> repositories;
    @Autowired
    private MatchingJobStoreRepository jobRepository;

    /**
     * The SpEL default of null is the off switch that every entry point checks.
     */
    @Value("${matching.configLocation:#{null}}")
    private String configLocation;

    @Autowired
    private FileSystem fileSystem;

    public ConfigurationPersistence() {
        // Lets Jackson read and write java.time values in the saved state.
        objectMapper.registerModule(new JavaTimeModule());
    }

    /**
     * Do this on bean creation.
     * @throws IOException on error
     */
    @PostConstruct
    public void postConstruct() throws IOException {
        // With no location, nothing is loaded and every repository starts empty.
        if (configLocation == null) {
            logConfigWarning();
            return;
        }

        try {
            // Unlike schedule, this waits for the lock. Config repositories are loaded before job
            // history.
            lock.lock();
            rehydrateRepositories();
            rehydrateJobs();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Do this on bean destruction.
     * @throws IOException on io error.
     */
    @PreDestroy
    public void preDestroy() throws IOException {
        if (configLocation == null) {
            logConfigWarning();
            return;
        }

        // The shutdown save goes through schedule. If a save already holds the lock, tryLock fails
        // and this final save does not happen.
        schedule();
    }

    /**
     * Scheduled task which copies repositories and job states to disk every {@code matching.saveRepositoriesTimer}
     * milliseconds (defaults to 5 minutes (300000)).
     * @throws IOException in cases of an error during IO.
     */
    @Scheduled(initialDelayString = "${matching.saveRepositoriesTimer:300000}",
            fixedDelayString = "${matching.saveRepositoriesTimer:300000}")
    @SuppressWarnings("checkstyle:HiddenField")
    public void schedule() throws IOException {
        if (configLocation == null) {
            // Get out straight away once you know that no persistence location has been defined.
            return;
        }

        // tryLock() skips this run instead of queuing behind a save that is still in progress.
        if (lock.tryLock()) {
            try {
                // Creates only the last path element, so the parent must already exist. An
                // existing directory is accepted. The directory is made only on save, never on
                // load.
                createDirectory();
                saveRepositories();
                saveJobs();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Save repositories state to disk.
     * @throws IOException on io error.
     */
    @SuppressWarnings("checkstyle:DesignForExtension")
    void saveRepositories() throws IOException {
        // Covers every ConfigRepository bean Spring injected, and each repository gets its own
        // file.
        for (ConfigRepository<? extends ConfigModel> repository : repositories) {
            saveRepository(repository);
        }
    }

    /**
     * Rehydrate repositories with persisted config, if available.
     * @throws IOException on io error.
     */
    @SuppressWarnings("checkstyle:DesignForExtension")
    void rehydrateRepositories() throws IOException {
        for (ConfigRepository<? extends ConfigModel> repository : repositories) {
            rehydrateRepository(repository);
        }
    }

    /**
     * Save job status repository to disk.
     * @throws IOException on io error.
     */
    @SuppressWarnings("checkstyle:DesignForExtension")
    void saveJobs() throws IOException {
        saveCollection(jobRepository.getAll(), jobRepository);
    }

    /**
     * Save repository to disk.
     * @param repository to save.
     * @throws IOException on io error.
     */
    private void saveRepository(ConfigRepository<? extends ConfigModel> repository) throws IOException {
        saveCollection(repository.getAll(), repository);
    }

    /**
     * Save an underlying collection to disk.
     * @param collection to save.
     * @param repository to which collection pertains.
     * @throws IOException on io error.
     */
    private void saveCollection(Collection<?> collection, Object repository) throws IOException {
        // Initially delete any leftover temporary file.
        Path fileForRepository = getFileForRepository(configLocation, repository);
        Path tempFile = fileForRepository.resolveSibling(fileForRepository.getFileName() + ".tmp");
        // Deleting first means the CREATE-only stream below never writes over longer old content.
        // The earlier file stays in place until the new content is completely written.
        fileSystem.provider().deleteIfExists(tempFile);

        // And serialize.
        try (OutputStream outputStream = getOutputStream(tempFile)) {
            objectMapper.writeValue(outputStream, collection);
        }
        fileSystem.provider().move(tempFile, fileForRepository, StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Get output stream.
     * @param outputPath of output stream.
     * @return output stream.
     * @throws IOException on io error.
     */
    private OutputStream getOutputStream(Path outputPath) throws IOException {
        // Opens with CREATE but without TRUNCATE_EXISTING, which relies on the delete in
        // saveCollection.
        return fileSystem.provider().newOutputStream(outputPath, StandardOpenOption.CREATE);
    }

    /**
     * Rehydrate state of repository from disk. No-op if file/state does not exist.
     * @param repository to rehydrate to.
     * @param <T> repository type.
     * @throws IOException on io error.
     */
    private <T extends ConfigModel> void rehydrateRepository(ConfigRepository<T> repository) throws IOException {
        Path fileForRepository = getFileForRepository(configLocation, repository);
        // A missing file leaves the repository as it is.
        if (!exists(fileForRepository)) {
            return;
        }

        // Uses the repository's runtime class to recover its model type, for example
        // RuleConfigRepository gives a Collection of RuleConfigModel.
        JavaType objectMapperType = getConfigRepositoryObjectMapperType(repository.getClass());
        Collection<T> collection;
        try (InputStream inputStream = getInputStream(fileForRepository)) {
            collection = objectMapper.readValue(inputStream, objectMapperType);
        }
        // setAll keeps the ids read from the file, so the next added id continues after the
        // highest one loaded.
        repository.setAll(collection);
    }

    /**
     * Rehydrate state of job repository from disk. No-op if file/state does not exist.
     * @throws IOException on io error.
     */
    private void rehydrateJobs() throws IOException {
        Path fileForRepository = getFileForRepository(configLocation, jobRepository);
        if (!exists(fileForRepository)) {
            return;
        }

        JavaType jobCollectionType = objectMapper.getTypeFactory().constructCollectionType(Collection.class,
                JobStatus.class);
        Collection<JobStatus> collection;
        try (InputStream inputStream = getInputStream(fileForRepository)) {
            collection = objectMapper.readValue(inputStream, jobCollectionType);
        }
        jobRepository.loadHistoricJobs(collection);
    }

    /**
     * Get input stream.
     * @param inputPath of input stream.
     * @return input stream.
     * @throws IOException on io error.
     */
    private InputStream getInputStream(Path inputPath) throws IOException {
        return fileSystem.provider().newInputStream(inputPath, StandardOpenOption.READ);
    }

    /**
     * Given folder and the object class name, return a corresponding json file. Each instance
     * in Matching REST API has one json file per repository.
     * @param folder in which repository state is stored.
     * @param obj of which to get classname.
     * @return path corresponding to repository file in folder.
     */
    private Path getFileForRepository(String folder, Object obj) {
        // getUserClass resolves a CGLIB proxy back to the user-defined class.
        String className = ClassUtils.getUserClass(obj).getSimpleName();
        // The file is named after the simple class name, for example SessionConfigRepository.json.
        // Renaming a repository class means its saved state is no longer found, and two classes
        // with the same simple name would share one file.
        return fileSystem.getPath(folder, className + ".json");
    }

    /**
     * Create a directory for repositories if one does not exist.
     * @throws IOException on errors in io.
     */
    private void createDirectory() throws IOException {
        try {
            fileSystem.provider().createDirectory(fileSystem.getPath(configLocation));
        } catch (FileAlreadyExistsException e) {
            // don't care if it exists.
        }
    }

    /**
     * Get the type of repository collection from {@link ConfigRepository} implementation.
     * @param clazz of repository.
     * @return Java type of repository collection.
     */
    private JavaType getConfigRepositoryObjectMapperType(Class<? extends ConfigRepository> clazz) {
        // Insert repository class here and generate JavaType. This resolves generic into the requisite configurations,
        // that is blocking key configurations, rule configurations, etc.
        Class<?> configClass = GenericTypeResolver.resolveTypeArgument(clazz, ConfigRepository.class);
        // Works because each concrete repository binds T directly in its extends clause.
        // Resolution runs through the superclass chain, so a subclass of the repository still
        // resolves.
        return objectMapper.getTypeFactory().constructCollectionType(Collection.class, configClass);
    }

    /**
     * Convenience method to tell whether a path exists.
     * @param path to check existence.
     * @return true if exists, false otherwise.
     * @throws IOException on io error.
     */
    private boolean exists(Path path) throws IOException {
        try {
            // Requires both read and write access. A file that exists but lacks either throws
            // AccessDeniedException rather than returning false.
            fileSystem.provider().checkAccess(path, AccessMode.READ, AccessMode.WRITE);
            return true;
        } catch (NoSuchFileException e) {
            // Only a missing file counts as absent.
            return false;
        }
    }

    private static void logConfigWarning() {
        log.warn("matching.configLocation has not been set! Configurations will not be saved.");
    }
}
