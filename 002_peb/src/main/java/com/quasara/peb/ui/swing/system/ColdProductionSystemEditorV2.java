/*
 * Builds the Swing form for one cold production system and keeps its visible fields and tabs in
 * step with the model. The constructor runs initialize, which creates the top-level attributes and
 * the evaporation, compressor and condensation sub-forms. In project mode (not a library
 * definition) it also creates a heat-production form for absorption machines.
 * updateAttributeVisibility hides every conditional field, then reveals fields from the generator
 * type, the subtype and flags on the parent InstallationCooling. updateTabDisplay inserts or
 * removes the heat-production tab at index 0 and enables the three fixed tabs through the tabPos
 * offset. attributeChanged and refreshAttributes re-run both passes, using the
 * isFrigorificAbsorptionShown and tabsBuilt flags they share.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.FuelListServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.util.Messages;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor for a ColdProductionSystem that also listens for attribute changes, so edits made
 * anywhere to this entity re-run its visibility and tab rules.
 */
public class ColdProductionSystemEditorV2 extends SystemEditor<ColdProductionSystem> implements AttributeChangeListener {


    /**
     * Shown only in project mode, and then only when the parent cooling installation says it has
     * several generators.
     */
    private GuiAttribute generatorPreferenceType;

    /**
     * This and the next two "other fuel" fields are shown only when the fuel question is visible
     * and the chosen fuel is FUEL_OTHER.
     */
    private GuiAttribute generatorFuelTypeOtherPCIPCS;

    private GuiAttribute generatorFuelTypeOtherCoefCO2;

    private GuiAttribute generatorFuelTypeOtherFP;

    /**
     * Cleared at the start of each visibility pass and filled again by updateJustificationEditor
     * at its end, so it must exist before the first pass.
     */
    private JustificationDocumentEditor justificationEditor;

    /**
     * Generator type
     */
    private IGuiChoiceAttribute coldGeneratorType;
    /**
     * Fuel type
     */
    private IGuiChoiceAttribute fuelType;

    /**
     * Shown together with the other-fuel fields, only when the fuel is FUEL_OTHER.
     */
    private GuiAttribute fuelTypePrecision;

    /**
     * Generator type by Compression
     */
    private IGuiChoiceAttribute generatorCompressionType;
    /**
     * Generator type by Absorption
     */
    private IGuiChoiceAttribute generatorAbsorptionType;

    /**
     * Free chilling
     */
    private GuiAttribute freeChilling;

    /**
     * Phi Well
     */
    private GuiAttribute phiWell;

    /**
     * Nominal EER calculation method
     */
    private GuiAttribute eerNOM_Method;

    /**
     * Nominal EER, for DETAILS method only
     */
    private GuiAttribute eerNOM;

    /**
     * The equipment nominal temperature is known
     */
    private GuiAttribute T_atWorkingNominalPoint;

    /**
     * Equipment nominal temperature of the evaporator
     */
    private GuiAttribute T_atWorkingNominalPointEvap;

    /**
     * Equipment nominal temperature of the condenser
     */
    private GuiAttribute T_atWorkingNominalPointCond;


    /**
     * The equipement SEER is knwown
     */
    private GuiAttribute seer;

    /**
     * Equipement SEER
     */
    private GuiAttribute seerValue;


    /**
     * Tab pane
     */
    private GTabbedPane tabPane;

    /**
     * Editor of the heating installation, shown for absorption machines
     */
    private AttributeEditor installationHeatingForm;

    /**
     * Tab related to evaporator system
     */
    private BasicForm evaporationSystemForm;

    /**
     * Tab related to compressor
     */
    private BasicForm compressorForm;

    /**
     * Tab related to condensation system
     */
    private BasicForm condensationSystemForm;


    /**
     * Evaporation emission type
     */
    private GuiAttribute emissionType;

    /**
     * Compressor type
     */
    private IGuiChoiceAttribute compressorType;
    /**
     * Compressor type is known
     */
    private GuiAttribute compressorMethod;


    /**
     * Condensor type
     */
    private IGuiChoiceAttribute condensorType;

    /**
     * Cooling tower type
     */
    private IGuiChoiceAttribute typeCoolingTower;

    /**
     * Cooling tower speed
     */
    private IGuiChoiceAttribute coolingTowerSpeed;

    /**
     * Monobloc machine
     */
    private GuiAttribute monoblocMachine;

    /**
     * Temperature condenser working point known
     */
    private GuiAttribute<Boolean> t_condensorWorkingPoint;
    /**
     * Temperature condenser working point filled only for january to december
     */
    BasicForm monthyTemperature;

    /**
     * Created only in project mode, so it stays null in a library definition; updateTabDisplay
     * inserts it only outside library mode.
     */
    private BasicForm heatproductionSystemsForAbsorption;

    /**
     * Candidate heat pumps come from getAvailablePAC when the editor is built; the list is shown
     * only for the VRF compression subtype in project mode.
     */
    private GuiCheckListAttribute<ColdProductionSystem, HeatProductionSystem> associatedPACs;

    /**
     * Efficiency according to decree
     */
    private GuiAttribute efficiencyAccordingDecree;

    /**
     * Is meet maximum CO emission standard
     */
    private GuiAttribute meetMaxCO;

    /**
     * Power part of external renewal energy
     */
    private GuiAttribute partExternRenewalEnergy;

    /**
     * Shown only for absorption machines; its indirect value decides whether the heat-production
     * tab and the installation heating editor are usable.
     */
    private GuiAttribute heatingtypeForAbsorption;
    /**
     * True while the heat-production tab sits at index 0; tabPos adds one to the indexes of the
     * three fixed tabs while it is set.
     */
    private boolean isFrigorificAbsorptionShown = false;

    /**
     * Makes buildTabs add the three fixed tabs once, although it is called from initialize and
     * again on every updateTabDisplay.
     */
    private boolean tabsBuilt = false;

    /**
     * Order matters: initialize creates every widget and runs the first visibility and tab pass
     * before commonValidation and the trailing filler are added.
     */
    public ColdProductionSystemEditorV2(final ColdProductionSystem system, final EditorContext... ed) {
        super(system, ed);
        this.setNameVisible(false);
        this.initialize();
        commonValidation();
        addFiller();
    }

    /**
     * Creates the widgets in layout order, then builds the tabs, the justification editor and the
     * labels, and only then runs the visibility and tab passes that depend on all of them.
     */
    @Override
    protected void initialize() {

        coldGeneratorType = guiChoiceAttributeBuilder(entity, ElementAttributes.COLD_GENERATOR_TYPE).build();
        generatorCompressionType = guiChoiceAttributeBuilder(entity, ElementAttributes.COMPRESSION_TYPE).build();
        generatorAbsorptionType = guiChoiceAttributeBuilder(entity, ElementAttributes.ABSORPOTION_TYPE).build();
        fuelType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_FUEL_TYPE).build();

        this.addGui(this.coldGeneratorType);
        addGuiAttribute(this.generatorCompressionType);
        addGui(this.generatorAbsorptionType);
        heatingtypeForAbsorption = addGuiAttribute(entity, ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, noUndo);
        // The check list is filled once from the electrical heat pumps of the enclosing energetic
        // sector's heating installation.
        associatedPACs = new GuiCheckListAttribute<ColdProductionSystem, HeatProductionSystem>(entity, HeatProductionSystem.class,
                getAvailablePAC(), context);
        associatedPACs.setLabel(Messages.getString("ColdProductionSystemEditor.PAC.Table.name"));
        this.addGui(associatedPACs, panelInsets);

        this.addGui(this.fuelType);
        fuelTypePrecision = addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);
        addGui(fuelTypePrecision);
        generatorFuelTypeOtherPCIPCS = addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        generatorFuelTypeOtherCoefCO2 = addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        generatorFuelTypeOtherFP = addGuiAttribute(ElementAttributes.FUEL_OTHER_FP);

        generatorPreferenceType = addGuiAttribute(ElementAttributes.GENERATOR_PREFERENCE_TYPE);

        this.monoblocMachine = addGuiAttribute(ElementAttributes.MONOBLOC_COOLING_MACHINE);
        this.freeChilling = addGuiAttribute(ElementAttributes.FREE_CHILLING);
        addGuiAttribute(ElementAttributes.GENERATOR_POWER);
        this.phiWell = addGuiAttribute(ElementAttributes.PHI_WELL);

        eerNOM_Method = addGuiAttribute(ElementAttributes.EER_NOM_METHODE);
        eerNOM = addGuiAttribute(ElementAttributes.EER_NOM);
        this.T_atWorkingNominalPoint = addGuiAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN);
        this.T_atWorkingNominalPointEvap = addGuiAttribute(
                ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR);
        this.T_atWorkingNominalPointCond = addGuiAttribute(
                ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR);
        this.seer = addGuiAttribute(entity, ElementAttributes.SEER_KNOWN, noUndo);
        this.seerValue = addGuiAttribute(entity, ElementAttributes.SEER, noUndo);

        // These three high-efficiency fields are revealed only by hideShowRenewEnergie; every
        // other visibility pass leaves them hidden.
        partExternRenewalEnergy = this.addGuiAttribute(entity, ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, this, noUndo);
        efficiencyAccordingDecree = this.addGuiAttribute(entity, ElementAttributes.EFFICIENCY_ACCORDING_DECREE, this, noUndo);
        meetMaxCO = this.addGuiAttribute(entity, ElementAttributes.MEET_MAXIMUM_CO_EMISSION, this, noUndo);

        tabPane = new GTabbedPane(entity);

        // The tab pane is added with zero insets, CENTER anchoring, BOTH fill and a weight of 1.0,
        // so it takes the space left in the form.
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
        // if it is a complete project... display heat production systems
        if (!context.isLibraryDefinition()) {
            // The heat-production form and installationHeatingForm exist only here; later code
            // touches installationHeatingForm only on paths that check for project mode, so the
            // null left in library mode is never dereferenced.
            heatproductionSystemsForAbsorption = new BasicForm("heatproductionSystemsForAbsorption");
            installationHeatingForm = EditorFactory.getEditor(entity.getInstallationHeating(), context);

            heatproductionSystemsForAbsorption.addGui(installationHeatingForm);
            heatproductionSystemsForAbsorption.addFiller();
            heatproductionSystemsForAbsorption.labelizeAttribute();
        }
        /* Evaporation Tab **/
        evaporationSystemForm = new BasicForm("evaporationSystemForm");
        // The cast is needed because the field is declared as GuiAttribute while the builder
        // returns an IGuiChoiceAttribute.
        emissionType = (GuiAttribute)guiChoiceAttributeBuilder(entity, ElementAttributes.EVAPORATION_EMISSION_TYPE).build();
        evaporationSystemForm.addGui(emissionType);
        evaporationSystemForm.addFiller();
        evaporationSystemForm.labelizeAttribute();
        /* Compressor Tab **/
        compressorForm = new BasicForm("compressorForm");
        // The "compressor type known" toggle comes before the compressor type;
        // compressorDataDisplay reveals the type only when the toggle is true.
        compressorMethod = GuiAttributeFactory.createGuiAttribute(entity,
                ElementAttributes.COMPRESSOR_TYPE_KONWN, noUndo);
        compressorForm.addGui(compressorMethod);
        compressorType = guiChoiceAttributeBuilder(entity, ElementAttributes.COMPRESSOR_TYPE).build();
        compressorForm.addGui(compressorType);
        compressorForm.addFiller();
        compressorForm.labelizeAttribute();

        /* Condensation Tab **/
        condensationSystemForm = new BasicForm("condensationSystemForm");
        condensorType = guiChoiceAttributeBuilder(entity, ElementAttributes.CONDENSOR_TYPE).build();
        condensationSystemForm.addGui(condensorType);
        typeCoolingTower = guiChoiceAttributeBuilder(entity, ElementAttributes.TYPE_COOLING_TOWER).build();
        condensationSystemForm.addGui(typeCoolingTower);
        coolingTowerSpeed = guiChoiceAttributeBuilder(entity, ElementAttributes.COOLING_TOWER_SPEED).build();
        condensationSystemForm.addGui(coolingTowerSpeed);

        // Toggle for a known condenser working temperature; when it is true, the monthly form
        // below may be revealed.
        this.t_condensorWorkingPoint = GuiAttributeFactory.createGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, noUndo);
        condensationSystemForm.addGui(t_condensorWorkingPoint);

        // The twelve monthly temperatures live in their own sub-form nested in the condensation
        // tab, so one visible call shows or hides them all together.
        this.monthyTemperature = this.initMonthlyForm();
        this.monthyTemperature.addFiller();
        this.monthyTemperature.labelizeAttribute();
        condensationSystemForm.addGui(monthyTemperature);

        condensationSystemForm.addFiller();
        condensationSystemForm.labelizeAttribute();

        // Adds the three fixed tabs now; the later calls from updateTabDisplay do nothing because
        // tabsBuilt is already set.
        buildTabs();

        // Must be built before updateAttributeVisibility, which calls clearAttributes and
        // updateJustificationEditor on it.
        justificationEditor = new JustificationDocumentEditor(entity, context);
        this.addGui(justificationEditor);
        labelizeAttribute(this);
        // Visibility runs before the tab pass; the tab pass can then insert the heat-production
        // tab ahead of the three fixed tabs for absorption machines.
        updateAttributeVisibility();

        updateTabDisplay();

    }

    /**
     * Update visibility of every attribute depending on the entity state.
     */
    private void updateAttributeVisibility() {

        // Invisible by default.
        this.generatorAbsorptionType.visible(false);
        heatingtypeForAbsorption.visible(false);

        // Reset phase: every conditional field is hidden, so each later branch only has to reveal
        // fields; the monobloc toggle is the exception and is set from couldBeMonobloc straight
        // away.
        this.fuelType.visible(false);
        monoblocMachine.visible(this.entity.couldBeMonobloc());
        freeChilling.visible(false);
        phiWell.visible(false);
        eerNOM_Method.visible(false);
        eerNOM.visible(false);
        this.T_atWorkingNominalPoint.visible(false);
        this.T_atWorkingNominalPointEvap.visible(false);
        this.T_atWorkingNominalPointCond.visible(false);
        this.seer.visible(false);
        this.seerValue.visible(false);

        tabPane.visible(false);
        this.typeCoolingTower.visible(false);
        this.coolingTowerSpeed.visible(false);

        // The justification editor is emptied here and filled again at the end of the pass.
        justificationEditor.clearAttributes();
        associatedPACs.visible(false);
        compressorType.visible(false);
        efficiencyAccordingDecree.visible(false);
        meetMaxCO.visible(false);
        partExternRenewalEnergy.visible(false);
        generatorFuelTypeOtherPCIPCS.visible(false);
        generatorFuelTypeOtherCoefCO2.visible(false);
        generatorFuelTypeOtherFP.visible(false);
        fuelTypePrecision.visible(false);

        InstallationCooling installationCooling = entity
                .getOneContextHolder(InstallationCooling.class);
        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

        // The generator-type choices are reloaded from the context on every pass, not only at
        // construction.
        coldGeneratorType.setPossibleValues(SystemServices.getApplicableColdProductionSystemsV2(context));

        boolean showTab = false;

        if (installationCooling != null) {
            IElementAttributes coolingTypeValue = installationCooling
                    .getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);

            // The tabs are hidden only for a collective cooling type on an installation that is
            // not shared; for example COOLING_TYPE_COLLECTIF with isShared false gives false, and
            // any other cooling type gives true.
            showTab = coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF || installationCooling.isShared();

            // The compression-type choices are updated only when a parent cooling installation is
            // found.
            generatorCompressionType.setPossibleValues(
                    SystemServices.getGeneratorListForCompressionTypeColdProductionSystem(entity));
        }

        // In a library definition there may be no parent installation, so the tabs are always
        // shown there.
        if (context.isLibraryDefinition()) {
            showTab = true;
        }

        // Stays false when there is no parent installation; otherwise the null checks below turn a
        // missing Boolean into false.
        Boolean moreThanOneGen = false;
        Boolean isMethodDetailed = false;
        InstallationCooling contextParentCooling = entity
                .getOneContextHolder(InstallationCooling.class);
        if (contextParentCooling != null) {
            moreThanOneGen = contextParentCooling
                    .getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            isMethodDetailed = contextParentCooling.getAttributeValue(
                    ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);

            // A missing several-generators or detailed-method flag counts as false.
            moreThanOneGen = moreThanOneGen != null && moreThanOneGen;
            isMethodDetailed = isMethodDetailed != null && isMethodDetailed;
        }

        if (context.isLibraryDefinition()) {
            generatorPreferenceType.visible(false);
        } else {
            /*
             * lots of effect on installationHeatingForm visibility
             */
            installationHeatingForm.visible(false);
            generatorPreferenceType.visible(moreThanOneGen);
            // When the several-generators question is hidden, a stored GENERATOR_NON_PREFERENTIAL
            // value is deleted from the model, so this pass can change data as well as visibility.
            if (!moreThanOneGen) {
                if (entity.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
                    entity.deleteUserValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
                }
            }
        }

        ElementAttributes genType = entity.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes genCompressionType = entity.getAttributeValue(ElementAttributes.COMPRESSION_TYPE,
                ElementAttributes.class);

        // The subtype feeds both the compression and the absorption switches below, and the tab
        // enable checks too.
        ElementAttributes genSubType = entity.getSubGeneratorType();

        VersionDependantValues.getInstance().isPEN2017();

        // With no generator type chosen, all type-specific fields and the tab pane stay hidden.
        if (genType != null) {
            switch (genType) {
                // Compression: the EER method is always offered; the detailed method also reveals
                // the nominal EER and the nominal-point and SEER toggles, and each toggle that is
                // true reveals its values; a null toggle counts as false.
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:

                    eerNOM_Method.visible(true);

                    if (entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE,
                                    ElementAttributes.class) != null
                            && entity.getAttributeValue(
                                    ElementAttributes.EER_NOM_METHODE,
                                    ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD) {
                        eerNOM.visible(true);
                        T_atWorkingNominalPoint.visible(true);
                        if(entity
                                .getAttributeValue(
                                        ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN,
                                        Boolean.class) != null
                                && entity
                                .getAttributeValue(
                                        ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN,
                                        Boolean.class)) {
                            T_atWorkingNominalPointEvap.visible(true);
                            T_atWorkingNominalPointCond.visible(true);

                        }
                        seer.visible(true);
                        if (entity.getAttributeValue(ElementAttributes.SEER_KNOWN,
                                Boolean.class) != null
                                && entity.getAttributeValue(ElementAttributes.SEER_KNOWN,
                                Boolean.class)) {
                            seerValue.visible(true);

                        }
                    }

                    // The tab pane is shown only in the compression and absorption branches, and
                    // then only when showTab allows it.
                    tabPane.visible(showTab);
                    if (genSubType != null) {

                        // Compressor details are handled only when a subtype is known, and use the
                        // current compression type to choose the compressor-type options.
                        this.compressorDataDisplay(entity, genCompressionType);

                        switch (genSubType) {
                            // Associated heat pumps are offered only for VRF, and never in a
                            // library definition, where no project heating installation exists.
                            case COMPRESSION_TYPE_VRF: {
                                associatedPACs.visible(!context.isLibraryDefinition());
                                break;
                            }
                            // Free chilling is offered for the two heat-pump compression subtypes.
                            case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
                            case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER: {
                                this.freeChilling.visible(true);
                                break;
                            }
                        }
                    }
                    break;
                // Absorption: the subtype and heating-type fields are shown, and the fuel question
                // follows the system service rule.
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
                    generatorAbsorptionType.visible(true);

                    heatingtypeForAbsorption.visible(true);

                    this.fuelType.visible(systemServices.isFuelTypeQuestionVisible(entity));
                    eerNOM_Method.visible(true);
                    if (entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE,
                            ElementAttributes.class) != null
                            && entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE,
                             ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD){
                        eerNOM.visible(true);
                    }

                    tabPane.visible(showTab);

                    if (genSubType != null) {
                        switch (genSubType) {
                            // For water- and air-condensed absorption, free chilling is offered;
                            // the renewable and high-efficiency fields are checked only in project
                            // mode and when entity.isVL() is true.
                            case ABSORPOTION_TYPE_WATER:
                            case ABSORPOTION_TYPE_AIR:
                                this.freeChilling.visible(true);
                                boolean hasFreeChilling = entity.getAttributeValue(ElementAttributes.FREE_CHILLING,
                                        Boolean.class) != null && entity.getAttributeValue(
                                                ElementAttributes.FREE_CHILLING, Boolean.class);

                                if (!context.isLibraryDefinition() && entity.isVL()) {
                                    hideShowRenewEnergie();
                                }
                                break;
                        }
                    }

                    // The installation heating editor appears only for indirect heating in project
                    // mode; the matching heat-production tab is enabled separately in
                    // updateTabDisplay.
                    if (entity.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION,
                            ElementAttributes.class) != null
                            && entity.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION,
                            ElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT
                            && !context.isLibraryDefinition()) {

                        installationHeatingForm.visible(true);

                    }
                    break;

                // For open geo-cooling, the phi-well field appears only when the installation has
                // several generators.
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING:
                    this.phiWell.visible(moreThanOneGen);
                    break;
                default:
                    break;
            }
        }
        // Condenser extras start hidden and are revealed only when the condensation tab is enabled
        // and the condenser is a cooling tower.
        this.t_condensorWorkingPoint.visible(false);
        this.monthyTemperature.visible(false);
        if (this.enableCondensationTab()) {
            if (entity.getAttributeValue(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) != null
                    && entity.getAttributeValue(ElementAttributes.CONDENSOR_TYPE,
                    ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER) {
                // The cooling tower type and speed also need the parent's detailed auxiliary
                // method flag, which stays false when there is no parent.
                this.typeCoolingTower.visible(isMethodDetailed);
                this.coolingTowerSpeed.visible(isMethodDetailed);

                // The working-point toggle is offered only for these three subtypes; the monthly
                // form then also needs that toggle to be true.
                if (genSubType == ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR
                        || genSubType == ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER
                        || genSubType == ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER) {
                    this.t_condensorWorkingPoint.visible(true);
                    if (entity.getAttributeValue(
                            ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN,
                            ElementAttributes.class) != null
                            && entity.getAttributeValue(
                            ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN,
                            Boolean.class)) {
                        this.monthyTemperature.visible(true);

                    }
                }
            }

        }

        // fuel list
        FuelListServices fuelListServices = ServicesFacade.getInstance().getFuelListServices();
        // The fuel choices are recomputed on every pass from the entity and the context.
        List<ElementAttributes> fuelList = fuelListServices.getFuelList(entity, context);
        this.fuelType.setPossibleValues(fuelList);
        // The other-fuel fields depend on both the fuel question being visible and the FUEL_OTHER
        // choice; if either is missing, they keep the hidden state from the reset.
        if (systemServices.isFuelTypeQuestionVisible(entity)) {
            IElementAttributes fuelType = entity.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE,
                    ElementAttributes.class);
            boolean toShow = fuelType == ElementAttributes.FUEL_OTHER;
            generatorFuelTypeOtherPCIPCS.visible(toShow);
            generatorFuelTypeOtherCoefCO2.visible(toShow);
            generatorFuelTypeOtherFP.visible(toShow);
            if (toShow) {
                this.fuelTypePrecision.visible(true);
            }
        }

        // Calls the parent's refresh directly instead of this class's override, which would call
        // back into this method.
        super.refreshAttributes();

        // Runs last so the justification editor reflects the final state of this pass.
        updateJustificationEditor(justificationEditor);
    }

    // Tab handling

    private int tabPos(int pos) {
        // Maps a fixed-tab index to its real position; for example the compressor tab, tabPos(1),
        // is at 2 while the heat-production tab is shown, and at 1 otherwise.
        return pos + (isFrigorificAbsorptionShown ? 1 : 0);
    }

    /**
     * Keeps the optional heat-production tab and the enabled state of the three fixed tabs in line
     * with the current generator type and subtype.
     */
    private void updateTabDisplay() {
        ElementAttributes genType = entity.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);


        // The heat-production tab exists only for absorption machines in project mode, where
        // heatproductionSystemsForAbsorption was created.
        if (!context.isLibraryDefinition() && genType != null
                && genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION) {
            if (!isFrigorificAbsorptionShown) {
                ServicesFacade.getInstance().getSystemServices();
                // It is inserted at index 0 once; the flag stops a second insert on later passes.
                tabPane.insertTab("ColdProductionSystemEditor.HeatProductionTab.name",
                        heatproductionSystemsForAbsorption, 0);
                isFrigorificAbsorptionShown = true;
            }
            boolean isHeatingTypeIndirect = entity.getAttributeValue(
                    ElementAttributes.HEATING_TYPE_FOR_ABSORPTION,
                    IElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT;
            // Enabled only for indirect heating. This is evaluated on every pass.
            tabPane.setEnabledAt(0, isHeatingTypeIndirect);
        } else {
            // When the machine stops being absorption, or in library mode, the tab at index 0 is
            // removed and the fixed tabs shift back to positions 0 to 2.
            if (isFrigorificAbsorptionShown) {
                tabPane.removeTabAt(0);
                isFrigorificAbsorptionShown = false;
            }
        }

        // Only the first call adds tabs; it is kept here so the enable step below always finds the
        // tabs in place.
        buildTabs();

        if (tabsBuilt) {
            // Each fixed tab is addressed through tabPos, so the indexes stay right whether or not
            // the heat-production tab is at 0.
            tabPane._setEnable(tabPos(0), this.enableEvaporationTab(), evaporationSystemForm);
            tabPane._setEnable(tabPos(1), this.enableCompressorTab(), compressorForm);
            tabPane._setEnable(tabPos(2), this.enableCondensationTab(), condensationSystemForm);
        }
    }

    private void buildTabs() {
        if (!tabsBuilt) {
            tabPane.addTab("ColdProductionSystemEditor.evaporationTab.name", evaporationSystemForm);
            tabPane.addTab("ColdProductionSystemEditor.compressorTab.name", compressorForm);
            tabPane.addTab("ColdProductionSystemEditor.condensationTab.name",
                    condensationSystemForm);
            tabsBuilt = true;
        }
    }

    /**
     * The evaporation tab is enabled only for the two heat-pump compression subtypes and the two
     * absorption subtypes; a null subtype disables it.
     */
    private boolean enableEvaporationTab() {

        ElementAttributes genSubType = entity.getSubGeneratorType();
        if (genSubType != null) {
            switch (genSubType) {
                case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
                case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
                case ABSORPOTION_TYPE_WATER:
                case ABSORPOTION_TYPE_AIR:
                    return true;
            }
        }
        return false;
    }

    /**
     * The compressor tab is enabled for any chosen generator type except absorption; with no type
     * it is disabled.
     */
    private boolean enableCompressorTab() {
        ElementAttributes genType = entity.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
        return (genType != null && genType != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION);
    }

    /**
     * Needs a subtype. A machine that cannot be monobloc always gets the tab; one that can gets it
     * only when the monobloc flag is explicitly false, so a null flag disables it.
     */
    private boolean enableCondensationTab() {

        ElementAttributes genSubType = entity.getSubGeneratorType();

        if (genSubType != null) {

            if (!entity.couldBeMonobloc()) {
                return true;
            }

            return (entity.getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class) != null
                    && !entity.getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class));
        }
        return false;
    }

    /**
     * Initializes forms the monthly temperature.
     */
    private BasicForm initMonthlyForm() {

        // Holds the twelve monthly condenser working-point temperatures from January to December,
        // bound to the entity.
        BasicForm form = new BasicForm("monthyForm");

        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JANUARY, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_FEBRUARY, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MARCH, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_APRIL, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MAY, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JUNE, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JULY, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_AUGUST, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_SEPTEMBER, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_OCTOBER, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_NOVEMBER, noUndo);
        form.addGuiAttribute(entity,
                ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_DECEMBER, noUndo);

        return form;

    }

    /**
     * Reveals the compressor type only when "compressor type known" is true, and reloads its
     * options from the entity's service for the given compression type; the entity parameter
     * shadows the field.
     */
    private void compressorDataDisplay(final ColdProductionSystem entity, final ElementAttributes compressionType) {
        if (entity.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN,
                Boolean.class) != null
                && entity.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN,
                Boolean.class)) {
            compressorType.visible(true);
            compressorType.setPossibleValues(
                    entity.getService().getPossibleCompressorTypeValuesByCompressionType(compressionType));
        }
    }

    /**
     * Reveals the high-efficiency fields after the reset has hidden them. It stops early when the
     * version flag says HE can't be present. For an unshared or missing installation it also needs
     * a functional zone where HE_LEVEL applies. Biomass then reveals the decree efficiency and CO
     * fields, and external energy reveals the renewable share.
     */
    private void hideShowRenewEnergie() {

        if (!VersionDependantValues.getInstance().isHECouldPresent()) {
            return;
        }

        boolean showHighEfficiencyFields = true;

        InstallationCooling contextParentCooling = entity
                .getOneContextHolder(InstallationCooling.class);
        if (contextParentCooling == null || !contextParentCooling.isShared()) {

            if (entity.getFunctionalZone() == null
                    || !entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable()) {
                showHighEfficiencyFields = false;
            }
        }

        if (showHighEfficiencyFields) {

            boolean isBiomass = QualitativeRequirementServices.getInstance()
                    .isBiomass(entity);

            if (isBiomass) {
                this.efficiencyAccordingDecree.visible(true);
                this.meetMaxCO.visible(true);
            }

            if (QualitativeRequirementServices.getInstance().isExternalEnergy(entity)) {
                this.partExternRenewalEnergy.visible(true);
            }
        }
    }

    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        // Only notifications whose source equals this editor's entity are handled; events for
        // other objects of the registered classes reach this method but do nothing here.
        if (object.equals(entity)) {
            // Condenser type and the working-point toggle only change fields inside the
            // condensation tab, so they skip the tab pass; any other attribute of the entity
            // refreshes both fields and tabs.
            if ((attribute == ElementAttributes.CONDENSOR_TYPE ) 
                    || attribute == ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN) {
                updateAttributeVisibility();
            } else {
                updateAttributeVisibility();
                updateTabDisplay();
            }
        }
    }

    @Override
    public void addNotify() {
        // Registration happens when Swing attaches the component, so listening starts once the
        // editor is in a displayed hierarchy.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationCooling.class);
        // attributeChanged pour conditioner la visibilité des onglets
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ColdProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);

        super.addNotify();
    }

    @Override
    public void refreshAttributes() {
        // Recomputes visibility and tabs before the parent refresh, so the parent works on the
        // updated field states.
        updateAttributeVisibility();
        updateTabDisplay();
        super.refreshAttributes();
    }

    /**
     * Collects the electrical heat pumps of the energetic sector's heating installation; it
     * returns an empty array when there is no sector or heating installation.
     */
    private HeatProductionSystem[] getAvailablePAC() {
        List<HeatProductionSystem> allPACs = new ArrayList<>();
        EnergeticSector es = entity.getOneContextHolder(EnergeticSector.class);
        if (es != null && es.getInstallationHeating() != null) {
            for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating()
                    .getHeatProductionSystems()) {

                if (heatProductionSystem.isElectricalHeatPump()) {
                    allPACs.add(heatProductionSystem);
                }
            }
        }
        return allPACs.toArray(new HeatProductionSystem[0]);
    }
}
