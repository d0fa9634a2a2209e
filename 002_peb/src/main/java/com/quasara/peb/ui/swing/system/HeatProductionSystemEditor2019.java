/*
 * Builds the Swing form for one heat production system and keeps its fields, sub-editors and info
 * labels shown, hidden, enabled or disabled as the model changes. The constructor reads the
 * enclosing context holders (heating, ECS, humidification, cold production, mixed production
 * system) and the library flag into boolean fields. initialize() then adds every widget once, in
 * display order, and finishes with hideShow(). hideShow() resets the form through enableAll(true)
 * and hideAll() and re-shows items by generator type, eco-design state and context. addNotify()
 * subscribes the editor to a fixed list of attributes, attributeChanged() reruns hideShow() and
 * refreshAttributes() on each event, and clearReferences() unsubscribes and drops widget
 * listeners.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.AttributeLabelKeyService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.systems2017.HeatPumpResultsEditor;
import com.quasara.peb.util.Messages;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * Implements AttributeChangeListener so that changes to any attribute registered in addNotify
 * re-run the visibility logic through attributeChanged.
 */
public class HeatProductionSystemEditor2019 extends AttributeEditor<HeatProductionSystem> implements AttributeChangeListener {

	/**
	 * Each context holder is null unless the entity has a holder of that type. The resistance
	 * listener checks them in the order heating, ECS, humidification and uses the first one that
	 * is set.
	 */
	private InstallationHeating contextParentHeating; // heating
	private InstallationECS contextParentECS; // ecs
	private HumidificationSystem contextParentHumidificationSystem; // humidification
	private MixedProductionSystem contextParentMixedProductionSystem;
	/**
	 * Created in initialize but only placed directly on the form when isRBCEcsEcoDesign() is
	 * false; hideShow may still change its label key.
	 */
	private GuiAttribute generatorPower;
	/**
	 * Starts as a GuiAttributeDummy so the field is never null; initialize replaces it with the
	 * real N30 attribute, whose label key hideShow sets from AttributeLabelKeyService.
	 */
	private GuiAttribute generatorN30 = new GuiAttributeDummy();
	/**
	 * Created only for a library definition outside a mixed production system; it stays null
	 * otherwise, and the loops in enableAll and hideAll skip nulls.
	 */
	private BasicForm energyAuxPanel;
	/**
	 * Stays a dummy unless the energy auxiliary panel is built, so enableAll, hideAll,
	 * hideShowEnergyAuxPanel and clearReferences can call it without a null check.
	 */
	private GuiAttribute generatorHasPilot = new GuiAttributeDummy();
	private JustificationDocumentEditor justificationEditor;
	private GuiAttribute generatorElectricalPower;
	private GuiAttribute storageCapacityHeating;
	private GuiAttribute condensationQuestion;
	private GuiAttribute elecPowerKnown;
	/**
	 * Both heat pump sub-editors are built only when the system is not edited for ECS, so in ECS
	 * they remain null and every use checks for null first.
	 */
	private ElectricalHeatPumpEditor electricalHeatPumpEditor;
	private GasAbsorptionHeatPumpEditor gasAbsorptionHeatPumpEditor;
	/**
	 * Built only when the context is not a library definition.
	 */
	private HeatPumpResultsEditor resultPanel;
	private GuiAttribute constantTemperature;
	private GuiAttribute storageType;
	private GuiAttribute exchangerType;
	private InfoLabel labelVRF;
	private InfoLabel resistanceInfoLabel;

	private GuiAttribute europeanAEnergyEfficiency;
	private GuiAttribute cogenRespectQualExigences;

	private GuiAttribute generatorPrecision;

	// Indique si le systeme energetique est edite
	// dans le bloc de chauffage, de refroidissement, d'humidification ou d'ECS
	private boolean isEditedForHeatingOrHumi;
	/**
	 * Re-read from the entity by updateEditedFor_Variables at the start of most methods, so it
	 * follows the entity's current state rather than its state at construction.
	 */
	private boolean isEditedForECS;
	/**
	 * Set once in initializeContext from the presence of a ColdProductionSystem holder and never
	 * refreshed.
	 */
	private boolean isEditedForColdProduction;
	
	/**
	 * Used by hideShowEnergyAuxPanel for the pilot question; the resistance listener fetches its
	 * own local SystemServices instead.
	 */
	private final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
	/** label d'information du systeme de production mixte */
	private InfoLabel mixedProductionSystemInfo;
	
	/**
	 * Created in initializeEcsEcoDesignEditor before its early-return check, so it is non-null
	 * even when no ECS eco-design editor exists; hideAll and setVisibilityEcoDesignInfoLabel rely
	 * on that.
	 */
	private InfoLabel ecsEcoDesignInfo;
	
	/**
	 * Created in initializeHeatEcoDesignEditor before its applicability check, so it is never null
	 * after initialize.
	 */
	private InfoLabel heatEcoDesignInfo;

	/**
	 * Also created unconditionally; hideShow shows it only for an electrical heat pump inside a
	 * mixed production system that allows multi-split.
	 */
	private InfoLabel pacVRF_MultisplitInfo;

	private GuiAttribute<Boolean> efficiencyIntegred;
	/**
	 * Both widgets are bound to the same ECODESIGN_INFO attribute and appear at two positions in
	 * the non-RB ECS eco-design block; hideAll hides both on every pass.
	 */
	private GuiAttribute<Boolean> ecoDesignInformation_1;
	private GuiAttribute<Boolean> ecoDesignInformation_2;

	// System in library, not under mixed production system
	private boolean isLibraryNotInsideMixedProductionSystem;
	// System in library but under mixed production system
	private boolean isLibraryUnderMPS;
	// System in library
	private boolean isLibrary;
	
	// Eco design applicable for ECS
	private boolean isECSEcoDesignPeriodApplicable;
	// Eco design applicable for heating
	private boolean isHeatEcoDesignPeriodApplicable;
	
	/**
	 * Derived once from serviceOptions at construction; it supplies the ECS and heating exception
	 * states and message keys that drive the eco-design labels and the early returns in hideShow.
	 */
	private EcoDesignService ecoDesignService;
	
	/**
	 * Computed once from the editor context and reused for the eco-design service and the
	 * library-context test in setVisibilityEcoDesignInfoLabel.
	 */
	private ServiceOptions[] serviceOptions;
	
	/**
	 * Hidden at the start of each hideShow and shown again only when
	 * SystemServices.isMazoutNotAllowedVL(entity) holds.
	 */
	private InfoLabel generatorFuelTypeInfoLabel;

	/**
	 * Constructor
	 * @param entity
	 * @param contexts
	 */
	public HeatProductionSystemEditor2019(HeatProductionSystem entity, EditorContext...contexts) {
		super(entity, contexts);
		// The context must be read first because both setNameVisible and initialize read the
		// context fields.
		initializeContext();
		// Name is shown only on independant heat production system
		setNameVisible(contextParentMixedProductionSystem == null);		
		// The name is shown only when there is no enclosing mixed production system.
		initialize();
	}

	// Context definition
	private void initializeContext() {
		// getOneContextHolder yields the holder or null; the null checks below treat null as "not
		// inside that kind of block".
		contextParentHeating = entity.getOneContextHolder(InstallationHeating.class);
		contextParentECS = entity.getOneContextHolder(InstallationECS.class);
		contextParentHumidificationSystem = entity.getOneContextHolder(HumidificationSystem.class);
		ColdProductionSystem contextParentColdProductionSystem = entity.getOneContextHolder(ColdProductionSystem.class);
		contextParentMixedProductionSystem = entity.getOneContextHolder(MixedProductionSystem.class);
		// isLibrary splits into two exclusive flags below: a standalone library system, or one
		// under a mixed production system.
		isLibrary = context.isLibraryDefinition();
		isLibraryNotInsideMixedProductionSystem = isLibrary && contextParentMixedProductionSystem == null;
		isLibraryUnderMPS = isLibrary && contextParentMixedProductionSystem != null;
		serviceOptions = entity.getServiceOptions(context);
		ecoDesignService = entity.getEcoDesignService(serviceOptions);
		isEditedForColdProduction = contextParentColdProductionSystem != null;
		// The edited-for flags must be loaded before the branch below, because the
		// library-under-MPS case copies them into the applicability flags.
		updateEditedFor_Variables();
		// Eco-design applicability: outside a library both periods apply; a standalone library
		// system gets neither; a library system under a mixed production system gets each one only
		// if it is edited for that service. Example: library, under MPS, ECS only gives ECS true
		// and heating false.
		if (isLibrary) {
			if (contextParentMixedProductionSystem != null) {
				isECSEcoDesignPeriodApplicable = isEditedForECS;
				isHeatEcoDesignPeriodApplicable = isEditedForHeatingOrHumi;
			} else {
				isECSEcoDesignPeriodApplicable = false;
				isHeatEcoDesignPeriodApplicable = false;
			}
		} else {
			isECSEcoDesignPeriodApplicable = true;
			isHeatEcoDesignPeriodApplicable = true;
		}
	}

	/**
	 * The entity is queried on each call; heating and humidification are merged into one flag
	 * because the heating eco-design block serves both.
	 */
	private void updateEditedFor_Variables() {
		isEditedForECS = entity.isEditedForECS();
		isEditedForHeatingOrHumi = entity.isEditedForHeating() || entity.isEditedForHumidification();
	}

	/**
	 * intialise gui for this entity
	 */
	@Override
	protected void initialize() {
		// Builds every widget once in display order; later visibility changes only toggle these
		// widgets and never add new ones.
		updateEditedFor_Variables();
		mixedProductionSystemInfo = new InfoLabel("mixedProductionSystem.info");
		addGui(mixedProductionSystemInfo);

		// Kept in a field only so that clearReferences can remove its listeners.
		generatorPrecision = addGuiAttribute(ElementAttributesExtend.GENERATOR_PRECISION);
		addGui(generatorPrecision);
		
		
		labelVRF = new InfoLabel();
		labelVRF.setText(Messages.getString("HeatProductionSystem.Connected.VRF"));
		addGui(labelVRF);
		
		generatorFuelTypeInfoLabel = new InfoLabel("fuel.mazout.not.allowed.MC2022");
		addGui(generatorFuelTypeInfoLabel);

		addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);
		addGuiAttribute(entity, ElementAttributesExtend.CONDENSATION_STOVE, noUndo);		
		// These three are created here but added further down, either directly on the form or
		// inside the RB ECS eco-design block, depending on isRBCEcsEcoDesign().
		generatorPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.GENERATOR_POWER, noUndo);
		elecPowerKnown = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER_KNOWN, noUndo);
		generatorElectricalPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER, noUndo);
		
		// Two separate widgets for one attribute, because one component can be placed only once
		// and the ECS eco-design block shows it at two positions.
		ecoDesignInformation_1 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);
		ecoDesignInformation_2 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);
		
		// initialiser les editeurs pour les messages relatifs aux écoDesigns
		initializeEcoDesignEditors();
		
		InfoLabel onlyForPer = new InfoLabel("fields.only.for.PER");
		onlyForPer.setVisible(false);
		addGui(onlyForPer);

		// In the RB ECS eco-design case the generator power is shown inside the eco-design block
		// instead, so it is left out here.
		if (!isRBCEcsEcoDesign()) {
			addGuiAttribute(generatorPower);
		}

		// Groups the local-heater questions in a sub-editor that refreshes itself whenever one of
		// its attributes changes.
		InnerEditorBuilder<HeatProductionSystem> localEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
				.withAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN)
				.withAttribute(ElementAttributesExtend.LOCAL_ETA_S)
				.withAttribute(ElementAttributesExtend.WITH_OPEN_FRONT)
				.withAttribute(ElementAttributesExtend.WITH_OPEN_FOYER).refreshOnChange(true);
		addGui(localEditor.getInnerEditor());
		
		
		addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
		addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);

		
		
		addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
		// Kept in a field because displayAttribsNgenCertificat shows it for water-heating boilers.
		constantTemperature = addGuiAttribute(entity, ElementAttributes.CONSTANT_TEMEPERATURE, noUndo);

		// A single widget that is placed either directly on the form (not ECS) or inside the ECS
		// eco-design block, never in both places.
		GuiAttribute withResistance = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, noUndo);

		// After the resistance answer changes, a dialog is shown when a sibling system in the same
		// parent already has a resistance and this one was set to false, and then the whole form
		// is re-evaluated.
		withResistance.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {

				SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

				// Stays false when the entity has none of the three parents, so no dialog appears
				// in that case.
				boolean hasOneResistance = false;
				if (contextParentHeating != null) {
					hasOneResistance = systemServices.hasOneResistance(contextParentHeating.getHeatProductionSystems());
				} else if (contextParentECS != null) {
					hasOneResistance = systemServices.hasOneResistance(contextParentECS.getHeatProductionSystems());
				} else if (contextParentHumidificationSystem != null) {
						hasOneResistance = systemServices.hasOneResistance(contextParentHumidificationSystem.getHeatProductionSystems());
				}

				// The null check comes first because the attribute may be unset; only an explicit
				// false, not null, combined with a sibling resistance triggers the message.
				if (hasOneResistance && entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class) != null
						&& entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class).equals(false)) {
					// With a null parent component the Swing dialog uses a default frame rather
					// than this editor's window.
					JOptionPane.showMessageDialog(null,
							Messages.getString("pac.with.resistance.information.message"),
							Messages.getString("pac.with.resistance.information.title"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				// Runs whether or not the dialog appeared, so the visibility follows the new value
				// either way.
				hideShow();
			}
		});

		// Placed only inside the ECS eco-design block; outside ECS it is created but never added.
		efficiencyIntegred = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, noUndo);
		resistanceInfoLabel = new InfoLabel("heat.pump.with.resistance.warningLabel");

		// Outside ECS the resistance question and its warning go directly on the form; for ECS
		// both are placed in the eco-design block built further down.
		if (!isEditedForECS) {
			addGuiAttribute(withResistance);
			addGui(resistanceInfoLabel);
		}

		addGuiAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
		addGuiAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION);

		storageType = addGuiAttribute(entity, ElementAttributes.STORAGE_TYPE, noUndo);
		exchangerType = addGuiAttribute(entity, ElementAttributes.EXCHANGER_TYPE, noUndo);
		// Both start disabled, but the first hideShow calls enableAll(true) and hideAll, so
		// afterwards they are enabled and hidden until displayAttribsNgenCertificat shows them.
		storageType.setEnabled(false);
		exchangerType.setEnabled(false);

		// For RB this field is filled only in the ECS branch further down, so an RB system outside
		// ECS leaves it null.
		if (!entity.isRB()) {
			storageCapacityHeating = addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
		}

		addGuiAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE);
		addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION);
		addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM);
		condensationQuestion = addGuiAttribute(entity, ElementAttributes.CONDENSATION_QUESTION, noUndo);

		// The permanent-temperature boiler question is added only outside ECS.
		if (!isEditedForECS) {
			addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, noUndo);
		}

		if (!isRBCEcsEcoDesign()) {
			addGuiAttribute(elecPowerKnown);
			addGuiAttribute(generatorElectricalPower);
		}

		addGuiAttribute(ElementAttributes.V_STOR_COGEN);
		addGuiAttribute(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);
		if (!isEditedForECS) {
			// These editors are only added here; hideAll hides them and hideShow shows them again
			// by generator type.
			electricalHeatPumpEditor = new ElectricalHeatPumpEditor(entity, context);
			addGui(electricalHeatPumpEditor);

			gasAbsorptionHeatPumpEditor = new GasAbsorptionHeatPumpEditor(entity, context);
			addGui(gasAbsorptionHeatPumpEditor);
		}

		// Replaces the dummy assigned at declaration with the real attribute.
		generatorN30 = addGuiAttribute(entity, ElementAttributes.GENERATOR_N30, noUndo);
		addGuiAttribute(entity, ElementAttributes.GENERATOR_THETA_30, noUndo);
		addGuiAttribute(ElementAttributes.RENDEMENT_PRODUCTION);
		addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
		addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);

		// Passing this as the target form adds the widget to this editor, as energyAuxPanel is
		// passed below to place the pilot question in that panel; both start hidden and only
		// hideShowRenewEnergie shows them.
		europeanAEnergyEfficiency = addGuiAttribute(entity, ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY, this, noUndo);
		cogenRespectQualExigences = addGuiAttribute(entity, ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, this, noUndo);

		justificationEditor = new JustificationDocumentEditor(entity, context);
		addGui(justificationEditor);

		// The ECS eco-design questionnaire, with the shared resistance widgets, is placed only
		// when the system is edited for ECS.
		if (isEditedForECS) {
			InnerEditorBuilder<HeatProductionSystem> ECSEcoDesignEditor = InnerEditorBuilder
					.createEditorBuilder(entity, context)
					.withAttribute(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN)
					.withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN)
					.withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER)
					.withAttribute(ElementAttributesExtend.LOAD_PROFILE_KNOWN)
					.withAttribute(ElementAttributesExtend.LOAD_PROFILE)
					.withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)
					.withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY)
					.withAttribute(withResistance)
					.withAttribute(efficiencyIntegred)
					.withLabel(resistanceInfoLabel)
					.withAttribute(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN)
					.withAttribute(ElementAttributesExtend.ENERGETIC_CLASS)
					.withAttribute(ElementAttributesExtend.STORAGE_INCLUDED)
					.withAttribute(ElementAttributesExtend.STATIC_LOSS_KNOWN)
					.withAttribute(ElementAttributesExtend.STATIC_LOSS)
					
					.refreshOnChange(true);
			addGui(ECSEcoDesignEditor.getInnerEditor());
			// For RB the storage capacity question follows the ECS eco-design block and adds a
			// "known" toggle in front of it.
			if (entity.isRB()) {
				addGuiAttribute(entity, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, noUndo);
				storageCapacityHeating = addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
			}
		}

		// The auxiliary energy panel exists only for a library definition outside a mixed
		// production system.
		if (isLibraryNotInsideMixedProductionSystem) {
			energyAuxPanel = new BasicForm("HeatProductionSystem.EnergyAux");
			energyAuxPanel.setBorder(new TitledBorder(Messages.getString("EnergyAuxiliaire")));

			generatorHasPilot = addGuiAttribute(entity, ElementAttributes.GENERATOR_HAS_PILOT, energyAuxPanel, noUndo);
			energyAuxPanel.addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, noUndo);
			energyAuxPanel.addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, noUndo);

			addGui(energyAuxPanel);
		}

		if (!isLibrary) {
			// Results editor built with a null context, only outside library definitions.
			resultPanel = new HeatPumpResultsEditor(entity, null);
			addGui(resultPanel);
		}

		// hideShow must run after every widget exists, because it reads and toggles most of the
		// fields assigned above.
		hideShow();
		labelizeAttribute();
		addFiller();
		commonValidation();
	}
	
	/**
	 * Wraps the ECS and heating eco-design sub-editors in one container, which is added only when
	 * at least one of them applies. Example: a non-library system edited only for heating gets
	 * just the heating block.
	 */
	private void initializeEcoDesignEditors() {
		InnerEditorBuilder<HeatProductionSystem> editorBuilder = InnerEditorBuilder.createEditorBuilder(entity, context);
		
		AttributeEditor<HeatProductionSystem> ecsEcoDesignEditor = initializeEcsEcoDesignEditor();
		if (ecsEcoDesignEditor != null) {
			editorBuilder.withGui(ecsEcoDesignEditor);
		}
		
		AttributeEditor<HeatProductionSystem> heatEcoDesignEditor = initializeHeatEcoDesignEditor();
		if (heatEcoDesignEditor != null) {
			editorBuilder.withGui(heatEcoDesignEditor);
		}
		
		if (heatEcoDesignEditor != null || ecsEcoDesignEditor != null) {
			addGui(editorBuilder.getInnerEditor());
		}
		
	}
	
	/**
	 * Returns null unless ECS eco-design applies and the system is edited for ECS. RB systems get
	 * a layout with the power fields and a nested questionnaire; other systems get the general ECS
	 * questionnaire.
	 */
	private AttributeEditor<HeatProductionSystem> initializeEcsEcoDesignEditor() {
		ecsEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");		
		if (isECSEcoDesignPeriodApplicable && isEditedForECS) {
			if (isRBCEcsEcoDesign()) {
				IGuiChoiceAttribute storageCapacity = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.STORAGE_CAPACITY_RANGE).build();
				// Limits the storage capacity range choice to exactly three values: below 500, 500
				// to 2000, and above 2000.
				storageCapacity.setPossibleValues(new Object[] { ElementAttributesExtend.BELOW_500, ElementAttributesExtend.BETWEEN_500_AND_2000, ElementAttributesExtend.ABOVE_2000 });


				return InnerEditorBuilder.createEditorBuilder(entity, context)
					.withAttribute(ElementAttributes.GENERATOR_POWER)
					.withAttribute(elecPowerKnown)
					.withAttribute(generatorElectricalPower)
					.withGui(InnerEditorBuilder.createEditorBuilder(entity, context)
							.withAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
							.withAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)
							.withAttribute(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)
							.withAttribute(storageCapacity)
							.withLabel(ecsEcoDesignInfo)
							.refreshOnChange(true).getInnerEditor())					
					.refreshOnChange(true).getInnerEditor();
			} else {
				// This branch runs only when isRBCEcsEcoDesign() is false and the two ECS checks
				// above are true, so the ECS flag reduces to !entity.isRB().
				boolean isBorderEcsEcoDesignVisible = !entity.isRB() && isECSEcoDesignPeriodApplicable && isEditedForECS;
				boolean isBorderHeatingEcoDesignVisible = isHeatEcoDesignPeriodApplicable && isEditedForHeatingOrHumi;

				InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder
					.createEditorBuilder(entity, context)
					.withTitle("application.ecoDesign.ecs", isBorderEcsEcoDesignVisible || isBorderHeatingEcoDesignVisible);
				
				return innerEditorBuilder.withAttribute(ElementAttributesExtend.SOLID_FUEL)
					.withAttribute(ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50)
					.withAttribute(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)
					.withAttribute(ecoDesignInformation_1)
					.withAttribute(ElementAttributesExtend.SYSTEM_COLLECTIF)
					.withAttribute(ElementAttributesExtend.POWER_RANGE)
					.withAttribute(ElementAttributesExtend.STORAGE_ABOVE_500L)
					.withAttribute(ecoDesignInformation_2)
					.withLabel(ecsEcoDesignInfo)
					.refreshOnChange(true)
					.getInnerEditor();
			}
			
		}
		// Reached when ECS eco-design does not apply; initializeEcoDesignEditors then skips this
		// block.
		return null;
	}
	
	/**
	 * Returns null unless heating eco-design applies and the system is edited for heating or
	 * humidification; otherwise it builds the heating questionnaire with its two info labels.
	 */
	private AttributeEditor<HeatProductionSystem> initializeHeatEcoDesignEditor() {
		heatEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
		pacVRF_MultisplitInfo = new InfoLabel("heat.pac.vrf.multisplit");
		if (isHeatEcoDesignPeriodApplicable && isEditedForHeatingOrHumi) {
			boolean isBorderEcsEcoDesignVisible = !entity.isRB() && isECSEcoDesignPeriodApplicable && isEditedForECS;
			// Given the check above this is always true here, so the heating title border is
			// always shown when the block exists.
			boolean isBorderHeatingEcoDesignVisible = isHeatEcoDesignPeriodApplicable && isEditedForHeatingOrHumi;
			
			InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder
				.createEditorBuilder(entity, context)				
				.withTitle("application.ecoDesign.heating", isBorderEcsEcoDesignVisible || isBorderHeatingEcoDesignVisible);
			
			return innerEditorBuilder
				.withAttribute(ElementAttributesExtend.B1_TYPE)
				.withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_10KW)
				.withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_30KW)
				.withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_400KW)
				.withAttribute(ElementAttributesExtend.PAC_AIR_AIR_POWER)
				.withAttribute(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF)
				.withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018)
				.withAttribute(ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS)
				.withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_50KW)
				.withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020)
				.withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_500KW)
				.withLabel(heatEcoDesignInfo)
				.withLabel(pacVRF_MultisplitInfo)				
				.refreshOnChange(true)
				.getInnerEditor();
		}
		return null;
	}

	/**
	 * True only for an RB system edited for ECS with ECS eco-design applicable; this decides where
	 * the power and electrical power fields are placed.
	 */
	private boolean isRBCEcsEcoDesign() {
		updateEditedFor_Variables();
		return entity.isRB() && isEditedForECS && isECSEcoDesignPeriodApplicable;
	}
	
	/**
	 * Both labels are hidden first and then shown independently, so each one's visibility depends
	 * only on its own conditions on every call.
	 */
	private void setVisibilityEcoDesignInfoLabel() {
		updateEditedFor_Variables();
		ecsEcoDesignInfo.setVisible(false);		
		heatEcoDesignInfo.setVisible(false);		
		if (isEditedForECS && isECSEcoDesignPeriodApplicable) {
			String messageKey = ecoDesignService.getEcsEcoDesignExceptionMessageKey();
			// The ECS label appears only when the service returns a non-empty message key.
			if (!messageKey.isEmpty()) {
				ecsEcoDesignInfo.setMessageKey(messageKey);
				ecsEcoDesignInfo.setVisible(true);
			}
		}
		
		// The heating label uses the entity's usage flags, or the library context from
		// serviceOptions, rather than the edited-for flags, and is shown with whatever key the
		// service returns.
		if (isHeatEcoDesignPeriodApplicable && (entity.isUsedForHeating() || entity.isUsedForHumidification() || ServiceOptions.isLibraryContext(serviceOptions))) {
			heatEcoDesignInfo.setMessageKey(ecoDesignService.getHeatEcoDesignExceptionMessageKey());
			heatEcoDesignInfo.setVisible(true);
		}	
	}

	/** hide and show editor elements */
	private void hideShow() {
		// The method resets before it shows: everything is enabled, the listed widgets are hidden,
		// and then each section below re-shows what applies, so repeated calls give the same
		// result for the same model state.
		updateEditedFor_Variables();
		generatorFuelTypeInfoLabel.setVisible(false);
		enableAll(true);
		hideAll();

		// May be null, in which case the whole generator-type section below is skipped.
		ElementAttributes geneType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
		
		setVisibilityEcoDesignInfoLabel();

		// Hidden on each pass and shown only for an electrical heat pump in a mixed production
		// system that allows multi-split.
		pacVRF_MultisplitInfo.setVisible(false);		
		if (contextParentMixedProductionSystem != null && contextParentMixedProductionSystem.isPossibleMultiSplitSystem()
				&& entity.isElectricalHeatPump()) {
			pacVRF_MultisplitInfo.setVisible(true);
		}
		
		// Si la periode du système énergétique est applicable et qu'il y a une exception inconnue
		if (isHeatEcoDesignPeriodApplicable && isEditedForHeatingOrHumi && ecoDesignService.getHeatEcoDesignException() ==
			AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
			return;
		}
		
		// Si ce n'est pas un bloc RB et que la période du système énergétique ECS est applicable
		if (!entity.isRB() && isEditedForECS && isECSEcoDesignPeriodApplicable && ecoDesignService.getECSEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
			return;
		}
		
		
		generatorN30.setLabelKey(AttributeLabelKeyService.getInstance().getLabelKey(entity, ElementAttributes.GENERATOR_N30));
		// The resistance warning follows the entity service, overriding the hide done in hideAll.
		resistanceInfoLabel.setVisible(entity.getService().isElectricalResistanceShouldBeEncoded());
		// Cleared here and handed to updateJustificationEditor as the last step of this method.
		justificationEditor.clearAttributes();

		if (geneType != null) {
			if (entity.isElectricalHeatPump() && entity.isConnectedToVRF()) {
				labelVRF.setVisible(true);
			}
			
			boolean defaultEfficiencyValue = entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);

			// For the four combustion-appliance and boiler types, the certificate-related fields
			// are shown only when the system is edited for ECS.
			switch (geneType) {

			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
			case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
			case GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION:
			case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
				if (isEditedForECS) {
					displayAttribsNgenCertificat();
				}
				break;
			default:
				break;

			}

			// An electrical heat pump shows its editor when the system is a standalone library
			// entry, default efficiency is not visible, it is edited for ECS, or default
			// efficiency is unchecked; the editor is shown only if the 2016/2281 test data are not
			// marked unavailable.
			if (entity.isElectricalHeatPump()) {
				if (isLibraryNotInsideMixedProductionSystem
						|| !SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS)
						|| isEditedForECS || !defaultEfficiencyValue) {
					if (electricalHeatPumpEditor != null) {
						electricalHeatPumpEditor.visible(!ecoDesignService.isTestData_2016_2281_Unavailable());
					}
					// Results are refreshed only outside standalone library mode, because
					// resultPanel is null in library contexts.
					if (!isLibraryNotInsideMixedProductionSystem) {
						updateHeatPumpResult();
					}
				}
			} else if (entity.isGazAbsorptionHeatPump()) {
				// A gas absorption heat pump refreshes results under the opposite
				// default-efficiency condition: heating applicable, default efficiency visible,
				// and not a standalone library; its editor is shown whenever it exists.
				if (isHeatEcoDesignPeriodApplicable && SystemServices.isDefaultRendementVisible(entity, !isLibraryUnderMPS) 
					&& !isLibraryNotInsideMixedProductionSystem) {
					updateHeatPumpResult();
				}
				if (gasAbsorptionHeatPumpEditor != null) {
					gasAbsorptionHeatPumpEditor.visible(true);
				}
			}
		}

		if (generatorPower != null) {
			// External heat supply uses its own label key for the power field.
			if (geneType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
				generatorPower.setLabelKey("GENERATOR_POWER_FOURNITURE_DE_CHALEUR_EXTERNE");
			} 
		}

		// Rendre visible l'energie auxiliere selon systeme energetique (ne pas afficher si pac élec)
		hideShowEnergyAuxPanel();
		fuelJustification();

		// The renewable and cogeneration checks run only for VL systems that are neither
		// standalone library entries nor edited for cold production.
		if (!isLibraryNotInsideMixedProductionSystem && entity.isVL() && !isEditedForColdProduction) {
			hideShowRenewEnergie();
		}

		// Desactiver selon l'onglet
		if (contextParentMixedProductionSystem != null && (!entity.isInMixproductionActivatedTab()
				|| entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION))) {
			enableAll(false);
		}
		
		if (SystemServices.isMazoutNotAllowedVL(entity)) {
			generatorFuelTypeInfoLabel.setVisible(true);
		}
		
		updateJustificationEditor(justificationEditor);
	}

	// Cogen qualitatives exigences
	private void hideShowRenewEnergie() {
		if (contextParentMixedProductionSystem != null && entity.getFunctionalZone() != null
				&& entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()) {
			QualitativeRequirementServices qualitativeRequirementServices = QualitativeRequirementServices
					.getInstance();
			if (qualitativeRequirementServices.isBiomass(entity)) {
				if (entity.isCogenerator(entity.getServiceOptions(context))) {
					cogenRespectQualExigences.visible(true);
				}
				if (qualitativeRequirementServices.needsEuropeanAEnergyEfficiencyVerification(entity)) {
					europeanAEnergyEfficiency.visible(true);
				}
			}
		}
	}

	/**
	 * display attribute if generateur is chaudiere
	 */
	private void displayAttribsNgenCertificat() {
		// Only RW boilers of type CHAUDIERE show the constant-temperature field; the heat storage
		// answer then picks storage type (true) or exchanger type (false), and an unset answer
		// shows neither.
		if (entity.isRW()) {
			ElementAttributes combustionType = entity.getAttributeValue(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class);
			Boolean hasECSStorage = entity.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);

			if (combustionType == ElementAttributes.CHAUDIERE) {
				AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
					.attributeDependencyFactory(entity, context);

				constantTemperature.visible(true);

				if ((hasECSStorage != null) && hasECSStorage) {
					storageType.visible(true);
					storageType.setEnabled(true);
					
					// When the dependency rules show the storage/exchanger configuration question,
					// the storage type is hidden again so the same information is not asked twice.
					if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
						storageType.visible(false);
					}
				}

				if ((hasECSStorage != null) && !hasECSStorage) {
					exchangerType.visible(true);
					exchangerType.setEnabled(true);
					
					// Here the exchanger type stays visible but is disabled again when the
					// configuration question is visible.
					if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
						exchangerType.setEnabled(false);
					}
				}
			}
		}

	}

	/**
	 * The two heat pump editors are enabled and disabled here together with the other components.
	 */
	private void enableAll(boolean enabled) {
		// The array initializer requires every entry to be a BasicForm; conditionally created
		// fields may be null and are skipped in the loop.
		BasicForm[] allGuiAttr = {
				storageCapacityHeating,
				condensationQuestion,
				energyAuxPanel,
				generatorHasPilot,
				justificationEditor,
				generatorElectricalPower,
				resultPanel,
				constantTemperature,
				cogenRespectQualExigences,
				europeanAEnergyEfficiency,
				storageType,
				exchangerType };

		for (BasicForm guiAttr : allGuiAttr) {
			if (guiAttr != null) {
				guiAttr.setEnabled(enabled);
			}
		}

		// Kept as a separate array, but it receives the same enabled value as the main list.
		BasicForm[] guiDisableOnly = {electricalHeatPumpEditor, gasAbsorptionHeatPumpEditor};
		for (BasicForm guiAttr : guiDisableOnly) {
			if (guiAttr != null) {
				guiAttr.setEnabled(enabled);
			}
		}
	}

	private void hideAll() {
		// The generator power, N30, storage capacity and condensation fields are not listed, so
		// they keep whatever visibility their own attributes give them.
		BasicForm[] allGuiAttr = {
				electricalHeatPumpEditor,
				gasAbsorptionHeatPumpEditor,
				energyAuxPanel,
				generatorHasPilot,
				justificationEditor,
				generatorElectricalPower,
				resultPanel,
				constantTemperature,
				storageType, exchangerType,
				cogenRespectQualExigences,
				europeanAEnergyEfficiency,
				ecoDesignInformation_1, ecoDesignInformation_2 };

		for (BasicForm guiAttr : allGuiAttr) {
			if (guiAttr != null) {
				guiAttr.visible(false);
			}
		}

		// The info labels are reset one by one; hideShow and setVisibilityEcoDesignInfoLabel then
		// decide which ones appear again.
		resistanceInfoLabel.setVisible(false);
		ecsEcoDesignInfo.setVisible(false);
		heatEcoDesignInfo.setVisible(false);
		labelVRF.setVisible(false);
		mixedProductionSystemInfo.setVisible(false);
	}

	// display Energy auxiliaire panel
	private void hideShowEnergyAuxPanel() {		
		// Only for a standalone library system: the panel is shown for generators that are neither
		// electrical resistance heating nor a heat pump of either kind, and the pilot question is
		// refreshed before its visibility is taken from SystemServices.
		updateEditedFor_Variables();
		if (isLibraryNotInsideMixedProductionSystem) {	
			energyAuxPanel.visible(
					!entity.isElectricalResistanceHeating() && !entity.isElectricalHeatPump() && !entity.isGazAbsorptionHeatPump());
			generatorHasPilot.refreshAttributes();
			generatorHasPilot.visible(systemServices.isPilotQuestionVisible(entity, entity.getServiceOptions(context)));
		}
	}

	private void fuelJustification() {
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// A new HeatPumpService is built for each event; the results table is refreshed first,
		// even for events that return early below.
		HeatPumpService heatPumpService = new HeatPumpService(entity);
		if (heatPumpService.isResultsTabelToBeShown() && !isLibraryNotInsideMixedProductionSystem) {
			updateHeatPumpResult();
		}

		// A generator type change reported by the mixed production system, or a fuel type change
		// on a heat production system, leaves the layout untouched.
		if (object instanceof MixedProductionSystem) {
			if (attribute == ElementAttributes.GENERATOR_TYPE) {
				return;
			}
		} else if (object instanceof HeatProductionSystem) {
			if (attribute instanceof ElementAttributes && attribute == ElementAttributes.GENERATOR_FUEL_TYPE) {
				return;
			}
		}

		// hideShow runs before refreshAttributes, so the refresh applies to the visibility just
		// computed.
		hideShow();

		refreshAttributes();
	}

	/**
	 * Register Attribute Change Listener
	 */
	@Override
	public void addNotify() {
		// Subscriptions are made when Swing makes the component displayable and are removed in
		// clearReferences, not in removeNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_FUEL_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_STORAGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.STORAGE_CAPACITY_HEATING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_POWER);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_RANGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.B1_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.POWER_RANGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.SYSTEM_COLLECTIF);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_CAPACITY_RANGE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_ABOVE_500L);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.SOLID_FUEL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ECODESIGN_INFO);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STOVE_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SOURCE_CHALLEUR);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.EMISSION_HEAT_MODE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMPRESSION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CONDENSATION_STOVE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DEFAULT_EFFICIENCY);
		// Also listens to changes keyed by the HeatProductionSystem class itself, alongside the
		// attribute keys above.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);

		// The Swing superclass call must stay, because addNotify is what creates the native peer
		// for the component.
		super.addNotify();
	}

	/**
	 * Shows the results table only for a system that is not shared, not a library entry under a
	 * mixed production system, and not edited for ECS. The callers in this class skip standalone
	 * library mode, so resultPanel is built whenever this branch is reached from them.
	 */
	public void updateHeatPumpResult() {
		updateEditedFor_Variables();

		if (!entity.isShared() && !isLibraryUnderMPS && !isEditedForECS) {

			resultPanel.updateHeatPumpResult(entity);
			resultPanel.visible(true);
		}
	}

	@Override
	public void detachChildren() {
		// Removes the Swing children after the superclass has detached its own.
		super.detachChildren();
		removeAll();
	}

	@Override
	public void clearReferences() {
		super.clearReferences();
		// Stops the handler from calling attributeChanged on this editor again; the null checks
		// below are needed because several widgets exist only in some contexts.
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		if (generatorPower != null) {
			generatorPower.clearListeners();
		}

		if (generatorN30 != null) {
			generatorN30.clearListeners();
		}

		if (generatorHasPilot != null) {
			generatorHasPilot.clearListeners();
		}

		if (generatorElectricalPower != null) {
			generatorElectricalPower.clearListeners();
		}

		if (storageCapacityHeating != null) {
			storageCapacityHeating.clearListeners();
		}

		if (condensationQuestion != null) {
			condensationQuestion.clearListeners();
		}

		if (elecPowerKnown != null) {
			elecPowerKnown.clearListeners();
		}

		if (europeanAEnergyEfficiency != null) {
			europeanAEnergyEfficiency.clearListeners();
		}
		if (cogenRespectQualExigences != null) {
			cogenRespectQualExigences.clearListeners();
		}
		if (generatorPrecision != null) {
			generatorPrecision.clearListeners();
		}
		if (efficiencyIntegred != null) {
			efficiencyIntegred.clearListeners();
		}

		if (ecoDesignInformation_1 != null) {
			ecoDesignInformation_1.clearListeners();
		}

		if (ecoDesignInformation_2 != null) {
			ecoDesignInformation_2.clearListeners();
		}

		if (constantTemperature != null) {
			constantTemperature.clearListeners();
		}

		if (storageType != null) {
			storageType.clearListeners();
		}

		if (exchangerType != null) {
			exchangerType.clearListeners();
		}

		// Sub-editors release their own references instead of only clearing listeners.
		if (energyAuxPanel != null) {
			energyAuxPanel.clearReferences();
		}

		if (electricalHeatPumpEditor != null) {
			electricalHeatPumpEditor.clearReferences();
		}

		if (gasAbsorptionHeatPumpEditor != null) {
			gasAbsorptionHeatPumpEditor.clearReferences();
		}

		if (resultPanel != null) {
			resultPanel.clearReferences();
		}

	}

}
