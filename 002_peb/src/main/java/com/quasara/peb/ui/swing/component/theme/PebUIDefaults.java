/*
 * Sets up the Swing look and feel and the UIManager defaults each time it is constructed. It picks
 * the FlatLaf dark or light theme from an application property, localizes the option pane button
 * texts and turns on table grid lines. Last, it overrides fonts from a properties file on the
 * classpath that is chosen by the operating system group.
 */
package com.quasara.peb.ui.swing.component.theme;

import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.os.OsUtil;
import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PebUIDefaults {
	private static final Logger log = LogManager.getLogger(PebUIDefaults.class);

	public PebUIDefaults() {
		setLooknFeel();
		log.debug("Loading swing Peb UI Defaults");

		UIManager.put("OptionPane.yesButtonText", Messages.getString("yes"));
		UIManager.put("OptionPane.noButtonText", Messages.getString("no"));

		UIManager.put("OptionPane.cancelButtonText", Messages.getString("cancel"));

		UIManager.put("Table.showHorizontalLines", Boolean.TRUE);
		UIManager.put("Table.showVerticalLines", Boolean.TRUE);
		UIManager.put("Table.intercellSpacing", "{dimension}1,1");

		Properties prop = new Properties();
		try {
			// Font overrides for the current OS family, loaded from the classpath
			String propFile = "/peb_ui_" + OsUtil.getOsGroup().name().toLowerCase() + ".properties";
			InputStream inStream = this.getClass().getResourceAsStream(propFile);
			// A missing resource gives null and is only logged, which leaves the look-and-feel
			// fonts as they are.
			if (inStream != null) {
				prop.load(inStream);

				log.info("PEB UI fonts file '" + propFile + "' loaded");

				for (Object key : prop.keySet()) {
					// Each key is used as a UIManager key and its value is parsed by Font.decode,
					// so "Dialog-BOLD-12" gives Dialog, bold, 12pt.
					Font f = Font.decode(prop.getProperty((String) key));
					UIManager.put(key, f);
				}
			} else {
				log.info("PEB UI fonts file '" + propFile + "' NOT loaded because does not exist.");
			}
		} catch (IOException e) {
			log.error("Exception caught!", e);
		}
	}

	private void setLooknFeel() {
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();

		// Registers the "themes" package as a source of extra FlatLaf defaults; it runs before
		// setup so those files are read when the theme installs.
		FlatLaf.registerCustomDefaultsSource( "themes" );

		String selectedTheme = propertiesHandler.getProperty(PebProperty.ui_theme_name.tag());
		// Only the exact value "ui.dark.theme", after trimming, selects the dark theme; a null or
		// any other value falls back to the light theme.
		if (selectedTheme != null && selectedTheme.trim().equals("ui.dark.theme")) {
			FlatDarkLaf.setup();
		} else {
			FlatLightLaf.setup();
		}
		System.out.println(UIManager.getDefaults().getFont("Label.font"));
	}

}
