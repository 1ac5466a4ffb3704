/*
 * Reports system status and applies licence update codes through the licensing component. Every
 * licence operation calls initialise, does its work inside try, and calls close in finally, so the
 * component is closed even when initialise or a later call fails. After an update code is applied,
 * getLicenseStatus runs again, so the response shows the licence state as it stands after the
 * update. Error text is merged into that status with addLicenseStatusMessage.
 */
package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.SystemApi;
import com.brarerex.matching.api.rest.model.system.LicenseStatus;
import com.brarerex.matching.api.rest.model.system.SystemStatus;
import com.brarerex.matching.licensing.IMatchLicensing;
import com.brarerex.matching.licensing.LicensingException;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * System controller.
 */
@RestController
public class SystemApiController implements SystemApi {
	/**
	 * Valid characters of an update code.
	 */
	private static final String VALID_UPDATE_CODE_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Resolves to null when the property is absent, which getStatus reports as a warning.
	 */
	@Value("${matching.configLocation:#{null}}")
	private String configLocation;

	@Autowired
	@Qualifier("matchLicensing")
	private IMatchLicensing matchLicensing;

	@Override
	public HttpEntity getStatus() {
		SystemStatus systemStatus = new SystemStatus();

		if (configLocation == null) {
			systemStatus.setWarnings("matching.configLocation has not been set! Configurations will not be saved.");
		}

		// License status is included on every status response, whether or not the config location
		// warning is set.
		systemStatus.setLicenseStatus(getLicenseStatus());

		return ResponseEntity.ok(systemStatus);
	}

	@Override
	public HttpEntity applyUpdateCode(@RequestBody String updateCode) {

		// The format check runs before the licensing component is touched; "AB12" passes, while
		// "ab12", "AB-12" and "" fail. Even a rejected code returns the current licence status,
		// with the message added.
		if (!updateCodeIsCorrectlyFormatted(updateCode)) {
			LicenseStatus licenseStatus = getLicenseStatus();
			addLicenseStatusMessage("Invalid update code.", licenseStatus);
			return ResponseEntity.badRequest().body(licenseStatus);
		}

		// A null result means the update code was accepted; otherwise it holds the exception
		// message.
		String errors = addUpdateCode(updateCode);

		LicenseStatus licenseStatus = getLicenseStatus();

		if (errors == null) {
			return ResponseEntity.ok(licenseStatus);
		}
		addLicenseStatusMessage(errors, licenseStatus);
		return ResponseEntity.badRequest().body(licenseStatus);
	}

	/**
	 * Appends rather than overwrites, so a message already set by getLicenseStatus is kept;
	 * existing "X" plus error "Y" becomes "X", a platform line separator, then "Y".
	 */
	private void addLicenseStatusMessage(String errors, LicenseStatus licenseStatus) {
		if (StringUtils.isEmpty(licenseStatus.getMessages())) {
			licenseStatus.setMessages(errors);
		} else {
			licenseStatus.setMessages(licenseStatus.getMessages().concat(System.lineSeparator()).concat(errors));
		}
	}

	private String addUpdateCode(String updateCode) {
		String errors = null;

		try {
			// Initialisation sits inside the try, so its failure is returned as an error message
			// instead of escaping the request.
			matchLicensing.initialise();
			matchLicensing.applyUpdateCode(updateCode);
		} catch (NoSuchAlgorithmException | InstantiationException | LicensingException e) {
			errors = e.getMessage();
		} finally {
			matchLicensing.close();
		}
		return errors;
	}

	private boolean updateCodeIsCorrectlyFormatted(String updateCode) {
		return !updateCode.isEmpty() && StringUtils.containsOnly(updateCode, VALID_UPDATE_CODE_CHARACTERS);
	}

	private LicenseStatus getLicenseStatus() {
		LicenseStatus licenseStatus = new LicenseStatus();
		try {
			matchLicensing.initialise();
			licenseStatus.setUpdateKey(matchLicensing.getUpdateKey());
			// Reaching the next line means none of the caught exceptions was thrown, which is what
			// sets licensed to true; an empty Optional leaves the expiry unset.
			Optional<LocalDate> expiry = matchLicensing.isLicensed();

			licenseStatus.setLicensed(true);
			expiry.ifPresent(licenseStatus::setLicenseExpiry);
		} catch (NoSuchAlgorithmException | InstantiationException | LicensingException e) {
			// Any of the three caught exceptions marks the licence as not held and records the
			// message.
			licenseStatus.setLicensed(false);
			licenseStatus.setMessages(e.getMessage());
		} finally {
			matchLicensing.close();
		}

		// These paths are read after close, outside the try, so they are set on both the licensed
		// and the unlicensed path.
		licenseStatus.setDllLocation(matchLicensing.getDllPath());
		licenseStatus.setLicenseFolder(matchLicensing.getLicensingFolder());
		return licenseStatus;
	}
}
