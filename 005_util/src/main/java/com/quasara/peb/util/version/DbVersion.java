/*
 * Lists the supported database versions, each with its dotted version string, and maps such a
 * string back to its constant.
 */
package com.quasara.peb.util.version;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum DbVersion {
    DB_VERSION_9_5("9.5"),
    DB_VERSION_9_6("9.6"),
    DB_VERSION_9_7("9.7"),
    DB_VERSION_10_9("10.9"),
    DB_VERSION_11_1("11.1"),
    DB_VERSION_11_4("11.4"),
    DB_VERSION_12_2("12.2"),
    DB_VERSION_15_0("15.0"),
    DB_VERSION_16_0("16.0");

    private static final Logger log = LogManager.getLogger(DbVersion.class);

    private final String stringVersion;

    DbVersion(String stringVersion) {
        this.stringVersion = stringVersion;
    }

    public String getStringVersion() {
        return stringVersion;
    }
    
    /**
     * The match is exact: "9.6" gives DB_VERSION_9_6, while "9.6.0", null or any unlisted string
     * throws RuntimeException.
     */
    public static DbVersion findEnum(String version) {
        return Arrays.stream(DbVersion.values()).filter(pebVersion -> pebVersion.getStringVersion().equals(version)).findAny().orElseThrow(() -> new RuntimeException("No corresponding version found for " + version));
    }
}
