/*
 * Reads the "summary.txt" entry of a project zip into sorted properties, either into shared static
 * state through loadFileProperties, which getFileProperties returns, or as a separate copy through
 * getProperties, which leaves that state untouched.
 */
package com.quasara.peb.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FilePropertiesHandler {

  private static Logger log = LogManager.getLogger(FilePropertiesHandler.class);

  private static Properties fileProperties;

  public static final String FILENAME = "summary.txt";

  public static void loadFileProperties(File pebFile) {
    // Replaced before reading, so a failed load leaves empty or partly filled properties instead
    // of those of the previous file.
    fileProperties = new SortedProperties();
    try {
      String currentSum = ZipUtils.getFromZip(pebFile, FILENAME);
      if (currentSum != null) {
        fileProperties.load(new ByteArrayInputStream(currentSum.getBytes()));
      }
    } catch (Exception e) {
      log.warn("Impossible to load project summary for {}", pebFile , e);
      return;
    }
    log.info("Project summary loaded correctly for {} : {}",pebFile , fileProperties);
  }

  public static Properties getFileProperties() {
    // Before any load, each call returns a new empty instance, so additions to it are lost.
    return fileProperties != null ? fileProperties : new SortedProperties();
  }

  public static Properties getProperties(File pebFile) {

    Properties prop = new SortedProperties();

    try {

      String currentSum = ZipUtils.getFromZip(pebFile, FILENAME);

      if (currentSum != null) {
        prop.load(new ByteArrayInputStream(currentSum.getBytes()));
      }

      return prop;
    } catch (Exception e) {
      log.warn("Impossible to load project summary for {}", pebFile , e);
    }

    return prop;
  }

}
