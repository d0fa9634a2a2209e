/*
 * Opens a URL in an external browser by starting a separate process. The command prefix comes from
 * the "app.html.browser" application property when it is set, otherwise from the launcher constant
 * that matches the OS group, and the URL is appended after a space. On macOS both are bypassed and
 * osascript opens the location instead. A failure to start the process is logged and rethrown as a
 * ValidationException carrying a localized message.
 */
package com.quasara.peb.ui.swing.common;

import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.os.OsGroup;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.io.IOException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BrowserLauncher {

	private static final Logger log = LogManager.getLogger(BrowserLauncher.class);

	/**
	 * Default command prefix for each OS group; the one-argument constructor uses the constant's
	 * own name as Id.
	 */
	private static enum PlatformLauncher {
		Windows("rundll32 url.dll,FileProtocolHandler"), Linux("nautilus"), MacOS("Mac", "Safari");
		String Id = null;
		String cmd = null;

		private PlatformLauncher(String cmd) {
			this.cmd = cmd;
			this.Id = name();
		}

		private PlatformLauncher(String Id, String cmd) {
			this.cmd = cmd;
			this.Id = Id;
		}
	}

	
	public static void showDocument(URL url) {
		showDocument(url.toString());
	}

	public static void showDocument(String url) {
		String currentLauncher = PropertiesHandler.getApplicationProperties().getProperty("app.html.browser");
		if (currentLauncher == null) {
			// Reached only when the property is absent, so a configured browser always takes
			// precedence over the platform default.
			currentLauncher = getPlatformLauncher().cmd;
		}
		// Used only by the non-Mac branch and by the error message; exec(String) splits it on
		// whitespace, which lets a prefix carry its own arguments, as the Windows default does.
		String cmd = currentLauncher + " " + url;
		try {
			if (OsUtil.isMacOS()) {
				// Escape the URL so it cannot break out of the AppleScript string literal
				String escapedUrl = url.replace("\\", "\\\\").replace("\"", "\\\"");
				String[] args = { "osascript", "-e", "open location \"" + escapedUrl + "\"" };
				// The array form passes the script as a single argument, so no whitespace
				// splitting happens here.
				Runtime.getRuntime().exec(args);
			} else {
				Runtime.getRuntime().exec(cmd);
			}
		} catch (IOException x) {
			log.error("Could not invoke browser, command={}", cmd, x);
			throw new ValidationException(new ValidationError(Messages.getError("could_not_invoke_browser", cmd)));
		}
	}

	/**
	 * Returns null when the OS group cannot be determined.
	 */
	private static PlatformLauncher getPlatformLauncher() {
		OsGroup osGroup = OsUtil.getOsGroup();
		if (osGroup == null) {
			return null;
		}
		return switch (osGroup) {
		case WINDOWS -> PlatformLauncher.Windows;
		case MAC_OS -> PlatformLauncher.MacOS;
		case LINUX -> PlatformLauncher.Linux;
		};
	}
}
