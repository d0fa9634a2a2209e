package com.quasara.peb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.util.version.PebVersion;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saves preferences the way the preferences form does (one setProperties call with the form's
 * values) into a user_apps.properties of its own folder, then reads them back with a new handler
 * over the same folder, as the next start does.
 */
class PropertiesHandlerTest {

	@TempDir
	Path userDir;

	/** The handler the application builds at start for apps.properties, over the given user folder. */
	private PropertiesHandler startHandler() throws Exception {
		Constructor<PropertiesHandler> constructor = PropertiesHandler.class.getDeclaredConstructor(String.class, String.class, String[].class);
		constructor.setAccessible(true);
		return constructor.newInstance("apps.properties", "/conf/", new String[] {userDir.toString()});
	}

	@Test
	void savedPreferencesHoldAtTheNextStart() throws Exception {
		PropertiesHandler first = startHandler();
		assertEquals("fr", first.getProperty(PebProperty.user_lang));
		first.setProperties(Map.of(PebProperty.user_lang.tag(), "nl", PebProperty.ui_theme_name.tag(), "ui.dark.theme",
				PebProperty.save_checkSaveAtClosing.tag(), "false", PebProperty.save_defaultProjectsDir.tag(), "/data/projects"));
		assertTrue(Files.exists(userDir.resolve("user_apps.properties")));

		PropertiesHandler next = startHandler();
		assertEquals("nl", next.getProperty(PebProperty.user_lang));
		assertEquals("ui.dark.theme", next.getProperty(PebProperty.ui_theme_name));
		assertEquals("false", next.getProperty(PebProperty.save_checkSaveAtClosing));
		assertEquals("/data/projects", next.getProperty(PebProperty.save_defaultProjectsDir));
		// Keys the form did not save still come from the shipped defaults.
		assertEquals("true", next.getProperty(PebProperty.save_updateOnLoading));
		// Loading a user file marks the update server addresses as set, and writes that back.
		assertEquals("false", next.getProperty(PebProperty.updateserver_address_need_to_be_set));
		assertTrue(Files.readString(userDir.resolve("user_apps.properties")).contains(PebProperty.updateserver_address_need_to_be_set.tag() + "=false"));
	}

	@Test
	void genericClassOfAListIsItsElementClass() {
		assertEquals(String.class, AttribTools.getGenericClass(new ArrayList<String>() {}));
	}

	@Test
	void lookingUpASnapshotLeavesTheReleaseARelease() {
		PebVersion release = PebVersion.findEnum("16.0.1");
		PebVersion.findEnum("16.0.1-SNAPSHOT");
		assertFalse(release.isBefore("16.0.1"));
	}
}
