/*
 * Writes a diagnostic snapshot to the log at info level in a fixed order: JVM system properties
 * and maximum heap, OS properties, the names of all environment variables, each screen device with
 * its display modes, and then every application property with its value. The single static method
 * holds no state and reads every value afresh on each call, so calling it again records the values
 * current at that moment. A system property the running JVM does not define is printed as [null]
 * through string concatenation.
 */
package com.quasara.peb.util.system;

import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.os.OsUtil;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SystemConfigDumper {

	private static final Logger log = LogManager.getLogger(SystemConfigDumper.class);

	/**
	 * Dump all information concerning the system and the user properties
	 */
	public static void dumpConfiguration() {

		log.info("------------------");
		log.info("Configuration Dump");
		log.info("------------------");

		// Java properties
		log.info("Java Runtime Name   = [" + System.getProperty("java.runtime.name") + "]");
		log.info("Java Version        = [" + System.getProperty("java.version") + "]");
		log.info("Java VM Version     = [" + System.getProperty("java.vm.version") + "]");
		log.info("Java Vendor         = [" + System.getProperty("java.vendor") + "]");
		log.info("Java Class Version  = [" + System.getProperty("java.class.version") + "]");
		log.info("Java Home path      = [" + System.getProperty("java.home") + "]");
		log.info("Java Class path     = [" + System.getProperty("java.class.path") + "]");
		log.info("Java Library path   = [" + System.getProperty("java.library.path") + "]");
		log.info("Java Boot path      = [" + System.getProperty("sun.boot.library.path") + "]");

		// maxMemory is in bytes and the integer division truncates to whole megabytes, e.g.
		// 4294967296 bytes gives 4096MB; with no heap limit maxMemory returns Long.MAX_VALUE.
		log.info("Max Memory          = [" + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + "MB]");// max memory limit (MB)

		// OS properties
		log.info("Operating system    = [" + OsUtil.CURRENT_OS_NAME + "]");
		log.info("OS Architecture     = [" + System.getProperty("os.arch") + "]");
		log.info("OS Version          = [" + System.getProperty("os.version") + "]");
		log.info("OS Update           = [" + System.getProperty("sun.os.patch.level") + "]");
		log.info("OS TMP directory    = [" + System.getProperty("java.io.tmpdir") + "]");
		log.info("OS Encoding         = [" + System.getProperty("sun.jnu.encoding") + "]");
		log.info("Current directory   = [" + System.getProperty("user.dir") + "]");
		log.info("User home directory = [" + System.getProperty("user.home") + "]");

		Map<String, String> env = System.getenv();
		log.info("Environments:");
		// Every environment variable is logged by name only, with its value withheld, in the map's
		// unspecified iteration order.
		for (Map.Entry<String, String> entry : env.entrySet()) {
			log.info("\t\t" + entry.getKey() + " = [set]");
		}

		log.info("Graphic Environment:");
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gd = ge.getScreenDevices();

		log.info("\tMaximum Window Bounds = [" + ge.getMaximumWindowBounds() + "]");
		for (GraphicsDevice graphicsDevice : gd) {
			log.info("\tDevice = [" + graphicsDevice.getIDstring());

			// The raw byte count is followed by the readable size from StringTools; a negative
			// count means the device's accelerated memory is indeterminate.
			log.info("\t\tAvailable Accelerated Memory = ["
					+ graphicsDevice.getAvailableAcceleratedMemory() + "] - ["
					+ StringTools.convertByteToDataSize(graphicsDevice.getAvailableAcceleratedMemory()) + "]");
			// Type 0 is GraphicsDevice.TYPE_RASTER_SCREEN, the only type given a label here.
			log.info("\t\tType = [" + graphicsDevice.getType() + "]"
					+ (graphicsDevice.getType() == 0 ? " (Monitor)" : ""));
			log.info("\t\tDisplay Change Supported = [" + graphicsDevice.isDisplayChangeSupported() + "]");
			log.info("\t\tFull Screen Supported = [" + graphicsDevice.isFullScreenSupported() + "]");

			DisplayMode[] devices = graphicsDevice.getDisplayModes();
			StringBuilder sb = new StringBuilder();
			sb.append("\t\tDisplay Modes : ");
			// All modes go on one log line, each as [WxHxD@RHz], e.g. [1920x1080x32@60Hz]; a depth
			// of -1 or a rate of 0 are the multi-depth and unknown-rate constants of DisplayMode.
			for (DisplayMode mode : devices) {
				sb.append(" [").append(mode.getWidth()).append("x").append(mode.getHeight()).append("x")
						.append(mode.getBitDepth()).append("@").append(mode.getRefreshRate()).append("Hz]");
			}
			log.info(sb.toString());
		}

		// User properties
		PropertiesHandler userConfig = PropertiesHandler.getApplicationProperties();
		log.info("");
		log.info("------------------");
		log.info("User Properties Dump");
		log.info("------------------");
		// Each key returned by getProperties is looked up again through getProperty to print its
		// value.
		for (String s : userConfig.getProperties()) {
			log.info("\t" + s + " =  \t[" + userConfig.getProperty(s) + "]");
		}

	}
}
