package com.quasara.peb.util;

import com.quasara.peb.util.os.OsGroup;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;

/**
 * GlobalValues.
 */
public class GlobalValues {

  // File paths

  public static final String db_config = "db.properties";
  public static final String apps_config = "apps.properties";
  public static final String apps_config_dir = "/conf/";
  /**
   * Resolved from the working directory at class load, so it depends on where the JVM was started,
   * not where the application is installed.
   */
  public static final String apps_exemples_dir = System.getProperty("user.dir") + File.separator + "examples" + File.separator;
  public static final String LAUNCHER_JAR = "launcher.jar";
  /**
   * Default for systems other than Windows and Linux; the static block below may replace it.
   */
  public static String apps_config_out_dir = System.getProperty("user.home") + File.separator + "Peb";

  static {
    // Runs after the field initialisers above, so it overrides the default. If APPDATA is unset,
    // getenv returns null and the path starts with "null".
    if (OsUtil.getOsGroup() == OsGroup.WINDOWS) {
      apps_config_out_dir = System.getenv("APPDATA") + File.separator + "Peb";
    } else if (OsUtil.getOsGroup() == OsGroup.LINUX) {
      apps_config_out_dir = System.getProperty("user.home") + File.separator + ".peb";
    }
  }

  /**
   * Follows the same working-directory rule as the examples folder.
   */
  public static final String LOG_DIR_PATH = System.getProperty("user.dir") + File.separator + "log" + File.separator;
  public static final String LOG_FILENAME = "peb.log";

  // GUI Configuration for the project model tree
  public static int ScrollBarUnitIncrement = 16;

  // Recent file add before names to distinguish them between version
  public static String RecentFilePrefix = "recentfile-" + ApplicationVersion.getVersion().replaceAll("\\.", "_") + ".";

  // Highlight delay for fields
  public static final int HIGHLIGHT_DELAY = 5000;

  // Development mode
  public static boolean isDebug = false;

  // Debug mode for the project
  public static boolean isDebugGui = false;

  // Debug mode for formula - With all comments in formulas
  public static boolean isAllFormulaDebug = false;

  // Debug mode for the project
  public static boolean isDebugAvailable = false;

  // Do not delete the code for systems (debug purpose)
  public static boolean isDontDeleteSystems = false;

  // Remove some restriction to not interfere with
  // development/debugging if Debug = true
  public static boolean isNoRestriction = false;

  // Access to create assert button
  public static boolean isAdministration = false;

  public static boolean isNightlyBuild = false;

  public static boolean isAlphaTesting = false;

  //Default DismissDelay the would be used for tooltip display
  public static int ToolTip_DismissDelay = 20_000;

  public static boolean isTipEnabled = true;

  public static boolean isEditorCacheEnabled = true;
}
