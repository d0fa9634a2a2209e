/*
 * Checks, with the whole program started, that the ventilation XML export item in the File menu is
 * visible and enabled for a new Flemish project. The project is created through the shared
 * PebProjectHolderManager. It is then given a region, a permit project type, a request date, a
 * new-building construction type and a single-residential zone class. All of these are set on the
 * model that EnergyStructureModel exposes for the project just created, so create must come before
 * them.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.ProgramStart;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.ui.swing.common.GuiContext;

import java.awt.Component;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Export XML with ventilation follows the data of a new project while it is open, as after a reopen. */
class VentilationExportMenuTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		// Starts the program once for the class, so GuiContext holds the main menu bar read below.
		ProgramStart.startProgram();
	}

	/** A new Flemish residential new building after 2016 has the export enabled when the File menu opens. */
	@Test
	void exportIsEnabledOnceTheNewFlemishProjectQualifies() throws Exception {
		PebProjectHolderManager manager = PebProjectHolderManager.getInstance();
		PebProjectHolder holder = manager.create(dir.resolve("vl.peb").toFile());
		// The project made by create is taken from the model singleton, so the edits below land on
		// the file's project.
		Project project = EnergyStructureModel.getInstance().getProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.VLAANDEREN);
		project.getProjectInformation().setAttribute(ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.PERMISSION);
		// GregorianCalendar counts months from zero, so the 2 here selects the third month.
		project.getProjectInformation().setRequestDateVL(new GregorianCalendar(2024, 2, 1).getTime());
		Building building = project.getBuildings().get(0);
		building.setAttribute(building.getConstructionTypeAttribute(), ElementAttributes.BUILDING_NEW_VL);
		FunctionalZone zone = building.getFunctionalZones().get(0);
		zone.setAttribute(zone.getFunctionalZoneClassTypeAttribute(), ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL);

		JMenu file = GuiContext.instance().getMenuBar().getMenu(0);
		// The menu is selected on the event thread, as a user opening it would be. Whatever runs
		// on its selection therefore sees the attributes above before the item is read.
		SwingUtilities.invokeAndWait(() -> file.setSelected(true));
		Component export = null;
		for (Component item : file.getMenuComponents()) {
			// The item is found by its component name, not its text, so renaming that name breaks
			// the lookup.
			if ("mnuActionExportXmlWithVentilation".equals(item.getName())) {
				export = item;
			}
		}
		assertTrue(export.isVisible() && export.isEnabled());
		// Deselecting closes the menu again, and close then releases the project made here from
		// the shared manager.
		SwingUtilities.invokeAndWait(() -> file.setSelected(false));
		manager.close(holder);
	}

}
