package com.brarerex.matching.licensing;

import com.zalmeto.exception.SanitisedRuntimeException;
import com.zalmeto.logger.LoggerFactory;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.KnownFolders;
import com.sun.jna.platform.win32.Shell32Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * An abstraction of the native licensing requests and processing.
 */
@Component("matchLicensing")
public class MatchLicensing implements IMatchLicensing {

    /**
     * The name of the soft key file.
     */
    static final String SOFTKEY_FILE = "edqlic.ini";

    /**
     * The name of the license file.
     */
    static final String LICENSE_FILE = "edqlickeys.ini";

    /**
     * The base license key written to a newly created license file.
     */
    static final String BASE_LICENSE_KEY = "<BASE_LICENSE_KEY>";


    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(MatchLicensing.class);
    /**
     * Experian product licensing secret used to verify the feature information.
     */
    private static final String SECRET = "<LICENSING_SECRET>";

    /**
     * Experian product code.
     */
    private static final String PRODUCT = "APERT";

    /**
     * The feature code checked for Match.
     */
    private static final String FEATURE = "APERT_MATCH";

    /**
     * Known library files to copy to a temporary directory.
     */
    private static final String[] RESOURCE_FILES = new String[]{"EDQLicED.dll", "EDQLicGD.dll"};

    /**
     * Implementation to perform actual licensing actions.
     */
    private IExperianLicensing experianLicensing;

    /**
     * The path to the folder containing the native licensing library.
     */
    @Value("${matching.licensing.dllpath:#{NULL}}")
    private String licensingDllPath;

    /**
     * The fully qualified path to the directory containing the license files.
     */
    @Value("${matching.licensing.licensefolder:#{NULL}}")
    private String licensingFolder;

    /**
     * Falls back to the system properties for the library path and the license folder.
     */
    public MatchLicensing() {
        // Field injection runs after the constructor, so both fields are null here and come from
        // system properties; when Spring creates the bean, injection then assigns the configured
        // value, or null where none is set.
        if (licensingDllPath == null) {
            licensingDllPath = System.getProperty("matching.licensing.dllpath");
        }
        if (licensingFolder == null) {
            licensingFolder = System.getProperty("matching.licensing.licensefolder");
        }
    }

    /**
     * Initialise Match licensing by creating the licensing folder and license files if they don't
     * exist and extracting the required dlls to a temp directory if no library path is configured.
     * <p>
     * Failures to prepare the files are logged; creating the {@link ExperianLicensing} instance
     * throws if the licensing cannot be initialised.
     *
     * @throws NoSuchAlgorithmException   If the local JVM cannot create the SHA-256 MessageDigest implementation.
     * @throws InstantiationException     If the license data cannot be resolved the licence native library cannot
     *                                    instantiate.
     */
    @Override
    public void initialise() throws NoSuchAlgorithmException, InstantiationException {
        // Runs once; later calls do nothing until close() clears the instance.
        if (experianLicensing == null) {
            if (StringUtils.isEmpty(licensingFolder)) {
                licensingFolder = getDefaultLicensingFolderPath();
                logger.info("Using default license file folder {}", licensingFolder);

                try {
                    // A failure here is only logged; the native initialise then reports the
                    // problem through an InstantiationException.
                    MatchLicensing.createDefaultLicenseFolderAndFiles(licensingFolder);
                } catch (IOException e) {
                    logger.error("Error writing default license files to {}. Check folder permissions.", licensingFolder, e);
                }
            } else {
                logger.info("Using user-specified license file folder {}", licensingFolder);
            }

            if (StringUtils.isEmpty(licensingDllPath)) {
                try {
                    // Both bundled libraries are copied out of the classpath so JNA can load them
                    // from a folder. The directory is registered for deletion before its files,
                    // and deleteOnExit works in reverse order, so the files go first and the
                    // folder is empty when it is removed.
                    final Path tempDirectory = Files.createTempDirectory("Experian-Licensing-");
                    tempDirectory.toFile().deleteOnExit();
                    MatchLicensing.addLibrariesTemporarilyToExistingFolder(tempDirectory);
                    logger.info("Using temporary licensing library folder {}", tempDirectory.toString());
                    // Assigned only after both files have been copied.
                    licensingDllPath = tempDirectory.toString();
                } catch (IOException e) {
                    logger.error("Error adding licensing libraries to temp folder.", e);
                }
            } else {
                logger.info("Using user-specified licensing library folder {}", licensingDllPath);
            }
            // Initialise the Experian licensing client instance.
            experianLicensing =
                    new ExperianLicensing(PRODUCT, SECRET, licensingFolder, licensingDllPath);
        }
    }

    /**
     * Determines if the client is validly licensed.
     *
     * @return The expiry date of the license, or empty if the license does not expire.
     * @throws LicensingException   With readable message if an irregular result is encountered.
     */
    @Override
    public Optional<LocalDate> isLicensed() {
        if (experianLicensing == null) {
            throw new SanitisedRuntimeException("MatchLicensing has not been initialised.");
        }

        final StringBuilder licenceBuffer = new StringBuilder();
        int error = experianLicensing.getLicenses(licenceBuffer);

        if (error != 0) {
            throw new LicensingException(LicensingError.getErrorMessage(error, licensingFolder));
        }

        // An empty buffer or the "<No licenses>" marker means no license is installed.
        if (licenceBuffer.toString().isEmpty() || licenceBuffer.toString().equals("<No licenses>\n")) {
            throw new LicensingException("License not found.");
        }

        // Taken before checkFeature, so the comparison below uses the time the check started.
        final Calendar now = Calendar.getInstance();
        final StringBuilder customer = new StringBuilder();
        final Calendar from = Calendar.getInstance();
        final Calendar to = Calendar.getInstance();

        error = experianLicensing.checkFeature(FEATURE, customer, from, to);

        // An end date of epoch 0 means no end date and never expires. The to calendar was created
        // after now and set() keeps its time of day, so a license ending today is still valid
        // during that day.
        if (error == 0 && to.getTimeInMillis() != 0 && to.getTime().before(now.getTime())) {
            throw new LicensingException("License expired.");
        } else if (error != 0) {
            throw new LicensingException(LicensingError.getErrorMessage(error, licensingFolder));
        }

        if (to.getTimeInMillis() == 0) {
            return Optional.empty();
        } else {
            // Converted in the system default zone, matching the zone Calendar.getInstance() used.
            final LocalDate expiry = to.getTime()
                    .toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();

            return Optional.of(expiry);
        }
    }

    /**
     * Obtains the update key associated with the current licence.
     *
     * @return The update key.
     */
    @Override
    public String getUpdateKey() {
        if (experianLicensing == null) {
            throw new SanitisedRuntimeException("MatchLicensing has not been initialised.");
        }

        final StringBuilder auditCode = new StringBuilder();
        final StringBuilder updateKey = new StringBuilder();

        final int result = experianLicensing.getCodes(auditCode, updateKey);

        if (result != 0) {
            throw new LicensingException(LicensingError.getErrorMessage(result, licensingFolder));
        }

        return updateKey.toString();
    }

    /**
     * Applies an update code to the existing license key.
     *
     * @param updateCode   The update code provided in exchange for the update key.
     * @throws LicensingException   With readable message if an irregular result is encountered.
     */
    @Override
    public void applyUpdateCode(final String updateCode) {
        if (experianLicensing == null) {
            throw new SanitisedRuntimeException("MatchLicensing has not been initialised.");
        }

        final StringBuilder licenceBuffer = new StringBuilder();

        int result = experianLicensing.getLicenses(licenceBuffer);

        if (result != 0) {
            throw new LicensingException(LicensingError.getErrorMessage(result, licensingFolder));
        }

        // Confirms a license is installed first, so the user sees "License not found." rather than
        // the update code's native error.
        if (licenceBuffer.toString().isEmpty() || licenceBuffer.toString().equals("<No licenses>\n")) {
            throw new LicensingException("License not found.");
        }

        result = experianLicensing.applyUpdateCode(updateCode);

        if (result != 0) {
            throw new LicensingException(LicensingError.getErrorMessage(result, licensingFolder));
        }
    }

    /**
     * Gets the value related to the licensing folder.
     *
     * @return The path as a String.
     */
    @Override
    public String getLicensingFolder() {
        return licensingFolder;
    }

    /**
     * Gets the path to the native library as a string.
     *
     * @return The path as a String.
     */
    @Override
    public String getDllPath() {
        return licensingDllPath;
    }

    /**
     * Closes the native licensing library and frees associated resources.
     */
    @Override
    public void close() {
        if (experianLicensing != null) {
            // The instance is cleared after shutdown so initialise() can load and initialise the
            // library again.
            experianLicensing.shutdown();
            experianLicensing = null;
        }
    }

    /**
     * Creates the default licensing folder and files.
     *
     * @param licenseFolder   The file system location representing the folder
     *                        that contains the licensing files {@value #LICENSE_FILE} and {@value #SOFTKEY_FILE}.
     * @throws IOException  Denotes files cannot be created.
     */
    public static void createDefaultLicenseFolderAndFiles(final String licenseFolder) throws IOException {

        // The folder has to exist before the files inside it can be created.
        MatchLicensing.createDefaultLicensingFolder(Paths.get(licenseFolder));

        final Path softkeyFile = Paths.get(licenseFolder, SOFTKEY_FILE);

        // Created empty only when missing; an existing soft key file is never overwritten.
        if (!softkeyFile.toFile().exists()) {
            Files.createFile(softkeyFile);
        }

        final Path licenceFile = Paths.get(licenseFolder, LICENSE_FILE);

        // The base key is written only to a new file, so an installed license is kept.
        if (!licenceFile.toFile().exists()) {
            Files.createFile(licenceFile);
            Files.write(licenceFile, BASE_LICENSE_KEY.getBytes());
        }
    }

    /**
     * Adds the required files to the given folder.
     *
     * @param temporaryLibraryFolder   Folder to contain classpath/jar packaged binary files
     *                                 such that the experian-licensing library
     *                                 can be reliably ensured to be instantiated.
     * @throws FileNotFoundException     Denotes a build issue with binary packaging,
     *                                   pointing to the fact the files are not on the classpath.
     * @throws FileAlreadyExistsException   Denotes a runtime logical issue, files were intended to be
     *                                   in a temporary location/folder and should not already exist.
     * @throws IOException               If files cannot be created.
     */
    public static void addLibrariesTemporarilyToExistingFolder(final Path temporaryLibraryFolder) throws IOException {
        // The folder must already exist; this method does not create it.
        if (!temporaryLibraryFolder.toFile().exists()) {
            throw new FileNotFoundException(temporaryLibraryFolder.toString());
        }

        for (final String resourceFile : RESOURCE_FILES) {
            try (final InputStream resourceAsStream =
                         MatchLicensing.class.getClassLoader().getResourceAsStream(resourceFile)) {

                if (resourceAsStream == null) {
                    throw new FileNotFoundException(resourceFile);
                }

                final Path fileSystemPath = Paths.get(temporaryLibraryFolder.toString(), resourceFile);

                // Each file must be new, so an existing library is never overwritten.
                if (fileSystemPath.toFile().exists()) {
                    throw new FileAlreadyExistsException(
                            fileSystemPath.toString(), null, "Unable to create file license library file.");
                }

                Files.createFile(fileSystemPath);

                try (final FileOutputStream outputStream = new FileOutputStream(fileSystemPath.toFile())) {
                    IOUtils.copy(resourceAsStream, outputStream);
                }

                // Registered after the folder, so at exit the file is deleted before the folder.
                fileSystemPath.toFile().deleteOnExit();
            }
        }
    }

    /**
     * Gets the default licensing folder path depending on the operation system.  The path will be of the form:
     * <ul>
     *     <li>Windows: the ProgramData folder followed by Experian</li>
     *     <li>Linux: ~/.experian</li>
     * </ul>
     *
     * @return The default licensing folder path.
     */
    protected static String getDefaultLicensingFolderPath() {
        final Path licensePath;

        // Windows uses ProgramData and Linux uses ~/.experian; any other OS throws
        // UnsupportedOperationException, which initialise() does not catch.
        if (Platform.isWindows()) {
            final String rootPath =
                    Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_ProgramData);
            licensePath = Paths.get(rootPath, "Experian");
        } else if (Platform.isLinux()) {
            final String rootPath = Paths.get(System.getProperty("user.home"), ".experian").toString();
            licensePath = Paths.get(rootPath);
        } else {
            throw new UnsupportedOperationException("Unsupported platform: " + Platform.getOSType());
        }

        return licensePath.toString();
    }

    /**
     * Creates the default licensing folder.
     *
     * @param defaultLicenseFolder   The {@link Path} containing the default license files.
     * @throws IOException  Denotes folder cannot be created.
     */
    private static void createDefaultLicensingFolder(final Path defaultLicenseFolder) throws IOException {
        if (!defaultLicenseFolder.toFile().exists()) {
            // The direct parent has to exist and be writable, otherwise this throws with the
            // folder name; createDirectories then creates only the last folder.
            if (!Files.isWritable(defaultLicenseFolder.getParent())) {
                throw new FileSystemException("Unable to create folder " + defaultLicenseFolder.toString());
            }

            Files.createDirectories(defaultLicenseFolder);
        }
    }
}
