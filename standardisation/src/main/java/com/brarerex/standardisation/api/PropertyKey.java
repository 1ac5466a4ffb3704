/*
 * Property key names as constants; the private constructor prevents instantiation.
 */
package com.brarerex.standardisation.api;

public final class PropertyKey {

    public static final String STANDARDISATION_ROOTNAME_FILE_PATH = "standardisation.rootname.file.path";

    private PropertyKey() {
    }
}
