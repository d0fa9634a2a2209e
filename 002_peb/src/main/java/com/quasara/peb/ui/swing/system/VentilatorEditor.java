/*
 * Builds and maintains the Swing form for editing one ventilator, choosing its widgets from the
 * entity's flags (shared, EPBD, VL), the editor context and the regulation version switches in
 * VersionDependantValues. initialize creates every widget once, mostly inside a nested
 * SystemEditor, and then calls updateTabDisplay and updateAttributeVisibility. attributeChanged
 * calls those same two methods again whenever a ventilator attribute registered in addNotify
 * changes, so visibility and editability are recomputed rather than rebuilt. The public static
 * helpers build, show and refresh the debit table and the functional-part button, and may be
 * called without an instance.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.model.services.systems.VentilatorDebitService.Record;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.systems2017.VentilationSystemFunctionaPartDebitsEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems.VentilatorDebitAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.VentilatorDebitHygAddAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Registered in addNotify as a listener for ventilator attributes, Replicator and Ventilator
 * changes; each notification reruns the tab and visibility updates.
 */
public class VentilatorEditor extends AttributeEditor<Ventilator> implements AttributeChangeListener {

	/**
	 * Created only for non-residential editors when the ventilator is not shared or the systems
	 * 2017 rules apply; null otherwise.
	 */
	private GuiTableView<Record>	table;
	private GuiAttribute ventilatorEPBDClassification;
	private GuiAttribute validityStartDateEPBD;
	private GuiAttribute validityEndDateEPBD;
	/**
	 * Holds most attribute widgets; its setEditableFields override reads fields that initialize
	 * assigns after this editor is built.
	 */
	private SystemEditor<Ventilator> systemEditor;
	private IGuiChoiceAttribute sharedInstallations;
	private GTabbedPane tabPane;
	private ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;
	/**
	 * Keeps the data tab from being added twice, since updateTabDisplay runs on every attribute
	 * change.
	 */
	private boolean							systemEditorAlreadyAdded	= false;
	/**
	 * True while the shared-systems tab is in the tab pane, so it is added and removed at most
	 * once per switch of ventilator type.
	 */
	private boolean							associatedSharedElementsAlreadyAdded	= false;
	private IGuiChoiceAttribute ventilationCalculationType;
	private InfoLabel infoLabel;
	private JButton button;
	private IGuiChoiceAttribute regulationtype;
	private GuiCheckListAttribute<Ventilator, EnergeticSector> energeticSectorGuiCheckListAttribute;
	private GuiAttribute powerAlim;
	/**
	 * Reaches the same state as powerAlim: made read-only by the system editor and shown only by
	 * setVisibleEPBDFields.
	 */
	GuiAttribute powerExtract;

	public VentilatorEditor(final Ventilator ventilator, EditorContext... editorContexts) {
		super(ventilator, editorContexts);
		// Widgets are built here rather than by the super constructor, so entity and context are
		// already set when initialize runs.
		initialize();
	}

	@Override
	protected void initialize() {
		// Choice to select the ventilator calculation type.
		if (entity.isShared() && !VersionDependantValues.getInstance().isSystems2017()) {
			// Only offered for shared ventilators outside the systems 2017 rules, and limited to
			// the detailed installed and detailed measured choices.
			ventilationCalculationType = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE).noUndo(noUndo).build();
			ventilationCalculationType.setPossibleValues(new IElementAttributes[]{ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED, ElementAttributesExtend.VENTILATOR_DETAILED_MEASURED});
			addGui(ventilationCalculationType);
		}

		infoLabel = new InfoLabel("ventilator.link.to.heatExchanger");
		addGui(infoLabel);

		if (!context.isLibraryDefinition()) {
			addGuiAttribute(ElementAttributesExtend.VENTILATOR_TYPES);
		}
		if (!context.isLibraryDefinition() && !entity.isShared()) {
			SharedSystemsService<Ventilator> sharedSystemsService = new SharedSystemsService<>(entity, entity.getReplicaElementContainer());
			List<Replicator<Ventilator>> replicators = new ArrayList<>();
			if (isResidentialEditor()) {
				replicators = sharedSystemsService.getReplicators(SharedVentilatorResidentialNode.class);
			}
			// Bound to the service's "replicator" property; the list stays empty unless this is a
			// residential editor, and updateAttributeVisibility refills it.
			sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator").values(replicators).dynamic(true).build();
			sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {
				@Override
				public void execute() {
					// Navigates only when a real replicator is set; a NullReplicator has no
					// reference to display.
					if (entity.getReplicator() != null && !((Object) entity.getReplicator() instanceof NullReplicator)) {
						RequestDisplayHandler.getInstance().requestDisplay(entity.getReplicator().getReference());
					}
				}
			});
			addGuiAttribute(sharedInstallations);
		}

		systemEditor = new SystemEditor<Ventilator>(entity, context) {
			@Override
			protected void setEditableFields() {
				// Computed on every call so editability follows the current ventilator type, not
				// the type at construction time.
				boolean sharedVentilator = entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES,
						IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED;
				// Manufacturer data can be edited only for a non-EPBD ventilator that is either
				// shared itself or not linked to a shared one.
				boolean isEditable = !entity.isEPBD() && (entity.isShared() || !sharedVentilator);
				super.setManufacturerEditableFields(isEditable);
				super.setDbToolbarPanelEnabledFields(isEditable);
				// These fields are assigned later in initialize; they must be set before
				// updateAttributeVisibility calls this method at the end of initialize.
				powerAlim.setEditable(false);
				powerExtract.setEditable(false);
				ventilatorEPBDClassification.setEditable(false);
				validityStartDateEPBD.setEditable(false);
				validityEndDateEPBD.setEditable(false);
				// Ventilator regulation type must remain editable in this
				// specific case.
				regulationtype.setEditable(true);
				// Null unless a residential editor built the checklist, hence the check.
				if (energeticSectorGuiCheckListAttribute != null) {
					energeticSectorGuiCheckListAttribute.setEditable(true);
				}
			}
		};
		systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_MODE);
		systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_REGULATION_STRATEGY);
		systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_VITESSE_REGULATION);
		systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_POWER_PER2016_VENTILATION);
		powerAlim = systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_MAX_POWER_ALIM);
		powerExtract = systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_MAX_POWER_EXTRACT);
		// VENTILATOR_MAX_POWER is added here under PER 2016 and further down otherwise, so its
		// position in the form depends on the version.
		if (VersionDependantValues.getInstance().isPER2016()) {
			systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_MAX_POWER);
		}
		systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_HEATS_AIR);
		systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION);
		systemEditor.addGuiAttribute(entity, ElementAttributes.VENTILATOR_POWER_AIR_CHAUD, noUndo);


		// The same condition guards showHideVentilatorDebitTableAndButton, so table and button
		// exist whenever that method shows them for a non-residential editor.
		if (!entity.isShared() || VersionDependantValues.getInstance().isSystems2017()) {
			if (isResidentialEditor()) {
				energeticSectorGuiCheckListAttribute = getEnergeticSectorDebitsCheckListAttribute();
				systemEditor.addGuiAttribute(energeticSectorGuiCheckListAttribute);
			}
			if (isNonResidentialEditor()) {
				if (VersionDependantValues.getInstance().isPEN2017()) {
					systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT);
					systemEditor.addGuiAttribute(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED);
				}
				table = constructTable(entity, context, systemEditor);
				// Table and button start hidden; showHideVentilatorDebitTableAndButton only
				// switches them on.
				table.visible(false);
				button = constructButton(entity, context, systemEditor, table);
				button.setVisible(false);
			}
		}
		systemEditor.addGuiAttribute(ElementAttributesExtend.HEAT_OTHERS_VOLUMES);
		systemEditor.addGuiAttribute(ElementAttributesExtend.OTHERS_VOLUMES);

		regulationtype = guiChoiceAttributeBuilder(entity, ElementAttributes.VENTILATOR_REGULATION_TYPE).noUndo(noUndo).build();
		// Omitted only for an EPBD ventilator in a library definition; it is still built so
		// setEditableFields and the residential hiding can use it.
		if (!context.isLibraryDefinition() || !entity.isEPBD()) {
			systemEditor.addGui(regulationtype);
		}
		if (!VersionDependantValues.getInstance().isPER2016()) {
			systemEditor.addGuiAttribute(ElementAttributes.VENTILATOR_MAX_POWER);
		}
		// A justification document for the maximum power is attached only to ventilators that are
		// neither VL nor EPBD, and only outside PER 2016.
		if (!entity.isVL() && !entity.isEPBD() && !VersionDependantValues.getInstance().isPER2016()) {
			systemEditor.addGui(new JustificationDocumentEditor(entity, new IElementAttributes[]{ElementAttributes.VENTILATOR_MAX_POWER}, context));
		}

		ventilatorEPBDClassification = systemEditor.addGuiAttribute(entity, ElementAttributes.VENTILATOR_CLASSIFICATION, noUndo);
		validityStartDateEPBD = systemEditor.addGuiAttribute(entity, "validityStartDateEPBD", noUndo);
		validityEndDateEPBD = systemEditor.addGuiAttribute(entity, "validityEndDateEPBD", noUndo);

		// Tabbed pane only displayed for PER 2016 data
		if (VersionDependantValues.getInstance().isPER2016()) {
			tabPane = new GTabbedPane(entity);
			addGui(tabPane);
		} else {
			addGui(systemEditor);
		}

		// The order matters: tabs are filled first, then visibility and editability are set on
		// widgets that now all exist, then labels and validation.
		updateTabDisplay();
		updateAttributeVisibility();
		labelizeAttribute(this);
		commonValidation();
		addFiller();
	}

	/**
	 * Does nothing when there is no tab pane, which is the case outside PER 2016.
	 */
	private void updateTabDisplay() {
		if (tabPane != null) {
			if (!systemEditorAlreadyAdded) {
				tabPane.removeAll();
				tabPane.addTab("ventilator.data", systemEditor);
				systemEditorAlreadyAdded = true;
			}
			// Relabels and refreshes on every call, even though the data tab itself is added only
			// once.
			systemEditor.labelizeAttribute();
			systemEditor.refreshAttributes();

			IElementAttributes heatingType = (IElementAttributes) entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, ElementAttributes.class);
			// For example, switching the type to VENTILATOR_SHARED adds the shared-systems tab
			// once; switching to any other type removes it and clears the flag so it can be
			// rebuilt later.
			if (heatingType == ElementAttributesExtend.VENTILATOR_SHARED) {
				if (!associatedSharedElementsAlreadyAdded) {
					associatedSharedElements = GuiTableListFactory.getSharedSystemTable(entity);
					tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
					associatedSharedElementsAlreadyAdded = true;
				}
			} else {
				if (associatedSharedElementsAlreadyAdded) {
					tabPane.remove(associatedSharedElements);
					associatedSharedElementsAlreadyAdded = false;
				}
			}

		}
	}

	/**
	 * Recomputes visibility and editability from the current entity state; it runs at the end of
	 * initialize and after each attribute change.
	 */
	private void updateAttributeVisibility() {
		boolean enableShared = entity.isShared() || entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) != ElementAttributesExtend.VENTILATOR_SHARED;
		systemEditor.setEditableFields();
		// Runs after setEditableFields, so its value replaces the toolbar state set there; the
		// difference is that this one ignores the EPBD flag.
		systemEditor.setDbToolbarPanelEnabledFields(enableShared);
		// EPBD fields are hidden first and shown again further down only for an EPBD ventilator in
		// a library definition.
		setVisibleEPBDFields(false);

		if (sharedInstallations != null) {
			sharedInstallations.visible(false);
		}
		// Mirrors the condition under which sharedInstallations was created, so it is not null
		// here.
		if (!context.isLibraryDefinition() && !entity.isShared() && entity.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SHARED) {
			sharedInstallations.visible(true);

			SharedSystemsService<Ventilator> sharedSystemsService = new SharedSystemsService<>(entity, entity.getReplicaElementContainer());
			List<Replicator<Ventilator>> replicators = new ArrayList<>();
			if (isResidentialEditor()) {
				replicators = sharedSystemsService.getReplicators(SharedVentilatorResidentialNode.class);
			}

			// The choices are rebuilt each time so newly added replicators appear.
			sharedInstallations.setPossibleValues(replicators);
		}

		infoLabel.setVisible(
				VersionDependantValues.getInstance().isSystems2017() && entity.isEPBD() && ((VentilatorEPBD) entity).getHeatExchangerEPBD() != null);

		// Same condition that created ventilationCalculationType, so it is not null here.
		if (entity.isShared() && !VersionDependantValues.getInstance().isSystems2017()) {
			ventilationCalculationType.setEnabled(true);
			if (VersionDependantValues.getInstance().isPER2016()) {
				if (!entity.getAllAssociatedInstallations().isEmpty()) {
					// Under PER 2016 the calculation type is locked once any installation is
					// associated with the shared ventilator.
					ventilationCalculationType.setEnabled(false);
				}
			}
		}
		if (!context.isLibraryDefinition()) {
			showHideVentilatorDebitTableAndButton(entity, context, table, button);
		} else if (entity.isEPBD()) {
			setVisibleEPBDFields(true);
		}
		// Safe when table is null: updateVentilatorDebitTable skips a null view.
		updateVentilatorDebitTable(entity, table);
		if (isResidentialEditor()) {
			// Hidden for residential editors even though setEditableFields keeps it editable.
			regulationtype.visible(false);
		}
	}

	/**
	 * Show the Ventilator debit table in the Ventilator editor.
	 */
	public static void showHideVentilatorDebitTableAndButton(Ventilator ventilator, EditorContext context, GuiTableView table,
			JButton button) {
		// Under PEN 2017 both widgets appear only once a supply/extract value has been chosen;
		// under older rules only the table is shown and the button keeps its hidden state.
		if (ventilator.isNonResidential(context)
				&& (!ventilator.isShared() || VersionDependantValues.getInstance().isSystems2017())) {
			if (VersionDependantValues.getInstance().isPEN2017()) {
				if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT) != null) {
					table.visible(true);
					button.setVisible(true);
				}
			} else {
				table.visible(true);
			}
		}
	}

	/**
	 * Updates the ventilator debit table.
	 * 
	 * @param ventilator
	 * @param guiTableView
	 */
	public static void updateVentilatorDebitTable(final Ventilator ventilator, GuiTableView<Record> guiTableView) {
		// Reloads the rows from a new VentilatorDebitService, so the table reflects the
		// ventilator's current debits; it does nothing outside PEN 2017.
		if (VersionDependantValues.getInstance().isPEN2017() && guiTableView != null) {
			VentilatorDebitService debitService = new VentilatorDebitService(ventilator);
			guiTableView.updateList(debitService.getRecords());
		}
	}

	@SuppressWarnings("unchecked")
	private GuiCheckListAttribute<Ventilator, EnergeticSector> getEnergeticSectorDebitsCheckListAttribute() {
		// Choices come from the entity's possible energetic sectors for debits, and the checklist
		// gets its own EditorContext built on the entity.
		GuiCheckListAttribute<Ventilator, EnergeticSector> lst = new GuiCheckListAttribute<Ventilator, EnergeticSector>(entity, "energeticSectorDebit", EnergeticSector.class,
				entity.getPossibleEnergeticSectorsForDebits(), new EditorContext(entity));
		lst.setLabel(Messages.getString("VentilatorEditor.SectorEnergetic"));//$NON-NLS-1$
		return lst;
	}

	/**
	 * Constructs a new table to display the ventilator debits.
	 * 
	 * @return The newly created ventilator debit table.
	 */
	public static GuiTableView<Record> constructTable(final Ventilator ventilator, final EditorContext context, final BasicForm form) {
		// The extra additional-ventilation columns are used if any functional part in the
		// ventilator's ventilation zone has additional day or night ventilation.
		boolean display_Vadd = false;
		for (FunctionalPart fp : AbstractElementUtil.getAllElement(ventilator.getOneContextHolder(VentilationZone.class), FunctionalPart.class)) {
			// For example, zone parts A and B where only B has additional night ventilation still
			// select the hygienic additional adapter; the loop stops at the first match.
			if (SystemServices.hasAddDayVentilation(fp) || SystemServices.hasAddNightVentilation(fp)) {
				display_Vadd = true;
				break;
			}
		}
		ITableAdapter<Record> tableAdapter = display_Vadd ? new VentilatorDebitHygAddAdapter() : new VentilatorDebitAdapter();
		// Sorting and column reordering are disabled, so rows keep the service's order.
		GuiTableView<Record> tableDebit = GuiTableListFactory.guiTableViewBuilder(tableAdapter, new VentilatorDebitService(ventilator).getRecords()).insideScrollPane(true).preferredScrollpaneSize(100).sortable(false).reorderable(false)
				.build();
		tableDebit.setDoubleClickCommand(new TableClickCommand() {
			@Override
			public void execute(Object selectedObject) {
				// Double-click opens the functional-part dialog only under PEN 2017, the same
				// version in which constructButton's button is shown.
				if (VersionDependantValues.getInstance().isPEN2017()) {
					VentilatorEditor.action(((Record) selectedObject).getVentilator(), context, form, tableDebit);
				}
			}
		});
		tableDebit.setAutoscrolls(false);
		tableDebit.showlist();
		// The table adds itself to the form passed in, so callers only keep the returned
		// reference.
		form.addGui(tableDebit);
		return tableDebit;
	}

	/**
	 * Construct the {@link JButton} to select the functional parts for a
	 * ventilator.
	 * 
	 * @param ventilator
	 * @param context
	 * @param form
	 * @param table
	 * @return The newly constructed {@link JButton}.
	 */
	public static JButton constructButton(final Ventilator ventilator, final EditorContext context, final BasicForm form, final GuiTableView<Record> table) {
		JButton button = new JButton(Messages.getString("ventilator.functionalpart.selected"));
		// Opens the same dialog as a double-click on the table.
		button.addActionListener(e -> {
			action(ventilator, context, form, table);
		});
		form.addGui(button);
		return button;
	}

	/**
	 * Opens the dialog to select the functional parts for the current
	 * ventilator.
	 * 
	 * @param ventilator
	 * @param context
	 * @param form
	 * @param table
	 */
	private static void action(Ventilator ventilator, final EditorContext context, final BasicForm form, final GuiTableView<Record> table) {
		// Inside the conversion wizard the dialog is owned by the form's window, otherwise by the
		// application's main frame.
		JDialog frame = null;
		if (context.isConversionWizard()) {
			final Window parentWindow = SwingUtilities.windowForComponent(form);
			frame = new JDialog(parentWindow);
		} else {
			frame = new JDialog(GuiContext.instance().getMainFrame());
		}
		// The callback reloads the debit table with the ventilator the dialog hands back, keeping
		// rows in step with the chosen functional parts.
		frame.setContentPane(new VentilationSystemFunctionaPartDebitsEditor(ventilator, frame, (updatedVentilator) -> {
			updateVentilatorDebitTable(updatedVentilator, table);
		}, context));
		frame.setTitle(Messages.getString("ventilator.functionalpart.select.title"));
		frame.pack();
		// The fixed size set after pack replaces the packed size.
		frame.setSize(420, 400);
		frame.setResizable(true);
		frame.setVisible(true);
		// Centring is applied after the dialog is already shown.
		UITools.centerFrame(frame);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Each registered change reruns both updates; the shared-elements list is refreshed only
		// when a Replicator changed and this ventilator is shared.
		updateTabDisplay();
		updateAttributeVisibility();
		if (object instanceof Replicator && entity.isShared() && associatedSharedElements != null) {
			associatedSharedElements.updateList();
		}
	}

	@Override
	public void addNotify() {
		// Listeners are registered before super.addNotify, when the component is added to a
		// displayed hierarchy, for every attribute whose change can alter visibility or the debit
		// table.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATOR_HEATS_AIR);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATOR_MODE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATOR_TYPES);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.VENTILATOR_REGULATION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Ventilator.class);
		super.addNotify();
	}

	/**
	 * The power fields always start hidden and follow the visible argument only for double flux
	 * classifications, with or without heat recovery; for example a single flux ventilator keeps
	 * them hidden even when visible is true.
	 */
	private void setVisibleEPBDFields(boolean visible) {

		powerAlim.visible(false);
		powerExtract.visible(false);
		if (entity.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC
				|| entity.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC) {
			powerAlim.visible(visible);
			powerExtract.visible(visible);
		}
		ventilatorEPBDClassification.visible(visible);
		validityStartDateEPBD.visible(visible);
		validityEndDateEPBD.visible(visible);

	}
}
