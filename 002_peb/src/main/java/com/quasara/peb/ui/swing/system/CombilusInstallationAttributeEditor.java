/*
 * Builds the Swing form for a combilus installation: a column of attributes above a tabbed pane
 * holding the heat production systems, the storage form, the combilus loop, optional auxiliaries
 * and served non-residential sectors, and the shared systems. initialize runs once from the
 * constructor and must create every field before updateAttrVisibility and updateTabDisplay read
 * them. Visibility is recomputed from the entity's current values whenever a watched attribute
 * changes, either through per-field value listeners or through the global change handler that
 * addNotify registers this editor with. Changing the generator count or the PEN-serving flag
 * removes and re-adds the whole set of tabs.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.TechnicalExigenceService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

/**
 * Implements AttributeChangeListener so the global handler can call attributeChanged, but the
 * registration itself happens only in addNotify.
 */
public class CombilusInstallationAttributeEditor extends AttributeEditor<CombilusInstallation> implements
		AttributeChangeListener {

	/**
	 * Its value decides whether the first tab holds a list of generators or the editor of the
	 * single generator.
	 */
	private GuiAttribute severalGenerator;

	// this panel contains all tab
	private GTabbedPane tabPane;

	// panel that contains storage system information
	private BasicForm storageSystem;

	// Attribute used when storage is on VL only
	// global efficiency of storage and reference case
	private GuiAttribute storageRend;
	/**
	 * Shown only when the storage efficiency is not entered directly.
	 */
	private GuiAttribute storageChoice;
	/**
	 * Toggles between entering a storage efficiency with its justification and choosing a storage
	 * type; only editable for VL entities.
	 */
	private GuiAttribute storageIntroDirect;
	// Justification editor
	private JustificationDocumentEditor justificationEditor;

	private GuiTableView tableView;

	// Table of the shared elements associated with this installation
	ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;

	/**
	 * Shown only when the whole-year question is visible and answered false.
	 */
	private InfoLabel noSpaceHeating;

	private GuiAttribute wholeYearHeating;

	/**
	 * RB-only fields, shown for RB entities under the 2015-or-later regulation.
	 */
	private GuiAttribute counterHeatWaterPresent, receptionPresnt, receptionConform, counterEcsPresent;
	private IGuiChoiceAttribute regulationDebitType;

	/**
	 * Created through the factory rather than addGuiAttribute; its label and the sector tab are
	 * refreshed through attributeChanged, because addNotify registers for this attribute.
	 */
	private GuiAttribute<Boolean> isServingPenUnit;

	private InfoLabel combilusPenLabel;

	/**
	 * Shown by default but hidden for RB entities from 2015 and for non-RB entities before MC2019.
	 */
	private GuiAttribute indivDecompte;

	/**
	 * Builds every widget immediately, while the change-handler registration waits for addNotify.
	 */
	public CombilusInstallationAttributeEditor(final CombilusInstallation combilusInstallation, final EditorContext... contexts) {
		super(combilusInstallation, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(true);
		// RB area
		receptionPresnt = addGuiAttribute(entity, ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS, this, noUndo);
		receptionConform = addGuiAttribute(entity, ElementAttributesExtend.RECEPTION_CONFORM, this, noUndo);
		counterHeatWaterPresent = addGuiAttribute(entity, ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT, this, noUndo);
		counterEcsPresent = addGuiAttribute(entity, ElementAttributesExtend.COUNTER_ECS_PRESENT, this, noUndo);
		// Fin RB

		indivDecompte = addGuiAttribute(this.entity, ElementAttributes.HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT, this, noUndo);

		addGuiAttribute(entity, ElementAttributes.GENERATOR_REGULATION_PER_SPACE, this, noUndo);

		// Is installation run all year long ?
		wholeYearHeating = addGuiAttribute(entity, ElementAttributesExtend.HEATING_WHOLE_YEAR, this, noUndo);
		// Re-evaluates visibility first and then broadcasts the change so that other registered
		// editors see the new value.
		wholeYearHeating.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateAttrVisibility();
				// Notify on modification
				AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, gui.getAttribute());
			}
		});

		noSpaceHeating = new InfoLabel("info.label.combilus.no.space.heating");
		addGui(noSpaceHeating);

		// one unique generator
		severalGenerator = addGuiAttribute(entity, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, this, noUndo);
		// Warns when the answer becomes "no" while more than one heat production system exists;
		// only an OK button is offered.
		severalGenerator.setPopupOption(new PopupOption(Messages.getString("validation.error.heatProductionSystem.tooMany"),
				Messages.getString("validation.error.heatProductionSystem.tooMany"), PopupOption.PopupIconType.WARNING) {

			@Override
			public boolean shouldShowPopup(final Object newValue) {
				// Example: switching to false with 2 systems shows the popup, while switching to
				// false with 1 system or switching to true does not.
				return !(boolean) newValue && entity.getHeatProductionSystems().size() > 1;
			}

			@Override
			public String[] getPopupOptionType(final Object newValue) {
				return new String[] { UITools.OK_OPTION };
			}
		});

		// Rebuilds the tabs so that the first tab matches the new answer, then notifies other
		// listeners.
		severalGenerator.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateTabDisplay();
				// Notify on modification
				AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, gui.getAttribute());
			}
		});


		// Attribute to choose type of regulation when combilus is served by several units (since 2017)
		this.regulationDebitType = guiChoiceAttributeBuilder(this.entity, ElementAttributesExtend.REGULATION_DEBIT_TYPE).noUndo(
				this.noUndo).build();
		this.regulationDebitType.setPossibleValues(SystemServices.getRegulationType());
		addGui(this.regulationDebitType);

		// isServingPenUnit attribute and related informative label for combilus
		this.isServingPenUnit = GuiAttributeFactory.createGuiAttribute(this.entity, ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT, false);

		this.addGui(this.isServingPenUnit);
		this.combilusPenLabel = new InfoLabel(Messages.getString("combilus.pen.label"));
		this.addGui(this.combilusPenLabel);

		// Create the tab pane
		this.tabPane = new GTabbedPane(this.entity);

		// Add tabbed panel in panel
		addGui(this.tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);

		// Storage panel
		this.storageSystem = initializeStoragePanel();

		// Must come after initializeStoragePanel, because it reads the storage fields and the
		// justification editor created there.
		updateAttrVisibility();
		// Adds all Heat Production System, Storage systems in their tab
		updateTabDisplay();
		addFiller();
		// Put only attributes in labels :
		labelizeAttribute();

		commonValidation();
	}

	/**
	 * Initialize all elements of Storage panel
	 *
	 * @return the storage panel
	 */
	private BasicForm initializeStoragePanel() {
		final BasicForm storagePanel = new BasicForm("InstallationHeating.StorageSystem");
		this.storageIntroDirect = storagePanel.addGuiAttribute(entity, ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, noUndo);
		// This listener only refreshes visibility and does not notify the global change handler.
		this.storageIntroDirect.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(final GuiAttribute gui) {
				updateAttrVisibility();
			}
		});

		this.storageRend = storagePanel.addGuiAttribute(entity, ElementAttributes.HEATING_STORAGE_RENDEMENT, noUndo);
		// Covers only the storage efficiency attribute and is shown and hidden together with
		// storageRend.
		this.justificationEditor = new JustificationDocumentEditor((AbstractElement) this.entity, new IElementAttributes[] {
				ElementAttributes.HEATING_STORAGE_RENDEMENT }, this.context);
		storagePanel.addGui(this.justificationEditor);

		this.storageChoice = storagePanel.addGuiAttribute(entity, ElementAttributes.HEATING_STORAGE, noUndo);

		// This panel contains all elements
		storagePanel.addFiller();
		storagePanel.labelizeAttribute();
		return storagePanel;
	}

	/**
	 * Update display
	 */
	private void updateAttrVisibility() {
		// Every controlled widget is hidden first and then shown by the rules below, so each rule
		// only needs to state when its widgets appear.
		this.storageIntroDirect.setEnabled(this.entity.isVL());
		this.storageRend.visible(false);
		this.justificationEditor.visible(false);
		this.storageChoice.visible(false);
		this.noSpaceHeating.setVisible(false);
		this.wholeYearHeating.visible(false);
		this.receptionPresnt.visible(false);
		this.receptionConform.visible(false);
		this.counterHeatWaterPresent.visible(false);
		this.counterEcsPresent.visible(false);
		this.regulationDebitType.visible(false);
		this.isServingPenUnit.visible(false);
		this.combilusPenLabel.setVisible(false);

		// We only make this attribute visible for PER2017 versions
		if (VersionDependantValues.getInstance().isPER2017()) {
			// The regulation type is offered only for PER2017 versions.
			this.regulationDebitType.visible(true);
			// The PEN-serving question appears only when the version does not already make
			// combilus available for PEN, and its info label follows the current value of the
			// flag.
			if (!VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
				this.isServingPenUnit.visible(true);
				this.combilusPenLabel.setVisible(this.entity.getAttributeBooleanValue(ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT));
			}
		}

		// Is installation run for all year long ?
		if (SystemServices.isWholeYearHeatingQuestionVisible(this.entity)) {
			// The question itself depends on SystemServices, and the info label is added when the
			// answer is false.
			this.wholeYearHeating.visible(true);
			// if not, display text information
			if (!this.entity.getAttributeValue(ElementAttributesExtend.HEATING_WHOLE_YEAR, Boolean.class)) {
				this.noSpaceHeating.setVisible(true);
			}
		}

		// set visible or not the attribute
		if (this.entity.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)) {
			// A directly entered efficiency shows the value and its justification, and the storage
			// choice is used otherwise.
			this.storageRend.visible(true);
			this.justificationEditor.visible(true);
		} else {
			this.storageChoice.visible(true);
		}

		// Made visible here so that the two later checks only need to hide it again.
		this.indivDecompte.visible(true);

		// Example: an RB entity under 2015-or-later rules shows the RB fields and hides
		// indivDecompte.
		if (this.entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {

			// Reception fields depend on TechnicalExigenceService, while the meter fields below
			// are always shown in this branch.
			if (TechnicalExigenceService.displayReceptionInfo(this.entity)) {
				this.receptionPresnt.visible(true);
				// The null check keeps an unanswered reception question from being unboxed, and
				// conformity is asked only once reception is answered true.
				this.receptionConform.visible(this.entity.getAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS, Boolean.class) != null
						&& this.entity.getAttributeValue(ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS, Boolean.class));
			}
			this.counterHeatWaterPresent.visible(true);
			this.counterEcsPresent.visible(true);
			this.indivDecompte.visible(false);
		}

		// Example: a non-RB entity before MC2019 hides indivDecompte, whereas from MC2019 it stays
		// visible.
		if (!this.entity.isRB() && !(VersionDependantValues.getInstance().isEqualOrAfterMC2019())) {
			this.indivDecompte.visible(false);
		}
	}

	/**
	 * Display generator editor in same tab if only one Generator
	 */
	private void updateTabDisplay() {
		// Clears every tab so that the fixed order below can be rebuilt. The storage form is
		// reused, while the other tab contents are created again.
		this.tabPane.removeAll();
		Boolean severalGen = this.entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
		// display HeatProductionSystem
		if ((severalGen == null || severalGen) || this.entity.getHeatProductionSystems().size() != 1) {
			// The list editor is used unless the answer is explicitly false and exactly one system
			// exists. For example, false with 0 or 2 systems still gets the list.
			this.tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
					createGuiListAttribute(this.entity, HeatProductionSystem.class, this.context));
		} else {

			// Embeds the editor of the only heat production system directly in the tab.
			this.tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", ImgRes.getIcon(PEBIcon.COG),
					EditorFactory.getEditor(this.entity.getHeatProductionSystems().iterator().next(), this.context));
		}

		// add Storage system in next tab
		this.tabPane.addTab("StorageSystem.Global", this.storageSystem);

		// add Combilus Loop in next tab
		this.tabPane.addTab("BoucleCombilus", new CombilusLoopEditor(this.entity, this.context));

		if (VersionDependantValues.getInstance().isPEN2017()) {
			BasicForm panelCirculators = new Auxiliary2017Editor(this.entity, this.context);
			this.tabPane.addTab("Auxiliaries", panelCirculators);
		}

		// List of non residential energetic sector served by the combilus (since 2017)
		if (VersionDependantValues.getInstance().isPER2017() && this.entity.getAttributeBooleanValue(ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT)) {
			// Only PER2017 installations that serve a PEN unit get the tab for selecting
			// non-residential sectors.
			GuiCheckListAttribute<CombilusInstallation, EnergeticSector> nonResidentialenergeticSectorCheckList = this.constructNonResidentialenergeticSectorCheckList();
			this.tabPane.addTab("EnergeticSector.non.residential", nonResidentialenergeticSectorCheckList);
		}


		// List of associated shared elements
		this.associatedSharedElements = GuiTableListFactory.getSharedSystemTable(this.entity);
		// The table is recreated on each rebuild and the field is replaced, so attributeChanged
		// always refreshes the table currently shown.
		this.tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), this.associatedSharedElements);
	}

	/**
	 * Offers all non-residential sectors of the project except those for which isVLRenoAfter2015
	 * is true.
	 */
	private GuiCheckListAttribute<CombilusInstallation, EnergeticSector> constructNonResidentialenergeticSectorCheckList() {
		List<EnergeticSector> energeticSectorList = AbstractElementUtil.getAllElement(this.entity.getProject(),
				EnergeticSector.class);
		List<EnergeticSector> energeticSectorListPen = new ArrayList<>();
		for (EnergeticSector energeticSector : energeticSectorList) {
			if (energeticSector.isNonResidential() && !energeticSector.isVLRenoAfter2015()) {
				energeticSectorListPen.add(energeticSector);
			}
		}
		GuiCheckListAttribute<CombilusInstallation, EnergeticSector> nonResidentialenergeticSectorCheckList = new GuiCheckListAttribute<CombilusInstallation, EnergeticSector>(
				this.entity, EnergeticSector.class, energeticSectorListPen.toArray(new EnergeticSector[] {}), this.context) {
			@Override
			public String getItemLabel(final EnergeticSector es) {
				// Items read as building, functional zone and sector names joined by " - ".
				return es.getBuilding().getName() + " - " + es.getFunctionalZone().getName() + " - " + es.getName();
			}
		};
		nonResidentialenergeticSectorCheckList.setLabel(Messages
				.getString("combilusAttributeEditor.servedEnergeticSector.table.name"));
		return nonResidentialenergeticSectorCheckList;
	}

	@Override
	public void attributeChanged(final Object source, final Object attribute) {
		// Any notified change recomputes visibility, because registration also covers Replicator
		// and HeatProductionSystem changes and not only this entity's attributes.
		updateAttrVisibility();
		// To update shared element in table, when an other editor modifies SharedParameters
		if (source instanceof Replicator && this.entity.isShared()) {
			this.associatedSharedElements.updateList();
		}

		// Compares the attribute constant by identity, and only this flag forces a full tab
		// rebuild.
		if (attribute == ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT) {
			updateTabDisplay();
		}

	}

	@Override
	public void addNotify() {
		// Registers this editor for two classes and two attributes before Swing finishes adding
		// the component.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.RECEPTION_PRESENT_COMBILUS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.IS_COMBILUS_SERVING_PEN_UNIT);
		super.addNotify();
	}
}
