/*
 * Classifies an operating-system name, such as the os.name property, into one of three families,
 * or null when none matches.
 */
package com.quasara.peb.util.os;

import java.util.Arrays;

public enum OsGroup {
    WINDOWS("Windows"),
    LINUX("Linux"),
    MAC_OS("Mac OS");

    private final String osGroupName;

    OsGroup(String osGroupName) {
        this.osGroupName = osGroupName;
    }

    public static OsGroup findOsGroupByName(String operationSystemName) {
        if (operationSystemName == null) {
            return null;
        }
        // Case-insensitive prefix test in declaration order: "Mac OS X" gives MAC_OS, "SunOS"
        // gives null.
        return Arrays.stream(OsGroup.values())
                .filter(osGroup -> operationSystemName.toLowerCase().startsWith(osGroup.getOsGroupName().toLowerCase()))
                .findFirst().orElse(null);
    }

    public String getOsGroupName() {
        return osGroupName;
    }
}
