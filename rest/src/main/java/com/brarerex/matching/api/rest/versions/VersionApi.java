/*
 * Holds the API version label as a constant; not instantiable.
 */
package com.brarerex.matching.api.rest.versions;

public final class VersionApi {

    public static final String V2 = "v2";

    private VersionApi() {
    }

}
