/*
 * Tests BIM import end to end on small XML fixtures. Each test makes a new project, runs
 * importInto, then looks up the created elements by BIM id and checks names, counts, attributes
 * and refusals. importInto keeps the dialog's order: set the project as current, adapt the file,
 * build the display trees, tick the deletions, then execute. find takes no project, so it relies
 * on the project set in importInto being the current one.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimImportModel;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimTreeNodeData;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimTypeOfDisplay;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimXmlImporter;
import com.quasara.peb.logic.administrative.document.xml.BIM.OperationBuildBimImportTree;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.OperationFindByBimId;
import com.quasara.peb.model.composite.TreeNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.versionning.ProjectInformation;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;

import org.hibernate.internal.util.SerializationHelper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs BIM imports as BimCreateProject does, through BimXmlImporter, the import trees and
 * BimImportModel.executeImport, on the files under /bim.
 */
class BimImportTest {

	@BeforeAll
	static void initStatics() {
		Messages.setProjectInformation(new ProjectInformation());
	}

	private static File bim(String name) {
		// A missing resource makes getResource return null, and the test fails with a
		// NullPointerException. getFile gives a usable path only when the fixtures are plain files
		// on the classpath.
		return new File(BimImportTest.class.getResource("/bim/" + name).getFile());
	}

	/**
	 * Imports into the project as the current model, building the trees the import dialog shows;
	 * the DELETE entries start unchecked, so they are ticked as the user does to apply them.
	 */
	private static void importInto(Project project, String name, boolean isNewProject) {
		// This is set first so that the import and the later find lookups work on this project.
		EnergyStructureModel.getInstance().setProject(project);
		BimXmlImporter importer = new BimXmlImporter(project, bim(name), isNewProject);
		importer.adapt();
		if (isNewProject) {
			// As BimCreateProject does before its project dialog.
			BimImportModel.setFzClassTypeIfOnlyOnePossible(importer.getAdapter().getImportedElementsOfType(Building.class));
		}
		// A new project only needs the ADD tree. An existing one gets every display type in turn,
		// so trees for changes and deletions are built too.
		for (BimTypeOfDisplay type : isNewProject ? new BimTypeOfDisplay[] {BimTypeOfDisplay.ADD} : BimTypeOfDisplay.values()) {
			TreeNode<BimTreeNodeData> root = OperationBuildBimImportTree.buildBimImportTree(project, importer, type);
			if (type == BimTypeOfDisplay.DELETE) {
				// Every node of the DELETE tree, root included, is ticked, so every deletion the
				// file implies is applied.
				tickAll(root);
			}
		}
		BimImportModel.getInstance().executeImport(importer);
	}

	private static void tickAll(TreeNode<BimTreeNodeData> node) {
		node.getData().setSelected(true);
		node.getChildren().forEach(BimImportTest::tickAll);
	}

	private static <T extends AbstractElement> T find(Class<T> type, String bimId) {
		return OperationFindByBimId.findElement(type, bimId);
	}

	@ParameterizedTest
	@ValueSource(strings = {"two_units_v3.xml", "two_units_v2.xml"})
	void newProjectHoldsTheBuildingWithItsTwoUnits(String file) {
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		importInto(project, file, true);

		Building duplex = find(Building.class, "B1");
		assertEquals("Duplex", duplex.getName());
		assertEquals(2, duplex.getFunctionalZones().size());
		assertEquals("Unit B", find(FunctionalZone.class, "U2").getName());
		assertEquals("Living A", find(Space.class, "S1").getName());
		// The file gives C1 an area of 20.0; the second-import test checks that it then becomes
		// 22.5.
		assertEquals(20.0, find(Paroi.class, "C1").getAttributeValue(ElementAttributes.AREA, Double.class));
	}

	@Test
	void newProjectGivesEachUnitItsDerivedClass() {
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		importInto(project, "two_units_v3.xml", true);

		for (String unit : new String[] {"U1", "U2"}) {
			// The assertions set no class themselves. It comes from
			// setFzClassTypeIfOnlyOnePossible, which importInto runs only for a new project, and
			// both units must carry it.
			assertEquals(ElementAttributes.FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE,
					find(FunctionalZone.class, unit).getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class));
		}
	}

	@Test
	void secondImportAppliesChangesAdditionsAndDeletions() {
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		importInto(project, "two_units_v3.xml", true);
		// Like Swapper.prepareBim, the import into an open project runs on a serialized copy.
		importInto((Project) SerializationHelper.clone(project), "two_units_v3_changed.xml", false);

		// Only attributes that came from the BIM file are changed, so the wall keeps its name.
		assertEquals(22.5, find(Paroi.class, "C1").getAttributeValue(ElementAttributes.AREA, Double.class));
		// C2 is absent from the clone, because importInto ticked the DELETE tree before executing.
		assertNull(find(Paroi.class, "C2"));
		assertEquals("Roof B", find(Paroi.class, "C4").getName());
	}

	@ParameterizedTest
	@ValueSource(strings = {"invalid_v3.xml", "version1.xml"})
	void invalidOrVersionOneFileIsRefused(String file) {
		Project project = ServicesFacade.getInstance().getCoreServices().newProject();
		// The lambda wraps both the constructor and adapt, so a ValidationException from either
		// one passes.
		assertThrows(ValidationException.class, () -> new BimXmlImporter(project, bim(file), true).adapt());
	}
}
