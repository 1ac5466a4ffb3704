package com.brarerex.matching.licensing;

import java.io.Closeable;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Optional;

/**
 * Deals with querying and working with the Experian licence.
 */
public interface IMatchLicensing extends Closeable {

    /**
     * Initialise Match licensing.
     *
     * @throws NoSuchAlgorithmException   If the local JVM cannot instantiate the SHA-256 MessageDigest implementation.
     * @throws InstantiationException     If license data does not permit instantiation/initialising of the licence
     *                                    native library.
     */
    void initialise() throws NoSuchAlgorithmException, InstantiationException;

    /**
     * Determines if the client is validly licensed.
     *
     * @return The expiry date of the license, or empty if the license does not expire.
     * @throws LicensingException   With readable message if an irregular result is encountered.
     */
    Optional<LocalDate> isLicensed();

    /**
     * Obtains the update key associated with the current licence.
     *
     * @return The update key.
     */
    String getUpdateKey();

    /**
     * Applies an update code to the existing license key.
     *
     * @param updateCode             The update code provided in exchange for the update key.
     * @throws LicensingException   With readable message if an irregular result is encountered.
     */
    void applyUpdateCode(String updateCode);

    /**
     * Gets the value related to the licensing folder.
     *
     * @return The path as a String.
     */
    String getLicensingFolder();

    /**
     * Gets the path to the native library as a string.
     *
     * @return The path as a String.
     */
    String getDllPath();

    /**
     * Closes the native licensing library and frees associated resources.
     */
    @Override
    void close();

}
