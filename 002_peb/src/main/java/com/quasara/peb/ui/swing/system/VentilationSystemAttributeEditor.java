/*
 * Builds the Swing form for editing one ventilation system: for long structure views it lays out
 * the ventilation type, producer table, air quality, thermal capacity and regional document
 * attributes, a comments editor and a tabbed pane of sub-editors; otherwise it shows only a
 * not-applicable label. Construction runs initialize, which adds the fixed attributes first, then
 * the tabs, then applies visibility and label width. updateAttributeVisibility and
 * enableDisableTabs re-read the entity's current values to show, hide, enable or relabel widgets
 * that were created earlier. The editor registers as an attribute change listener for ventilation
 * systems when added to a container, and selects the on-demand ventilation tab when that attribute
 * changes.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.CheckBoxTabComponent;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class VentilationSystemAttributeEditor extends AbstractVentilationSystemAttributeEditor<VentilationSystem>
		implements AttributeChangeListener {

	/**
	 * Editor for the hygienic ventilation installation of the system's functional part, shown as a
	 * tab only in the long residential view.
	 */
	private InstallationsHygienicVentilationAttributeEditor hygVentilationEditor;

	/**
	 * Rebuilt from the entity's current on-demand ventilation object by
	 * updateOnDemandVentilationEditor, and also the component that attributeChanged selects.
	 */
	private AttributeEditor onDemandVentilationEditor;

	/**
	 * Inner panel titled "Ventilateur.QualiteExecution"; the same key names its tab and is what
	 * isTabVisible checks before any quality-execution widget is touched.
	 */
	private AttributeEditor<VentilationSystem> pnlQualiteExecution;
	private GuiAttribute<Boolean> ventilatorNocturnWork;
	private IGuiChoiceAttribute<?> methodCalculQualiteExecution;
	private GuiAttribute<Boolean> ventilatorHasHeatRecycling;
	private GuiAttribute<Boolean> leakExtrDuctKwown;
	private GuiAttribute<Boolean> leakSupplyDuctKwown;
	/**
	 * Shown together with its justification editor only when the calculation method is direct
	 * introduction.
	 */
	private GuiAttribute<?> multiplicationFactor;
	private JustificationDocumentEditor multiplicationFactorJustification;
	/**
	 * The two duct lists start hidden and are revealed only by setVisibilityPertesFuitesAttributes
	 * when the matching leak-known flag is true.
	 */
	private GuiListAttribute ductAlimentation;
	private GuiListAttribute ductEvacuation;
	/**
	 * Starts as a dummy so setVisibilityAmeneesAir can call visible() even when the real attribute
	 * is never created outside RB characteristic zones.
	 */
	private GuiAttribute<?> ameneesAir = new GuiAttributeDummy();
	/**
	 * Assigned only when the entity is RB; updateLabelKeyVentilationExigenceMaterial uses the same
	 * RB test before dereferencing it.
	 */
	private GuiAttribute<?> ventilationExigenceMaterial;
	/**
	 * Assigned only for residential RB entities when isHVRHVN is false, the exact condition
	 * updateLabelKeyVentilationIntensive repeats before use.
	 */
	private GuiAttribute<?> ventilationExigenceVentIntensive;
	/**
	 * Built only when isSystems2017 is true, so it stays null otherwise and
	 * setVisibilityProducerFields checks for that.
	 */
	private ConnectablesTableEditor<VentilationSystem> connectablesTableEditor;
	/**
	 * Hint shown beside the producer table, created under the same systems-2017 condition.
	 */
	private InfoLabel producerFilterLabel;
	/**
	 * Hidden at the start of every updateAttributeVisibility and shown again only for the PEN
	 * C1/C2 air quality case.
	 */
	private InfoLabel airQualityLabel;

	public VentilationSystemAttributeEditor(VentilationSystem vs, EditorContext... contexts) {
		super(vs, contexts);
		setNameVisible(false);
		// Only long structure views get the full form; other modes show just the not-applicable
		// message and skip initialize, so none of the widget fields are created.
		if (vs.getStructureViewMode().isLong()) {
			initialize();
		} else {
			this.addGui(new JLabel(Messages.getString("Exigences.RESULT.NOT_APPLICABLE")));
		}
	}

	@Override
	protected void initialize() {
		setBorder(BorderFactory.createTitledBorder(Messages.getString("TitleVentilationSystem")));

		addLocalVentilationSystemComponents();

		// The entity is cast to ICommentsContainer, so a VentilationSystem must implement that
		// interface for this to succeed.
		AECommentsEditor commentsEditor = new AECommentsEditor((ICommentsContainer) this.entity,
				"AECommentsEditor.title.VentilationSystem");
		addGui(commentsEditor);
		// Comments are visible only when the entity reports itself read-write.
		commentsEditor.setVisible(this.entity.isRW());

		// Tabs are built after the plain attributes so the fields they need exist;
		// enableDisableTabs then reads the tab editors created during initTabPane.
		initTabPane();
		enableDisableTabs();
		// Measured after all components, including tabs, are added so the comments editor aligns
		// with the widest label in the panel.
		int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, this.getMaxWidth());
		commentsEditor.setCommentsPreferedLabelWith(curmaxWidth);
		// Runs after the tabs exist because several visibility rules check isTabVisible and touch
		// tab-owned widgets.
		updateAttributeVisibility();
		labelizeAttribute(this);
		addFiller();
	}

	private void addLocalVentilationSystemComponents() {

		// Built with undo disabled; changes to the type reshape the whole form.
		IGuiChoiceAttribute ventilationType = guiChoiceAttributeBuilder(this.entity, ElementAttributes.VENTILATION_TYPE)
				.noUndo(true).build();
		ventilationType.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation.message"),
				Messages.getString("warning.change.ventilation.title"), PopupOption.PopupIconType.WARNING) {

			// Warns only when a type is already stored, so picking the first type shows no popup
			// while replacing one does.
			@Override
			public boolean shouldShowPopup(Object newValue) {
				return entity.isValuePresent(ElementAttributes.VENTILATION_TYPE);
			}
		});

		// Residential units get the plain type constants and others the PEN variants; both lists
		// have five entries starting with VENTILATION_NONE.
		if (this.entity.isResidential()) {
			ventilationType.setPossibleValues(new Object[] { ElementAttributes.VENTILATION_NONE,
					ElementAttributes.VENTILATION_NATURAL, ElementAttributes.VENTILATION_SIMPLE_INSUFLATION,
					ElementAttributes.VENTILATION_SIMPLE_EXTRACTION, ElementAttributes.VENTILATION_DOUBLE });
		} else {
			ventilationType.setPossibleValues(new Object[] { ElementAttributes.VENTILATION_NONE,
					ElementAttributes.VENTILATION_NATURAL_PEN, ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN,
					ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN, ElementAttributes.VENTILATION_DOUBLE_PEN });
		}

		addGui(ventilationType);

		if (VersionDependantValues.getInstance().isSystems2017()) {
			addGuiAttribute(ElementAttributes.VENTILATION_HAS_PREHEATING_OR_PRECOOLING);
			this.producerFilterLabel = new InfoLabel("VentilationSystemProducers.filtered.based.on.ventilation.type");
			this.addGui(producerFilterLabel);
			// The editor is given Direction.IN while its table adapter is given Direction.OUT.
			connectablesTableEditor = ConnectablesTableEditor.<VentilationSystem>builder().object(entity)
					.direction(Direction.IN)
					.tableAdapter(new ConnectablesTableAdapter(this.entity, Direction.OUT))
					.context(this.getContext())
					.build();
			this.addGui(connectablesTableEditor);
		}

		if (!this.entity.isResidential()) {
			// Non-residential systems expose on-demand ventilation as an ordinary attribute;
			// residential ones get it as a checkbox tab in updateTabComponentMapping.
			addGuiAttribute(ElementAttributes.HAS_ON_DEMAND_VENTILATION);
		}

		GuiAttribute ventilationAirQuality = addGuiAttribute(entity, ElementAttributes.VENTILATION_AIR_QUALITY,
				noUndo);
		ventilationAirQuality.setPopupOption(new PopupOption(Messages.getString("warning.change.ventilation_air_quality"),
				Messages.getString("warning.change.ventilation_air_quality.title"), PopupOption.PopupIconType.WARNING) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				// The warning fires only from MC2022 onward, on non-residential entities, and only
				// when the chosen value is C1 (no regulation) or C2 (manual switch); for example a
				// residential entity choosing C1 sees no popup.
				return VersionDependantValues.getInstance().isEqualOrAfterMC2022() && entity.isNonResidential() && (newValue == ElementAttributes.VENTILATION_AIR_QUALITY_C1_NO_REGUL || newValue == ElementAttributes.VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH);
			}
		});
		airQualityLabel = new InfoLabel("air.quality.not.allowed");
		this.addGui(airQualityLabel);

		if (!this.entity.isResidential()) {

			IGuiChoiceAttribute thermalCapacity = guiChoiceAttributeBuilder(this.entity,
					ElementAttributes.VENTILATOR_THERMAL_CAPACITY).noUndo(noUndo).build();

			// RB splits the 1250-2000 range in two
			if (this.entity.isRB()) {
				// RB gets six classes, with SFP4 split at 1440; other regions get five, with a
				// single SFP4 from 1250 to 2000.
				thermalCapacity
						.setPossibleValues(new Object[] { ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_1440,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000 });
			} else {
				thermalCapacity
						.setPossibleValues(new Object[] { ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000,
								ElementAttributes.VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000 });
			}

			addGuiAttribute(thermalCapacity);

		}

		if (!this.entity.isResidential()) {

			addGuiAttribute(ElementAttributes.NUMBER_PEOPLE_DETECTION);
			addGuiAttribute(ElementAttributes.CO2_IS_MESURED);
			addGuiAttribute(ElementAttributes.DETECTION_IS_IN_SPACES);
			// Displayed read-only; the user cannot edit the building pressure condition here.
			addGuiAttribute(entity, ElementAttributes.PRESSURE_CONDITION_BUILDING).setEditable(false);
		}

		if (this.entity.isRB()) {
			ventilationExigenceMaterial = addGuiAttribute(entity, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL, noUndo);
		}

		if (this.entity.isResidential() && this.entity.isRB() && !VersionDependantValues.getInstance().isHVRHVN()) {
			ventilationExigenceVentIntensive = addGuiAttribute(entity, ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE, noUndo);
		}

		if (this.entity.isRB() && FunctionalZoneServices.isCaracteristique(entity.getFunctionalZone())) {
			// Created only for RB characteristic functional zones; elsewhere ameneesAir keeps its
			// dummy instance.
			ameneesAir = addGuiAttribute(entity, ElementAttributes.DOC_VENTILATION_AMENEES_AIR, noUndo);
		}

		ventilatorHasHeatRecycling = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.VENTILATOR_HAS_HEAT_RECYCLING,
				noUndo);
		ventilatorNocturnWork = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.VENTILATOR_HAS_AUTOMATIC_NOCTURNAL_WORKING, noUndo);
		// Hidden at creation; setVisibilityVentilatorNocturnWork decides its real visibility on
		// every update.
		ventilatorNocturnWork.visible(false);

		addGuiAttribute(ventilatorNocturnWork);
		addGuiAttribute(ventilatorHasHeatRecycling);
	}

	private void updateOnDemandVentilationEditor() {
		// Replaces the previous editor with a fresh one for whatever on-demand ventilation object
		// the entity holds now.
		onDemandVentilationEditor = EditorFactory.getEditor(entity.getOnDemandVentilation(), context);
	}

	private void initQualityExecutionEditor() {
		this.methodCalculQualiteExecution = guiChoiceAttributeBuilder(this.entity,
				ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION).noUndo(this.noUndo).build();
		multiplicationFactor = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION, this.noUndo);
		leakExtrDuctKwown = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, this.noUndo);
		leakSupplyDuctKwown = GuiAttributeFactory.createGuiAttribute(entity,
				ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, this.noUndo);

		InnerEditorBuilder<VentilationSystem> qualityExecutionBuilder = InnerEditorBuilder
				.createEditorBuilder(this.entity, context)
				.withTitle("Ventilateur.QualiteExecution");
		qualityExecutionBuilder.withAttribute(methodCalculQualiteExecution);
		qualityExecutionBuilder.withAttribute(multiplicationFactor);
		// Justification documents are attached to the multiplication factor attribute, so they
		// follow that attribute's visibility.
		multiplicationFactorJustification = new JustificationDocumentEditor(this.entity,
				new IElementAttributes[] { ElementAttributes.MULTIPLICATION_FACTEUR_QUALITE_EXECUTION }, context);
		qualityExecutionBuilder.withComponent(multiplicationFactorJustification);
		ductAlimentation = this.createGuiListAttribute(this.entity, AlimentationDuct.class,
				this.context);
		ductAlimentation.visible(false);
		ductEvacuation = this.createGuiListAttribute(this.entity, EvacuationDuct.class,
				this.context);
		ductEvacuation.visible(false);
		// Leak flags and duct lists are added to the panel only when the entity is not
		// non-residential; for non-residential entities the fields exist but are never laid out.
		if (!this.entity.isNonResidential()) {
			qualityExecutionBuilder.withAttribute(leakSupplyDuctKwown);
			qualityExecutionBuilder.withAttribute(ductAlimentation);
			qualityExecutionBuilder.withAttribute(leakExtrDuctKwown);
			qualityExecutionBuilder.withAttribute(ductEvacuation);
		}
		pnlQualiteExecution = qualityExecutionBuilder.getInnerEditor();
		// The panel is visible only for residential entities, matching the tab mapping that adds
		// it only when the entity is not non-residential.
		pnlQualiteExecution.visible(this.entity.isResidential());
	}

	@Override
	protected void initTabPane() {
		tabPane = new GTabbedPane(this.entity);

		// refreshTabComponents is called before the size check, so tabComponents must be filled by
		// the time it returns.
		refreshTabComponents();

		// The tab pane joins the layout only if at least one tab was mapped; an empty map leaves
		// it out entirely.
		if (!tabComponents.isEmpty()) {
			addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.);
		}
	}

	@Override
	protected void initializeTabComponentEditors() {
		// Order matters only in that each of these fields must exist before
		// updateTabComponentMapping places them into tabComponents.
		updateOnDemandVentilationEditor();
		initQualityExecutionEditor();
		initAuxiliaryEditor();
		initVentilationRecuperationEditor();
		initHygienicVentilationEditor();
		initPrecoolingEditor();
	}

	private void setVisibilityPertesFuitesAttributes() {
		// Guarded by the tab check because the leak widgets are only laid out when the
		// quality-execution tab exists.
		if (isTabVisible("Ventilateur.QualiteExecution")) {
			if (this.entity.isNonResidential() == false) {
				// Everything is first disabled and hidden, then re-enabled per type, so a stale
				// enabled state never survives a type change.
				leakSupplyDuctKwown.setEnabled(false);
				ductAlimentation.visible(false);
				leakExtrDuctKwown.setEnabled(false);
				ductEvacuation.visible(false);
				IElementAttributes ventilationType = (IElementAttributes) this.entity
						.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
				if (ventilationType != null) {
					// Leak fields open up only under the detailed method; for example a simple
					// extraction with detailed method enables only the extraction flag, and the
					// evacuation list shows if that flag is true.
					if (entity.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,
							ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DETAILED) {
						if (this.entity.isNoneOrNatural()) {
							leakExtrDuctKwown.setEnabled(true);
						} else if (SystemServices.isSimpleInsuflation(ventilationType)) {
							leakSupplyDuctKwown.setEnabled(true);
							leakExtrDuctKwown.setEnabled(true);
							ductAlimentation.visible((boolean) this.entity.getAttributeValue(
									ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, Boolean.class));
						} else if (SystemServices.isSimpleExtraction(ventilationType)) {
							leakExtrDuctKwown.setEnabled(true);
						} else {
							leakSupplyDuctKwown.setEnabled(true);
							leakExtrDuctKwown.setEnabled(true);
							ductAlimentation.visible((boolean) this.entity.getAttributeValue(
									ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN, Boolean.class));
						}
						// Runs for every ventilation type under the detailed method, so the
						// evacuation list follows its known flag even for none or natural.
						ductEvacuation.visible(((boolean) this.entity.getAttributeValue(
								ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN, Boolean.class)));
					}
				}
			}
		}

	}

	private void setVisibilityProducerFields() {
		if (this.connectablesTableEditor != null) {
			boolean connectableToSharedSystem = entity.isConnectableToSharedSystem();
			// Table and hint both follow whether the system can be connected to a shared system.
			connectablesTableEditor.visible(connectableToSharedSystem);
			producerFilterLabel.setVisible(entity.isConnectableToSharedSystem());
		}
	}

	private void setVisibilityMultiplicationFactor() {
		if (isTabVisible("Ventilateur.QualiteExecution")) {
			if (entity.getAttributeValue(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION,
					ElementAttributes.class) == ElementAttributes.QUALITE_EXECUTION_DIRECT_INTRODUCTION) {
				multiplicationFactor.visible(true);
				multiplicationFactorJustification.visible(true);
			} else {
				multiplicationFactor.visible(false);
				multiplicationFactorJustification.visible(false);
				// Also calls CoreServices.setAttachment with null each time this runs while the
				// method is not direct introduction.
				CoreServices.setAttachment(entity, null);
			}
		}

	}

	private void setVisibilityVentilatorHasHeatingRecycling() {
		// Hidden first so that only a non-residential double-flow type turns heat recycling on.
		ventilatorHasHeatRecycling.visible(false);
		if (this.entity.isNonResidential()) {
			IElementAttributes ventilationType = (IElementAttributes) this.entity
					.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			if (SystemServices.isDouble(ventilationType)) {
				ventilatorHasHeatRecycling.visible(true);
			}
		}
	}

	private void initHygienicVentilationEditor() {
		// Walks ventilation zone, energetic sector and functional part to find the hygienic
		// ventilation installation; the ventilation zone and its references must be set.
		EnergeticSector es = this.entity.getVentilationZone().getEnergeticSectorReference();
		InstallationsHygienicVentilation ih = es.getFunctionalPartReference()
				.getInstallation(InstallationsHygienicVentilation.class);
		hygVentilationEditor = new InstallationsHygienicVentilationAttributeEditor(ih, this.context);
	}

	private void setQualityExecutionTab() {
		if (isTabVisible("Ventilateur.QualiteExecution")) {
			IElementAttributes ventilationType = (IElementAttributes) this.entity
					.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
			if (entity.isResidential()) {
				if (ventilationType == ElementAttributes.VENTILATION_NONE) {
					// A residential system with no ventilation disables the quality tab; any other
					// value, including an unset type, enables it.
					tabPane.setEnabled(pnlQualiteExecution, false);
				} else {
					tabPane.setEnabled(pnlQualiteExecution, true);
				}
			}
		}
	}

	private void updateLabelKeyVentilationExigenceMaterial() {
		if (this.entity.isRB()) {
			if (this.entity.isResidential()) {
				// The same attribute switches between the PER and PEN label keys depending on
				// residential status.
				this.ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PER");

			} else {
				this.ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PEN");
			}
		}
	}

	private void updateLabelKeyVentilationIntensive() {
		if (this.entity.isRB() && this.entity.isResidential() && !VersionDependantValues.getInstance().isHVRHVN()) {
			this.ventilationExigenceVentIntensive.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE.PER");
		}
	}

	private void setVisibilityVentilatorNocturnWork() {
		// Hidden first so the compound condition below alone decides visibility.
		ventilatorNocturnWork.visible(false);
		IElementAttributes vtype = (IElementAttributes) this.entity.getAttributeValue(ElementAttributes.VENTILATION_TYPE,
				ElementAttributes.class);

		// only visible for mechanical supply ventilation, up to calculation version V1,
		// on non-residential units
		if (!this.entity.isNoneOrNatural() && !SystemServices.isSimpleExtraction(vtype)
				&& VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)
				&& this.entity.isNonResidential()) {
			ventilatorNocturnWork.visible(true);

		}
	}

	private void setVisibilityAmeneesAir() {
		// Shown only for natural or simple extraction types; double flow and simple insufflation
		// keep it hidden.
		ameneesAir.visible(false);
		IElementAttributes ventilationType = (IElementAttributes) this.entity
				.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		if (SystemServices.isNatural(ventilationType) || SystemServices.isSimpleExtraction(ventilationType)) {
			ameneesAir.visible(true);

		}
	}

	private List<ElementAttributes> getMethodCalculQualiteExecutionList() {

		// Returns two methods, or three when the entity is VL, in the order default, detailed,
		// direct introduction.
		List<ElementAttributes> toReturn = new ArrayList<>();
		toReturn.add(ElementAttributes.QUALITE_EXECUTION_DEFAULT);
		toReturn.add(ElementAttributes.QUALITE_EXECUTION_DETAILED);

		// direct introduction is only offered for VL
		if (this.entity.isVL()) {
			toReturn.add(ElementAttributes.QUALITE_EXECUTION_DIRECT_INTRODUCTION);
		}

		return toReturn;
	}

	@Override
	protected void updateAttributeVisibility() {
		airQualityLabel.setVisible(false);
		setVisibilityVentilatorNocturnWork();
		setVisibilityVentilatorHasHeatingRecycling();
		setVisibilityAmeneesAir();
		setVisibilityMultiplicationFactor();
		setVisibilityPertesFuitesAttributes();
		setVisibilityProducerFields();
		updateLabelKeyVentilationExigenceMaterial();
		updateLabelKeyVentilationIntensive();
		if (isTabVisible("Ventilateur.QualiteExecution")) {
			// Re-applied on each update since the VL status decides whether direct introduction is
			// offered.
			methodCalculQualiteExecution.setPossibleValues(getMethodCalculQualiteExecutionList());
		}

		// The info label appears only when the service reports the PEN C1/C2 air quality case and
		// the dependency rules say the air quality attribute is currently visible.
		boolean penC1OrC2QualityAir = entity.getService().isPenC1OrC2QualityAirMC2022();
		AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency
				.attributeDependencyFactory(this.entity, new EditorContext[] { this.context });
		if (penC1OrC2QualityAir
				&& ventilationSystemAttributeDependency.isVisible(ElementAttributes.VENTILATION_AIR_QUALITY)) {
			airQualityLabel.setVisible(true);
		}

		// Shared validation runs last, after all visibility and label changes are applied.
		this.commonValidation();
	}

	@Override
	public void addNotify() {
		// Registered for VentilationSystem changes, which is what routes attributeChanged calls to
		// this editor.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystem.class);
		super.addNotify();
	}

	@Override
	protected void enableDisableTabs() {
		// Each checkbox tab is shown or hidden from its own flag attribute together with the
		// editor it hosts.
		updateTabVisibility("OnDemandVentilationTab", ElementAttributes.HAS_ON_DEMAND_VENTILATION,
				onDemandVentilationEditor);
		updateTabVisibility("ventilation.recuperation", ElementAttributesExtend.HAS_VENTILATION_RECUPERATION,
				flowLocationsListEditor);
		// The flow locations editor may be null, so its list is refreshed only when it exists.
		if (flowLocationsListEditor != null) {
			flowLocationsListEditor.updateList();
		}
		updateTabVisibility("PreCoolingTab", ElementAttributes.HAS_PRECOOLING, this.preCoolingAttributeEditor);

		updateTabVisibility("Ventilateur.EnergieAuxiliaire", ElementAttributesExtend.HAS_VENTILATORS, energieAuxEditor);
		setQualityExecutionTab();
		// Refreshes the tab pane after all tab states are set so the checkboxes reflect the
		// entity.
		tabPane.refreshAttributes();
	}

	@Override
	protected void updateTabComponentMapping() {
		// Cleared first so repeated calls rebuild the mapping from the entity's current state
		// instead of accumulating tabs.
		tabComponents.clear();
		if (entity.getStructureViewMode() == StructureViewMode.LONG_RESIDENTIAL) {
			tabComponents.put("InstallationsHygienicVentilation", hygVentilationEditor);
		}

		if (!entity.isNonResidential()) {
			tabComponents.put("Ventilateur.QualiteExecution", pnlQualiteExecution);
		}

		if (entity.getService().isVentilators_PreHeating_PrecoolingTabsVisible()) {
			checkBoxtabComponents.put("Ventilateur.EnergieAuxiliaire", 
				new CheckBoxTabComponent(new GTabbedPane(), entity, ElementAttributesExtend.HAS_VENTILATORS, null, getDefaultCheckboxValueCondition(ElementAttributesExtend.HAS_VENTILATORS), p -> false));
			tabComponents.put("Ventilateur.EnergieAuxiliaire", energieAuxEditor);

			// Recuperation, and inside it pre-cooling, is skipped only when systems 2017 applies
			// to a strictly residential entity.
			if (!VersionDependantValues.getInstance().isSystems2017() || !entity.isResidentialStrict()) {
				checkBoxtabComponents.put("ventilation.recuperation", new CheckBoxTabComponent(new GTabbedPane(), entity,
						ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, null, getDefaultCheckboxValueCondition(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION), p -> false));
				tabComponents.put("ventilation.recuperation", flowLocationsListEditor);
				// Pre-cooling needs calculation version V2 or later, or a non-residential entity,
				// on top of the recuperation condition.
				if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)
						|| this.entity.isNonResidential()) {
					checkBoxtabComponents.put("PreCoolingTab", new CheckBoxTabComponent(new GTabbedPane(), entity,
							ElementAttributes.HAS_PRECOOLING, null, getDefaultCheckboxValueCondition(ElementAttributes.HAS_PRECOOLING), p -> false));
					tabComponents.put("PreCoolingTab", this.preCoolingAttributeEditor);
				}
			}
		}
		// On Demand Ventilation is added as the last tab for residential
		if (this.entity.isResidential()) {
			checkBoxtabComponents.put("OnDemandVentilationTab", new CheckBoxTabComponent(new GTabbedPane(), entity, ElementAttributes.HAS_ON_DEMAND_VENTILATION, null, getDefaultCheckboxValueCondition(ElementAttributes.HAS_ON_DEMAND_VENTILATION), p -> false));
			tabComponents.put("OnDemandVentilationTab", onDemandVentilationEditor);
		}
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		super.attributeChanged(object, attribute);
		// The attribute is compared as the string "onDemandVentilation", so only that exact name
		// brings its tab to the front.
		if ("onDemandVentilation".equals(attribute)) {
			tabPane.setSelectedComponent(onDemandVentilationEditor);
		}
	}
}
