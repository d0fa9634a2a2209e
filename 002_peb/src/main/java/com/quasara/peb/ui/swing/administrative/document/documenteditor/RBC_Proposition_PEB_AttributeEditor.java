/*
 * Builds the Swing form that edits a Project's proposition attributes: excluded-building flags,
 * insulation work by wall type, and ventilation systems with their dry and humid devices.
 * initialize() creates every nested BasicForm once, binds each to one project attribute, and ends
 * by calling showHide(). showHide() reads the regulation version, the hybrid-project check,
 * construction-type checks and the current attribute values, then shows or hides panels and the
 * blue missing-selection labels. addNotify() registers this editor for a long list of attributes,
 * and each change rerun showHide() through attributeChanged(). showHide() dereferences every panel
 * and label field, so initialize() must finish before any change notice arrives.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Acts both as the form and as its own change listener, so it is both the source of the edited
 * values and the place that reacts to them.
 */
public class RBC_Proposition_PEB_AttributeEditor extends AttributeEditor<Project> implements AttributeChangeListener  {

	/**
	 * Groups the four exclusion checkboxes. showHide() hides it in the branch for regulations from
	 * 2015 on, so it stays visible only under the earlier regulation.
	 */
	private BasicForm buildingExcludedPanel;
	
	/**
	 * Outer insulation-work panel. It holds the wall-type checkboxes and the two nested sub-forms
	 * below it, and showHide() decides whether any of it is shown.
	 */
	private BasicForm exigenceRUPanel;
	/**
	 * Package-private, unlike the panels. It is shown only while the service reports that no wall
	 * type at all is ticked in the proposition.
	 */
	JLabel ruMissingParoiTypeLabel;
	/**
	 * Nested inside exigenceRUPanel. It is visible only while the MUR_DELIMITE_VOLUME_PROTEGE_RBC
	 * checkbox is true, so its four wall sub-types appear once that parent box is ticked.
	 */
	private BasicForm exigenceRUPanel_MurDelimiteVp;
	/**
	 * Same pattern as the wall sub-form. The two floor sub-types are visible only while
	 * PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC is true.
	 */
	private BasicForm exigenceRUPanel_PlancherDelimiteVp;
	
	/**
	 * Outer ventilation panel. Below it sit four system panels (natural, insuflation, extraction,
	 * double), and each holds a Dry and a Humid device panel, giving thirteen BasicForm fields
	 * that all follow the same layout.
	 */
	private BasicForm exigenceVentilationPanel;
	private BasicForm ventilationNaturalPanel;
	private BasicForm ventilationNaturalDryPanel;
	private BasicForm ventilationNaturalHumidPanel;
	private BasicForm ventilationInsuflationPanel;
	private BasicForm ventilationInsuflationDryPanel;
	private BasicForm ventilationInsuflationHumidPanel;
	private BasicForm ventilationExtractionPanel;
	private BasicForm ventilationExtractionDryPanel;
	private BasicForm ventilationExtractionHumidPanel;
	private BasicForm ventilationDoublePanel;
	private BasicForm ventilationDoubleDryPanel;
	private BasicForm ventilationDoubleHumidPanel;
	/**
	 * Shown when none of the four system checkboxes is true. The labels after it are per-system
	 * hints whose visibility comes from the matching service predicate.
	 */
	JLabel ventilationMissingSystemLabel;
    JLabel ventilationNaturalMissingDryAndHumidLabel;
    JLabel ventilationNaturalMissingDryLabel;
    JLabel ventilationNaturalMissingHumidLabel;
    
    JLabel ventilationInsuflationMissingDryAndHumidLabel;
    JLabel ventilationInsuflationMissingDryLabel;
    JLabel ventilationInsuflationMissingHumidLabel;
    
    JLabel ventilationExtractionMissingDryAndHumidLabel;
    JLabel ventilationExtractionMissingDryLabel;
    JLabel ventilationExtractionMissingHumidLabel;
    
    JLabel ventilationDoubleMissingDryAndHumidLabel;
    JLabel ventilationDoubleMissingDryLabel;
    JLabel ventilationDoubleMissingHumidLabel;

	/**
	 * Kept as a field only so showHide() can hide the energetic-conception attribute in the branch
	 * for regulations from 2015 on. The other top-level attributes are not stored.
	 */
	private GuiAttribute<String> energeticGui;

    
	/**
	 * noUndo and validator are set before initialize() runs because initialize() passes noUndo to
	 * almost every addGuiAttribute call. Moving initialize() earlier would build those controls
	 * with whatever noUndo held before.
	 */
	public RBC_Proposition_PEB_AttributeEditor(Project entity, EditorContext... ec) {
		super(entity,ec);
		noUndo = true;
		setNameVisible(false);
		this.validator = getVisibilityValidator(this);
		initialize();
	}
	
	/**
	 * Builds all panels in display order and attaches each one to its parent with addGui only
	 * after its own children are added. The full tree is created whatever the regulation version,
	 * except for the translucent-wall attribute; visibility is decided later by showHide().
	 */
	@Override
	protected void initialize() {
		// Building Excluded
		buildingExcludedPanel = new BasicForm("Building_Excluded");
		buildingExcludedPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.buildingExcluded")));
		// Each addGuiAttribute call binds one checkbox to the entity. The noUndo flag passed here
		// is the true value set in the constructor.
		buildingExcludedPanel.addGuiAttribute(entity,ElementAttributes.DOC_ELEM_PROJECT_IS_SPACE_LESS_50_EXCEPT_LOGEMENT, noUndo);
		buildingExcludedPanel.addGuiAttribute(entity,ElementAttributes.DOC_ELEM_PROJECT_IS_CONSTRUCT_TEMP_FOR_USED_LESS_2_YEAR, noUndo);
		buildingExcludedPanel.addGuiAttribute(entity,ElementAttributes.DOC_ELEM_PROJECT_IS_CULTE_SPACE, noUndo);
		buildingExcludedPanel.addGuiAttribute(entity,ElementAttributes.DOC_ELEM_PROJECT_IS_EXCLU_VIA_NOTION_FAIBLE_ENERGY, noUndo);
		addGui(buildingExcludedPanel);
		
		// The inherited single-argument overload returns the GuiAttribute. Only this result is
		// kept, because showHide() needs it to toggle visibility.
		energeticGui = addGuiAttribute(ElementAttributes.DOC_ELEM_PROJECT_ENERGETIC_CONCEPTION);
		
		// Two controls are added on one line: the town-planning impact flag and its in-annex
		// variant. Both are among the attributes registered in addNotify().
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT, noUndo); addGuiAttribute(entity, ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE, noUndo);
		addGuiMultiLineTextAttribute(ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION);
		
		// Exigence travaux d'isolation
		exigenceRUPanel = new BasicForm("exigenceRUPanel");
		exigenceRUPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigence.Isolation.RU")));
		exigenceRUPanel.addGui(new JLabel(Messages.getString("Document.RBC_Proposition_PEB.urs.paroi.type"))); 
		// Each panel gets its own label from createMissingSelectionInfoJLabel(), since a Swing
		// component can have only one parent. Which one is shown is decided in showHide().
		ruMissingParoiTypeLabel = createMissingSelectionInfoJLabel();
		exigenceRUPanel.addGui(ruMissingParoiTypeLabel);
		// setAttributLabelArgs receives the text that the document service returns for the
		// matching ParoiClassification. The checkbox label is then filled from it rather than from
		// a fixed string.
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_TOITURES_PLAFONDS));
		// This parent checkbox has no label arguments. Its boolean value drives the visibility of
		// exigenceRUPanel_MurDelimiteVp in showHide().
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC); 
		
		exigenceRUPanel_MurDelimiteVp = new BasicForm("exigenceRUPanel_MurDelimiteVp");
		// An empty border keeps the nested sub-form visually part of the outer titled panel, while
		// still letting it be hidden as a unit.
		exigenceRUPanel_MurDelimiteVp.setBorder(BorderFactory.createEmptyBorder());
		exigenceRUPanel_MurDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL));
		exigenceRUPanel_MurDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL));
		exigenceRUPanel_MurDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE));
		// Here the service text is split on " ; " into several label arguments. For example, "X ;
		// Y" becomes the array {"X","Y"}, one argument per placeholder; with no separator present
		// it becomes a single-element array.
		exigenceRUPanel_MurDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX).split(" ; "));
		exigenceRUPanel.addGui(exigenceRUPanel_MurDelimiteVp);
		
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC); 
		
		exigenceRUPanel_PlancherDelimiteVp = new BasicForm("exigenceRUPanel_PlancherDelimiteVp");
		exigenceRUPanel_PlancherDelimiteVp.setBorder(BorderFactory.createEmptyBorder());
		exigenceRUPanel_PlancherDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR));
		// This one splits on " / " instead of " ; ", so the separator must match whatever the
		// service returns for PAROI_OPAQUE_AUTRE_PLANCHERS. Otherwise the text arrives as one
		// argument.
		exigenceRUPanel_PlancherDelimiteVp.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_AUTRE_PLANCHERS_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_OPAQUE_AUTRE_PLANCHERS).split(" / "));
		exigenceRUPanel.addGui(exigenceRUPanel_PlancherDelimiteVp);
		
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT).split(" ; "));
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE));
		exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK));
		// The translucent non-glazed wall attribute is created only when this regulation-version
		// check returns true. Under older versions the control does not exist at all, rather than
		// being hidden.
		if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
			exigenceRUPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_TRANSLUCIDE_NON_VITRAGES_RBC).setAttributLabelArgs(RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.PAROI_TRANSLUCIDE_NON_VITRAGES).split(" ; "));
		}
		// The outer panel is added to the editor only after both nested sub-forms are inside it,
		// which keeps the child order fixed in the layout.
		addGui(exigenceRUPanel);
		
		// Exigence ventilation
		exigenceVentilationPanel = new BasicForm("exigenceVentilationPanel");
		exigenceVentilationPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigence.Ventilation")));
		
		exigenceVentilationPanel.addGui(new JLabel(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.type")));
		ventilationMissingSystemLabel = createMissingSelectionInfoJLabel();
		exigenceVentilationPanel.addGui(ventilationMissingSystemLabel);
		
		//Ventilation Naturelle
		exigenceVentilationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC);
		
		ventilationNaturalPanel = new BasicForm("ventilationNaturalPanel");
		ventilationNaturalPanel.setBorder(BorderFactory.createEmptyBorder());
		// The dry-or-humid hint sits at the top of the system panel, above the Dry and Humid
		// checkboxes it refers to.
		ventilationNaturalMissingDryAndHumidLabel = createMissingSelectionInfoJLabel();
		ventilationNaturalPanel.addGui(ventilationNaturalMissingDryAndHumidLabel);
		
		//Ventilation Naturelle Sèche
		ventilationNaturalPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY);
		
		ventilationNaturalDryPanel = new BasicForm("ventilationNaturalDryPanel");
		ventilationNaturalDryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.dry")));
		ventilationNaturalMissingDryLabel = createMissingSelectionInfoJLabel();
		ventilationNaturalDryPanel.addGui(ventilationNaturalMissingDryLabel);
		ventilationNaturalDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW);
		ventilationNaturalDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL);
		
		ventilationNaturalPanel.addGui(ventilationNaturalDryPanel);
		
		//Ventilation Naturelle Humide
		ventilationNaturalPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID);

		ventilationNaturalHumidPanel = new BasicForm("ventilationNaturalHumidPanel");
		ventilationNaturalHumidPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.humid")));
		ventilationNaturalMissingHumidLabel = createMissingSelectionInfoJLabel();
		ventilationNaturalHumidPanel.addGui(ventilationNaturalMissingHumidLabel);
		ventilationNaturalHumidPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE);
		
		ventilationNaturalPanel.addGui(ventilationNaturalHumidPanel);
		
		exigenceVentilationPanel.addGui(ventilationNaturalPanel);
		
		
		//Ventilation par insuflation
		exigenceVentilationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC);
		
		ventilationInsuflationPanel = new BasicForm("ventilationInsuflationPanel");
		// The insuflation, extraction and double system panels get a titled border with an empty
		// title. The natural panel gets an empty border instead.
		ventilationInsuflationPanel.setBorder(BorderFactory.createTitledBorder(""));
		ventilationInsuflationMissingDryAndHumidLabel = createMissingSelectionInfoJLabel();
		ventilationInsuflationPanel.addGui(ventilationInsuflationMissingDryAndHumidLabel);
		
		//Ventilation par Insuflation Sèche
		ventilationInsuflationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY);
		
		ventilationInsuflationDryPanel = new BasicForm("ventilationInsuflationDryPanel");
		ventilationInsuflationDryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.dry")));
		ventilationInsuflationMissingDryLabel = createMissingSelectionInfoJLabel();
		ventilationInsuflationDryPanel.addGui(ventilationInsuflationMissingDryLabel);
		ventilationInsuflationDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE);
		
		ventilationInsuflationPanel.addGui(ventilationInsuflationDryPanel);
		
		//Ventilation par Insuflation Humide
		ventilationInsuflationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID);
		
		ventilationInsuflationHumidPanel = new BasicForm("ventilationInsuflationHumidPanel");
		ventilationInsuflationHumidPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.humid")));
		ventilationInsuflationMissingHumidLabel = createMissingSelectionInfoJLabel();
		ventilationInsuflationHumidPanel.addGui(ventilationInsuflationMissingHumidLabel);
		ventilationInsuflationHumidPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE);
		
		ventilationInsuflationPanel.addGui(ventilationInsuflationHumidPanel);
		
		exigenceVentilationPanel.addGui(ventilationInsuflationPanel);
		
		
		//Ventilation par extraction
		exigenceVentilationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC);
		
		ventilationExtractionPanel = new BasicForm("ventilationExtractionPanel");
		ventilationExtractionPanel.setBorder(BorderFactory.createTitledBorder(""));
		ventilationExtractionMissingDryAndHumidLabel = createMissingSelectionInfoJLabel();
		ventilationExtractionPanel.addGui(ventilationExtractionMissingDryAndHumidLabel);
		
		//Ventilation par extraction Sèche
		ventilationExtractionPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY);
		
		ventilationExtractionDryPanel = new BasicForm("ventilationExtractionDryPanel");
		ventilationExtractionDryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.dry")));
		ventilationExtractionMissingDryLabel = createMissingSelectionInfoJLabel();
		ventilationExtractionDryPanel.addGui(ventilationExtractionMissingDryLabel);
		ventilationExtractionDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW);
		ventilationExtractionDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL);
		
		ventilationExtractionPanel.addGui(ventilationExtractionDryPanel);
		
		//Ventilation par extraction Humide
		ventilationExtractionPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID);
		
		ventilationExtractionHumidPanel = new BasicForm("ventilationExtractionHumidPanel");
		ventilationExtractionHumidPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.humid")));
		ventilationExtractionMissingHumidLabel = createMissingSelectionInfoJLabel();
		ventilationExtractionHumidPanel.addGui(ventilationExtractionMissingHumidLabel);
		ventilationExtractionHumidPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION);
		
		ventilationExtractionPanel.addGui(ventilationExtractionHumidPanel);
		
		exigenceVentilationPanel.addGui(ventilationExtractionPanel);
		
		
		//Ventilation double
		exigenceVentilationPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC);
		
		ventilationDoublePanel = new BasicForm("ventilationDoublePanel");
		ventilationDoublePanel.setBorder(BorderFactory.createTitledBorder(""));
		ventilationDoubleMissingDryAndHumidLabel = createMissingSelectionInfoJLabel();
		ventilationDoublePanel.addGui(ventilationDoubleMissingDryAndHumidLabel);
		
		//Ventilation double Sèche
		ventilationDoublePanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY);
		
		ventilationDoubleDryPanel = new BasicForm("ventilationDoubleDryPanel");
		ventilationDoubleDryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.dry")));
		ventilationDoubleMissingDryLabel = createMissingSelectionInfoJLabel();
		ventilationDoubleDryPanel.addGui(ventilationDoubleMissingDryLabel);
		ventilationDoubleDryPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE);
		
		ventilationDoublePanel.addGui(ventilationDoubleDryPanel);
		
		//Ventilation double Humide
		ventilationDoublePanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID);
		
		ventilationDoubleHumidPanel = new BasicForm("ventilationDoubleHumidPanel");
		ventilationDoubleHumidPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.RBC_Proposition_PEB.urs.ventilation.device.humid")));
		ventilationDoubleMissingHumidLabel = createMissingSelectionInfoJLabel();
		ventilationDoubleHumidPanel.addGui(ventilationDoubleMissingHumidLabel);
		ventilationDoubleHumidPanel.addGuiAttribute(entity,ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION);
		
		ventilationDoublePanel.addGui(ventilationDoubleHumidPanel);
		
		exigenceVentilationPanel.addGui(ventilationDoublePanel);
		
		addGui(exigenceVentilationPanel);
		
		// These four calls finish the build. showHide() must stay last because it reads every
		// panel and label field assigned above, and any one left null would fail when
		// dereferenced.
		addFiller();
		labelizeAttribute();
		commonValidation();
		showHide();
	}
	
	/**
	 * Runs on construction and on every registered attribute change. It recomputes all visibility
	 * from the current model, so the outcome does not depend on earlier calls except for device
	 * panels inside a hidden system panel, which keep their last state.
	 */
	private void showHide() {
		// Under the pre-2015 regulation only the insulation and ventilation panels are hidden. The
		// excluded-building panel and the energetic attribute keep their default visibility.
		if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			exigenceRUPanel.visible(false);
			exigenceVentilationPanel.visible(false);
		} else {
			buildingExcludedPanel.visible(false);
			energeticGui.visible(false);
			// A project that canBeHybridProject hides the whole insulation panel, whatever the
			// construction type or checkbox values are.
			if (AbstractElementUtil.canBeHybridProject(entity)) {
				exigenceRUPanel.visible(false);
			} else {
				// The panel is shown only if the service finds a SIMPLE_RENOVATION construction
				// whose FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM attribute is true. That attribute
				// is registered in addNotify(), so toggling it reruns this check.
				if (AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM, true)) {
					exigenceRUPanel.visible(true);
					// The missing-type label is the inverse of the service result. If at least one
					// wall type is selected the label is hidden; with none selected it shows.
					if (RBC_Document_Service.getInstance().isPropositionHasAtLeastOneParoiSelected()) {
						ruMissingParoiTypeLabel.setVisible(false);
					} else {
						ruMissingParoiTypeLabel.setVisible(true);
					}
					// An empty ServiceOptions array asks for the plain boolean value. The wall
					// sub-form simply mirrors its parent checkbox, as does the floor sub-form
					// below.
					if (entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC, new ServiceOptions[0])) {
						exigenceRUPanel_MurDelimiteVp.visible(true);
					} else {
						exigenceRUPanel_MurDelimiteVp.visible(false);
					}
					if (entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC, new ServiceOptions[0])) {
						exigenceRUPanel_PlancherDelimiteVp.visible(true);
					} else {
						exigenceRUPanel_PlancherDelimiteVp.visible(false);
					}
				} else {
					// The sub-forms are not touched in this branch. They keep their previous
					// visibility but sit inside the hidden outer panel.
					exigenceRUPanel.visible(false);
				}
			}
			// This flag ORs isExigenceApplicable(VENTILATION) over every functional zone of every
			// building. It stays false for a project with no buildings or zones, and once it is
			// true, short-circuiting skips the call for later zones.
			boolean isVentilationApplicable = false;
			for (Building b : entity.getBuildings()) {
				for (FunctionalZone fz : b.getFunctionalZones()) {
					isVentilationApplicable = isVentilationApplicable || fz.isExigenceApplicable(Exigence.VENTILATION);
				}
			}
			// The hybrid check is repeated here because the ventilation panel is decided
			// separately from the insulation panel.
			if (AbstractElementUtil.canBeHybridProject(entity)) {
				exigenceVentilationPanel.visible(false);
			} else {
				// This construction check uses SPACES_WITH_NEW_FRAME_RB rather than the thermal
				// attribute used for insulation. Even when it passes, the panel is visible only if
				// some zone reported ventilation as applicable.
				if (AbstractElementInfoCheckService.getInstance().isRBCAfter2015AndHasConstructionOfTypeWithBooleanAttribute(ConstructionType.SIMPLE_RENOVATION, ElementAttributes.SPACES_WITH_NEW_FRAME_RB, true)) {
					exigenceVentilationPanel.visible(isVentilationApplicable);
					// The four system checkboxes are read once here and reused. The letters A to D
					// follow their order on screen: natural, insuflation, extraction, double.
					boolean ventilationTypeA = entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC, new ServiceOptions[0]);
					boolean ventilationTypeB = entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC, new ServiceOptions[0]);
					boolean ventilationTypeC = entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC, new ServiceOptions[0]);
					boolean ventilationTypeD = entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC, new ServiceOptions[0]);
					
					// The label shows only when all four are false. For example, with A=false,
					// B=true, C=false, D=false the expression is false and the label is hidden.
					ventilationMissingSystemLabel.setVisible(!ventilationTypeA && !ventilationTypeB && !ventilationTypeC && !ventilationTypeD);
					//Naturelle
					if (ventilationTypeA) {
						ventilationNaturalPanel.visible(true);
						ventilationNaturalDryPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY, new ServiceOptions[0]));
						ventilationNaturalHumidPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID, new ServiceOptions[0]));
						// The service decides whether the dry-or-humid choice is missing. This
						// editor only displays the result; the same three-label pattern repeats
						// for insuflation, extraction and double.
						ventilationNaturalMissingDryAndHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationNaturalHasDryOrHumidMissing());
						ventilationNaturalMissingDryLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationNaturalHasDryDeviceMissing());
						ventilationNaturalMissingHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationNaturalHasHumidDeviceMissing());
					} else {
						// Only the system panel is hidden here. Its device panels and hint labels
						// keep their last state and reappear with it when the checkbox is ticked
						// again, before being recomputed.
						ventilationNaturalPanel.visible(false);
					}
					//Insuflation
					if (ventilationTypeB) {
						ventilationInsuflationPanel.visible(true);
						ventilationInsuflationDryPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY, new ServiceOptions[0]));
						ventilationInsuflationHumidPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID, new ServiceOptions[0]));
						ventilationInsuflationMissingDryAndHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationInsuflationHasDryOrHumidMissing());
						ventilationInsuflationMissingDryLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationInsuflationHasDryDeviceMissing());
						ventilationInsuflationMissingHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationInsuflationHasHumidDeviceMissing());
					} else {
						ventilationInsuflationPanel.visible(false);
					}
					//Extraction
					if (ventilationTypeC) {
						ventilationExtractionPanel.visible(true);
						ventilationExtractionDryPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY, new ServiceOptions[0]));
						ventilationExtractionHumidPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID, new ServiceOptions[0]));
						ventilationExtractionMissingDryAndHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationExtractionHasDryOrHumidMissing());
						ventilationExtractionMissingDryLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationExtractionHasDryDeviceMissing());
						ventilationExtractionMissingHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationExtractionHasHumidDeviceMissing());
					} else {
						ventilationExtractionPanel.visible(false);
					}
					//Double
					if (ventilationTypeD) {
						ventilationDoublePanel.visible(true);
						ventilationDoubleDryPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY, new ServiceOptions[0]));
						ventilationDoubleHumidPanel.visible(entity.getAttributeBooleanValue(ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID, new ServiceOptions[0]));
						ventilationDoubleMissingDryAndHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationDoubleHasDryOrHumidMissing());
						ventilationDoubleMissingDryLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationDoubleHasDryDeviceMissing());
						ventilationDoubleMissingHumidLabel.setVisible(RBC_Document_Service.getInstance().isPropositionVentilationDoubleHasHumidDeviceMissing());
					} else {
						ventilationDoublePanel.visible(false);
					}
				} else {
					// When the construction check fails, the whole ventilation panel is hidden
					// regardless of isVentilationApplicable.
					exigenceVentilationPanel.visible(false);
				}
			}
		}
	}
	
	/**
	 * Both arguments are ignored. Any notice for any registered attribute triggers the full
	 * showHide() recomputation.
	 */
	@Override
	public void attributeChanged(Object editedObject, Object attribute) {	
		showHide();
	}

	/**
	 * Listeners are registered here, not in the constructor, so they start when Swing attaches the
	 * component to a displayable hierarchy. super.addNotify() is then called to keep the normal
	 * Swing attach behaviour.
	 */
	@Override
	public void addNotify() {
		// The town-planning flags are not read in showHide(), yet changing them still reruns it
		// through attributeChanged().
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT); 
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE);
		// Registered because the insulation construction check reads this zone-level attribute, so
		// the insulation panel appears or disappears as it changes.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC );
		// The individual wall-type attributes are registered so that ruMissingParoiTypeLabel is
		// recomputed from the service as boxes are ticked or cleared.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_OPAQUE_AUTRE_PLANCHERS_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC );
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC );
		// Registered because the ventilation construction check reads this attribute.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACES_WITH_NEW_FRAME_RB);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC);
		// The device-level attributes are not read directly in showHide(). Their changes rerun it
		// so the hint labels, which come from the service predicates, stay current.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION);
		super.addNotify();
	}
	
	/**
	 * Every call returns a fresh label with the same missing-type error text in blue, so each
	 * panel can hold its own instance.
	 */
	private JLabel createMissingSelectionInfoJLabel() {
        JLabel label =  new JLabel(Messages.getError("validation.error.missing.type"));
        label.setForeground(PebColor.BLUE_TEXT.getColor());
        return label;
    }
}
