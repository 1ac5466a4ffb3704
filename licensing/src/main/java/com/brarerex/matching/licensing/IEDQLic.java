package com.brarerex.matching.licensing;

import com.sun.jna.Library;

/**
 * JNA mapping of the functions of the native licensing library.
 */
public interface IEDQLic extends Library {
    /**
     * Loads and validates the license information in the given folder.
     * <p>This has to be called before the other functions, and {@link #EDQLic_Shutdown()} should be
     * called afterwards to free the resources held by the module.</p>
     *
     * @param filepath - Path to the folder containing the license information file.
     * @return The error code, zero on success.
     */
    int EDQLic_Initialize(String filepath);

    /**
     * Apply a product license to the machine.
     *
     * @param License - The license key.
     * @return The error code, zero on success.
     */
    int EDQLic_ApplyLicense(String License);

    /**
     * Obtains the license information associated with the license file.
     *
     * @param LicensesReference - Receives the license information.
     * @param LicensesSize      - Size of the {@link StringByReference} buffer.
     * @return The error code, zero on success.
     */
    int EDQLic_GetLicenses(StringByReference LicensesReference, int LicensesSize);

    /**
     * Obtains the audit code and the update key for the license.
     *
     * @param AuditReference     - Receives the customer audit code.
     * @param AuditSize          - Size of the audit code {@link StringByReference} buffer.
     * @param UpdateKeyReference - Receives the license update key.
     * @param UpdateKeySize      - Size of the update key {@link StringByReference} buffer.
     * @return The error code, zero on success.
     */
    int EDQLic_GetCodes(StringByReference AuditReference, int AuditSize,
                        StringByReference UpdateKeyReference, int UpdateKeySize);

    /**
     * Applies an update code to the existing license.
     *
     * @param UpdateCode - The update code to apply.
     * @return The error code, zero on success.
     */
    int EDQLic_ApplyUpdateCode(String UpdateCode);

    /**
     * Check whether a particular feature has been unlocked.
     *
     * @param Prodcode         - The product code.
     * @param SoftwareKey      - The feature code to check.
     * @param randomData       - Base64 random data for checking the hash to confirm license validity.
     * @param FeatureReference - Receives the comma-separated feature information with the customer
     *                         and the license dates.
     * @param HashReference    - Receives the Base64 SHA-256 hash of the random data, the secret and
     *                         the feature information.
     * @return The error code, zero on success.
     */
    int EDQLic_CheckFeature(String Prodcode, String SoftwareKey, String randomData,
                            StringByReference FeatureReference, StringByReference HashReference);

    /**
     * Shuts down the module, freeing resources held by the module.
     *
     * @return The error code, zero on success.
     */
    int EDQLic_Shutdown();
}
