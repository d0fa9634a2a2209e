/*
 * Checks the energy structure tree that one StructureController shows for projects made by
 * CoreServices. It covers node types and order under the project, building, volume and zone, and
 * row texts from the tree's renderer. It also covers how adding, removing, moving, renaming,
 * pasting and undo reach the tree. A registered interceptor runs every BeforeEach and test method
 * on the event thread. The controller is built once for the class after a FilterEngine is placed
 * in GuiContext; each test then gets a fresh project and an empty undo history. Nodes are found
 * through EnergyTreeModel's element-to-node lookup and checked by type and element identity.
 */
package com.quasara.peb.ui.swing.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.logic.administrative.document.xml.BIM.BimXmlImporter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.CopyPasteService;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.StructureController;
import com.quasara.peb.ui.swing.paroi.ParoiCreationForm;
import com.quasara.peb.ui.swing.popup.AEPopupFactory;
import com.quasara.peb.ui.swing.popup.ParoiMenuFactory;
import com.quasara.peb.ui.swing.tree.filter.FilterEngine;
import com.quasara.peb.ui.swing.tree.node.ETNBuilding;
import com.quasara.peb.ui.swing.tree.node.ETNFunctionalZone;
import com.quasara.peb.ui.swing.tree.node.ETNParoi;
import com.quasara.peb.ui.swing.tree.node.ETNParoisHandler;
import com.quasara.peb.ui.swing.tree.node.ETNProject;
import com.quasara.peb.ui.swing.tree.node.ETNProtectedVolume;
import com.quasara.peb.ui.swing.tree.node.ETNSystem;
import com.quasara.peb.ui.swing.tree.node.ETNUnProtectedVolume;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectProducers;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The energy structure tree of a project made by the model's services, built by the structure
 * controller's view on the project notifications, as the encoding perspective shows it.
 */
class StructureTreeTest {

	/**
	 * Each test and its project run on the event thread, as the program's edits do: the tree's
	 * relayout that a commit queues there then never runs beside the tree events of the test.
	 */
	@RegisterExtension
	static final InvocationInterceptor ON_EVENT_THREAD = new InvocationInterceptor() {
		// BeforeEach is intercepted too, so the new project and the tree events it causes also run
		// on the event thread.
		@Override
		public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
				ExtensionContext extensionContext) throws Throwable {
			onEventThread(invocation);
		}

		@Override
		public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
				ExtensionContext extensionContext) throws Throwable {
			onEventThread(invocation);
		}

		// invokeAndWait blocks the JUnit thread until the step ends. It refuses to be called from
		// the event thread itself, so this only works from the JUnit thread.
		private void onEventThread(Invocation<Void> invocation) throws Throwable {
			Throwable[] thrown = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					invocation.proceed();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			});
			if (thrown[0] != null) {
				throw thrown[0];
			}
		}
	};

	/**
	 * Static, so one controller and its view serve every test and follow each new project.
	 */
	private static StructureController controller;
	private final CoreServices core = ServicesFacade.getInstance().getCoreServices();
	private Project project;
	private Building building;

	@BeforeAll
	static void structureView() throws ReflectiveOperationException {
		// GuiContext.init() builds the filter engine along with controllers needing the main frame
		Field filterEngine = GuiContext.class.getDeclaredField("filterEngine");
		filterEngine.setAccessible(true);
		filterEngine.set(GuiContext.instance(), new FilterEngine());
		controller = new StructureController();
	}

	@BeforeEach
	void newProject() {
		// Discarding the undo history first means each undo in a test reverts only that test's own
		// edits.
		UndoTransactionManager.instance().discardAllEdits();
		// The new project comes with one building, kept as the building every test works on.
		project = core.newProject();
		building = project.getBuildings().get(0);
	}

	private EnergyTree tree() {
		return controller.getUI().getEnergyTree();
	}

	/**
	 * Gets the text the renderer gives the node as a non-selected, unfocused row 0, with leaf-ness
	 * taken from the node. The renderer's component is a JLabel, whose text is the row's text.
	 */
	private String rowText(TreeNode node) {
		// the shared renderer also paints the tree's rows laid out again on the event thread
		String[] text = new String[1];
		SwingUtil.invokeAndWait(() -> text[0] = ((JLabel) tree().getCellRenderer()
				.getTreeCellRendererComponent(tree(), node, false, false, node.isLeaf(), 0, false)).getText());
		return text[0];
	}

	/**
	 * Asserts that the child at that index has the node type and wraps that very element
	 * (identity, not equality), and returns it typed.
	 */
	private static <N extends EnergyTreeNode<?>> N child(TreeNode parent, int index, Class<N> type, AbstractElement element) {
		N node = assertInstanceOf(type, parent.getChildAt(index));
		assertSame(element, node.getEnergyObject());
		return node;
	}

	@Test
	void newProjectShowsBuildingVolumesAndZoneUnderTheProject() {
		ETNProject root = assertInstanceOf(ETNProject.class, tree().getModel().getRoot());
		assertSame(project, root.getEnergyObject());
		// the region's shared systems node, if any, comes first
		ETNBuilding buildingNode = child(root, root.getChildCount() - 1, ETNBuilding.class, building);
		ProtectedVolume volume = building.getProtectedVolumes().get(0);
		// Under the building, protected volumes come before the unprotected volume, here at
		// indexes 0 and 1.
		ETNProtectedVolume volumeNode = child(buildingNode, 0, ETNProtectedVolume.class, volume);
		child(buildingNode, 1, ETNUnProtectedVolume.class, building.getUnProtectedVolume());
		FunctionalZone zone = volume.getFunctionalZones().get(0);
		ETNFunctionalZone zoneNode = child(volumeNode, 0, ETNFunctionalZone.class, zone);
		// A new zone's first child is its parois handler, which is empty because no wall exists
		// yet.
		ETNParoisHandler paroisNode = assertInstanceOf(ETNParoisHandler.class, zoneNode.getChildAt(0));
		assertEquals(0, paroisNode.getChildCount());

		// named elements show their names, handlers their type
		assertEquals(project.getDisplayName(), rowText(root));
		assertEquals(building.getDisplayName(), rowText(buildingNode));
		assertEquals(zone.getDisplayName(), rowText(zoneNode));
		assertEquals(Messages.getString("ParoisHandler"), rowText(paroisNode));
		// The lookup returns the very zone node, and getPathFor lists the zone and its ancestors
		// from the zone up to the project.
		assertSame(zoneNode, EnergyTreeModel.instance().getNodeForAbstractElement(zone));
		assertEquals(List.of(zone, volume, building, project), controller.getUI().getPathFor(zone));
	}

	@Test
	void addedProtectedVolumeAppearsBeforeTheUnprotectedOneAndLeavesOnUndo() {
		ETNBuilding buildingNode = (ETNBuilding) EnergyTreeModel.instance().getNodeForAbstractElement(building);
		tree().expandTreeToParois(buildingNode);
		// as the popup's "add protected volume" on the selected building
		ProtectedVolume added = (ProtectedVolume) core.addFunctionalPart(building);

		// The building keeps its node: the tree adds the new volume under the existing node rather
		// than building a new one.
		assertSame(buildingNode, EnergyTreeModel.instance().getNodeForAbstractElement(building));
		assertEquals(3, buildingNode.getChildCount());
		// The added volume takes index 1, between the first protected volume and the unprotected
		// one, now at 2.
		ETNProtectedVolume addedNode = child(buildingNode, 1, ETNProtectedVolume.class, added);
		ETNFunctionalZone zoneNode = child(addedNode, 0, ETNFunctionalZone.class, added.getFunctionalZones().get(0));
		tree().expandTreeToParois(added);
		// getRowForPath gives -1 for a path that is not shown, so a positive row proves the
		// expansion reached the new zone.
		assertTrue(tree().getRowForPath(new TreePath(zoneNode.getPath())) > 0);
		child(buildingNode, 2, ETNUnProtectedVolume.class, building.getUnProtectedVolume());

		UndoTransactionManager.instance().undo();
		assertEquals(2, buildingNode.getChildCount());
		// Undo removes the node and also its entry in the element lookup.
		assertNull(EnergyTreeModel.instance().getNodeForAbstractElement(added));
	}

	@Test
	void createdWallAppearsUnderTheZoneWithItsName() {
		FunctionalZone zone = building.getFunctionalZones().get(0);
		Paroi wall = new Paroi();
		wall.setType(ElementFactoryServices.getDefaultParoi(TypeOf.WALL));
		wall.setName("North wall");
		// The wall goes on the zone's first functional part at SIDE. Its node appears under the
		// zone's handler, which is child 0 of the zone node.
		core.createOneParoi(zone.getFunctionalParts().get(0), wall, Position.SIDE);

		TreeNode paroisNode = EnergyTreeModel.instance().getNodeForAbstractElement(zone).getChildAt(0);
		ETNParoi wallNode = child(paroisNode, 0, ETNParoi.class, wall);
		assertEquals(wall.getDisplayName(), rowText(wallNode));
	}

	@Test
	void renamedZoneNodeTakesTheWidthOfItsNewName() {
		FunctionalZone zone = building.getFunctionalZones().get(0);
		tree().expandTreeToParois(building);
		TreePath path = new TreePath(EnergyTreeModel.instance().getNodeForAbstractElement(zone).getPath());
		// The width is read before the rename, so the check below holds only if the tree
		// recomputed the row's size for the longer name.
		int width = tree().getPathBounds(path).width;

		CoreServices.renameElement(zone, zone.getName() + " with a longer name", false);
		// the model change reaches the tree on the event thread
		SwingUtil.invokeAndWait(() -> { });
		assertTrue(tree().getPathBounds(path).width > width);
	}

	@Test
	void wallMovedUpComesFirstUnderItsHandlerNode() {
		CommandListener.getInstance(); // as PebApps: each commit bumps the model version the wall list is cached on
		FunctionalPart part = building.getFunctionalZones().get(0).getFunctionalParts().get(0);
		Paroi first = ElementFactoryServices.defaultParoiBuilder(new Paroi(), TypeOf.WALL);
		Paroi second = ElementFactoryServices.defaultParoiBuilder(new Paroi(), TypeOf.WALL);
		core.createOneParoi(part, first, Position.SIDE);
		core.createOneParoi(part, second, Position.SIDE);
		ETNParoisHandler paroisNode = (ETNParoisHandler) EnergyTreeModel.instance().getNodeForAbstractElement(part.getFunctionalZone()).getChildAt(0);
		// Before the move the second wall is at index 1, so the checks below show a real swap.
		child(paroisNode, 1, ETNParoi.class, second);

		// The true flag moves the wall up, and the handler node shows the new order only after
		// update().
		CoreServices.moveElementInTree(part, second, true);
		paroisNode.update(); // as the long view's handler node, kept across project updates
		child(paroisNode, 0, ETNParoi.class, second);
		child(paroisNode, 1, ETNParoi.class, first);
	}

	@Test
	void wallPopupOffersAddingAnElementToIt() {
		Paroi wall = ElementFactoryServices.defaultParoiBuilder(new Paroi(), TypeOf.WALL);
		core.createOneParoi(building.getFunctionalZones().get(0).getFunctionalParts().get(0), wall, Position.SIDE);
		JMenuItem[] news = new ParoiMenuFactory(controller).getNewMenus(wall);
		// Among the new-element items, one must carry the command of the add-to-existing-wall
		// action.
		assertTrue(Arrays.stream(news).anyMatch(m -> PebAction.ActionAddParoiToExistingParoi.getCommand().equals(m.getActionCommand())));
	}

	@Test
	void wallCreationFormOffersTheSecondVolumeOnlyTheFaceMeetingTheFirst() throws ReflectiveOperationException {
		// as "add volume" on the unprotected volume, then "create wall" on it: a wall is SIDE in the
		// first volume, so only SIDE in the second
		Volume volume = new Volume();
		core.addUnprotectedVolume(building, volume);
		// Making the form opens its window, which is disposed at once. Only the form's private
		// second role combo is read afterwards, through reflection.
		ParoiCreationForm form = new ParoiCreationForm(volume);
		SwingUtilities.getWindowAncestor(form).dispose();
		Field secondRoles = ParoiCreationForm.class.getDeclaredField("paroiRoleComboBox2");
		secondRoles.setAccessible(true);
		ComboBoxModel<?> roles = ((JComboBox<?>) secondRoles.get(form)).getModel();
		// The combo must hold exactly one item, SIDE, with the items listed in model order.
		assertEquals(List.of(Position.SIDE), IntStream.range(0, roles.getSize()).mapToObj(roles::getElementAt).toList());
	}

	@Test
	void mixedSelectionPopupKeepsNoItemOfTheEarlierSelection() {
		FunctionalZone zone = building.getFunctionalZones().get(0);
		Paroi wall = ElementFactoryServices.defaultParoiBuilder(new Paroi(), TypeOf.WALL);
		core.createOneParoi(zone.getFunctionalParts().get(0), wall, Position.SIDE);
		List<List<JMenuItem>> published = new ArrayList<>();
		// Each published list is copied, so the record keeps the items as they were when
		// published.
		GuiContext.instance().getEnergyEventHandler().registerMenuChangeListener(menus -> published.add(new ArrayList<>(menus)));
		AEPopupFactory popups = new AEPopupFactory(controller);
		popups.updateMenus(wall);
		// A single wall publishes a non-empty menu. The mixed wall-and-zone selection that follows
		// must publish an empty list, keeping none of the wall's items.
		assertFalse(published.get(published.size() - 1).isEmpty());
		// a wall and its zone selected together in the tree
		popups.updateMenus(List.of(wall, zone), (EnergyTreeNode<?>) EnergyTreeModel.instance().getNodeForAbstractElement(zone));
		assertEquals(List.of(), published.get(published.size() - 1));
	}

	/**
	 * Lists the elements of the root's building nodes in tree order, skipping the root's other
	 * children.
	 */
	private static List<Building> buildingsShown() {
		TreeNode root = (TreeNode) EnergyTreeModel.instance().getRoot();
		return Collections.list(root.children()).stream().filter(ETNBuilding.class::isInstance)
				.map(node -> ((ETNBuilding) node).getEnergyObject()).toList();
	}

	@Test
	void removedBuildingLeavesTheTreeAndComesBackOnUndo() {
		// as the project popup's "add building", then the building popup's "remove"
		Building second = new Building();
		core.addBuilding(second);
		assertEquals(List.of(building, second), buildingsShown());

		// Remove, undo and redo each change the shown buildings. The two undos after them revert
		// the removal and then the addition, leaving only the original.
		core.removeBuilding(second, false);
		assertEquals(List.of(building), buildingsShown());
		assertNull(EnergyTreeModel.instance().getNodeForAbstractElement(second));
		UndoTransactionManager.instance().undo();
		assertEquals(List.of(building, second), buildingsShown());
		UndoTransactionManager.instance().redo();
		assertEquals(List.of(building), buildingsShown());

		UndoTransactionManager.instance().undo();
		UndoTransactionManager.instance().undo(); // the addition itself
		assertEquals(List.of(building), buildingsShown());
	}

	@Test
	void undonePastedBuildingLeavesTheTree() {
		// Pasting the building adds a second one, and a single undo takes the copy out of the tree
		// again.
		CopyPasteService.paste(building);
		assertEquals(2, buildingsShown().size());
		UndoTransactionManager.instance().undo();
		assertEquals(List.of(building), buildingsShown());
	}

	@Test
	void pastedBuildingLeavesTheOriginalItsOwnAddress() {
		// as the building editor's choice of an address of its own
		building.cloneAddress();
		CopyPasteService.paste(building);
		assertSame(building, building.getAddress().getEntity());
	}

	@Test
	void removedProducerLeavesTheProducersNode() {
		// the producers node under the project's technical equipment node (systems 2017)
		ETNProjectProducers producersNode = new ETNProjectProducers(project.getProjectTechnicalEquipmentsNode().getProjectProducers());
		producersNode.update();
		SolarEnergySystem producer = new SolarEnergySystem();
		core.addProducer(producer);
		producersNode.update();
		child(producersNode, 0, ETNSystem.class, producer);

		// removeEnvelope takes the producer out, so after update the node has no children.
		core.removeEnvelope(producer, false);
		producersNode.update();
		assertEquals(0, producersNode.getChildCount());
	}

	@Test
	void newProjectFromBimFileDropsTheDefaultBuilding() {
		// Importing the BIM file with the true flag and adapting it leaves the default building
		// with no node in the tree.
		new BimXmlImporter(project, new File(getClass().getResource("/bim/two_units_v3.xml").getFile()), true).adapt();
		assertNull(EnergyTreeModel.instance().getNodeForAbstractElement(building));
	}
}
