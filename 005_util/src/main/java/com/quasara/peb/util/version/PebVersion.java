/*
 * Enumerates the application versions, each holding its version string and a snapshot flag, and
 * compares a constant against version strings. Lookups strip a trailing -SNAPSHOT before matching;
 * when the looked-up string equals the running application's version, the constant's snapshot flag
 * is updated, and isBefore reads that flag. Comparisons reduce the part before the first hyphen to
 * an integer of its digits, then order betas by number, with a release above every beta of the
 * same main version.
 */
package com.quasara.peb.util.version;

import java.util.Arrays;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum PebVersion {

    PEB_VERSION_10_0_1("10.0.1"),
    PEB_VERSION_10_0_2("10.0.2"),
    PEB_VERSION_10_0_3("10.0.3"),
    PEB_VERSION_10_1_0("10.1.0"),
    PEB_VERSION_10_2_0("10.2.0"),
    PEB_VERSION_10_5_0("10.5.0"),
    PEB_VERSION_10_5_1("10.5.1"),
    PEB_VERSION_10_5_2("10.5.2"),
    PEB_VERSION_10_5_3("10.5.3"),
    PEB_VERSION_10_5_4("10.5.4"),
    PEB_VERSION_10_5_5("10.5.5"),
    PEB_VERSION_10_6_0("10.6.0"),
    PEB_VERSION_10_7_0("10.7.0"),
    PEB_VERSION_10_8_0("10.8.0"),
    PEB_VERSION_10_9_0("10.9.0"),
    PEB_VERSION_10_9_5("10.9.5"),
    PEB_VERSION_11_0_0("11.0.0"),
    PEB_VERSION_11_0_1("11.0.1"),
    PEB_VERSION_11_0_2("11.0.2"),
    PEB_VERSION_11_0_3("11.0.3"),
    PEB_VERSION_11_1_0("11.1.0"),
    PEB_VERSION_11_2_0("11.2.0"),
    PEB_VERSION_11_4_5("11.4.5"),
    PEB_VERSION_11_5_0("11.5.0"),
    PEB_VERSION_11_5_1("11.5.1"),
    PEB_VERSION_11_5_2("11.5.2"),
    PEB_VERSION_11_5_3("11.5.3"),
    PEB_VERSION_11_5_4("11.5.4"),
    PEB_VERSION_11_6_0("11.6.0"),
    PEB_VERSION_11_7_0("11.7.0"),
    PEB_VERSION_11_9_5("11.9.5"),
    PEB_VERSION_12_0_0("12.0.0"),
    PEB_VERSION_12_0_1("12.0.1"),
    PEB_VERSION_12_0_2("12.0.2"),
    PEB_VERSION_12_0_3("12.0.3"),
    PEB_VERSION_12_0_4("12.0.4"),
    PEB_VERSION_12_0_5("12.0.5"),
    PEB_VERSION_12_0_6("12.0.6"),
    PEB_VERSION_12_0_7("12.0.7"),
    PEB_VERSION_12_0_8("12.0.8"),
    PEB_VERSION_12_1_0("12.1.0"),
    PEB_VERSION_12_2_0("12.2.0"),
    PEB_VERSION_12_4_5("12.4.5"),
    PEB_VERSION_12_5_0("12.5.0"),
    PEB_VERSION_12_5_1("12.5.1"),
    PEB_VERSION_12_5_2("12.5.2"),
    PEB_VERSION_12_5_3("12.5.3"),
    PEB_VERSION_12_5_4("12.5.4"),
    PEB_VERSION_12_5_5("12.5.5"),
    PEB_VERSION_12_5_6("12.5.6"),
    PEB_VERSION_12_5_7("12.5.7"),
    PEB_VERSION_12_6_0("12.6.0"),
    PEB_VERSION_12_7_0("12.7.0"),
    PEB_VERSION_12_9_5("12.9.5"),
    PEB_VERSION_13_0_0("13.0.0"),
    PEB_VERSION_13_0_1("13.0.1"),
    PEB_VERSION_13_0_2("13.0.2"),
    PEB_VERSION_13_0_3("13.0.3"),
    PEB_VERSION_13_0_4("13.0.4"),
    PEB_VERSION_13_1_0("13.1.0"),
    PEB_VERSION_13_2_0("13.2.0"),
    PEB_VERSION_13_2_1("13.2.1"),
    PEB_VERSION_13_2_2("13.2.2"),
    PEB_VERSION_13_5_0("13.5.0"),
    PEB_VERSION_13_5_1("13.5.1"),
    PEB_VERSION_13_5_2("13.5.2"),
    PEB_VERSION_13_5_3("13.5.3"),
    PEB_VERSION_13_6_0("13.6.0"),
    PEB_VERSION_13_9_5("13.9.5"),
    PEB_VERSION_14_0_0("14.0.0"),
    PEB_VERSION_14_0_1("14.0.1"),
    PEB_VERSION_14_0_2("14.0.2"),
    PEB_VERSION_14_0_3_BETA1("14.0.3-beta1"),
    PEB_VERSION_14_0_3("14.0.3"),
    PEB_VERSION_14_0_4_BETA1("14.0.4-beta1"),
    PEB_VERSION_14_0_4("14.0.4"),
    PEB_VERSION_14_5_0_BETA1("14.5.0-beta1"),
    PEB_VERSION_14_5_0_BETA2("14.5.0-beta2"),
    PEB_VERSION_14_5_0("14.5.0"),
    PEB_VERSION_14_5_1("14.5.1"),
    PEB_VERSION_14_5_2("14.5.2"),
    PEB_VERSION_14_5_3("14.5.3"),
    PEB_VERSION_15_0_0_BETA1("15.0.0-beta1"),
    PEB_VERSION_15_0_0_BETA2("15.0.0-beta2"),
    PEB_VERSION_15_0_0_BETA3("15.0.0-beta3"),
    PEB_VERSION_15_0_0_BETA4("15.0.0-beta4"),
    PEB_VERSION_15_0_0("15.0.0"),
    PEB_VERSION_15_0_1("15.0.1"),
    PEB_VERSION_15_0_2("15.0.2"),
    PEB_VERSION_15_5_0_BETA1("15.5.0-beta1"),
    PEB_VERSION_15_5_0_BETA2("15.5.0-beta2"),
    PEB_VERSION_15_5_0_BETA3("15.5.0-beta3"),
    PEB_VERSION_15_5_0("15.5.0"),
    PEB_VERSION_15_5_1("15.5.1"),
    PEB_VERSION_15_5_2("15.5.2"),
    PEB_VERSION_16_0_0_BETA1("16.0.0-beta1"),
    PEB_VERSION_16_0_0_BETA2("16.0.0-beta2"),
    PEB_VERSION_16_0_0_BETA3("16.0.0-beta3"),
    PEB_VERSION_16_0_0("16.0.0"),
    PEB_VERSION_16_0_1("16.0.1"),
    PEB_VERSION_16_0_2("16.0.2");

    private static final Logger log = LogManager.getLogger(PebVersion.class);

    private final String stringVersion;
    /**
     * Enum constants are shared singletons, so this flag is seen by every holder of the constant:
     * only a lookup of the application's own version sets it.
     */
    private boolean isSnapshot;

    /**
     * No constant string contains -SNAPSHOT, so every constant starts with the flag false.
     */
    PebVersion(String stringVersion) {
        this.stringVersion = stringVersion;
        this.isSnapshot = PebVersion.isSnapshot(stringVersion);
    }

    /**
     * Throws RuntimeException when no constant matches.
     */
    public static PebVersion findEnum(String version) {
        return findEnum(version, true);
    }

    /**
     * Only a trailing -SNAPSHOT is stripped before the exact comparison, e.g. 16.0.1-SNAPSHOT
     * finds PEB_VERSION_16_0_1 while 16.0.9 matches nothing; a null version throws
     * NullPointerException at replaceAll.
     */
    public static PebVersion findEnum(String version,boolean returnExceptionWhenNotFound) {
        final String versionWithoutSnapshot = version.replaceAll("-SNAPSHOT$", "");
        Optional<PebVersion> optionalEnumVersion = Arrays.stream(PebVersion.values()).filter(pebVersion -> pebVersion.getStringVersion().equals(versionWithoutSnapshot)).findAny();
        if(optionalEnumVersion.isEmpty()) {
            if(returnExceptionWhenNotFound)
                throw new RuntimeException("No corresponding version found for " + version);
            else
                return null;
        }
        // Other versions, such as a project's, leave the flag of the running build alone.
        if (version.equals(ApplicationVersion.getVersion())) {
            // The flag is set true or reset to false from the running version, e.g.
            // 16.0.1-SNAPSHOT marks PEB_VERSION_16_0_1 as a snapshot. Calling getVersion above
            // loads ApplicationVersion if needed, and its initializer itself calls findEnum with
            // the running version.
            optionalEnumVersion.get().isSnapshot = isSnapshot(version);
        }
        return optionalEnumVersion.get();
    }

    /**
     * Returns true when futureVersion is later than this constant: first by main version integer,
     * e.g. 10.9.5 (1095) is before 11.0.0 (1100); then, for equal main versions, by beta number,
     * e.g. 15.0.0-beta3 (3) is before 15.0.0 (Integer.MAX_VALUE); then, for equal betas, only a
     * snapshot constant is before a non-snapshot string. An unparsable futureVersion counts as
     * main version 0 and gives false.
     */
    public boolean isBefore(final String futureVersion) {
        final int currentMainVersion = getMainVersionAsInt(getStringVersion());
        final int futureMainVersion = getMainVersionAsInt(futureVersion);
        if (futureMainVersion > currentMainVersion) {
            return true;
        } else if (futureMainVersion == currentMainVersion) {
            // The suffix is removed so that a beta snapshot such as 15.0.0-beta2-SNAPSHOT parses
            // as beta 2 instead of failing on 2-SNAPSHOT.
            final String futureVersionWithoutSnapshot = futureVersion.replaceAll("-SNAPSHOT$", "");
            // With the running build at 16.0.1-SNAPSHOT, PEB_VERSION_16_0_1 is before 16.0.1 but
            // not before 16.0.1-SNAPSHOT.
            if (getBetaNumber(futureVersionWithoutSnapshot) > getBetaNumber(this.getStringVersion())) {
                return true;
            } else if (getBetaNumber(futureVersionWithoutSnapshot) == getBetaNumber(this.getStringVersion()) ) {
                // Special case Snapshot < Release < Patch_Snapshot but not Release_Snapshot
                return this.isSnapshot && !isSnapshot(futureVersion);
            }
        }
        return false;
    }

    /**
     * Compares only the main version integers, so 14.5.0-beta1 and 14.5.0-SNAPSHOT both equal
     * PEB_VERSION_14_5_0.
     */
    public boolean isEquals(final String version) {
        final int currentMainVersion = getMainVersionAsInt(getStringVersion());
        final int futureMainVersion = getMainVersionAsInt(version);
        return futureMainVersion == currentMainVersion;
    }

    /**
     * Keeps only the digits of the main part, e.g. 12.0.8-SNAPSHOT gives 12.0.8 and then 1208;
     * when no digits remain or the number overflows int, parseInt fails and the result is 0 after
     * a warning.
     */
    private static int getMainVersionAsInt(final String version) {
        int versionInt = 0;
        String versionString = getMainVersion(version).replaceAll("[^0-9]", "");
        try {
            versionInt =  Integer.parseInt(versionString);

        }catch(Exception e){
            log.warn("Unexpected error processing version string: [{}]. Considering it as non-existing version", version, e);
        }
        return versionInt;
    }

    private static String getMainVersion(final String version) {
        if (version == null) {
            throw new IllegalArgumentException("Input string cannot be null");
        }
        // A version without a hyphen is returned whole.
        String[] parts = version.split("-");
        return parts[0];
    }


    private static boolean isBeta(final String version) {
        return version.contains("beta");
    }

    /**
     * Matches -SNAPSHOT anywhere in the string, case-sensitively, whereas findEnum strips it only
     * at the end.
     */
    public static boolean isSnapshot(final String version) {
        return version.contains("-SNAPSHOT");
    }


    private static int getBetaNumber(final String version) {
        if (version == null) {
            throw new IllegalArgumentException("Input string cannot be null");
        }

        // Return the highest possible value for non-beta versions (releases)
        if (!isBeta(version)) {
            // In isBefore this makes a release outrank any beta of the same main version.
            return Integer.MAX_VALUE;
        }

        try {
            // Takes the text after the first beta, e.g. 14.5.0-beta2 splits into 14.5.0- and 2,
            // giving 2; a version ending in beta leaves no second element, and the
            // ArrayIndexOutOfBoundsException is logged by the second catch and rethrown.
            final String betaPart = version.split("beta")[1];
            return Integer.parseInt(betaPart);
        } catch (NumberFormatException e) {
            log.error("Failed to parse number after 'beta' in version string: {}", version, e);
            throw e;
        } catch (Exception e) {
            log.error("Unexpected error processing version string: {}", version, e);
            throw e;
        }
    }

    public String getStringVersion() {
        return this.stringVersion;
    }

}
