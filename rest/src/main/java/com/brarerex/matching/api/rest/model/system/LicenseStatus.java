/*
 * Plain Jackson carrier for licence state: a licensed flag, an expiry date, an update key, a
 * licence folder path, a library location and a messages string, each with a getter and setter.
 */
package com.brarerex.matching.api.rest.model.system;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

public class LicenseStatus {

    /**
     * JSON name is isLicensed; as a primitive boolean it defaults to false, so a status whose flag
     * is never set reports unlicensed.
     */
    @JsonProperty("isLicensed")
    private boolean licensed;

    /**
     * Stays null when no expiry is set.
     */
    @JsonProperty("licenseExpiry")
    private LocalDate licenseExpiry;

    @JsonProperty("updateKey")
    private String updateKey;

    @JsonProperty("licenseFolder")
    private String licenseFolder;

    @JsonProperty("dllLocation")
    private String dllLocation;

    /**
     * Messages are held as one string, not a list.
     */
    @JsonProperty("messages")
    private String messages;

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public LocalDate getLicenseExpiry() {
        return licenseExpiry;
    }

    public void setLicenseExpiry(LocalDate licenseExpiry) {
        this.licenseExpiry = licenseExpiry;
    }

    public String getUpdateKey() {
        return updateKey;
    }

    public void setUpdateKey(String updateKey) {
        this.updateKey = updateKey;
    }

    public String getLicenseFolder() {
        return licenseFolder;
    }

    public void setLicenseFolder(String licenseFolder) {
        this.licenseFolder = licenseFolder;
    }

    public String getDllLocation() {
        return dllLocation;
    }

    public void setDllLocation(String dllLocation) {
        this.dllLocation = dllLocation;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }
}
