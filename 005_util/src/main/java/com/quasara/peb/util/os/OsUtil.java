/*
 * Answers platform questions for the running JVM: its OS family, whether a Mac runs on ARM, which
 * external viewer or file browser to use, and which platform label to send to the update server.
 * Every OS check goes through getOsGroup, which matches CURRENT_OS_NAME. The ARM check shells out
 * through ProcessLauncher and keeps its answer.
 */
package com.quasara.peb.util.os;

import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class OsUtil {

    /**
     * Read from the os.name system property at class load; being public and non-final, reassigning
     * it changes what getOsGroup reports while no group is held.
     */
    public static String CURRENT_OS_NAME = System.getProperty("os.name");

    private static OsGroup osGroup = null;

    private static Boolean isARMArchitecture = null;

    /**
     * Returns the held group if set, otherwise matches CURRENT_OS_NAME on each call; an
     * unrecognised name gives null, and then every is-method returns false.
     */
    public static OsGroup getOsGroup() {
        return osGroup == null ?
                OsGroup.findOsGroupByName(CURRENT_OS_NAME)
                : osGroup;
    }

    public static boolean isMacOS() {
        return OsGroup.MAC_OS.equals(getOsGroup());
    }

    public static boolean isLinux() {
        return OsGroup.LINUX.equals(getOsGroup());
    }

    public static boolean isWindows() {
        return getOsGroup() == OsGroup.WINDOWS;
    }

    /**
     * Runs uname -av on first call and caches whether the output contains RELEASE_ARM64; if the
     * launch throws, nothing is cached and the next call tries again.
     */
    public static boolean isARMArchitecture() throws IOException {
        if (isARMArchitecture != null) {
            return isARMArchitecture;
        } else {
            var processLauncher = new ProcessLauncher();
            String result = processLauncher.launchProcess("uname", "-av");
            isARMArchitecture = result.contains("RELEASE_ARM64");
            return isARMArchitecture;
        }
    }

    /**
     * A non-empty app.text.editor property wins; otherwise a per-family default applies, and an
     * unknown family leaves null. The Mac default carries a flag that viewFile splits off.
     */
    public static String getDefaultTextViewer() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String val = propertiesHandler.getProperty("app.text.editor");
        if (val == null || val.equals("")) {
            if (getOsGroup() == OsGroup.WINDOWS) {
                val = "notepad";
            } else if (getOsGroup() == OsGroup.LINUX) {
                val = "gedit";
            } else if (getOsGroup() == OsGroup.MAC_OS) {
                val = "open -e";
            }
        }
        return val;
    }

    public static String getDefaultFileBrowser() {
        if (getOsGroup() == OsGroup.WINDOWS) {
            return "explorer";
        } else if (getOsGroup() == OsGroup.LINUX) {
            return "nautilus";
        } else if (getOsGroup() == OsGroup.MAC_OS) {
            return "finder";
        } else {
            return null;
        }
    }

    public static void viewFile(File textFile) {
        String viewer = getDefaultTextViewer();
        String cmd = viewer + " " + textFile.getPath();

        try {
            // An argument array keeps a path with spaces as one argument: viewer "open -e" and
            // file "/tmp/a b.txt" give ["open", "-e", "/tmp/a b.txt"].
            String[] viewerParts = String.valueOf(viewer).trim().split("\\s+");
            String[] cmdArray = Arrays.copyOf(viewerParts, viewerParts.length + 1);
            cmdArray[viewerParts.length] = textFile.getPath();
            Runtime.getRuntime().exec(cmdArray);
        } catch (IOException x) {
            System.out.println("Could not invoke browser, command=" + cmd);
            System.out.println("Exception caught :" + x.getMessage());
            x.printStackTrace();
            throw new ValidationException(new ValidationError(Messages.getError("could_not_invoke_textviewer", cmd)));

        }
    }

    /**
     * Gives windows_x32 or windows_x64 by JVM data model, linux, mac_arm or mac_jre by CPU, plain
     * mac when the ARM probe fails, and an empty string for an unknown OS.
     */
    public static String getPlatformForUpdateServer() {
        String bitVersion;
        OsGroup osGroup = OsUtil.getOsGroup();
        if (osGroup != null) {
            switch (osGroup) {
                case WINDOWS:
                    String archProperty = System.getProperty("sun.arch.data.model");
                    if ("32".equals(archProperty)) {
                        bitVersion = "x32";
                    } else if ("64".equals(archProperty)) {
                        bitVersion = "x64";
                    } else {
                        bitVersion = archProperty;
                    }
                    return "windows_" + bitVersion;

                case LINUX:
                    return "linux";

                case MAC_OS:
                    try {
                        if ( !isARMArchitecture() ) {
                            return  "mac_jre";
                        } else {
                            return  "mac_arm";
                        }
                    } catch (IOException e) {
                        return "mac";
                    }

                default:
                    throw new IllegalArgumentException("Unknown platform : " + osGroup);
            }
        } else {
            return "";
        }
    }
}
