/*
 * Top-level status body pairing a free-text warnings string with a nested LicenseStatus,
 * serialised under warnings and licenseStatus; both stay null until set.
 */
package com.brarerex.matching.api.rest.model.system;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SystemStatus {

    @JsonProperty("warnings")
    private String warnings;

    @JsonProperty("licenseStatus")
    private LicenseStatus licenseStatus;

    public String getWarnings() {
        return warnings;
    }

    public void setWarnings(String warnings) {
        this.warnings = warnings;
    }

    public LicenseStatus getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(LicenseStatus licenseStatus) {
        this.licenseStatus = licenseStatus;
    }
}
