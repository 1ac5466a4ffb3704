package com.brarerex.matching.licensing;

import java.util.Calendar;

/**
 * The Experian licensing interface.
 */
public interface IExperianLicensing {

    /**
     * Applies the license to the machine.
     *
     * @param license   The string representing the license key.
     * @return The error code, zero on success.
     */
    int applyLicense(String license);

    /**
     * Obtains the license information associated with the license file.
     *
     * @param licenseBuffer   Receives the license information.
     * @return The error code, zero on success.
     */
    int getLicenses(StringBuilder licenseBuffer);

    /**
     * Obtains the current audit and update codes.
     *
     * @param auditCode   The customer audit code.
     * @param updateKey   The customer license update code.
     * @return The error code, zero on success.
     */
    int getCodes(StringBuilder auditCode, StringBuilder updateKey);

    /**
     * Updates the licence associated with the customer following provision of the update code.
     *
     * @param updateCode   The update code obtained for the update key returned by
     *                     {@link #getCodes(StringBuilder, StringBuilder)}.
     * @return The error code, zero on success.
     */
    int applyUpdateCode(String updateCode);

    /**
     * Checks the feature license key is valid.
     *
     * @param feature    The feature code.
     * @param customer   The customer reference.
     * @param from       The calendar date related to license from.
     * @param to         The calendar date related to license to.
     * @return The error code, zero on success.
     */
    int checkFeature(String feature, StringBuilder customer, Calendar from, Calendar to);

    /**
     * Shuts down the licensing library, freeing associated resources held.
     *
     * @return The error code, zero on success.
     */
    int shutdown();
}
