/*
 * Builds and keeps current the Swing editor for a cold production system, including a tabbed pane
 * for evaporation, compressor and condensation data, plus a heat production tab for absorption
 * generators outside library definitions. initialize creates every widget once. After that,
 * updateAttributeVisibility hides them all and shows again only those that fit the generator type,
 * subtype, parent cooling installation, mixed production system, library context and regulation
 * version. updateTabDisplay inserts or removes the optional tab and enables the fixed ones.
 * Attribute-change events and refreshAttributes rerun both passes, and clearReferences unregisters
 * the editor and detaches widget listeners.
 */
package com.quasara.peb.ui.swing.system;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.FuelListServices;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor is its own attribute-change listener: addNotify registers it, and attributeChanged
 * reruns the visibility pass (and usually the tab pass) whenever the edited system changes.
 */
public class ColdProductionSystemEditorV3 extends AttributeEditor<ColdProductionSystem> implements
        AttributeChangeListener {
    /**
     * Nothing in this class reassigns this flag, so attributeChanged refreshes the tabs for every
     * attribute of the entity except the two condenser attributes.
     */
    private boolean updateTab = true;
    private GuiAttribute generatorPower;
    private GuiAttribute generatorPreferenceType;
    private GuiAttribute generatorFuelTypeOtherPCIPCS;
    private GuiAttribute generatorFuelTypeOtherCoefCO2;
    private GuiAttribute generatorFuelTypeOtherFP;
    private JustificationDocumentEditor justificationEditor;
    /**
     * Its choice list is replaced on every visibility pass with the cold production systems that
     * apply to the current context.
     */
    public IGuiChoiceAttribute coldGeneratorType;
    private IGuiChoiceAttribute fuelType;
    private InfoLabel generatorFuelTypeInfoLabel;
    private GuiAttribute fuelTypePrecision;

    private IGuiChoiceAttribute generatorCompressionType;
    private IGuiChoiceAttribute generatorAbsorptionType;
    private GuiAttribute freeChilling;
    private GuiAttribute phiWell;
    private IGuiChoiceAttribute eerNOM_Method;
    private GuiAttribute eerNOM;
    private IGuiChoiceAttribute regime_T_atWorkingNominal;
    private GuiAttribute T_atWorkingNominalPoint;
    private GuiAttribute T_atWorkingNominalPointEvap;
    private GuiAttribute T_atWorkingNominalPointCond;
    private GuiAttribute seer;
    private GuiAttribute seerValue;


    /**
     * Holds the three fixed tabs added by buildTabs, plus the optional heat production tab, which
     * always sits at index 0 when present.
     */
    private GTabbedPane tabPane;
    /**
     * Created only outside library definitions, so it stays null in a library, and every use of it
     * sits inside a non-library branch.
     */
    private AttributeEditor installationHeatingForm;
    private BasicForm evaporationSystemForm;
    private BasicForm compressorForm;
    private BasicForm condensationSystemForm;
    private IGuiChoiceAttribute compressorType;
    private IGuiChoiceAttribute typeCoolingTower;
    private IGuiChoiceAttribute coolingTowerSpeed;
    private GuiAttribute monoblocMachine;
    private GuiAttribute<Boolean> t_condensorWorkingPoint;
    /**
     * Subform with the twelve monthly condenser temperatures, shown only for tower condensers with
     * water-cooled subtypes when the working-point temperature is known.
     */
    BasicForm monthyTemperature;
    /**
     * Wraps the heating installation editor; it becomes the optional tab at index 0 for absorption
     * generators.
     */
    private BasicForm heatproductionSystemsForAbsorption;
    /**
     * Check list of heat production systems (heat pumps) that can be linked to this system; its
     * candidates come from getAvailablePAC.
     */
    private GuiCheckListAttribute<ColdProductionSystem, HeatProductionSystem> associatedPACs;

    private GuiAttribute efficiencyAccordingDecree;
    private GuiAttribute meetMaxCO;
    private GuiAttribute partExternRenewalEnergy;
    private GuiAttribute heatingtypeForAbsorption;

    private IGuiChoiceAttribute productionType;
    private IGuiChoiceAttribute sharedInstallations;
    public SystemEditor<ColdProductionSystem> systemEditor;
    /**
     * Resolved once in initialize; updateAttributeVisibility declares a local of the same name
     * that it fetches again on every pass.
     */
    private MixedProductionSystem contextParentMixedProductionSystem;
    private InfoLabel mixedProductionSystemInfo;
    private InfoLabel coldProductionOnlyForPEN;
    private InfoLabel mixedProductionSystemInfoSharedCold;
    private InfoLabel mixedProductionSystemInfoVRF;
    private InfoLabel normNBNEN145112_onlyOneRegime;
    /**
     * Evaluated once, after the superclass constructor has run and before initialize, so later
     * replicator changes don't update it. It is true only for a real replicator, that is, one that
     * is non-null and not a NullReplicator, and getAvailablePAC uses it to skip collecting heat
     * pumps.
     */
    boolean isLinkedWithMixedProductionSystem = entity.getReplicator() != null && !(entity.getReplicator() instanceof NullReplicator);
    private AttributeEditor<ColdProductionSystem> vrfEditor;
    /**
     * Guards buildTabs so the three fixed tabs are added only once; detachChildren clears it so
     * they can be added again after the pane is emptied.
     */
    private boolean tabsBuilt = false;
    /**
     * Records whether the heat production tab is currently at index 0. tabPos adds one to the
     * fixed tab indexes while it is set, and updateTabDisplay uses it to pair each insert with
     * exactly one removal.
     */
    private boolean isFrigorificAbsorptionShown = false;
    private AttributeEditor<ColdProductionSystem> coldProductionSystemSystemAttributeEditor;
    private InfoLabel generatorUsedForHeatingAndCoolingInfoLabel;


    /**
     * Clears the provider entry for this system before building, then runs initialize,
     * commonValidation and addFiller in that order, so validation sees the fully built form and
     * the filler ends up after all other rows.
     */
    public ColdProductionSystemEditorV3(ColdProductionSystem system, EditorContext... editorContexts) {
        super(system, editorContexts);
        ColdProductionSystemEditorProvider.clear(system);
        setNameVisible(false);

        initialize();
        commonValidation();
        addFiller();
    }

    /**
     * Creates the widgets in display order, then builds the forms and tabs. Only after that does
     * it run the visibility and tab passes, because those passes dereference almost every widget
     * field without null checks.
     */
    @Override
    protected void initialize() {
        boolean isLibrary = context.isLibraryDefinition();

        coldProductionOnlyForPEN = new InfoLabel("coldProductionOnlyForPEN");
        productionType = guiChoiceAttributeBuilder(entity, ElementAttributes.PRODUCTION_TYPE).noUndo(noUndo).build();
        // The service stands in as the bean behind the "replicator" choice, so the value the user
        // picks is written through it and not directly on the entity.
        SharedSystemsService<AbstractReplicableElement> sharedSystemsService = new SharedSystemsService(entity,
                entity.getReplicaElementContainer());
        // The shared installation selector exists only outside library definitions. In a library
        // the field stays null, which is why later code checks it for null.
        if (!isLibrary) {
            sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator").labelKey("replicator").noUndo(false).values(
                            sharedSystemsService.getReplicators(MixedProductionSystemNode.class))
                    .build();
            // The navigation link does nothing unless a real replicator is set; a NullReplicator
            // or a null replicator produces no display request.
            sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {
                @Override
                public void execute() {
                    if (entity.getReplicator() != null && !(entity.getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getReplicator().getReference());
                    }
                }
            });
        }
        contextParentMixedProductionSystem = (MixedProductionSystem) entity.getOneContextHolder(MixedProductionSystem.class);
        mixedProductionSystemInfo = new InfoLabel("mixedProductionSystem.info");
        mixedProductionSystemInfoSharedCold = new InfoLabel("mixedProductionSystem.info.sharedColdNonResi");
        mixedProductionSystemInfoVRF = new InfoLabel("mixedProductionSystem.info.VRF");
        normNBNEN145112_onlyOneRegime = new InfoLabel("normNBNEN145112_onlyOneRegime");
        addGui(coldProductionOnlyForPEN);
        addGui(mixedProductionSystemInfo);
        addGui(mixedProductionSystemInfoSharedCold);
        addGui(mixedProductionSystemInfoVRF);
        addGui(productionType);
        if (sharedInstallations != null) {
            addGui(sharedInstallations);
        }
        // The general system editor (name, manufacturer, and so on) is embedded first. Inside a
        // mixed production system the two manufacturer fields are hidden.
        this.systemEditor = new SystemEditor((ColdProductionSystem) entity, context);
        addGui(systemEditor);
        if (contextParentMixedProductionSystem != null) {
            systemEditor.setManufacturerVisible(false);
            systemEditor.setManufacturerIdentifierVisible(false);
        }

        coldGeneratorType = guiChoiceAttributeBuilder(entity, ElementAttributes.COLD_GENERATOR_TYPE).noUndo(noUndo).build();

        generatorCompressionType = guiChoiceAttributeBuilder(entity, ElementAttributes.COMPRESSION_TYPE).noUndo(noUndo).build();
        // Warning popup for the compression type. The same error message serves as both title and
        // text, and the only option is OK.
        generatorCompressionType.setPopupOption(new PopupOption(Messages.getError("validation.error.ColdProductionSystem.can.not.be.vrf"),
                Messages.getError("validation.error.ColdProductionSystem.can.not.be.vrf"), PopupOption.PopupIconType.CONFIRMATION) {

            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[]{UITools.OK_OPTION};
            }

            @Override
            public boolean shouldShowPopup(Object newValue) {
                // The popup appears only when this system sits inside a mixed production system,
                // the new value is the VRF constant (compared by reference), and at least one
                // installation associated with that mixed system is shared. In every other case
                // the change goes through silently.
                if(contextParentMixedProductionSystem != null && newValue == ElementAttributes.COMPRESSION_TYPE_VRF) {
                    for (AbstractReplicableElement abstractReplicableElement : contextParentMixedProductionSystem.getAllAssociatedInstallationsWithSharedSystems()) {
                        if(abstractReplicableElement.isShared()) {
                            return true;
                        }

                    }
                }
                return false;
            }
        });
        // Inner editor with the single VRF "can cool and heat" attribute. It refreshes on change,
        // and the visibility pass shows it only for VRF-capable systems in a mixed production
        // system.
        vrfEditor = InnerEditorBuilder.createEditorBuilder(entity, context).withAttribute(ElementAttributesExtend.VRF_SYSTEM_CAN_COOL_AND_HEAT).refreshOnChange(true).getInnerEditor();
        generatorAbsorptionType = guiChoiceAttributeBuilder(entity, ElementAttributes.ABSORPOTION_TYPE).noUndo(noUndo).build();

        fuelType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_FUEL_TYPE).noUndo(noUndo).build();
        generatorFuelTypeInfoLabel = new InfoLabel("fuel.mazout.not.allowed.MC2022");

        addGui(coldGeneratorType);
        addGuiAttribute(generatorCompressionType);
        addGui(vrfEditor);
        addGui(generatorAbsorptionType);
        this.heatingtypeForAbsorption = addGuiAttribute(entity,
                    ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, noUndo);

        // The initial heat pump candidates are computed here; refreshAttributes recomputes them
        // through updateAvailablePAC.
        associatedPACs = new GuiCheckListAttribute((ColdProductionSystem) entity, HeatProductionSystem.class, getAvailablePAC(), context);
        associatedPACs.setLabel(Messages.getString("ColdProductionSystemEditor.PAC.Table.name.V3"));
        addGui(associatedPACs, panelInsets);
        addGuiAttribute(fuelType);
        addGui(generatorFuelTypeInfoLabel);
        fuelTypePrecision = addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);
        addGui(fuelTypePrecision);
        this.generatorFuelTypeOtherPCIPCS = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS, noUndo);
        this.generatorFuelTypeOtherCoefCO2 = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2, noUndo);
        this.generatorFuelTypeOtherFP = addGuiAttribute(entity,
                ElementAttributes.FUEL_OTHER_FP, noUndo);


        this.generatorPreferenceType = addGuiAttribute(entity,
                ElementAttributes.GENERATOR_PREFERENCE_TYPE, noUndo);
        this.monoblocMachine = addGuiAttribute(entity, ElementAttributes.MONOBLOC_COOLING_MACHINE,
                noUndo);
        freeChilling = addGuiAttribute(entity, ElementAttributes.FREE_CHILLING, noUndo);
        generatorPower = addGuiAttribute(entity,
                ElementAttributes.GENERATOR_POWER, noUndo);
        this.phiWell = addGuiAttribute(entity, ElementAttributes.PHI_WELL, noUndo);
        eerNOM_Method = guiChoiceAttributeBuilder(entity, ElementAttributes.EER_NOM_METHODE).noUndo(noUndo).build();
        addGui(eerNOM_Method);
        eerNOM = addGuiAttribute(entity, ElementAttributes.EER_NOM, noUndo);
        T_atWorkingNominalPoint = addGuiAttribute(entity, ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, noUndo);
        // Cast to a choice attribute because its possible values are replaced later by
        // setRegime_T_atWorkingNominal according to the generator subtype.
        regime_T_atWorkingNominal = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
        addGui(normNBNEN145112_onlyOneRegime);
        T_atWorkingNominalPointEvap = addGuiAttribute(entity, ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR, noUndo);
        T_atWorkingNominalPointCond = addGuiAttribute(entity, ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR, noUndo);
        seer = addGuiAttribute(entity, ElementAttributes.SEER_KNOWN, noUndo);
        seerValue = addGuiAttribute(entity, ElementAttributes.SEER, noUndo);
        // These three renewable-energy questions stay hidden unless hideShowRenewEnergie shows
        // them for absorption generators with air or water subtypes.
        this.partExternRenewalEnergy = addGuiAttribute(entity, ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, this, noUndo);
        this.efficiencyAccordingDecree = addGuiAttribute(entity, ElementAttributes.EFFICIENCY_ACCORDING_DECREE, this, noUndo);
        this.meetMaxCO = addGuiAttribute(entity, ElementAttributes.MEET_MAXIMUM_CO_EMISSION, this, noUndo);
        generatorUsedForHeatingAndCoolingInfoLabel = new InfoLabel("info.message.generator.used.for.heating.and.cooling");

        // Monitoring and metering editor titled "checkAdequately", made of an info label and five
        // attributes. Each visibility pass shows it, and refreshes its attributes, only when the
        // monitoring-control check applies to this system.
        InnerEditorBuilder<ColdProductionSystem> checkAdequatelyEditorBuilder = InnerEditorBuilder.createEditorBuilder((ColdProductionSystem) entity, context).withTitle("checkAdequately");
        this.coldProductionSystemSystemAttributeEditor = checkAdequatelyEditorBuilder.withLabel(generatorUsedForHeatingAndCoolingInfoLabel)
                                                                                     .withAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST)
                                                                                     .withAttribute(ElementAttributesExtend.FUEL_METER_PRESENT)
                                                                                     .withAttribute(ElementAttributesExtend.ELECTRICITY_METER_PRESENT)
                                                                                     .withAttribute(ElementAttributesExtend.CALORIMETER_PRESENT)
                                                                                     .withAttribute(ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT).getInnerEditor();
        addGui(coldProductionSystemSystemAttributeEditor);

        this.tabPane = new GTabbedPane(entity);
        // The tab pane takes zero insets, is centred, fills both directions and gets weight 1.0,
        // so it absorbs the extra space of the editor.
        addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
        // Outside a library, the heating installation of the entity is wrapped in its own form,
        // which becomes the optional heat production tab.
        if (!context.isLibraryDefinition()) {
            heatproductionSystemsForAbsorption = new BasicForm("heatproductionSystemsForAbsorption");
            installationHeatingForm = EditorFactory.getEditor(entity.getInstallationHeating(), context);
            heatproductionSystemsForAbsorption.addGui(installationHeatingForm);
            heatproductionSystemsForAbsorption.addFiller();
            heatproductionSystemsForAbsorption.labelizeAttribute();
        }

        // All three tab forms must exist before buildTabs adds them to the pane.
        buildBasicFormEvaporationSystem();

        buildBasicFormCompressionSystem();

        buildBasicFormCondensationSystem();

        buildTabs();
        this.justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(justificationEditor);
        labelizeAttribute(this);
        // Runs after labelizeAttribute so every widget, including the justification editor cleared
        // in the pass, already exists and carries its label.
        updateAttributeVisibility();

        updateTabDisplay();
    }

    /**
     * Condenser tab: condenser type, cooling tower type and speed, the known working-point
     * temperature flag, and the monthly temperature subform. The visibility pass decides which of
     * them are shown.
     */
    private void buildBasicFormCondensationSystem() {
        this.condensationSystemForm = new BasicForm("condensationSystemForm");

        IGuiChoiceAttribute condensorType = guiChoiceAttributeBuilder(entity, ElementAttributes.CONDENSOR_TYPE).noUndo(noUndo).build();
        condensationSystemForm.addGui(condensorType);

        typeCoolingTower = guiChoiceAttributeBuilder(entity, ElementAttributes.TYPE_COOLING_TOWER).noUndo(noUndo).build();
        condensationSystemForm.addGui(typeCoolingTower);

        coolingTowerSpeed = guiChoiceAttributeBuilder(entity, ElementAttributes.COOLING_TOWER_SPEED).noUndo(noUndo).build();
        condensationSystemForm.addGui(coolingTowerSpeed);

        // Built through the factory and added only to the subform, so its visibility is set
        // explicitly in the visibility pass.
        t_condensorWorkingPoint = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, noUndo);
        condensationSystemForm.addGui(t_condensorWorkingPoint);

        monthyTemperature = initMonthlyForm();
        monthyTemperature.addFiller();
        monthyTemperature.labelizeAttribute();
        condensationSystemForm.addGui(monthyTemperature);

        condensationSystemForm.addFiller();
        condensationSystemForm.labelizeAttribute();

    }

    /**
     * Compressor tab: a flag saying whether the compressor type is known, and the compressor type
     * choice, which compressorDataDisplay shows only when that flag is true.
     */
    private void buildBasicFormCompressionSystem() {
        compressorForm = new BasicForm("compressorForm");
        GuiAttribute<Boolean> compressorMethod = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.COMPRESSOR_TYPE_KONWN, noUndo);
        compressorForm.addGui(compressorMethod);

        compressorType = guiChoiceAttributeBuilder(entity, ElementAttributes.COMPRESSOR_TYPE).noUndo(noUndo).build();
        compressorForm.addGui(compressorType);
        compressorForm.addFiller();
        compressorForm.labelizeAttribute();

    }

    /**
     * Evaporation tab with the single emission type choice.
     */
    private void buildBasicFormEvaporationSystem() {
        evaporationSystemForm = new BasicForm("evaporationSystemForm");
        GuiAttribute emissionType = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.EVAPORATION_EMISSION_TYPE).noUndo(noUndo).build();
        evaporationSystemForm.addGui(emissionType);
        evaporationSystemForm.addFiller();
        evaporationSystemForm.labelizeAttribute();
    }

    /**
     * Works as reset then show. It enables the editor and hides every optional widget, then shows
     * or enables again only what the current model state calls for, so a widget left visible by an
     * earlier state never survives a change of generator type. It ends by refilling the
     * justification editor.
     */
    private void updateAttributeVisibility() {
        // Later branches may disable the whole editor; re-enabling here lets it recover once the
        // mixed or collective condition no longer holds.
        setEnabled(true);
        generatorFuelTypeInfoLabel.setVisible(false);
        coldProductionOnlyForPEN.setVisible(false);
        mixedProductionSystemInfo.setVisible(false);
        mixedProductionSystemInfoSharedCold.setVisible(false);
        mixedProductionSystemInfoVRF.setVisible(false);
        normNBNEN145112_onlyOneRegime.setVisible(false);
        productionType.visible(false);
        if (sharedInstallations != null) {
            sharedInstallations.visible(false);
        }
        generatorAbsorptionType.visible(false);
        generatorCompressionType.visible(false);
        heatingtypeForAbsorption.visible(false);
        // Monobloc is the only widget set directly from the entity here instead of being reset to
        // hidden.
        monoblocMachine.visible(entity.couldBeMonobloc());
        freeChilling.visible(false);
        phiWell.visible(false);
        eerNOM_Method.visible(false);
        eerNOM.visible(false);
        T_atWorkingNominalPoint.visible(false);
        T_atWorkingNominalPointEvap.visible(false);
        T_atWorkingNominalPointCond.visible(false);
        seer.visible(false);
        seerValue.visible(false);
        tabPane.visible(false);
        typeCoolingTower.visible(false);
        coolingTowerSpeed.visible(false);
        // Emptied here and refilled by updateJustificationEditor at the end of the pass.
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

        vrfEditor.visible(false);

        coldProductionSystemSystemAttributeEditor.visible(SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler(entity));
        coldProductionSystemSystemAttributeEditor.refreshAttributes();

        AttributeDependency<ColdProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(entity);
        // Shown only when a dependency object exists for the entity, the external signal
        // adjustment is not visible and editable, and the monitoring-control check applies.
        generatorUsedForHeatingAndCoolingInfoLabel.setVisible(attributeDependency != null && !attributeDependency.isVisibleAndEditable(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST) && SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler(entity));

        boolean isMixedProductionType = entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) != null && entity
                .getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_MIXED;
        boolean isNonMixedProductionType = entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_NON_MIXED;
        // Unlike the field of the same name, this local counts any non-null replicator, a
        // NullReplicator included, and it shadows that field for the rest of this method.
        boolean isLinkedWithMixedProductionSystem = entity.getReplicator() != null;
        InstallationCooling contextParentInstallationCooling = (InstallationCooling) entity
                .getOneContextHolder(InstallationCooling.class);
        boolean isParentCentralSystem = contextParentInstallationCooling != null && contextParentInstallationCooling.isCoolingTypeCentral();
        boolean isParentCollectifSystem = contextParentInstallationCooling != null && contextParentInstallationCooling.isCoolingTypeCollectif();

        // The PEN-only notice appears when the system hangs under no cooling installation and
        // isn't an external cold system in this context.
        if (contextParentInstallationCooling == null && !entity.isExternalColdSystem(context)) {
            coldProductionOnlyForPEN.setVisible(true);
        }

        // The mixed-production notice is shown for central cooling outside a mixed system and
        // outside a library.
        if (contextParentMixedProductionSystem == null && isParentCentralSystem && !context.isLibraryDefinition()) {
            mixedProductionSystemInfo.setVisible(true);
        }

        if (contextParentInstallationCooling != null && contextParentInstallationCooling.isShared() && !context.isLibraryDefinition()) {
            mixedProductionSystemInfoSharedCold.setVisible(true);
        }

        if (contextParentMixedProductionSystem != null && entity.isPossibleVRFSystem()) {
            mixedProductionSystemInfoVRF.setVisible(true);
        }

        // The production type question is asked only for non-shared systems under central cooling,
        // outside a library.
        if (isParentCentralSystem && !entity.isShared() && !context.isLibraryDefinition()) {
            productionType.visible(true);
        }

        // The shared installation selector needs a mixed production type and no enclosing mixed
        // system, because choosing a replicator is how a mixed system is attached.
        if (sharedInstallations != null && contextParentMixedProductionSystem == null
                && isMixedProductionType && !context.isLibraryDefinition()) {
            sharedInstallations.visible(true);
        }

        MixedProductionSystem contextParentMixedProductionSystem = (MixedProductionSystem) entity
                .getOneContextHolder(MixedProductionSystem.class);
        // The generator type is visible and editable when production is non-mixed, in a library,
        // inside a mixed system, or with any replicator set. Otherwise, for example with mixed
        // production and no replicator yet, the question is hidden.
        coldGeneratorType.setEnabled(isNonMixedProductionType || context.isLibraryDefinition() || contextParentMixedProductionSystem != null || isLinkedWithMixedProductionSystem);
        coldGeneratorType.visible(isNonMixedProductionType || context.isLibraryDefinition() || contextParentMixedProductionSystem != null || isLinkedWithMixedProductionSystem);

        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

        this.coldGeneratorType.setPossibleValues(
                SystemServices.getApplicableColdProductionSystemsV2(context));

        // Before MC2019, the tabs are shown only for non-mixed production whose parent cooling
        // type isn't collective or whose installation is shared. For example, collective, not
        // shared and non-mixed gives false, while a library or an enclosing mixed system below
        // forces true.
        boolean showTab = false;
        MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) entity
                .getOneContextHolder(MixedProductionSystem.class);
        if (contextParentInstallationCooling != null && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            IElementAttributes coolingTypeValue = (IElementAttributes) contextParentInstallationCooling
                    .getAttributeValue(ElementAttributes.COOLING_TYPE,
                            ElementAttributes.class);
            showTab = (coolingTypeValue != ElementAttributes.COOLING_TYPE_COLLECTIF
                    || contextParentInstallationCooling.isShared()) && isNonMixedProductionType;
        }
        generatorCompressionType
                .setPossibleValues(SystemServices.getGeneratorListForCompressionTypeColdProductionSystem(entity));

        // Fills the regime choices from the current subtype; with no subtype the list becomes
        // empty.
        setRegime_T_atWorkingNominal(regime_T_atWorkingNominal,  entity.getSubGeneratorType());
        // The VRF inner editor appears only from MC2019 on, for VRF-capable systems inside a mixed
        // production system whose heat pump service allows VRF.
        if (entity.isPossibleVRFSystem()
                && VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
            if ( mixedProductionSystem != null) {
                if (new HeatPumpService(mixedProductionSystem).isAllowedAsVRF()) {
                    vrfEditor.visible(true);
                }
            }
        }

        if (context.isLibraryDefinition()) {
            showTab = true;
        }

        // Both flags are read from the parent cooling installation, and a null attribute counts as
        // false. An enclosing mixed system forces the detailed method.
        Boolean moreThanOneGen = false;
        Boolean isMethodDetailed = false;

        InstallationCooling contextParentCooling = (InstallationCooling) entity
                .getOneContextHolder(InstallationCooling.class);
        if (contextParentCooling != null) {
            moreThanOneGen = (Boolean) contextParentCooling
                    .getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            moreThanOneGen = moreThanOneGen != null && moreThanOneGen.booleanValue();
            isMethodDetailed = (Boolean) contextParentCooling
                    .getAttributeValue(ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, Boolean.class);
            isMethodDetailed = isMethodDetailed != null && isMethodDetailed.booleanValue();

        }

        if (mixedProductionSystem != null) {
            showTab = true;
            isMethodDetailed = true;
        }

        // In a library the preference question is hidden. Otherwise it is shown only when the
        // installation has several generators, and with a single generator a stored
        // non-preferential value is deleted from the entity, so this pass can change the model.
        if (context.isLibraryDefinition()) {
            generatorPreferenceType.visible(false);
        } else {
            // Hidden by default; the absorption branch shows it again when heating is indirect.
            installationHeatingForm.visible(false);
            this.generatorPreferenceType.visible(moreThanOneGen);
            if (!moreThanOneGen) {
                if (entity.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
                    entity.deleteUserValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
                }
            }
        }
        ElementAttributes genType = (ElementAttributes) entity
                .getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes genCompressionType = (ElementAttributes) entity.getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
        ElementAttributes genSubType = entity.getSubGeneratorType();
        // Each generator type reveals its own questions. No type, or any other type, leaves only
        // the defaults set above.
        if (genType != null) {
            switch (genType) {
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION:
                    generatorCompressionType.visible(true);
                    eerNOM_Method.visible(true);
                    // Only the detailed EER method reveals the nominal EER, the nominal
                    // temperatures and the SEER questions.
                    if (entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null
                            && entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE,
                            ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD) {
                        eerNOM.visible(true);
                        T_atWorkingNominalPoint.visible(true);
                        if (entity.getAttributeValue(
                                ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class) != null &&
                                (Boolean) entity.getAttributeValue(
                                        ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN, Boolean.class)) {
                            // From MC2019 on, a regime choice replaces the separate evaporator and
                            // condenser temperatures, and the single-regime notice may appear.
                            if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
                                setRegime_T_atWorkingNominal(regime_T_atWorkingNominal, genSubType);
                                updateNormNBNEN145112_onlyOneRegime(genSubType);
                            } else {
                                T_atWorkingNominalPointEvap.visible(true);
                                T_atWorkingNominalPointCond.visible(true);
                            }
                        }
                        seer.visible(true);
                        if (entity.getAttributeValue(ElementAttributes.SEER_KNOWN, Boolean.class) != null
                                && (Boolean) entity.getAttributeValue(ElementAttributes.SEER_KNOWN, Boolean.class)) {
                            seerValue.visible(true);
                        }
                    }
                    tabPane.visible(showTab);
                    if (genSubType != null) {
                        compressorDataDisplay(genCompressionType);

                        switch (genSubType) {
                            case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
                            case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
                                freeChilling.visible(true);
                                break;
                            // For VRF the heat pump list is shown outside a library and made
                            // read-only under PEN 2017. The case then falls through to default,
                            // which only breaks.
                            case COMPRESSION_TYPE_VRF:
                                if (VersionDependantValues.getInstance().isPEN2017()) {
                                    associatedPACs.setEnabled(false);
                                }
                                associatedPACs.visible(!context.isLibraryDefinition());

                            default:
                                break;
                        }
                    }
                    break;
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION:
                    generatorAbsorptionType.visible(true);
                    heatingtypeForAbsorption.visible(true);
                    tabPane.visible(showTab);
                    eerNOM_Method.visible(true);
                    if (entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE, ElementAttributes.class) != null
                            && entity.getAttributeValue(ElementAttributes.EER_NOM_METHODE,
                            ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD) {
                        eerNOM.visible(true);
                    }
                    if (genSubType != null) {
                        switch (genSubType) {
                            case ABSORPOTION_TYPE_AIR:
                            case ABSORPOTION_TYPE_WATER:
                                freeChilling.visible(true);
                                // The renewable-energy questions are considered only outside a
                                // library and only for entities where isVL is true.
                                if (!context.isLibraryDefinition()) {
                                    if (entity.isVL()) {
                                        hideShowRenewEnergie();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Indirect heating is the one case where the heating installation form becomes
                    // visible again.
                    if (entity
                            .getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class) != null
                            && entity.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION,
                            ElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT) {
                        if (!context.isLibraryDefinition()) {
                            installationHeatingForm.visible(true);
                        }
                    }
                    break;
                case COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING:
                    // The well power is asked for only with several generators or inside a mixed
                    // production system.
                    phiWell.visible(moreThanOneGen || mixedProductionSystem != null);
                    break;
                default:
                    break;
            }

        }

        updateAbsorptionType();
        // Both condenser temperature widgets are hidden first and re-shown only under the
        // condensation tab conditions.
        t_condensorWorkingPoint.visible(false);
        monthyTemperature.visible(false);
        // Tower details depend on the detailed method. The known-temperature flag applies only to
        // the four water-condensed subtypes listed, and the monthly form also needs that flag to
        // be true.
        if (enableCondensationTab()) {
            if (entity.getAttributeValue(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class) != null
                    && entity.getAttributeValue(ElementAttributes.CONDENSOR_TYPE,
                    ElementAttributes.class) == ElementAttributes.CONDENSOR_TYPE_TOWER) {
                typeCoolingTower.visible(isMethodDetailed);
                coolingTowerSpeed.visible(isMethodDetailed);
                if (genSubType == ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR || genSubType == ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER || genSubType == ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER || genSubType == ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR) {
                    t_condensorWorkingPoint.visible(true);
                    if (null != entity.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, ElementAttributes.class)) {
                        if ((Boolean) entity.getAttributeValue(ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN, Boolean.class))
                            monthyTemperature.visible(true);
                    }
                }
            }
        }

        FuelListServices fuelListServices = ServicesFacade.getInstance().getFuelListServices();
        List<ElementAttributes> fuelList = fuelListServices.getFuelList(entity, context);
        // The fuel choices are refreshed on every pass from the fuel list service for this entity
        // and context.
        this.fuelType.setPossibleValues(fuelList);

        // Choosing the "other" fuel reveals its three coefficients and the precision field. Any
        // other fuel keeps all four hidden.
        if (systemServices.isFuelTypeQuestionVisible(entity)) {
            IElementAttributes fuelType = (IElementAttributes) entity
                    .getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
            boolean toShow = fuelType == ElementAttributes.FUEL_OTHER;
            generatorFuelTypeOtherPCIPCS.visible(toShow);
            generatorFuelTypeOtherCoefCO2.visible(toShow);
            generatorFuelTypeOtherFP.visible(toShow);
            if(toShow) {
                fuelTypePrecision.visible(true);
            }
        }

        // With mixed production and no enclosing mixed system, the editor is read-only except for
        // the notices, production type, replicator, preference and well power, so the generator
        // itself is edited in the mixed system.
        if (isMixedProductionType && !context.isLibraryDefinition() && contextParentMixedProductionSystem == null) {
            setEnabled(false);
            mixedProductionSystemInfo.setEnabled(true);
            if (mixedProductionSystemInfoSharedCold.isVisible()) {
                mixedProductionSystemInfoSharedCold.setEnabled(true);
            }
            productionType.setEnabled(true);
            if (sharedInstallations != null) {
                sharedInstallations.setEnabled(true);
            }
            this.generatorPreferenceType.setEnabled(true);
            phiWell.setEnabled(true);
        }

        if (systemServices.isMazoutNotAllowedVL(entity)) {
            generatorFuelTypeInfoLabel.setVisible(true);
        }

        // Under collective cooling outside a mixed system, a non-shared system is read-only. This
        // check runs after the mixed case and can only disable further.
        if (isParentCollectifSystem && !context.isLibraryDefinition() && contextParentMixedProductionSystem == null) {
            if (!entity.isShared()) {
                setEnabled(false);
            }
        }

        updateJustificationEditor(justificationEditor);
    }

    /**
     * Shifts a fixed tab index past the heat production tab. For example, with that tab present
     * the compressor tab at position 1 becomes index 2.
     */
    private int tabPos(int pos) {
        return pos + (this.isFrigorificAbsorptionShown ? 1 : 0);
    }

    /**
     * Looks the form up among the pane's components. It returns 0 when the form is absent, and 0
     * is also a valid index.
     */
    private int tabPos(BasicForm basicForm) {
        for (int i = 0; i < tabPane.getComponentCount(); i++) {
            if (tabPane.getComponent(i) == basicForm) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps the optional heat production tab in step with the generator type. It then makes sure
     * the fixed tabs exist and sets each one's enabled state at its shifted index.
     */
    private void updateTabDisplay() {
        ElementAttributes genType = (ElementAttributes) entity
                .getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
        // The heat production tab exists only outside library definitions and only for absorption
        // generators, always at index 0. The flag pairs insertion with removal, so the tab is
        // never inserted twice and never removed when absent. Its enabled state follows indirect
        // heating on every pass.
        if (!context.isLibraryDefinition() && (genType != null) && (genType == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION)) {
            if (!isFrigorificAbsorptionShown) {
                ServicesFacade.getInstance().getSystemServices();
                tabPane.insertTab("ColdProductionSystemEditor.HeatProductionTab.name",
                        heatproductionSystemsForAbsorption, 0);
                isFrigorificAbsorptionShown = true;
            }
            boolean isHeatingTypeIndirect = entity.getAttributeValue(
                    ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, IElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT;
            tabPane.setEnabledAt(0, isHeatingTypeIndirect);
        } else {
            if (isFrigorificAbsorptionShown) {
                tabPane.removeTabAt(0);
                isFrigorificAbsorptionShown = false;
            }
        }
        // Rebuilds the three fixed tabs if detachChildren emptied the pane; otherwise this call
        // does nothing.
        buildTabs();
        if (tabsBuilt) {
            // Each fixed tab's index is shifted by tabPos, so it stays correct whether or not the
            // absorption tab sits at 0.
            tabPane._setEnable(tabPos(0), enableEvaporationTab(), this.evaporationSystemForm);
            tabPane._setEnable(tabPos(1), enableCompressorTab(), this.compressorForm);
            tabPane._setEnable(tabPos(2), enableCondensationTab(), this.condensationSystemForm);
        }
    }

    /**
     * Adds the fixed tabs in the order evaporation, compressor, condensation; tabPos relies on
     * this order for indexes 0, 1 and 2.
     */
    private void buildTabs() {
        if (!tabsBuilt) {
            tabPane.addTab("ColdProductionSystemEditor.evaporationTab.name", evaporationSystemForm);
            tabPane.addTab("ColdProductionSystemEditor.compressorTab.name", compressorForm);
            tabPane.addTab("ColdProductionSystemEditor.condensationTab.name", condensationSystemForm);
            tabsBuilt = true;
        }
    }

    /**
     * The evaporation tab is enabled only for the two heat pump subtypes and the two absorption
     * subtypes; a null or any other subtype disables it.
     */
    private boolean enableEvaporationTab() {
        ElementAttributes genSubType = entity.getSubGeneratorType();
        if (genSubType != null) {
            switch (genSubType) {
                case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
                case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
                case ABSORPOTION_TYPE_AIR:
                case ABSORPOTION_TYPE_WATER:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Public and static so other editors can reuse it. A null subtype empties the choices, while a
     * null regime array from the service leaves the previous choices in place.
     */
    public static void setRegime_T_atWorkingNominal(IGuiChoiceAttribute regime, ElementAttributes genSubType) {

        if (genSubType != null) {
            IElementAttributes[] possibleRegimes = SystemServices.getPossibleRegimes(genSubType);
            if (possibleRegimes != null) {
                regime.setPossibleValues(possibleRegimes);
            }
        } else {
            IElementAttributes[] possibleRegimes = new IElementAttributes[0];
            regime.setPossibleValues(possibleRegimes);
        }
    }

    /**
     * Shows the notice when exactly one regime is possible. A null subtype or regime array leaves
     * it as the reset pass set it, which is hidden.
     */
    private void updateNormNBNEN145112_onlyOneRegime(ElementAttributes genSubType) {
        if (genSubType != null) {
            IElementAttributes[] possiblesRegimes = SystemServices.getPossibleRegimes(genSubType);
            if (possiblesRegimes != null) {
                normNBNEN145112_onlyOneRegime.setVisible(possiblesRegimes.length == 1);
            }
        }
    }


    /**
     * The compressor tab is enabled for any set generator type except absorption, and disabled
     * when no type is set.
     */
    private boolean enableCompressorTab() {
        ElementAttributes genType = (ElementAttributes) entity
                .getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class);
        return genType != null ? genType != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION : false;
    }

    /**
     * Needs a subtype, and either a machine that can't be monobloc or a monobloc flag explicitly
     * set to false. For example, a machine that could be monobloc with the flag unset gives false.
     */
    private boolean enableCondensationTab() {
        return entity.getSubGeneratorType() != null
                && (!entity.couldBeMonobloc() || (entity.getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class) != null
                && !(Boolean) entity.getAttributeValue(ElementAttributes.MONOBLOC_COOLING_MACHINE, Boolean.class)));
    }

    /**
     * The twelve monthly condenser temperatures are added January to December, so they display in
     * calendar order.
     */
    private BasicForm initMonthlyForm() {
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
     * An empty list from the service keeps the choices the absorption type already had.
     */
    private void updateAbsorptionType() {
        List<IElementAttributes> possiblesAbsorptionsValues = SystemServices
                .getPossibleAbsorptionValues(entity);
        if (possiblesAbsorptionsValues.size() > 0) {
            generatorAbsorptionType.setPossibleValues(possiblesAbsorptionsValues);
        }
    }


    /**
     * The compressor type appears only when its "known" flag is true, and its choices then depend
     * on the compression type passed in.
     */
    private void compressorDataDisplay(ElementAttributes compressionType) {
        if (entity.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN, Boolean.class) != null
                && (Boolean) entity.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE_KONWN,
                Boolean.class)) {
            compressorType.visible(true);

            compressorType.setPossibleValues(
                    entity.getService().getPossibleCompressorTypeValuesByCompressionType(compressionType));
        }
    }

    /**
     * Acts only when the version allows the HE requirement. It further needs a shared cooling
     * installation, a shared mixed system, or a functional zone where the HE level applies.
     * Biomass then reveals the decree efficiency and CO questions, and external energy reveals the
     * renewable share.
     */
    private void hideShowRenewEnergie() {
        if (VersionDependantValues.getInstance().isHECouldPresent()) {
            InstallationCooling contextParentCooling = (InstallationCooling) entity
                    .getOneContextHolder(InstallationCooling.class);
            MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) entity
                    .getOneContextHolder(MixedProductionSystem.class);
            if ((contextParentCooling != null && contextParentCooling.isShared())
                    || (mixedProductionSystem != null && mixedProductionSystem.isShared())
                    || (entity.getFunctionalZone() != null && entity.getFunctionalZone().getExigence(Exigence.HE_LEVEL).isApplicable())) {
                if (QualitativeRequirementServices.getInstance().isBiomass(entity)) {
                    efficiencyAccordingDecree.visible(true);
                    meetMaxCO.visible(true);
                }
                if (QualitativeRequirementServices.getInstance().isExternalEnergy(entity)) {
                    partExternRenewalEnergy.visible(true);
                }
            }
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Events for other objects of the registered classes are ignored; only changes to this
        // editor's own system trigger a refresh.
        if (object.equals(entity)) {
            // condenser attributes only affect visibility, not the tabs
            if (attribute == ElementAttributes.CONDENSOR_TYPE || attribute == ElementAttributes.TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN) {
                updateAttributeVisibility();
            } else {
                updateAttributeVisibility();
                if (updateTab) {
                    updateTabDisplay();
                }
            }
        }
    }

    @Override
    public void addNotify() {
        // Registration happens before super.addNotify, so the editor listens for production type
        // changes and for changes on cooling installations and cold and heat production systems
        // before it is displayed.
        AttributeChangeHandler.instance()
                .registerAttributeChangeListener(this, ElementAttributes.PRODUCTION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, InstallationCooling.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ColdProductionSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        super.addNotify();
    }

    /**
     * Visibility runs first, then tabs and heat pump candidates, and the superclass refresh comes
     * last, so it works on the widgets as they now stand.
     */
    @Override
    public void refreshAttributes() {
        updateAttributeVisibility();
        updateTabDisplay();
        updateAvailablePAC();
        super.refreshAttributes();
    }

    private void updateAvailablePAC() {
        associatedPACs.updateList(getAvailablePAC());
    }

    /**
     * Under PEN 2017 the candidates are the heat pumps connected to this VRF system. Otherwise
     * they are the electrical heat pumps of the sector's heating installation, collected only when
     * the system isn't linked to a real replicator. With no sector or heating installation the
     * array is empty.
     */
    private HeatProductionSystem[] getAvailablePAC() {
        List<HeatProductionSystem> allPACs = new ArrayList<HeatProductionSystem>();
        EnergeticSector es = (EnergeticSector) entity.getOneContextHolder(EnergeticSector.class);
        if (VersionDependantValues.getInstance().isPEN2017()) {
            allPACs.addAll(SystemServices.getConnectedPacForVRFSystem(entity));
        } else if (es != null && es.getInstallationHeating() != null) {
            // on ne récupère que les PAC de type electrique
            if (!isLinkedWithMixedProductionSystem) {
                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
                    if (heatProductionSystem.isElectricalHeatPump()) {
                        allPACs.add(heatProductionSystem);
                    }
                }
            }
        }

        return allPACs.toArray(new HeatProductionSystem[0]);
    }

    /**
     * Without VRF the list holds six subtypes. With VRF it holds seven, VRF being inserted after
     * the air multisplit, and the water-air VRF variant adds an eighth when allVrf is true. allVrf
     * is ignored when vrf is false.
     */
    public List<IElementAttributes> updateGeneratorList(boolean vrf, boolean allVrf) {
        List<IElementAttributes> generatorList = new ArrayList<IElementAttributes>();
        if (!vrf) {
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_AIR_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER);
        }

        if (vrf) {  // VRF SYSTEM
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_AIR_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_VRF);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER);
            if (allVrf) {
                generatorList.add(ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR);
            }
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER);
            generatorList.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER);
        }
        return generatorList;
    }

    /**
     * Resetting both flags with the pane emptied lets the next updateTabDisplay add the fixed tabs
     * again, and keeps it from removing an index 0 tab that no longer exists.
     */
    @Override
    public void detachChildren() {
        isFrigorificAbsorptionShown = false;
        tabsBuilt = false;
        if(tabPane != null) {
            tabPane.removeAll();
        }
        super.detachChildren();
    }

    /**
     * Unregisters the editor from attribute change events and the widget index, then clears
     * listeners on each widget field. The null checks cover fields that are never created, such as
     * the replicator selector and the heat production form in a library.
     */
    @Override
    public void clearReferences() {
        super.clearReferences();
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        GuiAttributeIndex.removeChildrenOf(this);
        if (generatorPower != null) {
            generatorPower.clearListeners();
        }
        if (generatorPreferenceType != null) {
            generatorPreferenceType.clearListeners();
        }
        if (generatorFuelTypeOtherPCIPCS != null) {
            generatorFuelTypeOtherPCIPCS.clearListeners();
        }
        if (generatorFuelTypeOtherCoefCO2 != null) {
            generatorFuelTypeOtherCoefCO2.clearListeners();
        }
        if (generatorFuelTypeOtherFP != null) {
            generatorFuelTypeOtherFP.clearListeners();
        }
        if (justificationEditor != null) {
            justificationEditor.clearListeners();
        }
        if (this.coldGeneratorType != null) {
            this.coldGeneratorType.clearListeners();
        }
        if (fuelType != null) {
            fuelType.clearListeners();
        }
        if(fuelTypePrecision != null){
            fuelTypePrecision.clearListeners();
        }
        if (generatorCompressionType != null) {
            generatorCompressionType.clearListeners();
        }
        if (generatorAbsorptionType != null) {
            generatorAbsorptionType.clearListeners();
        }
        if (freeChilling != null) {
            freeChilling.clearListeners();
        }
        if (phiWell != null) {
            phiWell.clearListeners();
        }
        if (eerNOM_Method != null) {
            eerNOM_Method.clearListeners();
        }
        if (eerNOM != null) {
            eerNOM.clearListeners();
        }
        if (regime_T_atWorkingNominal != null) {
            regime_T_atWorkingNominal.clearListeners();
        }
        if (T_atWorkingNominalPoint != null) {
            T_atWorkingNominalPoint.clearListeners();
        }
        if (T_atWorkingNominalPointEvap != null) {
            T_atWorkingNominalPointEvap.clearListeners();
        }
        if (T_atWorkingNominalPointCond != null) {
            T_atWorkingNominalPointCond.clearListeners();
        }
        if (seer != null) {
            seer.clearListeners();
        }
        if (seerValue != null) {
            seerValue.clearListeners();
        }
        if (compressorType != null) {
            compressorType.clearListeners();
        }
        if (typeCoolingTower != null) {
            typeCoolingTower.clearListeners();
        }
        if (coolingTowerSpeed != null) {
            coolingTowerSpeed.clearListeners();
        }
        if (monoblocMachine != null) {
            monoblocMachine.clearListeners();
        }
        if (this.heatproductionSystemsForAbsorption != null) {
            this.heatproductionSystemsForAbsorption.clearListeners();
        }
        if (efficiencyAccordingDecree != null) {
            efficiencyAccordingDecree.clearListeners();
        }
        if (meetMaxCO != null) {
            meetMaxCO.clearListeners();
        }
        if (partExternRenewalEnergy != null) {
            partExternRenewalEnergy.clearListeners();
        }
        if (this.heatingtypeForAbsorption != null) {
            this.heatingtypeForAbsorption.clearListeners();
        }
        if (this.productionType != null) {
            this.productionType.clearListeners();
        }
        if (this.sharedInstallations != null) {
            this.sharedInstallations.clearListeners();
        }
    }
}
