/*
 * Runs the model services and Swing editors behind the encoding perspective's structure tree, each
 * test starting from a fresh project with a cleared undo history. A one-time setup puts a filter
 * engine into the shared GUI context by reflection and then builds a structure controller, so a
 * tree exists to follow project changes. Walls are created through the core service on the first
 * functional part of the first zone. Quick-edit tables are reached by reading the view's private
 * table field. The tests check the model state after each operation and, where undo or redo is
 * used, that it restores the earlier values.
 */
package com.quasara.peb.ui.swing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.CopyPasteService;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.form.GuiRefAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDoubleAttribute;
import com.quasara.peb.ui.swing.elementattribute.adapter.QuickEditTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.paroi.ParoiResultOverview;
import com.quasara.peb.ui.swing.quickedit.QuickEditView;
import com.quasara.peb.ui.swing.system.LightAttributeEditor;
import com.quasara.peb.ui.swing.tree.filter.FilterEngine;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JPanel;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model operations behind the encoding perspective's structure popups and editors, through the
 * services the structure controller calls, with its tree following the project.
 */
class EncodingStructureTest {

	/**
	 * The services come from the shared facade, so every test works against the same core services
	 * instance.
	 */
	private final CoreServices core = ServicesFacade.getInstance().getCoreServices();
	/**
	 * The undo manager is a singleton shared by all tests, which is why newProject clears its
	 * history before each test.
	 */
	private final UndoTransactionManager undo = UndoTransactionManager.instance();
	private Project project;
	private Building building;
	private ProtectedVolume volume;

	@BeforeAll
	static void structureView() throws ReflectiveOperationException {
		// The GUI context keeps its filter engine in a private field, so reflection sets a fresh
		// FilterEngine before the controller is built and can see it.
		Field filterEngine = GuiContext.class.getDeclaredField("filterEngine");
		filterEngine.setAccessible(true);
		filterEngine.set(GuiContext.instance(), new FilterEngine());
		// The controller is built but not kept; the tests rely only on what its construction sets
		// up.
		new StructureController();
	}

	@BeforeEach
	void newProject() {
		// Without this, an undo in one test could revert an edit left over from an earlier test on
		// the shared manager.
		undo.discardAllEdits();
		// The tests read index 0 of the buildings and of the protected volumes, so a new project
		// must hold at least one of each.
		project = core.newProject();
		building = project.getBuildings().get(0);
		volume = building.getProtectedVolumes().get(0);
	}

	/**
	 * Builds a wall of the default type for the given kind and adds it on the SIDE position of the
	 * part through the same core service that the creation forms use.
	 */
	private Paroi wall(FunctionalPart part, TypeOf type) {
		Paroi paroi = new Paroi();
		paroi.setType(ElementFactoryServices.getDefaultParoi(type));
		core.createOneParoi(part, paroi, Position.SIDE);
		return paroi;
	}

	/** The table of the quick-edit view listing the elements with their area column. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private GTable quickEditTable(List<AbstractElement> elements) throws ReflectiveOperationException {
		// The raw Class cast is needed because updateTable is generic over the element type. The
		// tests treat column 0 as the sortable name column and column 1 as the area column.
		QuickEditView view = new QuickEditView();
		view.updateTable((Class) Paroi.class, elements, ElementAttributes.AREA);
		// The table view is a private field of the quick-edit view, so it is read by reflection to
		// reach its GTable.
		Field tableView = QuickEditView.class.getDeclaredField("tableView");
		tableView.setAccessible(true);
		return ((GuiTableView<?>) tableView.get(view)).getTable();
	}

	@Test
	void zonesAndBuildingsAreAddedPastedAndRemoved() {
		// popup "add functional zone" on the protected volume, then copy/paste of the new zone
		FunctionalZone added = assertInstanceOf(FunctionalZone.class, core.addFunctionalPart(volume));
		// The volume starts with one zone, so adding one gives two.
		assertEquals(2, volume.getFunctionalZones().size());
		// The pasted copy is appended at the end of the volume's zones, at index 2.
		CopyPasteService.paste(added, volume);
		assertEquals(3, volume.getFunctionalZones().size());
		FunctionalZone pasted = volume.getFunctionalZones().get(2);
		// The paste yields a distinct zone with the same number of functional parts.
		assertNotSame(added, pasted);
		assertEquals(added.getFunctionalParts().size(), pasted.getFunctionalParts().size());

		// The removal returns a String, which this test expects to be empty, and it leaves the
		// first zone and the added one in their order.
		assertEquals("", core.removeEnvelope(pasted, false));
		assertEquals(List.of(volume.getFunctionalZones().get(0), added), volume.getFunctionalZones());
		// Undo puts the removed copy back among the volume's zones.
		undo.undo();
		assertTrue(volume.getFunctionalZones().contains(pasted));

		// The building copy holds three zones because the original holds three at this point: the
		// first zone, the added one and the restored copy.
		CopyPasteService.paste(building);
		assertEquals(2, project.getBuildings().size());
		Building copy = project.getBuildings().get(1);
		assertEquals(3, copy.getFunctionalZones().size());
		// Removing the copy leaves the project with the original building only.
		core.removeBuilding(copy, false);
		assertEquals(List.of(building), project.getBuildings());
	}

	@Test
	void wallsOfOneTypeAreGroupedAndUngrouped() {
		FunctionalPart part = building.getFunctionalZones().get(0).getFunctionalParts().get(0);
		Paroi first = wall(part, TypeOf.WALL);
		Paroi second = wall(part, TypeOf.WALL);

		// Both walls end up in one shared group, listed in the order given and registered on the
		// building.
		CoreServices.createTypeGroup(List.of(first, second), false);
		ParoiTypeGroup group = first.getParoiTypeGroup();
		assertSame(group, second.getParoiTypeGroup());
		assertEquals(List.of(first, second), group.getParoisList());
		assertTrue(building.getParoiTypeGroups().contains(group));

		// Ungrouping a single wall detaches only that wall, and the group stays on the first wall.
		CoreServices.ungroup(second);
		assertNull(second.getParoiTypeGroup());
		assertSame(group, first.getParoiTypeGroup());
		// Undo reattaches the second wall to the same group object.
		undo.undo();
		assertSame(group, second.getParoiTypeGroup());

		// Ungrouping the group itself detaches its remaining member and removes the group from the
		// building.
		CoreServices.ungroup(group);
		assertNull(first.getParoiTypeGroup());
		assertFalse(building.getParoiTypeGroups().contains(group));
	}

	@Test
	void attributeChangeIsUndoneAndRedone() {
		Paroi window = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WINDOW);
		// The area is set in two separate transactions, so one undo reverts only the second one,
		// from 5.0 back to 3.5.
		AttributeAndFieldActions.setUserAttributeWithTransaction(window, ElementAttributes.AREA, 3.5, null);
		assertEquals(3.5, window.getAttributeValue(ElementAttributes.AREA, Double.class));
		AttributeAndFieldActions.setUserAttributeWithTransaction(window, ElementAttributes.AREA, 5.0, null);

		undo.undo();
		assertEquals(3.5, window.getAttributeValue(ElementAttributes.AREA, Double.class));
		// Redo applies the second transaction again, bringing back 5.0.
		undo.redo();
		assertEquals(5.0, window.getAttributeValue(ElementAttributes.AREA, Double.class));
	}

	@Test
	void quickEditOfASortedTableWritesTheElementOfTheEditedRow() throws ReflectiveOperationException {
		List<AbstractElement> walls = new ArrayList<>();
		// The walls are created in the order B, C, A, so the list order differs from the name
		// order.
		for (String name : List.of("B", "C", "A")) {
			Paroi wall = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WALL);
			wall.setName(name);
			walls.add(wall);
		}
		GTable table = quickEditTable(walls);
		// Sorted by name the view shows A, B, C: view row 0 is model index 2, and model index 0
		// (B) sits at view row 1.
		table.setSortOrder(0, SortOrder.ASCENDING);

		// the first row shown is wall A, the last element of the list
		DoubleCellEditor<?> editor = (DoubleCellEditor<?>) table.getCellEditor(0, 1);
		// The editor is first attached to view row 0, so that stopCellEditing knows which row's
		// element to write.
		editor.getTableCellEditorComponent(table, table.getValueAt(0, 1), false, 0, 1);
		editor.setCellEditorValue(7.0);
		editor.stopCellEditing();
		// The value lands on wall A, the model row that view row 0 maps to.
		assertEquals(7.0, walls.get(2).getAttributeValue(ElementAttributes.AREA, Double.class));
		// Wall C at index 1 is the wall that view index 1 would pick if row 0 were converted from
		// model to view, and it must stay unset.
		assertNull(walls.get(1).getAttributeValue(ElementAttributes.AREA, Double.class));
	}

	@Test
	void quickEditColumnMovedFirstKeepsItsEditor() throws ReflectiveOperationException {
		Paroi wall = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WALL);
		GTable table = quickEditTable(List.of(wall));
		// After the move the area column shows at view index 0 and the name column at view index
		// 1. The editor and the editability must follow the model column, not the view position.
		table.moveColumn(1, 0);

		assertInstanceOf(DoubleCellEditor.class, table.getCellEditor(0, 0));
		assertTrue(table.isCellEditable(0, 0));
		assertFalse(table.isCellEditable(0, 1));
	}

	@Test
	void areaExpressionWithoutValueIsLeftOutWhenTheFieldIsLeft() {
		Paroi window = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WINDOW);
		SwingGuiDoubleAttribute area = new SwingGuiDoubleAttribute(window, ElementAttributes.AREA, false);
		JFormattedTextField field = (JFormattedTextField) Arrays.stream(area.getComponents())
				.filter(JFormattedTextField.class::isInstance).findFirst().orElseThrow();
		// The text is an expression with no numeric result, 0 divided by 0.
		field.setText("0/0");
		// The focus-lost event is handed directly to every listener of the field, so leaving the
		// field is simulated without a real focus owner.
		FocusEvent lost = new FocusEvent(field, FocusEvent.FOCUS_LOST);
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(lost);
		}
		// The field gave no value, so nothing is encoded for the area.
		assertNull(area.getCurrentEncodedVal());
	}

	@Test
	void optionalCommandButtonFollowsTheCommandOnceItRan() {
		// A command that answers false for any selection.
		TableCommand disabled = new TableCommand("disabled") {
			@Override
			public boolean isCommandEnabled(Object selectedObject) {
				return false;
			}
		};
		// The view is built with an empty list and the command as its only optional command. Its
		// button is the first component of the panel in the SOUTH position of the view's border
		// layout.
		GuiTableView<AbstractElement> view = GuiTableListFactory
				.guiTableViewBuilder(new QuickEditTableAdapter(), new ArrayList<AbstractElement>()).optionalCommands(List.of(disabled)).build();
		// After the command runs, its button must reflect isCommandEnabled, which here keeps it
		// disabled.
		view.executeCommand(disabled);
		assertFalse(((JPanel) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getComponent(0).isEnabled());
	}

	@Test
	void integerCellRenderedWhileEditingKeepsTheEditedRowAndText() throws ReflectiveOperationException {
		FunctionalPart part = building.getFunctionalZones().get(0).getFunctionalParts().get(0);
		List<AbstractElement> walls = List.of(wall(part, TypeOf.WALL), wall(part, TypeOf.WALL));
		GTable table = quickEditTable(walls);
		// The editor is used through an anonymous subclass whose getFieldName returns null.
		IntegerCellEditor<AbstractElement> editor = new IntegerCellEditor<>() {
			@Override
			public Object getFieldName() {
				return null;
			}
		};
		// Editing starts on view row 0, column 1, and the editor is then installed as the table's
		// current editor.
		JFormattedTextField field = (JFormattedTextField) editor.getTableCellEditorComponent(table, 1.0, false, 0, 1);
		table.setCellEditor(editor);
		field.setText("7");
		// Rendering another row, row 1, with the same editor must neither overwrite the typed "7"
		// nor switch the edited entity to row 1's wall.
		editor.getTableCellRendererComponent(table, 2.0, false, false, 1, 1);
		assertEquals("7", field.getText());
		assertSame(walls.get(0), editor.getEntity());
	}

	@Test
	void integerCellOnADoubleValueStopsEditing() throws ReflectiveOperationException {
		Paroi wall = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WALL);
		GTable table = quickEditTable(List.of(wall));
		IntegerCellEditor<AbstractElement> editor = new IntegerCellEditor<>() {
			@Override
			public Object getFieldName() {
				return null;
			}
		};
		// the Double stays the field's value, as when the typed text does not parse
		editor.getTableCellEditorComponent(table, 12.0, false, 0, 1);
		// An integer editor that holds a Double value still ends editing and reports true.
		assertTrue(editor.stopCellEditing());
	}

	@Test
	void integerCellReadsBackTheThousandsItShowsForEditing() throws ParseException {
		IntegerCellEditor<AbstractElement> editor = new IntegerCellEditor<>() {
			@Override
			public Object getFieldName() {
				return null;
			}
		};
		// The edit formatter is the one used while the cell is being edited.
		AbstractFormatter edit = ((DefaultFormatterFactory) editor.getTextField().getFormatterFactory()).getEditFormatter();
		// 1501 formatted for editing, with whatever thousands grouping the formatter shows, must
		// parse back to 1501.
		assertEquals(1501, edit.stringToValue(edit.valueToString(1501)));
	}

	@Test
	void paroiResultOverviewShowsTheUAndRValuesOfTheWall() {
		Paroi wall = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WALL);
		// U of 0.25 and R of 4.0 are attached to the wall, then stored under their calculations in
		// a fresh result structure built with the project's model version.
		ValueResult u = new ValueResult(0.25);
		ValueResult r = new ValueResult(4.0);
		u.setObject(wall);
		r.setObject(wall);
		project.setCalculationResultStructure(new CalculationResultStructure(project.getModelVersion()));
		project.getCalculationResultStructure().setResults(wall, Map.of(Calculation.UVALUE, u, Calculation.R_VALUE, r));
		// The overview is built from the wall's type, yet it shows the values stored against the
		// wall. Its text fields at component indexes 1 and 3 hold U and R.
		ParoiResultOverview overview = new ParoiResultOverview(wall.getType());
		assertEquals(0.25, ((JFormattedTextField) overview.getComponent(1)).getValue());
		assertEquals(4.0, ((JFormattedTextField) overview.getComponent(3)).getValue());
	}

	@Test
	void librarySearchTextIsMatchedAsTyped() {
		// The characters [ ] and \ in the typed text are matched literally, so "brick [2] \" is
		// found inside "Clay brick [2] \ old".
		assertTrue(LibraryFilter.builder().pattern("brick [2] \\").build().getPattern().matcher("Clay brick [2] \\ old").find());
		// "*" and "?" act as wildcards here: "?" stands for the space between "silicate" and
		// "brick".
		assertTrue(LibraryFilter.builder().pattern("*silicate?brick").build().getPattern().matcher("Calcium silicate brick").find());
		LibraryFilter filter = LibraryFilter.builder().pattern("brick").build();
		// The pattern is checked again after the Swing filter for column 1 has been built from it.
		filter.getRealSwingFilter(1);
		assertTrue(filter.getPattern().matcher("Clay brick").find());
	}

	@Test
	@SuppressWarnings("unchecked")
	void referenceAttributeWithoutUndoWritesTheSelectedValue() {
		Paroi wall = wall(building.getFunctionalZones().get(0).getFunctionalParts().get(0), TypeOf.WALL);
		// The reference attribute edits the wall's "name" field through a combo box.
		GuiRefAttribute name = new GuiRefAttribute(wall, "name", true);
		JComboBox<Object> combo = (JComboBox<Object>) Arrays.stream(name.getComponents())
				.filter(JComboBox.class::isInstance).findFirst().orElseThrow();
		// The item is added to the combo and then selected, and the selection alone must write it
		// to the wall's name.
		combo.addItem("North wall");
		combo.setSelectedItem("North wall");
		assertEquals("North wall", wall.getName());
	}

	@Test
	void connectablesTableEditorStopsListeningOnceRemoved() throws Exception {
		FunctionalZone zone = building.getFunctionalZones().get(0);
		// The counter is a one-element array so the anonymous subclass can increment it.
		int[] calls = { 0 };
		ConnectablesTableEditor<FunctionalZone> editor = new ConnectablesTableEditor<>(zone, Direction.IN, null, null, null,
				null, false, null, null) {
			@Override
			public void attributeChanged(Object object, Object attribute) {
				calls[0]++;
			}
		};
		Runnable change = () -> AttributeChangeHandler.instance().notifyAttributeChangeListener(zone,
				ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		// addNotify starts the editor listening, and removeNotify must stop it, so only the first
		// of the two notifications reaches attributeChanged.
		editor.addNotify();
		// The notification is sent on the event dispatch thread and awaited, so the count is final
		// before the assertion.
		SwingUtilities.invokeAndWait(change);
		editor.removeNotify();
		SwingUtilities.invokeAndWait(change);
		assertEquals(1, calls[0]);
	}

	@Test
	void optionalAttributeOfAnAttributeKeyAddsAndDeletesItsValue() {
		// a key for the window's optional shutter, as no enumerated key holds an object value
		IElementAttributes shutterKey = (IElementAttributes) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IElementAttributes.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getName" -> "shutter";
					case "getJavaType" -> Shutter.class;
					// A Proxy handler that returns null for a method with a primitive return type
					// throws, so hashCode needs a constant int.
					case "hashCode" -> 0;
					// Every other boolean method, including equals, answers false; any other
					// method answers null.
					default -> method.getReturnType() == boolean.class ? false : null;
				});
		Window window = new Window();
		GuiOptionalAttribute<Window, Shutter> shutter = new GuiOptionalAttribute<>(window, shutterKey);
		// The panel named "CommandPanel" holds the add button at index 0 and the delete button at
		// index 1. Clicking them must create a shutter on the window and then remove it.
		JPanel commands = (JPanel) Arrays.stream(shutter.getComponents()).filter(c -> "CommandPanel".equals(c.getName()))
				.findFirst().orElseThrow();
		((JButton) commands.getComponent(0)).doClick();
		assertNotNull(window.getShutter());
		((JButton) commands.getComponent(1)).doClick();
		assertNull(window.getShutter());
	}

	@Test
	void disabledLightEditorKeepsTheFieldsOfACeilingLightDisabled() {
		Light light = new Light();
		// A ceiling-fixed light with known optical characteristics is used because the change
		// notification below concerns LIGHT_IS_FIXED_TO_CEILING.
		light.setAttributeValue(ElementAttributes.LIGHT_IS_FIXED_TO_CEILING, true);
		light.setAttributeValue(ElementAttributes.LIGHT_OPTICAL_CHARACTERISTICS_KNOWN, true);
		LightAttributeEditor editor = new LightAttributeEditor(light, new EditorContext(light, true));
		// Once the editor is disabled, none of its attribute fields is enabled.
		editor.setEnabled(false);
		assertFalse(Arrays.stream(editor.getComponents()).anyMatch(c -> c instanceof GuiAttribute && c.isEnabled()));
		// The change notification re-evaluates the fields, and it must not re-enable any of them
		// while the editor is disabled.
		editor.attributeChanged(light, ElementAttributes.LIGHT_IS_FIXED_TO_CEILING);
		assertFalse(Arrays.stream(editor.getComponents()).anyMatch(c -> c instanceof GuiAttribute && c.isEnabled()));
		// Enabling the editor again turns at least one attribute field back on.
		editor.setEnabled(true);
		assertTrue(Arrays.stream(editor.getComponents()).anyMatch(c -> c instanceof GuiAttribute && c.isEnabled()));
	}
}
