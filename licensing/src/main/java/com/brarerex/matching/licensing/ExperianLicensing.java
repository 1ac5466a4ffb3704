package com.brarerex.matching.licensing;

import com.zalmeto.logger.LoggerFactory;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;

import org.slf4j.Logger;

/**
 * Concrete implementation of {@link IExperianLicensing} that passes the calls through to the native library.
 */
public class ExperianLicensing implements IExperianLicensing {

    /**
     * Size of the {@link StringByReference} buffer passed to the native library for the licenses.
     */
    private static final int LICENSE_BUFFER_SIZE = 8192;

    /**
     * Size of the {@link StringByReference} buffer passed to the native library for the audit code.
     */
    private static final int AUDIT_CODE_BUFFER_SIZE = 4096;

    /**
     * Size of the {@link StringByReference} buffer passed to the native library for the update key.
     */
    private static final int UPDATE_KEY_BUFFER_SIZE = 256;

    /**
     * Separator of the date parts in the native library output.
     */
    private static final String HYPHEN = "-";

    /**
     * Application logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(ExperianLicensing.class);

    /**
     * Encoding format for the UTF-8 string to byte conversions.
     */
    private final Charset utf8;

    /**
     * SHA-256 digest used to verify the feature information.
     */
    private final MessageDigest sha256;

    /**
     * Experian product code.
     */
    private final String product;

    /**
     * Experian secret string used for digest.
     */
    private final String secret;

    /**
     * Instantiates a new Experian licensing object and initialises the native library.
     *
     * @param product         The product code.
     * @param secret          The product licensing secret.
     * @param licenceFolder   The location containing edqlic.ini for the product license data.
     * @param dllPath         The directory path containing the native library.
     * @throws InstantiationException     If the native library cannot be initialised with the license data.
     * @throws NoSuchAlgorithmException   If the host environment cannot create the SHA-256 message digest.
     */
    public ExperianLicensing(final String product, final String secret, final String licenceFolder,
                             final String dllPath)
            throws InstantiationException, NoSuchAlgorithmException {
        this.product = product;
        this.secret = secret;
        // Has to be set before the first getInstance() call, since JNA reads jna.library.path when
        // the library is loaded; an instance already loaded is reused and ignores a new path.
        System.setProperty("jna.library.path", dllPath);

        final int returnCode = EDQLic.getInstance().EDQLic_Initialize(licenceFolder);

        // On failure the module is shut down and the library unloaded, so a later construction
        // starts from a fresh load and initialise.
        if (returnCode != 0) {
            EDQLic.getInstance().EDQLic_Shutdown();
            EDQLic.unload();

            throw new InstantiationException(LicensingError.getErrorMessage(returnCode, licenceFolder));
        }

        // The string form of the JNA proxy names the loaded library file; if it lacks dllPath, JNA
        // found the library in another search location.
        final String instanceString = EDQLic.getInstance().toString();

        if (instanceString.contains(dllPath)) {
            logger.info("Loaded native DLL: {}", instanceString);
        } else {
            logger.warn("Loaded native DLL from other location: {}", instanceString);
        }

        sha256 = MessageDigest.getInstance("SHA-256");
        utf8 = Charset.forName("UTF-8");
    }

    /**
     * Applies the license to the machine.
     *
     * @param license   The string representing the license key.
     * @return The error code, zero on success.
     *         Use {@link LicensingError#getErrorMessage(int, String)} to translate it into a user message.
     */
    @Override
    public int applyLicense(final String license) {
        return EDQLic.getInstance().EDQLic_ApplyLicense(license);
    }

    /**
     * Obtains the licence information associated with the product license file.
     *
     * @param licenseBuffer   The output buffer to receive results.
     * @return The error code, zero on success.
     *         Use {@link LicensingError#getErrorMessage(int, String)} to translate it into a user message.
     */
    @Override
    public int getLicenses(final StringBuilder licenseBuffer) {
        // The same size is passed to the native call to bound what it writes. The buffer content
        // is appended even when the call returns an error.
        final StringByReference stringRef = new StringByReference(LICENSE_BUFFER_SIZE);
        final int returnCode = EDQLic.getInstance().EDQLic_GetLicenses(stringRef, LICENSE_BUFFER_SIZE);
        licenseBuffer.append(stringRef.getValue());
        return returnCode;
    }

    /**
     * Obtains the current audit and update codes.
     *
     * @param auditCode   The customer audit code.
     * @param updateKey   The customer license update code.
     * @return The error code, zero on success.
     *         Use {@link LicensingError#getErrorMessage(int, String)} to translate it into a user message.
     */
    @Override
    public int getCodes(final StringBuilder auditCode, final StringBuilder updateKey) {
        final StringByReference auditCodeRef = new StringByReference(AUDIT_CODE_BUFFER_SIZE);
        final StringByReference updateKeyRef = new StringByReference(UPDATE_KEY_BUFFER_SIZE);
        final int returnCode =
                EDQLic.getInstance().EDQLic_GetCodes(
                        auditCodeRef, AUDIT_CODE_BUFFER_SIZE, updateKeyRef, UPDATE_KEY_BUFFER_SIZE);

        auditCode.append(auditCodeRef.getValue());
        updateKey.append(updateKeyRef.getValue());

        return returnCode;
    }

    /**
     * Applies a update code to the existing license.
     *
     * @param updateCode   The update code to apply to the license.
     * @return Zero on success, any other value is an error.
     */
    @Override
    public int applyUpdateCode(final String updateCode) {
        return EDQLic.getInstance().EDQLic_ApplyUpdateCode(updateCode);
    }

    /**
     * Checks the licence information is valid.
     *
     * @param feature    The literal feature code.
     * @param customer   The customer id.
     * @param from       The subscription start date.
     * @param to         The subscription end date.
     * @return The error code, zero on success.
     *         Use {@link LicensingError#getErrorMessage(int, String)} to translate it into a user message.
     */
    @Override
    public int checkFeature(final String feature, final StringBuilder customer,
                            final Calendar from, final Calendar to) {
        // A fresh nonce per call: 30 bytes encode to exactly 40 Base64 characters with no padding
        // (30 / 3 * 4 = 40). The returned hash covers this nonce, so a reply from an earlier call
        // will not match.
        final SecureRandom rand = new SecureRandom();
        final byte[] secBytes = new byte[30];
        rand.nextBytes(secBytes);
        final String random = Base64.getEncoder().encodeToString(secBytes);
        final StringByReference informationRef = new StringByReference(1024);
        final StringByReference hashRef = new StringByReference(1024);
        int returnCode = EDQLic.getInstance().EDQLic_CheckFeature(
                this.product, feature, random, informationRef, hashRef);

        // When checking a feature always check the SHA-256 digest such that you are certain
        // that the information has not been compromised.
        if (returnCode == 0) {
            final String info = informationRef.getValue();
            // The digest is a shared field, so reset clears any earlier state. The update order
            // random, secret, info must match the order the native hash is built in.
            sha256.reset();
            sha256.update(random.getBytes(utf8));
            sha256.update(secret.getBytes(utf8));
            sha256.update(info.getBytes(utf8));
            final String hash = Base64.getEncoder().encodeToString(sha256.digest());

            // On a mismatch the result becomes HASH_INVALID and customer, from and to are left
            // unchanged.
            if (hashRef.getValue().equals(hash)) {
                // The first field is the customer. The start date sits in field 1 or, failing
                // that, field 2, with the end date in the next field, e.g. "C1,2024-01-01,0-0-0".
                // At least three fields are expected.
                final String[] fields = info.split(",");
                customer.append(fields[0]);

                if (fields[1].contains(HYPHEN)) {
                    setDates(fields[1], fields[2], from, to);
                } else if (fields[2].contains(HYPHEN)) {
                    setDates(fields[2], fields[3], from, to);
                } else {
                    // No dated field: both calendars are set to epoch 0, which callers read as
                    // having no dates.
                    from.setTimeInMillis(0L);
                    to.setTimeInMillis(0L);
                }
            } else {
                returnCode = LicensingError.HASH_INVALID.getErrorCode();
            }
        }

        return returnCode;
    }

    /**
     * Shuts down the licensing library
     *
     * @return Zero on success, any other value is an error.
     */
    @Override
    public int shutdown() {
        // After unload, the next call through EDQLic loads the library again without running
        // EDQLic_Initialize.
        final int result = EDQLic.getInstance().EDQLic_Shutdown();
        EDQLic.unload();
        return result;
    }

    /**
     * Sets the date associated with the feature license.
     *
     * @param start   Date string in the format "Year-Month-Day" with the month
     *                value of 1-12 denoting January to December.
     * @param end     Date string in the format "Year-Month-Day" with the month
     *                value of 1-12 denoting January to December; "0-0-0" means no end date.
     * @param from    The start date of the feature license as a calendar
     *                object.
     * @param to      The end date of the feature license as a calendar
     *                object.
     */
    private void setDates(final String start, final String end, final Calendar from, final Calendar to) {
        // Calendar months are zero-based, so "2024-03-15" sets month index 2. Only year, month and
        // day change; the time of day already in the calendar is kept.
        String[] date = start.split(HYPHEN);
        from.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        date = end.split(HYPHEN);
        final int year = Integer.parseInt(date[0]);
        final int month = Integer.parseInt(date[1]);
        final int day = Integer.parseInt(date[2]);

        // "0-0-0" is stored as epoch 0, the same no-date marker checkFeature uses.
        if (year == 0 && month == 0 && day == 0) {
            to.setTimeInMillis(0L);
        } else {
            to.set(year, month - 1, day);
        }
    }

}
