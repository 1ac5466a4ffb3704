package com.brarerex.matching.api.rest.model.system;

/**
 * System information model. GET system/info answers an empty 200, so it carries no fields yet.
 */
public class SystemInfo {
}
