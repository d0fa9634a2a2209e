/*
 * Exercises project files end to end through the singleton PebProjectHolderManager after the
 * program has started. Create makes a project current in EnergyStructureModel, save writes it, and
 * close releases the lock. Reopening goes open, then validate, then load, in that order. The lock
 * is a sibling file named after the project file plus ".lock", and a foreign one forces the
 * read-only path. One test builds an older file from the shipped example and runs it through
 * validate and convert; another calls a semantic converter straight on a material.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.ProgramStart;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.conversion.project.semanticConverter.SemanticConverter_11_5_3;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.exception.FileReadOnlyException;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Project files through the program's own PebProjectHolderManager, with the listeners the running program registers
 * (started here unless already up): new, save, close and reopen; the lock and the read-only path; the conversion of an
 * older file. Runs in 002_peb/install (Surefire workingDirectory).
 */
class ProjectFilesTest {

	@TempDir
	static Path dir;

	/**
	 * The manager is a singleton, so every test instance works on the same one and the same
	 * current project.
	 */
	private final PebProjectHolderManager manager = PebProjectHolderManager.getInstance();

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramStart.startProgram();
	}

	/** A new project with two zones is saved, closed and reopened with its values. */
	@Test
	void newSaveCloseReopenKeepsValues() throws Exception {
		File file = dir.resolve("two_zones.peb").toFile();
		PebProjectHolder holder = manager.create(file);
		Project project = EnergyStructureModel.getInstance().getProject();
		project.setDescription("two zones");
		Building building = project.getBuildings().get(0);
		// Adding a functional part to the first protected volume adds a zone, taking the new
		// project from one zone to the two asserted next.
		ServicesFacade.getInstance().getCoreServices().addFunctionalPart(building.getProtectedVolumes().get(0));
		assertEquals(2, building.getFunctionalZones().size());
		manager.save(holder);
		manager.close(holder);
		// The lock file sits next to the project file, under its full name plus ".lock".
		assertFalse(new File(file + ".lock").exists(), "close releases the lock");

		// The saved file is a zip holding summary.txt and an XML entry named after the file
		// without its extension.
		try (ZipFile zip = new ZipFile(file)) {
			assertTrue(zip.getEntry("summary.txt") != null && zip.getEntry("two_zones.xml") != null);
		}
		PebProjectHolder reopened = load(file, false);
		// After load, the reopened project is the model's current one, so it is read again from
		// EnergyStructureModel.
		project = EnergyStructureModel.getInstance().getProject();
		assertEquals("two zones", project.getDescription());
		assertEquals(2, project.getBuildings().get(0).getFunctionalZones().size());
		manager.close(reopened);
	}

	/** A file locked by another instance is refused for writing, opens read-only and cannot be saved. */
	@Test
	void lockedFileOpensReadOnlyOnly() throws Exception {
		File file = dir.resolve("locked.peb").toFile();
		PebProjectHolder holder = manager.create(file);
		manager.save(holder);
		manager.close(holder);
		// The lock is written after close, so it stands for one held by another instance, and its
		// content marks it as foreign.
		Files.writeString(Path.of(file + ".lock"), "another instance");

		// Opening for writing fails on the foreign lock, while the read-only open inside load
		// succeeds and a later save is refused.
		assertThrows(FileReadOnlyException.class, () -> manager.open(file));
		PebProjectHolder readOnly = load(file, true);
		assertTrue(readOnly.isReadOnly());
		assertThrows(FileReadOnlyException.class, () -> manager.save(readOnly));
		manager.close(readOnly);
		assertEquals("another instance", Files.readString(Path.of(file + ".lock")), "a foreign lock is kept");
	}

	/** A 15.0.2 file is found deprecated, converted to the current version (ModelerBuilding renamed) and backed up. */
	@Test
	void olderVersionIsConverted() throws Exception {
		// the shipped example (user.dir/examples), made by the program, turned back into a 15.0.2 file
		File old = dir.resolve("old.peb").toFile();
		// The relative example path resolves against the working directory. Every entry is copied,
		// and the XML entry is renamed to old.xml to match the new file's name.
		try (ZipFile in = new ZipFile("examples/Example_Wallonia_new_building.peb"); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(old.toPath()))) {
			for (ZipEntry e : Collections.list(in.entries())) {
				byte[] data = in.getInputStream(e).readAllBytes();
				String name = e.getName();
				if (name.endsWith(".xml")) {
					name = "old.xml";
					// The version tag is replaced only where the current version string follows
					// it. If that text did not match, the file would keep the current version and
					// the deprecation check below would fail.
					data = new String(data, StandardCharsets.UTF_8).replace("<m__version>" + ApplicationVersion.getVersion(), "<m__version>15.0.2")
							.replace("class=\"Building\"", "class=\"ModelerBuilding\"").getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new ZipEntry(name));
				out.write(data);
			}
		}

		// validate after open is what marks the holder deprecated. convert then rewrites its
		// version and XML in place, before load builds the model from it.
		PebProjectHolder opened = manager.validate(manager.open(old));
		assertTrue(opened.getValidationErrors().isDeprecated());
		assertEquals("15.0.2", opened.getVersion());
		manager.convert(opened);
		assertFalse(opened.getValidationErrors().isConversionError());
		assertEquals(ApplicationVersion.getVersion(), opened.getVersion());
		assertTrue(opened.getXml().contains("class=\"Building\"") && !opened.getXml().contains("ModelerBuilding"));
		assertTrue(opened.getXml().contains("<m__version>" + ApplicationVersion.getVersion() + "</m__version>"));
		manager.load(opened);
		assertEquals(1, EnergyStructureModel.getInstance().getProject().getBuildings().size());
		manager.close(opened);
	}

	/** A material with no type, as older files may hold, does not stop the 11.5.3 conversion. */
	@Test
	void materialWithoutTypeIsConverted() {
		Material material = new Material();
		// Clearing the type gives a material like one an older file may hold, and executeOnce runs
		// on it alone, with no project file involved.
		material.clearAttributeValue(ElementAttributes.MATERIAL_TYPE);
		assertDoesNotThrow(() -> new SemanticConverter_11_5_3().executeOnce(material));
	}

	/**
	 * Opens, validates and loads in the order the manager needs, asserting first that the file is
	 * already at the current version. readOnly picks the read-only open, which is what lets a
	 * foreign lock be passed.
	 */
	private PebProjectHolder load(File file, boolean readOnly) throws Exception {
		PebProjectHolder holder = manager.validate(manager.open(file, readOnly));
		assertFalse(holder.getValidationErrors().isDeprecated());
		return manager.load(holder);
	}

}
