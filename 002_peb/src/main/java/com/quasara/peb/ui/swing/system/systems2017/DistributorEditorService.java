/*
 * Builds the distributor-specific widgets and tabs for a distributor editor, and keeps them up to
 * date as attributes change, choosing what to show by the distributor's SystemTypeof. The
 * constructor resolves TYPE once from the distributor class. getDistributorSpecificComponent and
 * getDistributorSpecificTab create the components, and the in, out, pipe-network and storage tabs
 * are kept in fields as they are built. addNotify registers the owning DistributorAttributeEditor
 * for the attribute keys and classes that attributeChanged reacts to; attributeChanged then
 * rebuilds, re-titles or toggles the stored tabs. Every refresh step skips a tab that has not been
 * built yet, so refreshing before the tabs exist does nothing.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.adapter.EcsDistributorTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.PipeNetworkAttributeEditor;
import com.quasara.peb.ui.swing.system.TwoStatesBasicForm;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.DistributorInConnectablesTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.DistributorInGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.DistributorOutConnectablesTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.DistributorOutGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.HeatingDistributorOutConnectablesTableAdapter;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class DistributorEditorService {


	private DistributorAttributeEditor distributorEditor;
	private Distributor distributor;
	private Class distributorClass;
	/**
	 * Set only by initializeType; if no SystemTypeof value has this distributor class, it stays
	 * null and every switch on it throws NullPointerException, so the class passed in must match
	 * one of them.
	 */
	private ProjectSystemEditorService.SystemTypeof TYPE;

	/**
	 * Only the first context goes to the table editors built here; the whole array goes to the
	 * auxiliaries, pipe-network and outside-water-element editors.
	 */
	private EditorContext[] editorContext;

	/**
	 * outPanel and inPanel stay null until getOutTab and getInTab build them; refreshTabIn,
	 * refreshTabOut and refreshTabOutTitle use null to mean the tab does not exist.
	 */
	private AttributeEditor<? extends Distributor> outPanel;
	private AttributeEditor<? extends Distributor> inPanel;
	/**
	 * Like the panels above, null until their tab is built; refreshPipeNetworkEditor and
	 * refreshStorageEditor check for null before switching them.
	 */
	private TwoStatesBasicForm pipeNetworkEditor;
	private TwoStatesBasicForm storageEditor;

	public DistributorEditorService(Distributor distributor, Class distributorClass, EditorContext[] contexts, DistributorAttributeEditor distributorEditor) {
		this.distributorEditor = distributorEditor;
		this.distributor = distributor;
		this.distributorClass = distributorClass;
		this.editorContext = contexts;
		initializeType();
	}


	/**
	 * Takes the first SystemTypeof whose distributor class equals the given class and stops there.
	 */
	private void initializeType() {
		for (ProjectSystemEditorService.SystemTypeof typeof : ProjectSystemEditorService.SystemTypeof.values()) {
			if (distributorClass.equals(typeof.getDistributorClass())) {
				TYPE = typeof;
				break;
			}
		}

	}

	/**
	 * ECS distributors get the circulation attribute only when they are not primary. Combilus
	 * reads its outside flag through CombilusDistributor's getter, the same attribute checked when
	 * its tabs are built. Any other type gets an empty list.
	 */
	public List<JComponent> getDistributorSpecificComponent() {
		List<JComponent> toReturn = new ArrayList<JComponent>();
		switch (TYPE) {
			case ECS_TYPE:
				if (!distributor.isPrimary()) {
					toReturn.add(GuiAttributeFactory.createGuiAttribute(distributor, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, false));
				}
				toReturn.add(GuiAttributeFactory.createGuiAttribute(distributor, ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, false));
				break;
			case COMBILUS_TYPE:
				toReturn.add(GuiAttributeFactory.createGuiAttribute(distributor, ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE, false));
				toReturn.add(GuiAttributeFactory.createGuiAttribute(distributor, ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES, false));
				toReturn.add(GuiAttributeFactory.createGuiAttribute(distributor, ((CombilusDistributor) distributor).getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used(), false));
				break;
		}

		return toReturn;

	}

	/**
	 * Tab order matters: refreshTabPane finds ECS tabs by counting back from the end of the pane,
	 * so an ECS out tab must stay last, with the outside-water-elements tab directly before it.
	 */
	public List<JComponent> getDistributorSpecificTab() {
		List<JComponent> toReturn = new ArrayList<JComponent>();
		ProjectSystem projectSystem = distributor.getProjectSystem();
		switch (TYPE) {
			case HEATING_TYPE:
				// A secondary distributor gets an in tab only when its project system exists and
				// allows series generators; with a null project system only a primary one does.
				if (distributor.isPrimary() || (projectSystem != null && projectSystem.areSerieGeneratorsPossible())) {
					toReturn.add(getInTab());
				}

				toReturn.add(getPipeNetworkTab());
				toReturn.add(getAuxilariesTab());
				// Leaves out the storage tab only for a secondary distributor in a
				// CombilusProjectSystem; instanceof is false for null, so a null project system
				// keeps the tab.
				if (distributor.isPrimary() || !(projectSystem instanceof CombilusProjectSystem)) {
					toReturn.add(getStorageTab());
				}

				if (distributor.isPrimary()) {
					toReturn.add(getSecondaryDistributorsTab());
				}
				toReturn.add(getOutTab());
				break;
			case ECS_TYPE:
				if (distributor.isPrimary() || (projectSystem != null && projectSystem.areSerieGeneratorsPossible())) {
					toReturn.add(getInTab());
				}
				toReturn.add(getPipeNetworkTab());

				toReturn.add(getAuxilariesTab());


				if (distributor.isPrimary()) {
					toReturn.add(getSecondaryDistributorsTab());
				}

				// The outside tab needs both the flag and a pipe network; refreshTabPane shifts
				// its offset by one when the same two conditions hold.
				if (distributor.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV) && distributor.withPipeNetwork()) {
					toReturn.add(getOutsideWaterElementsTab());
				}

				toReturn.add(getOutTab());
				break;
			case COMBILUS_TYPE:
				if (distributor.isPrimary() || (projectSystem != null && projectSystem.areSerieGeneratorsPossible())) {
					toReturn.add(getInTab());
				}
				toReturn.add(getPipeNetworkTab());

				toReturn.add(getAuxilariesTab());

				toReturn.add(getStorageTab());

				if (distributor.isPrimary()) {
					toReturn.add(getExchangersTab());
				}
				// Combilus adds no out tab, so outPanel stays null and the out refresh and retitle
				// steps do nothing for this type.
				if (distributor.getAttributeBooleanValue(((CombilusDistributor) distributor).getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used()) && distributor.withPipeNetwork()) {
					toReturn.add(getOutsideWaterElementsTab());
				}
				break;
			// Cooling has no pipe-network, storage or outside tab, and its in tab is for primary
			// distributors only.
			case COOLING_TYPE:
				if (distributor.isPrimary()) {
					toReturn.add(getInTab());
				}

				toReturn.add(getAuxilariesTab());

				if (distributor.isPrimary()) {
					toReturn.add(getSecondaryDistributorsTab());
				}
				toReturn.add(getOutTab());
				break;
			// Any other type always gets an in tab and an out tab.
			default:
				toReturn.add(getInTab());
				if (distributor.isPrimary()) {
					toReturn.add(getSecondaryDistributorsTab());
				}
				toReturn.add(getOutTab());
				break;

		}
		return toReturn;
	}


	private JComponent getStorageTab() {
		String title;
		if (distributor instanceof CombilusDistributor) {
			title = Messages.getString("Buffervat");
		} else {
			title = Messages.getString("StorageSystem");
		}

		// The form gets suppliers for both the storage editor and the info label;
		// refreshStorageEditor later picks which one is shown, from isOnlyPEN.
		storageEditor = new TwoStatesBasicForm(title, () -> (ProjectSystemStorageEditor) EditorFactory.getEditor(distributor.getStorage()), () -> new InfoLabel("HeatingDistributor.storage.useLess"));


		return storageEditor;
	}

	private DistributorAuxilariesEditor getAuxilariesTab() {
		// Builds a new editor on each call; nothing here keeps a reference to it.
		DistributorAuxilariesEditor toReturn = new DistributorAuxilariesEditor(distributor, editorContext);
		toReturn.setName("CirculatorPumps");
		return toReturn;
	}


	private JComponent getPipeNetworkTab() {

		// Like the storage tab, it pairs a pipe-network editor with an info label;
		// refreshPipeNetworkEditor chooses between them.
		pipeNetworkEditor = new TwoStatesBasicForm("Segments", () -> new PipeNetworkAttributeEditor(distributor.getPipeNetwork(), editorContext), () -> new InfoLabel("HeatingDistributor.pipeNetwork.useLess"));

		return pipeNetworkEditor;
	}


	private JComponent getOutsideWaterElementsTab() {

		return new OutsideWaterElementTabAttributeEditor(distributor, editorContext);
	}

	private BasicForm getInTab() {
		// ProjectGenerators and Exchangers
		InnerEditorBuilder<Distributor> editorBuilder = InnerEditorBuilder.createEditorBuilder(distributor);
		// Kept in inPanel so that refreshTabIn can clear it and fill it with the series attribute
		// and the incoming connectables table.
		inPanel = editorBuilder.getInnerEditor();
		inPanel.setName("ProjectProducers");
		return inPanel;
	}

	private BasicForm getOutTab() {
		// No name is set here; refreshTabOutTitle sets the visible title once the panel is in the
		// tab pane.
		outPanel = InnerEditorBuilder.createEditorBuilder(distributor).getInnerEditor();
		return outPanel;
	}

	/**
	 * Heating distributors get the heating-specific out adapter, which needs the cast to
	 * HeatingDistributor; every other type uses the generic one.
	 */
	private DistributorOutConnectablesTableAdapter getOutTableAdapter() {
		switch (TYPE) {
			case HEATING_TYPE:
				return new HeatingDistributorOutConnectablesTableAdapter((HeatingDistributor) distributor);
			default:
				return new DistributorOutConnectablesTableAdapter(distributor);
		}
	}

	public void addNotify() {
		AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, "connectionIn");
		AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, "connectionOut");
		// Besides attribute keys, whole classes are registered, so changes coming from connectable
		// controllers, circulator pumps or storages also reach the editor.
		AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ConnectablesController.class);

		AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, CirculatorPump.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ProjectSystemStorage.class);
		if (distributor.isPrimary()) {
			// Registered only for a primary distributor, which matches the primary check
			// attributeChanged makes before refreshing on this key.
			AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		}

		// The type-specific keys match the cases in attributeChanged; cooling and other types
		// register only the common keys above.
		switch (TYPE) {
			case HEATING_TYPE:
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES);
				break;
			case ECS_TYPE:
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributes.CONDUITE_CIRCULATION_PRESENTE);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributes.COMBILUS_TYPE_EXCHANGER);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, WaterElement.class);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, Segment.class);
				break;
			case COMBILUS_TYPE:
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, WaterElement.class);
				AttributeChangeHandler.instance().registerAttributeChangeListener(distributorEditor, Segment.class);
				break;
		}
	}


	public void attributeChanged(Object object, Object attribute) {

		// All distributors
		if (distributor.isPrimary() && attribute != null && attribute.equals(ElementAttributes.GENERATOR_PREFERENCE_TYPE)) {
			distributorEditor.refreshAttributes();
		}
		// A series flag or connection change can change what the in tab shows, so it is rebuilt;
		// this does nothing if it was never built.
		if (attribute == ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES || ("connectionOut").equals(attribute) || ("connectionIn").equals(attribute)) {
			refreshTabIn();
		}

		// Specific distributors
		switch (TYPE) {
			case HEATING_TYPE:
				// A destination change can change isOnlyPEN, so pipe network and storage switch
				// between panel and label, and both connection tables are rebuilt.
				if (attribute == ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION) {
					refreshPipeNetworkEditor();
					refreshStorageEditor();
					refreshTabIn();
					refreshTabOut();
				}
				break;
			case ECS_TYPE:
				// In debug mode, any change from a non-Distributor source also retitles and
				// refreshes the tab pane.
				if (attribute == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV || (GlobalValues.isDebug && !(object instanceof Distributor))) {
					refreshTabOutTitle();

					distributorEditor.getTabPane().refreshAttributes();
				}
				// Runs on every ECS notification, whatever the attribute, so tab enablement always
				// follows withPipeNetwork.
				refreshTabPane();
				break;
			case COMBILUS_TYPE:
				if (attribute == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV || attribute == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL || (GlobalValues.isDebug && !(object instanceof Distributor))) {
					refreshTabPane();
					refreshTabOutTitle();
					distributorEditor.getTabPane().refreshAttributes();
				}
				break;
		}
	}


	private void refreshTabPane() {
		// When pane is changed adapt the pane refresh if created
		switch (TYPE) {
			case ECS_TYPE:
				GTabbedPane tabbedPane = distributorEditor.getTabPane();
				// i counts the outside-water-elements tab that sits between the out tab and the
				// tabs to toggle.
				int i = 0;
				if (distributor.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV) && distributor.withPipeNetwork()) {
					i = 1;//There is a tab "Outside distribution" present
				}
				// Enables or disables the second and third tabs before the out tab. Example: a
				// primary ECS distributor with an outside tab, whose tabs end the pane as in,
				// pipe, auxiliaries, secondary, outside, out: the count is 6 and i is 1, so
				// indexes 3 and 2, secondary and auxiliaries, follow withPipeNetwork.
				tabbedPane.setFullyEnableAt(tabbedPane.getTabCount() - (2 + i), distributor.withPipeNetwork());
				tabbedPane.setFullyEnableAt(tabbedPane.getTabCount() - (3 + i), distributor.withPipeNetwork());
				break;
		}
	}

	private void refreshTabIn() {
		if (inPanel == null) {
			return;
		}


		// Clears the panel first so each refresh rebuilds its content instead of adding to it.
		inPanel.removeAll();
		ProjectSystem projectSystem = distributor.getProjectSystem();
		if (projectSystem != null && projectSystem.areSerieGeneratorsPossible()) {
			inPanel.addGuiAttribute(distributor, ElementAttributesExtend.GENERATORS_ARE_CONNECTED_IN_SERIES);
			// A series-connected system with a secondary distributor also shows an info label
			// under the series attribute.
			if (projectSystem.isSerieConnected() && !distributor.isPrimary()) {
				inPanel.addGui(new InfoLabel("secondary.distributor.only.serie.connected.generators"));
			}
		}

		// Builds a new incoming table each time, with in-direction adapters, and shows it in a
		// scroll pane.
		ConnectablesTableEditor<IConnectable> inTab = ConnectablesTableEditor.builder()
				.object(distributor)
				.direction(Direction.IN)
				.tableAdapter(new DistributorInConnectablesTableAdapter(distributor))
				.checkListTableAdapter(new DistributorInGuiCheckListAttributeTableAdapter(distributor))
				.context(this.editorContext[0])
				.insideScrollPane(true)
				.build();
		inTab.setPreferredSize(new Dimension(100, 250));
		inPanel.addGui(inTab);
		// The filler goes after the table; refreshAttributes then updates the widgets just added.
		inPanel.addFiller();

		inPanel.refreshAttributes();
	}

	private void refreshTabOut() {
		if (outPanel == null) {
			return;
		}
		// Same rebuild as the in tab, without the series attribute, using the type-specific
		// adapter from getOutTableAdapter.
		outPanel.removeAll();

		ConnectablesTableEditor<IConnectable> outTab = ConnectablesTableEditor.builder()
				.object(distributor)
				.direction(Direction.OUT)
				.tableAdapter(getOutTableAdapter())
				.checkListTableAdapter(new DistributorOutGuiCheckListAttributeTableAdapter(distributor))
				.context(this.editorContext[0])
				.insideScrollPane(true)
				.build();
		outTab.setPreferredSize(new Dimension(100, 250));
		outPanel.addGui(outTab);
		outPanel.addFiller();
	}


	private void refreshPipeNetworkEditor() {
		if (pipeNetworkEditor != null) {
			// A PEN-only distributor shows the info label in place of the pipe-network editor;
			// otherwise the editor panel is shown.
			if (distributor.isOnlyPEN()) {
				pipeNetworkEditor.showLabel();
			} else {
				pipeNetworkEditor.showPanel();
			}
		}
	}


	private void refreshStorageEditor() {
		if (storageEditor != null) {
			// Same rule as the pipe network: the storage panel is hidden behind its label when the
			// distributor is PEN-only.
			if (distributor.isOnlyPEN()) {
				storageEditor.showLabel();
			} else {
				storageEditor.showPanel();
			}
		}
	}

	public BasicForm getSecondaryDistributorsTab() {

		// Public and not cached: each call builds a new form.
		BasicForm toReturn = new BasicForm("");

		ITableAdapter<? extends Distributor> tableAdapter = null;
		// Only ECS distributors get an explicit table adapter; others pass null to the builder and
		// use the heating name.
		if (distributor instanceof EcsDistributor) {
			toReturn.setName("secondaryDistributorsEcs");
			tableAdapter = new EcsDistributorTableAdapter();
		} else {
			toReturn.setName("secondaryDistributorsHeating");
		}

		InfoLabel label = new InfoLabel("" + Messages.getAttribLabel("secondaryDistributors"));
		toReturn.addGui(label);
		// Lists children of the distributor's project system whose class is the type's distributor
		// class, under the field name SecondaryDistributor, with add and remove commands.
		AbstractElementListTable<ProjectSystem> secondaryDistributorsTab = (AbstractElementListTable<ProjectSystem>) AbstractElementListTable.builder()
				.element(distributor.getProjectSystem())
				.childClass(TYPE.getDistributorClass())
				.fieldName("SecondaryDistributor")
				.adapter(tableAdapter)
				.context(this.editorContext[0])
				.commandAddAvailable(true)
				.commandRemoveAvailable(true)
				.titleVisible(true)
				.insideScrollPane(true)
				.preferredScrollpaneSize(100)
				.build();
		secondaryDistributorsTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		secondaryDistributorsTab.setPreferredSize(new Dimension(100, 250));
		toReturn.addGui(secondaryDistributorsTab);
		toReturn.addFiller();
		return toReturn;
	}


	public BasicForm getExchangersTab() {
		// Built like the secondary-distributors tab but on the Exchanger field, with no adapter;
		// it reuses the secondary-distributors label and heating name.
		BasicForm toReturn = new BasicForm("");

		InfoLabel label = new InfoLabel("" + Messages.getAttribLabel("secondaryDistributors"));
		toReturn.addGui(label);
		AbstractElementListTable<ProjectSystem> exchangerTab = (AbstractElementListTable<ProjectSystem>) AbstractElementListTable.builder()
				.element(distributor.getProjectSystem())
				.childClass(TYPE.getDistributorClass())
				.fieldName("Exchanger")
				.commandAddAvailable(true)
				.commandRemoveAvailable(true)
				.titleVisible(true)
				.context(this.editorContext[0])
				.insideScrollPane(true)
				.preferredScrollpaneSize(100)
				.build();
		exchangerTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		toReturn.setName("secondaryDistributorsHeating");
		exchangerTab.setPreferredSize(new Dimension(100, 250));
		toReturn.addGui(exchangerTab);
		toReturn.addFiller();
		return toReturn;
	}


	/**
	 * Runs every refresh step; each one skips a tab that has not been built.
	 */
	public void refresh() {
		refreshTabPane();
		refreshTabOut();
		refreshTabOutTitle();
		refreshTabIn();
		refreshPipeNetworkEditor();
		refreshStorageEditor();
	}


	private void refreshTabOutTitle() {
		if (outPanel == null) {
			return;
		}
		// Combilus and other types keep an empty title, because the switch sets text only for
		// heating, cooling and ECS.
		String title = "";
		switch (TYPE) {
			case HEATING_TYPE:
			case COOLING_TYPE:
				title = Messages.getString("EnergeticSectors");
				break;
			case ECS_TYPE:
				title = Messages.getString("FunctionalZones");
				break;
		}
		// indexOfComponent returns -1 while the out panel is not yet in the pane, so the title is
		// set only once it has been added.
		if (distributorEditor.getTabPane().indexOfComponent(outPanel) != -1) {
			distributorEditor.getTabPane().setTitleAt(distributorEditor.getTabPane().indexOfComponent(outPanel), title);
		}
	}
}
