/*
 * Changes Log4j logger levels at runtime by logger name. The overloads accept a class, a logger, a
 * plain name, or a level given as text, and each one ends in Configurator.setLevel.
 */
package com.quasara.peb.util.logging;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

public class Log4jLevelChanger {
	
	/**
	 * The class's fully qualified name is used as the logger name, so it matches loggers obtained
	 * for that class.
	 */
	public static void setLogLevel(Class logger, org.apache.logging.log4j.Level level) {
		Configurator.setLevel(logger.getName(), level);
	}

	public static void setLogLevel(Logger logger, org.apache.logging.log4j.Level level) {
			Configurator.setLevel(logger.getName(), level);
	}

	public static void setLogLevel(String loggerName, org.apache.logging.log4j.Level level) {
			Configurator.setLevel(loggerName, level);
	}

	/**
	 * Matching ignores case, so "Debug" and "DEBUG" both apply DEBUG. Any other text, including
	 * null or "trace", leaves the level unchanged.
	 */
	public static void setLogLevel(String loggerName, String level) {
			if("debug".equalsIgnoreCase(level)) {
				Configurator.setLevel(loggerName, org.apache.logging.log4j.Level.DEBUG);
			}else if("info".equalsIgnoreCase(level)) {
				Configurator.setLevel(loggerName, org.apache.logging.log4j.Level.INFO);
			}else if("error".equalsIgnoreCase(level)) {
				Configurator.setLevel(loggerName, org.apache.logging.log4j.Level.ERROR);
			}else if("fatal".equalsIgnoreCase(level)) {
				Configurator.setLevel(loggerName, org.apache.logging.log4j.Level.FATAL);
			}else if("warn".equalsIgnoreCase(level)) {
				Configurator.setLevel(loggerName, org.apache.logging.log4j.Level.WARN);
			}
	}	
}
