/*
 * Builds and drives the Swing form that edits one HeatProductionSystem, whose fields depend on
 * which installation holds the system, on library mode and on regulation-version flags. The
 * constructor first resolves the parent context and derives boolean flags in initializeContext.
 * initialize then builds every component once and ends with a first hideShow pass. hideShow is the
 * single place that resets and recomputes visibility and enabled state, and attributeChanged
 * reruns it after every registered attribute change. The edited-for flags are shared state that
 * are re-read from the entity at the start of most methods, so each pass sees the entity's current
 * use.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.AttributeLabelKeyService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.FuelListServices;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.model.versionning.VersionInvoker;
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

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * Editor for a HeatProductionSystem that also listens for model attribute changes. addNotify
 * registers it with AttributeChangeHandler and clearReferences unregisters it, so attributeChanged
 * only fires while the component is attached.
 */
@SuppressWarnings({"unused", "rawtypes","unchecked"})
public class HeatProductionSystemEditor_Before2019 extends AttributeEditor<HeatProductionSystem> implements AttributeChangeListener {

    // Parent holders found once in initializeContext through entity.getOneContextHolder; any of
    // them may be null, and every use below null-checks them. When several are set,
    // calculateMoreThanOneGen gives heating, then ECS, then humidification priority, and a
    // combilus parent overrides them all.
    private InstallationHeating contextParentHeating;
    private InstallationECS contextParentECS;
    private HumidificationSystem contextParentHumidificationSystem;
    private CombilusInstallation contextParentCombilusInstallation;
    private MixedProductionSystem contextParentMixedProductionSystem;

    // Choice between mixed and non-mixed production; hideShow shows it only for 2017 rules, a
    // central parent, a non-shared entity and a non-strict library context.
    private IGuiChoiceAttribute<?> productionType;
    public IGuiChoiceAttribute<?> generatorType;
    public IGuiChoiceAttribute<?> heatingPumpType;
    public IGuiChoiceAttribute<?> generatorFuelType;

    private GuiAttribute<?> generatorPower;
    // Starts as a dummy, so the field is never null before initialize assigns the real attribute;
    // field initializers run after the super constructor and before the rest of this constructor's
    // body.
    private GuiAttribute<?> generatorN30 = new GuiAttributeDummy();
    // Dummy placeholder until initialize assigns the real attribute; hideShowPreferenceAttr and
    // setDisabledIfLinkedToMixedProductionSystem read it without a null check.
    private GuiAttribute<?> generatorPreferenceType = new GuiAttributeDummy();
    // Titled sub-form holding the pilot question and, in residential or strict-library non-ECS
    // cases, two boiler questions; it is always created in initialize, so clearReferences uses it
    // without a null check.
    private BasicForm energyAuxPanel;
    private GuiAttribute<?> generatorHasPilot = new GuiAttributeDummy();
    private JustificationDocumentEditor justificationEditor;
    private GuiAttribute<?> generatorElectricalPower;
    private GuiAttribute<?> storageCapacityHeating;
    private GuiAttribute<?> condensationQuestion;
    private GuiAttribute<?> elecPowerKnown;
    public GuiAttribute<?> cogenTecType = new GuiAttributeDummy();
    // Both heat-pump sub-editors stay null when the system is edited for ECS, and every reference
    // to them checks for null.
    private ElectricalHeatPumpEditor electricalHeatPumpEditor;
    private GasAbsorptionHeatPumpEditor gasAbsorptionHeatPumpEditor;
    // Stays null in any library definition, because initialize only creates it outside library
    // mode.
    private HeatPumpResultsEditor resultPanel;
    public GuiAttribute<?> machineCombustionType;
    private GuiAttribute<?> constantTemperature;
    private GuiAttribute<?> storageType;
    private GuiAttribute<?> exchangerType;
    private GuiAttribute<?> heatPumpType;
    private GuiAttribute<?> heatPumpSourceAirNewExterior;
    private InfoLabel labelVRF;
    private InfoLabel resistanceInfoLabel;
    private GuiAttribute<?> generatorPrecision;

    // Derived from the entity by updateEditedFor_Variables, which most methods call first because
    // the entity's use can change while the editor is open.
    private boolean isEditedForHeatingOrHumi;
    private boolean isEditedForECS;
    // Set once in initializeContext from the presence of a cold production or combilus parent, and
    // never refreshed afterwards.
    private boolean isEditedForColdProduction;
    private boolean isEditedForCombilus;
    private boolean isEditedForEcsOrCombilus;
    // Whether the parent installation declares several generators; hideShow recomputes it and uses
    // it to show or enable the generator preference question.
    private boolean moreThanOneGen;
    // True when 2017 rules apply: always under a mixed production system in a library, never in a
    // strict library, otherwise taken from VersionDependantValues.
    private boolean is2017;

    // Null in library definitions because initialize only builds it outside library mode, so every
    // use checks for null.
    private IGuiChoiceAttribute<?> sharedInstallations;
    public SystemEditor<HeatProductionSystem> systemEditor;

    // Resolved once when the editor is created and reused for the fuel-type and pilot visibility
    // checks.
    private final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

    // The five mixed-production info labels are hidden by hideAll on every pass; hideShow shows
    // each one only for its own shared or central parent case.
    private InfoLabel mixedProductionSystemInfo;
    private InfoLabel mixedProductionSystemInfoSharedHeatingResi;
    private InfoLabel mixedProductionSystemInfoSharedHeatingNonResi;
    private InfoLabel mixedProductionSystemInfoSharedECSResi;
    private InfoLabel mixedProductionSystemInfoSharedHumi;
    private InfoLabel ecsEcoDesignInfo;
    private InfoLabel heatEcoDesignInfo;
    private InfoLabel pacVRF_MultisplitInfo;
    // The RW label is built with an empty key, and hideShow sets its key before it is shown; the
    // RB label has a fixed key.
    private InfoLabel fournitureDeChaleurExterneRW;
    private InfoLabel fournitureDeChaleurExterneRB;
    private GuiAttribute<Boolean> efficiencyIntegred;
    // Two GUI attributes bound to the same ECODESIGN_INFO value, placed at two positions of the
    // ECS eco-design sub-editor; hideShow shows at most one of them in a pass.
    private GuiAttribute<Boolean> ecoDesignInformation_1;
    private GuiAttribute<Boolean> ecoDesignInformation_2;

    /*
     * CALCULATION VERSIONNING ATTRIBUTES
     */
    private boolean isLibraryStrict;
    // In a library definition exactly one of isLibraryStrict and isLibraryUnderMPS is true,
    // depending on whether a MixedProductionSystem holds the entity; outside a library both are
    // false.
    private boolean isLibraryUnderMPS;
    private boolean isLibrary;
    // Each version flag below follows the same rule: under a mixed production system in a library
    // it is forced, in a strict library it is false, and otherwise it comes from
    // VersionDependantValues.
    private boolean isECSEcoDesignApplicable;
    private boolean isHeatEcoDesignApplicable;
    private boolean isRegulationRW_or_VL_EqualOrAfter2017;
    private boolean isPER2016;

    // Obtained from the entity using the serviceOptions computed for this context; hideShow asks
    // it for eco-design exceptions and message keys.
    private EcoDesignService<HeatProductionSystem> ecoDesignService;
    private ServiceOptions[] serviceOptions;
    // Shown by hideShow only when SystemServices.isMazoutNotAllowedVL holds for the entity.
    private InfoLabel generatorFuelTypeInfoLabel;
    // Created from the inherited entity field, which field initializers only see after the super
    // constructor has run; it is used with no service options for choice lists, results-table
    // checks and attributeChanged.
    private final HeatPumpService heatPumpService = new HeatPumpService(entity, new ServiceOptions[]{});

    /**
     * Initialize the layout
     */
    public HeatProductionSystemEditor_Before2019(HeatProductionSystem heatProductionSystem, EditorContext... contexts) {
        // Order matters: initializeContext must set the context fields and flags that initialize
        // reads, the name field is hidden when a mixed production system holds this system, and
        // refreshAttributes runs only once every component exists.
        super(heatProductionSystem, contexts);
        initializeContext();
        setNameVisible(this.contextParentMixedProductionSystem == null);
        initialize();
        refreshAttributes();
    }

    // Resolves the parent holders and computes the library and regulation flags once. Example: in
    // a library definition under a MixedProductionSystem, isLibraryUnderMPS is true, so
    // isRegulationRW_or_VL_EqualOrAfter2017, isPER2016 and is2017 are all forced true, and
    // isECSEcoDesignApplicable simply copies isEditedForECS.
    private void initializeContext() {
        this.contextParentHeating = entity.getOneContextHolder(InstallationHeating.class);
        this.contextParentECS = entity.getOneContextHolder(InstallationECS.class);
        this.contextParentHumidificationSystem = entity.getOneContextHolder(HumidificationSystem.class);
        this.contextParentCombilusInstallation = entity.getOneContextHolder(CombilusInstallation.class);
        final ColdProductionSystem contextParentColdProductionSystem = entity.getOneContextHolder(ColdProductionSystem.class);
        this.contextParentMixedProductionSystem = entity.getOneContextHolder(MixedProductionSystem.class);

        this.isLibrary = this.context.isLibraryDefinition();
        this.isLibraryStrict = this.isLibrary && this.contextParentMixedProductionSystem == null;
        this.isLibraryUnderMPS = this.isLibrary && this.contextParentMixedProductionSystem != null;
        // serviceOptions must be computed before ecoDesignService, which is built from them.
        serviceOptions = entity.getServiceOptions(context);
        this.ecoDesignService = entity.getEcoDesignService(serviceOptions);
        this.isEditedForColdProduction = contextParentColdProductionSystem != null;
        this.isEditedForCombilus = contextParentCombilusInstallation != null;
        // Must run before the eco-design flags are derived, because under a mixed production
        // system those flags copy isEditedForECS and isEditedForHeatingOrHumi.
        this.updateEditedFor_Variables();
        // Example: with a strict library, isLibraryUnderMPS is false and !isLibraryStrict is
        // false, so ECS eco-design is never applicable whatever VersionDependantValues says.
        this.isECSEcoDesignApplicable = this.isLibraryUnderMPS ? this.isEditedForECS : !this.isLibraryStrict && VersionDependantValues.getInstance().isECSEcoDesignApplicable();
        this.isHeatEcoDesignApplicable = this.isLibraryUnderMPS ? this.isEditedForHeatingOrHumi
                : !this.isLibraryStrict && VersionDependantValues.getInstance().isHeatEcoDesignApplicable();
        // The library-under-MPS branch forces true, while outside a library either the RW or the
        // VL regulation reaching 2017 is enough.
        this.isRegulationRW_or_VL_EqualOrAfter2017 = this.isLibraryUnderMPS ? true
                : (!this.isLibraryStrict && (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017()
                        || VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2017()));
        this.isPER2016 = this.isLibraryUnderMPS ? true : (!this.isLibraryStrict && VersionDependantValues.getInstance().isPER2016());
        // Reads the parent's several-generators attribute now, so the first hideShow pass has a
        // value even before it recomputes it.
        calculateMoreThanOneGen();
        this.is2017 = this.isLibraryUnderMPS ? true : (!this.isLibraryStrict && VersionDependantValues.getInstance().isPER2017());

    }

    // Takes INSTALLATION_HAS_SEVERAL_GENERATOR from the first non-null parent among heating, ECS
    // and humidification, then lets a combilus parent override it. With no such parent the field
    // keeps its previous value, false on first use. The attribute must hold a non-null Boolean,
    // because the value is unboxed into a primitive.
    private void calculateMoreThanOneGen() {

        if (this.contextParentHeating != null) {
            this.moreThanOneGen = this.contextParentHeating.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        } else if (this.contextParentECS != null) {
            this.moreThanOneGen = this.contextParentECS.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        } else if (this.contextParentHumidificationSystem != null) {
            this.moreThanOneGen = this.contextParentHumidificationSystem.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        }

        if (this.contextParentCombilusInstallation != null) {
            this.moreThanOneGen = this.contextParentCombilusInstallation.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
        }
    }

    // Re-reads how the entity is used each time rather than caching it. isEditedForHeatingOrHumi
    // is true when the entity is used for heating or for humidification.
    private void updateEditedFor_Variables() {
        this.isEditedForEcsOrCombilus = this.entity.isEditedforEcsOrCombilus();
        this.isEditedForECS = this.entity.isEditedForECS();
        this.isEditedForHeatingOrHumi = this.entity.isEditedForHeating() || this.entity.isEditedForHumidification();
    }

    // Creates and registers every component once, in the order they are added. Several are only
    // created in certain contexts and stay null otherwise, which is why enableAll, hideAll and
    // clearReferences skip nulls. It ends with the first hideShow pass, then labels, filler and
    // validation.
    @Override
    protected void initialize() {

        // The flags are refreshed here because isRBCEcsEcoDesign and the ECS and combilus branches
        // below depend on them.
        updateEditedFor_Variables();

        this.productionType = guiChoiceAttributeBuilder(entity, ElementAttributes.PRODUCTION_TYPE).build();

        // Service over the entity and its replica container; it supplies the selectable
        // MixedProductionSystemNode replicators for the shared-installation choice.
        final SharedSystemsService<AbstractReplicableElement> sharedSystemsService = new SharedSystemsService<>(entity, entity.getReplicaElementContainer());

        // Library definitions get no replicator choice, so sharedInstallations stays null there.
        if (!this.isLibrary) {
            this.sharedInstallations = guiChoiceAttributeBuilder(sharedSystemsService, "replicator").labelKey("replicator").values(sharedSystemsService.getReplicators(MixedProductionSystemNode.class)).build();
            // The navigation command opens the replicator's referenced element only when a real
            // replicator is linked; a null replicator or a NullReplicator does nothing.
            this.sharedInstallations.addNavigationCommand("defineSystem", new ClickCommand() {

                @Override
                public void execute() {
                    if ((entity.getReplicator() != null) && !(entity.getReplicator() instanceof NullReplicator)) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity.getReplicator().getReference(), new EditorContext[]{});
                    }
                };
            });
        }

        this.mixedProductionSystemInfo = new InfoLabel("mixedProductionSystem.info");
        this.mixedProductionSystemInfoSharedHeatingResi = new InfoLabel("mixedProductionSystem.info.sharedHeatingResidential");
        this.mixedProductionSystemInfoSharedHeatingNonResi = new InfoLabel("mixedProductionSystem.info.sharedHeatingNonResidential");
        this.mixedProductionSystemInfoSharedECSResi = new InfoLabel("mixedProductionSystem.info.sharedECSResidential");
        this.mixedProductionSystemInfoSharedHumi = new InfoLabel("mixedProductionSystem.info.sharedHumidification");
        addGui(this.mixedProductionSystemInfo);
        addGui(this.mixedProductionSystemInfoSharedHeatingResi);
        addGui(this.mixedProductionSystemInfoSharedHeatingNonResi);
        addGui(this.mixedProductionSystemInfoSharedECSResi);
        addGui(this.mixedProductionSystemInfoSharedHumi);

        addGuiAttribute(this.productionType);
        if (this.sharedInstallations != null) {
            addGuiAttribute(this.sharedInstallations);
        }

        this.systemEditor = new SystemEditor<>(entity, this, this.context);
        addGui(this.systemEditor);
        this.generatorType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_TYPE).build();
        addGui(this.generatorType);

        this.generatorPrecision = addGuiAttribute(ElementAttributesExtend.GENERATOR_PRECISION);
        addGui(this.generatorPrecision);
        this.heatingPumpType = (IGuiChoiceAttribute<?>) addGuiAttribute(entity, ElementAttributes.HEAT_PUMP_TECHNOLOGY_TYPE);
        // The heat-pump technology list comes from HeatPumpService, with a flag that is false only
        // in a library definition under a mixed production system.
        this.heatingPumpType.setPossibleValues(HeatPumpService.getHeatingPumpType(entity, !isLibraryUnderMPS));
        this.machineCombustionType = addGuiAttribute(entity, ElementAttributes.COMBUSTION_MACHINE_TYPE, noUndo);
        // The VRF label has no message key and uses a direct message; only showHideV2 makes it
        // visible.
        this.labelVRF = new InfoLabel();
        labelVRF.setText(Messages.getString("HeatProductionSystem.Connected.VRF"));
        addGui(this.labelVRF);

        this.cogenTecType = addGuiAttribute(entity, ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, noUndo);
        // Its possible values are replaced on every hideShow pass with the fuel list for the
        // current entity and context.
        this.generatorFuelType = guiChoiceAttributeBuilder(entity, ElementAttributes.GENERATOR_FUEL_TYPE).noUndo(noUndo).build();
        addGui(this.generatorFuelType);
        generatorFuelTypeInfoLabel = new InfoLabel("fuel.mazout.not.allowed.MC2022");
        addGui(generatorFuelTypeInfoLabel);

        addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);
        addGuiAttribute(entity, ElementAttributesExtend.CONDENSATION_STOVE, noUndo);
        // These three are created but not yet placed: they go at top level when isRBCEcsEcoDesign
        // is false, or inside the RBC ECS eco-design sub-editor otherwise.
        generatorPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.GENERATOR_POWER, noUndo);
        elecPowerKnown = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER_KNOWN, noUndo);
        generatorElectricalPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER, noUndo);

        // Both attributes must exist before initializeEcoDesignEditors, which places them in the
        // ECS eco-design sub-editor.
        ecoDesignInformation_1 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);
        ecoDesignInformation_2 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);

        // Runs after elecPowerKnown and generatorElectricalPower are created, because the RBC
        // variant of the ECS eco-design editor embeds those same instances.
        this.initializeEcoDesignEditors();

        InfoLabel onlyForPer = new InfoLabel("fields.only.for.PER");
        onlyForPer.setVisible(false);
        addGui(onlyForPer);

        addGuiAttribute(ElementAttributes.XM_DEVICE_ID);

        // The RBC ECS eco-design editor already lists GENERATOR_POWER, so the top-level field is
        // only added when that variant is not in use.
        if (!isRBCEcsEcoDesign()) {

            addGuiAttribute(generatorPower);
        }

        // Inner editor for the local ETA_S questions and the open front and open hearth questions;
        // refreshOnChange makes it refresh when one of its values changes.
        InnerEditorBuilder<HeatProductionSystem> localEditor = InnerEditorBuilder.createEditorBuilder(entity, context);
        localEditor.withAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN).withAttribute(ElementAttributesExtend.LOCAL_ETA_S).withAttribute(ElementAttributesExtend.WITH_OPEN_FRONT).withAttribute(ElementAttributesExtend.WITH_OPEN_FOYER).refreshOnChange(true);
        addGui(localEditor.getInnerEditor());

        addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_FP);
        this.constantTemperature = addGuiAttribute(entity, ElementAttributes.CONSTANT_TEMEPERATURE, noUndo);

        // Created here but placed below in one of two places: at top level outside ECS and
        // combilus, or inside the ECS eco-design sub-editor otherwise.
        final GuiAttribute withResistance = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, noUndo);

        withResistance.addListener(new ValueChangeListener() {

            // Looks up the first non-null parent among heating, ECS, humidification and combilus
            // and asks whether its production systems already hold a resistance. The information
            // dialog appears only when one does and this entity's value is explicitly false; a
            // null value shows nothing. hideShow then runs in every case to update the layout.
            @Override
            public void somethingChange(GuiAttribute gui) {
                SystemServices systemServicesTemp = ServicesFacade.getInstance().getSystemServices();
                boolean hasOneResistance = false;

                if (contextParentHeating != null) {
                    hasOneResistance = systemServicesTemp.hasOneResistance(contextParentHeating.getHeatProductionSystems());
                } else if (contextParentECS != null) {
                    hasOneResistance = systemServicesTemp.hasOneResistance(contextParentECS.getHeatProductionSystems());
                } else if (contextParentHumidificationSystem != null) {
                    hasOneResistance = systemServicesTemp.hasOneResistance(contextParentHumidificationSystem.getHeatProductionSystems());
                } else if (contextParentCombilusInstallation != null) {
                    hasOneResistance = systemServicesTemp.hasOneResistance(contextParentCombilusInstallation.getHeatProductionSystems());
                }

                if (hasOneResistance && entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class) != null
                        && !entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class)) {
                    // A null parent component makes JOptionPane use its default frame, so the
                    // modal dialog is not tied to this form.
                    JOptionPane.showMessageDialog(null, (Messages.getString("pac.with.resistance.information.message")),
                            (Messages.getString("pac.with.resistance.information.title")), JOptionPane.INFORMATION_MESSAGE);
                }
                hideShow();
            }
        });

        // Only placed inside the ECS eco-design sub-editor, so outside ECS and combilus it exists
        // but is never shown.
        this.efficiencyIntegred = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, noUndo);

        this.resistanceInfoLabel = new InfoLabel("heat.pump.with.resistance.warningLabel");

        // Together with the ECS and combilus branch further down, this places withResistance and
        // resistanceInfoLabel exactly once: here when edited for neither ECS nor combilus, there
        // otherwise.
        if (!isEditedForECS && !isEditedForCombilus) {
            addGuiAttribute(withResistance);
            addGui(resistanceInfoLabel);
        }

        // The installed-outside question is skipped in strict library definitions and for ECS.
        if (!this.isLibraryStrict && !this.isEditedForECS) {
            addGuiAttribute(entity, ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE, noUndo);
        }
        addGuiAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
        addGuiAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION);
        this.storageType = addGuiAttribute(entity, ElementAttributes.STORAGE_TYPE, noUndo);
        this.exchangerType = addGuiAttribute(entity, ElementAttributes.EXCHANGER_TYPE, noUndo);
        // Both start disabled; on each pass hideShow's enableAll(true) re-enables them, and
        // displayAttribsNgenCertificat then sets their final visibility and enabled state.
        storageType.setEnabled(false);
        exchangerType.setEnabled(false);

        // For RB entities storageCapacityHeating is only created in the ECS and combilus branch
        // below, so an RB system edited for heating leaves it null.
        if (!entity.isRB()) {
            storageCapacityHeating = addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
        }

        addGuiAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE);
        addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION);
        addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM);
        addGuiAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP);
        addGuiAttribute(ElementAttributes.GENERATOR_NEQUIV_DH);
        // Hidden until hideShow picks an initial-stage or final-stage message key for it.
        this.fournitureDeChaleurExterneRW = new InfoLabel("");
        addGui(fournitureDeChaleurExterneRW);
        this.fournitureDeChaleurExterneRW.setVisible(false);

        this.fournitureDeChaleurExterneRB = new InfoLabel("fournitureDeChaleurExterne");
        addGui(fournitureDeChaleurExterneRB);
        this.fournitureDeChaleurExterneRB.setVisible(false);

        this.condensationQuestion = addGuiAttribute(entity, ElementAttributes.CONDENSATION_QUESTION, noUndo);
        // The permanent-temperature boiler question is not offered for ECS.
        if (!isEditedForECS) {
            addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, noUndo);
        }

        addGuiAttribute(entity, ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY, noUndo);
        // Mirrors the generatorPower rule: in the RBC ECS eco-design case these two already live
        // in the sub-editor built by initializeEcsEcoDesignEditor.
        if (!isRBCEcsEcoDesign()) {

            addGuiAttribute(elecPowerKnown);
            addGuiAttribute(generatorElectricalPower);

        }
        addGuiAttribute(ElementAttributes.V_STOR_COGEN);
        addGuiAttribute(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);
        this.heatPumpType = addGuiAttribute(entity, ElementAttributes.HEATPUMP_TYPE, noUndo);
        this.heatPumpSourceAirNewExterior = addGuiAttribute(entity, ElementAttributes.HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR, noUndo);

        // Heat-pump detail editors only exist for non-ECS use; for ECS both fields stay null.
        if (!isEditedForECS) {

            this.electricalHeatPumpEditor = new ElectricalHeatPumpEditor(this.entity, this.context);
            addGui(this.electricalHeatPumpEditor);
            this.gasAbsorptionHeatPumpEditor = new GasAbsorptionHeatPumpEditor(this.entity, this.context);
            addGui(this.gasAbsorptionHeatPumpEditor);
        }

        // Replaces the dummy; hideShow later sets its label key through AttributeLabelKeyService.
        generatorN30 = addGuiAttribute(entity, ElementAttributes.GENERATOR_N30, noUndo);
        addGuiAttribute(entity, ElementAttributes.GENERATOR_THETA_30, noUndo);
        generatorPreferenceType = addGuiAttribute(entity, ElementAttributes.GENERATOR_PREFERENCE_TYPE, this, noUndo);
        addGuiAttribute(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
        addGuiAttribute(ElementAttributes.POWER_MODULATION_TYPE);
        // The combilus label key is chosen once at construction, from visibility and generator
        // type at that moment; a later generator type change does not re-label this field here.
        GuiAttribute guiAttribute = addGuiAttribute(ElementAttributes.RENDEMENT_PRODUCTION);
        if (this.isEditedForCombilus
                && AttributeDependency.isAttributeVisible(entity, ElementAttributes.RENDEMENT_PRODUCTION)
                && entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_HEAT_PUMP) {
            guiAttribute.setLabelKey("RENDEMENT_PRODUCTION_COMBILUS");
        }
        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);
        addGuiAttribute(entity, ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY);
        addGuiAttribute(entity, ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES);
        this.justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(this.justificationEditor);

        // ECS and combilus systems get a grouped eco-design editor that also holds the resistance
        // questions. For RB entities the storage capacity questions are placed here, after the
        // group.
        if (this.isEditedForECS || this.isEditedForCombilus) {
            final InnerEditorBuilder<HeatProductionSystem> ECSEcoDesignEditor = InnerEditorBuilder.createEditorBuilder(entity, context);

            ECSEcoDesignEditor.withAttribute(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN)
                    .withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN)
                    .withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER)
                    .withAttribute(ElementAttributesExtend.LOAD_PROFILE_KNOWN)
                    .withAttribute(ElementAttributesExtend.LOAD_PROFILE)
                    .withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)
                    .withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY).withAttribute(withResistance)
                    .withAttribute(efficiencyIntegred)
                    .withLabel(resistanceInfoLabel)
                    .withAttribute(ElementAttributesExtend.ENERGETIC_CLASS_KNOWN)
                    .withAttribute(ElementAttributesExtend.ENERGETIC_CLASS)
                    .withAttribute(ElementAttributesExtend.STORAGE_INCLUDED)
                    .withAttribute(ElementAttributesExtend.STATIC_LOSS_KNOWN)
                    .withAttribute(ElementAttributesExtend.STATIC_LOSS)
                    .refreshOnChange(true);

            addGui(ECSEcoDesignEditor.getInnerEditor());
            if (entity.isRB()) {
                addGuiAttribute(entity, ElementAttributesExtend.STORAGE_CAPACITY_HEATING_KNOWN, noUndo);

                storageCapacityHeating = addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
            }
        }

        // The titled border text comes from Messages, while the form id is a fixed key.
        this.energyAuxPanel = new BasicForm("HeatProductionSystem.EnergyAux");
        energyAuxPanel.setBorder(new TitledBorder(Messages.getString("EnergyAuxiliaire")));
        this.generatorHasPilot = addGuiAttribute(entity, ElementAttributes.GENERATOR_HAS_PILOT, this.energyAuxPanel, noUndo);
        // The integrated-ventilator and electronic-boiler questions are only added outside ECS,
        // and then only for strict libraries or residential entities.
        if (!isEditedForECS && (isLibraryStrict || entity.isResidential())) {
            this.energyAuxPanel.addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, noUndo);
            this.energyAuxPanel.addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC, noUndo);
        }

        // The panel is only placed in the layout outside cold production and before 2017 rules; in
        // other cases it still exists, so the visibility calls in hideShow remain harmless.
        if (!isEditedForColdProduction && !this.is2017) {
            addGui(energyAuxPanel);
        }

        // resultPanel stays null in every library definition. updateHeatPumpResult only
        // dereferences it outside a library under MPS, and every caller skips strict libraries.
        if (!this.isLibrary) {
            this.resultPanel = new HeatPumpResultsEditor(entity, null);
            addGui(this.resultPanel);
        }

        // hideShow must run after every component exists, because hideAll and enableAll touch
        // almost all of them.
        hideShow();
        labelizeAttribute();
        addFiller();
        commonValidation();
    }

    // Groups the ECS and heating eco-design sub-editors in one inner editor, which is added only
    // when at least one of them was built. Both builders always create their info labels, even
    // when they return null, so hideAll and setVisibilityEcoDesignInfoLabel can use those labels
    // in every case.
    private void initializeEcoDesignEditors() {
        final InnerEditorBuilder<HeatProductionSystem> editorBuilder = InnerEditorBuilder.createEditorBuilder(entity, context);

        final AttributeEditor<HeatProductionSystem> ecsEcoDesignEditor = this.initializeEcsEcoDesignEditor();
        if (ecsEcoDesignEditor != null) {
            editorBuilder.withGui(ecsEcoDesignEditor);
        }

        final AttributeEditor<HeatProductionSystem> heatEcoDesignEditor = this.initializeHeatEcoDesignEditor();
        if (heatEcoDesignEditor != null) {
            editorBuilder.withGui(heatEcoDesignEditor);
        }

        if (heatEcoDesignEditor != null || ecsEcoDesignEditor != null) {
            addGui(editorBuilder.getInnerEditor());
        }
    }

    // Returns null unless ECS eco-design applies and the system is edited for ECS or combilus. For
    // an RB entity it returns a power editor wrapping a nested eco-design editor whose storage
    // capacity choice is limited to three ranges. Otherwise it returns a titled editor whose
    // second ECODESIGN_INFO instance sits after the collective-system, power-range and
    // storage-above-500L questions.
    private AttributeEditor<HeatProductionSystem> initializeEcsEcoDesignEditor() {
        this.ecsEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
        if (this.isECSEcoDesignApplicable && this.isEditedForEcsOrCombilus) {
            if (this.isRBCEcsEcoDesign()) {
                final IGuiChoiceAttribute storageCapacity = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.STORAGE_CAPACITY_RANGE).build();
                storageCapacity.setPossibleValues(new ElementAttributesExtend[]{ElementAttributesExtend.BELOW_500, ElementAttributesExtend.BETWEEN_500_AND_2000,
                        ElementAttributesExtend.ABOVE_2000});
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
                                .refreshOnChange(true)
                                .getInnerEditor())
                        .refreshOnChange(true)
                        .getInnerEditor();
            }
            // Example: a non-RB entity edited for ECS with ECS eco-design applicable gives true,
            // so the title is shown even when heating eco-design does not apply.
            final boolean isBorderEcsEcoDesignVisible = !entity.isRB() && this.isECSEcoDesignApplicable
                    && (this.isEditedForCombilus || this.isEditedForECS);
            final boolean isBorderHeatingEcoDesignVisible = this.isHeatEcoDesignApplicable
                    && (this.isEditedForCombilus || this.isEditedForHeatingOrHumi);

            final InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder.createEditorBuilder(entity,
                    context)
                    .withTitle("application.ecoDesign.ecs", isBorderEcsEcoDesignVisible || isBorderHeatingEcoDesignVisible);
            return innerEditorBuilder
                    .withAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
                    .withAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)
                    .withAttribute(ElementAttributesExtend.SOLID_FUEL)
                    .withAttribute(ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50)
                    .withAttribute(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)
                    .withAttribute(ecoDesignInformation_1)
                    .withAttribute(ElementAttributesExtend.SYSTEM_COLLECTIF)
                    .withAttribute(ElementAttributesExtend.POWER_RANGE)
                    .withAttribute(ElementAttributesExtend.STORAGE_ABOVE_500L)
                    .withAttribute(ecoDesignInformation_2)
                    .withLabel(this.ecsEcoDesignInfo)
                    .refreshOnChange(true)
                    .getInnerEditor();
        }
        return null;
    }

    // Returns null unless heating eco-design applies and the system is edited for heating,
    // humidification or combilus. Otherwise it builds a titled editor that starts with heat source
    // and emission mode choices, followed by market-date, power-threshold and multisplit/VRF
    // questions and two info labels.
    private AttributeEditor<HeatProductionSystem> initializeHeatEcoDesignEditor() {
        this.heatEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
        this.pacVRF_MultisplitInfo = new InfoLabel("heat.pac.vrf.multisplit");
        if (this.isHeatEcoDesignApplicable && (this.isEditedForHeatingOrHumi || this.isEditedForCombilus)) {
            // Both choices take their possible values from heatPumpService instead of the
            // attribute's defaults.
            final IGuiChoiceAttribute source_chaleur = guiChoiceAttributeBuilder(entity, ElementAttributes.SOURCE_CHALLEUR).noUndo(noUndo).build();
            final IGuiChoiceAttribute emission_heat_mode = guiChoiceAttributeBuilder(entity, ElementAttributes.EMISSION_HEAT_MODE).noUndo(noUndo).build();
            source_chaleur.setPossibleValues(this.heatPumpService.getListSourceChaleur());
            emission_heat_mode.setPossibleValues(this.heatPumpService.getEmissionMode());
            // Same title-visibility rule as the ECS builder, so both eco-design titles appear or
            // disappear together.
            final boolean isBorderEcsEcoDesignVisible = !entity.isRB() && this.isECSEcoDesignApplicable
                    && (this.isEditedForCombilus || this.isEditedForECS);
            final boolean isBorderHeatingEcoDesignVisible = this.isHeatEcoDesignApplicable
                    && (this.isEditedForCombilus || this.isEditedForHeatingOrHumi);
            final InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder.createEditorBuilder(entity,
                    context)
                    .withTitle("application.ecoDesign.heating", isBorderEcsEcoDesignVisible || isBorderHeatingEcoDesignVisible);
            innerEditorBuilder.withAttribute(source_chaleur).withAttribute(emission_heat_mode);

            return innerEditorBuilder
                    .withAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
                    .withAttribute(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013)
                    .withAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)
                    .withAttribute(ElementAttributesExtend.B1_TYPE)
                    .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_12KW)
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
                    .withLabel(this.heatEcoDesignInfo)
                    .withLabel(this.pacVRF_MultisplitInfo)
                    .refreshOnChange(true)
                    .getInnerEditor();
        }
        return null;
    }

    // True only for an RB entity that is edited for ECS or combilus and where ECS eco-design
    // applies; the flags are refreshed first so the answer follows the entity's current use.
    private boolean isRBCEcsEcoDesign() {
        this.updateEditedFor_Variables();
        return (entity.isRB() && this.isEditedForEcsOrCombilus && this.isECSEcoDesignApplicable);
    }

    // Hides both eco-design labels, then shows the ECS label only when the service returns a
    // non-empty exception key. The heating label is shown with the service's key whenever heating
    // eco-design applies or the system is combilus, as long as the entity is used for heating or
    // humidification or the options mark a library context.
    private void setVisibilityEcoDesignInfoLabel() {

        this.updateEditedFor_Variables();

        this.ecsEcoDesignInfo.setVisible(false);
        this.heatEcoDesignInfo.setVisible(false);

        if (this.isEditedForEcsOrCombilus && this.isECSEcoDesignApplicable) {
            final String messageKey = this.ecoDesignService.getEcsEcoDesignExceptionMessageKey();
            if (!messageKey.isEmpty()) {
                this.ecsEcoDesignInfo.setMessageKey(messageKey);
                this.ecsEcoDesignInfo.setVisible(true);
            }
        }

        if ((this.isHeatEcoDesignApplicable || this.isEditedForCombilus) && (this.entity.isUsedForHeating(new ServiceOptions[]{}) || this.entity.isUsedForHumidification()
                || ServiceOptions.isLibraryContext(this.serviceOptions))) {
            this.heatEcoDesignInfo.setMessageKey(this.ecoDesignService.getHeatEcoDesignExceptionMessageKey());
            this.heatEcoDesignInfo.setVisible(true);
        }
    }

    // Recomputes the whole form from scratch: it resets every component to enabled and hidden,
    // then turns on only what the current entity state and flags require. Rules run in order and
    // later ones can override earlier ones. When the eco-design exception is unknown the pass
    // stops early, so nothing after that check applies.
    @SuppressWarnings("deprecation")
    private void hideShow() {
        // The parent's several-generators value and the entity's use may have changed since the
        // last pass, so both are refreshed before any rule reads them.
        this.updateEditedFor_Variables();
        this.calculateMoreThanOneGen();
        // These labels are not covered by hideAll, so they are reset to hidden here.
        this.generatorFuelTypeInfoLabel.setVisible(false);
        this.fournitureDeChaleurExterneRW.setVisible(false);
        this.fournitureDeChaleurExterneRB.setVisible(false);

        // The baseline is enabled and hidden; every rule below only shows components or disables
        // them.
        enableAll(true);
        hideAll();

        // When PRODUCTION_TYPE is unset, isMixedProductionType and isNonMixedProductionType are
        // both false.
        final boolean isMixedProductionType = entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_MIXED;
        final boolean isNonMixedProductionType = entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_NON_MIXED ? true : false;
        final boolean isLinkedWithMixedProductionSystem = entity.getReplicator() != null;
        final boolean isParentCentralSystem = entity.isParentCentralSystem();
        final boolean isParentCollectifSystem = entity.isParentCollectifSystem();

        // The general mixed-production info appears only under 2017 rules, outside a mixed
        // production system, for a central parent and not in a strict library.
        if (this.is2017 && (this.contextParentMixedProductionSystem == null) && isParentCentralSystem && !this.isLibraryStrict) {
            this.mixedProductionSystemInfo.setVisible(true);
        }

        // A shared heating parent can show the residential label, the non-residential label or
        // both, depending on which shared node holds that parent.
        if (this.is2017 && this.contextParentHeating != null && this.contextParentHeating.isShared() && !this.isLibraryStrict) {
            if (this.contextParentHeating.getOneContextHolder(SharedHeatingResidentialNode.class) != null) {
                this.mixedProductionSystemInfoSharedHeatingResi.setVisible(true);
            }
            if (this.contextParentHeating.getOneContextHolder(SharedHeatingNonResidentialNode.class) != null) {
                this.mixedProductionSystemInfoSharedHeatingNonResi.setVisible(true);
            }

        }
        if (this.is2017 && this.contextParentECS != null && this.contextParentECS.isShared() && !this.isLibraryStrict) {
            this.mixedProductionSystemInfoSharedECSResi.setVisible(true);
        }

        if ((this.is2017 && this.contextParentHumidificationSystem != null && this.contextParentHumidificationSystem.isShared() && !this.isLibraryStrict)) {
            this.mixedProductionSystemInfoSharedHumi.setVisible(true);
        }

        // The production-type choice is offered only for central, non-shared systems under 2017
        // rules.
        if (this.is2017 && isParentCentralSystem && !entity.isShared() && !this.isLibraryStrict) {
            this.productionType.visible(true);
        }

        // The replicator choice appears only once the production type is mixed, since that is when
        // a mixed production system can be linked.
        if (this.sharedInstallations != null && this.is2017 && (this.contextParentMixedProductionSystem == null) && isMixedProductionType && !this.isLibraryStrict) {
            this.sharedInstallations.visible(true);
        }

        // disable
        if (this.is2017) {
            // Under 2017 rules a mixed production type locks the name, manufacturer fields and
            // database toolbar of the embedded system editor.
            setNameEnabled(!isMixedProductionType);
            systemEditor.setManufacturerEditableFields(!isMixedProductionType);
            systemEditor.setDbToolbarPanelVisibleFields(!isMixedProductionType);
        }

        // Example: PRODUCTION_TYPE mixed, not a library, no MPS parent and no replicator gives
        // false, so the generator type is hidden and disabled until a replicator is linked.
        this.generatorType.setEnabled(
                isNonMixedProductionType || this.isLibraryStrict || (this.contextParentMixedProductionSystem != null) || isLinkedWithMixedProductionSystem);

        this.generatorType.visible(
                isNonMixedProductionType || this.isLibraryStrict || (this.contextParentMixedProductionSystem != null) || isLinkedWithMixedProductionSystem);

        // The applicable generator types depend on the editor context, so the list is reset on
        // every pass.
        this.generatorType.setPossibleValues(SystemServices.getApplicableHeatProductionSystems(this.context));

        final ElementAttributes geneType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        final AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
                .attributeDependencyFactory(entity, context);

        // Pre-2017 RW/VL rule for combustion generators, applied only while the storage-exchanger
        // question is visible. A separate or external tank shows the first eco-design info.
        // Otherwise, for a collective system, the second info shows for powers of 70 and above,
        // and below 70 only when storage exceeds 500 L.
        if (!this.isRegulationRW_or_VL_EqualOrAfter2017 && entity.isCombustion(this.entity.getServiceOptions(this.context))
                && heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
            final ElementAttributesExtend storageConfig = entity.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION,
                    ElementAttributesExtend.class);
            // Null is checked before the switch below, because switching on a null enum throws a
            // NullPointerException.
            if (storageConfig != null) {
                if (storageConfig == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
                    this.ecoDesignInformation_1.visible(true);
                } else {
                    if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.POWER_RANGE)
                            && heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.SYSTEM_COLLECTIF)) {
                        final Boolean collectif = entity.getAttributeValue(ElementAttributesExtend.SYSTEM_COLLECTIF, Boolean.class);
                        final ElementAttributesExtend powerRange = entity.getAttributeValue(ElementAttributesExtend.POWER_RANGE,
                                ElementAttributesExtend.class);
                        if ((powerRange != null) && ((collectif != null) && collectif)) {
                            // Power ranges not listed here fall through the switch without showing
                            // anything.
                            switch (powerRange) {
                                case BELOW_70:
                                    final Boolean above500L = entity.getAttributeValue(ElementAttributesExtend.STORAGE_ABOVE_500L, Boolean.class);

                                    if ((above500L != null) && above500L) {
                                        this.ecoDesignInformation_2.visible(true);
                                    }

                                    break;

                                case BETWEEN_70_AND_400:
                                case ABOVE_400:
                                    this.ecoDesignInformation_2.visible(true);
                                    break;
                            }
                        }
                    }
                }
            }
        }

        // If RW and one of the genType that need the field
        if (entity.isRW()
                && (this.isEditedForECS || this.isEditedForCombilus)
                && (geneType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                        || geneType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION
                        || geneType == ElementAttributes.GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION || geneType == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION)) {
            // Only RW systems edited for ECS or combilus, with one of these four boiler or
            // combustion generator types, get the combustion machine question.
            this.machineCombustionType.visible(true);
        }

        if (geneType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE || geneType == ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION) {
            this.cogenTecType.visible(true);
        }
        // The fuel choice's visibility and its list are both recomputed, so a generator type
        // change can narrow the fuels offered.
        final FuelListServices fuelListServices = ServicesFacade.getInstance().getFuelListServices();
        final List<ElementAttributes> fuelList = fuelListServices.getFuelList(entity, context);
        this.generatorFuelType.visible(this.systemServices.isFuelTypeQuestionVisible(entity));
        this.generatorFuelType.setPossibleValues(fuelList);

        // Runs before the early returns below, so the eco-design labels are updated even when the
        // pass stops there.
        this.setVisibilityEcoDesignInfoLabel();

        this.pacVRF_MultisplitInfo.setVisible(false);
        // An unknown eco-design exception for heating, or for ECS on a non-RB entity, only applies
        // the mixed-production lock and then returns. Labels, heat-pump editors, preference,
        // energy aux panel, collective disabling, the mazout label and justification updates are
        // then all skipped.
        if (this.isHeatEcoDesignApplicable && (this.isEditedForHeatingOrHumi || this.isEditedForCombilus) && this.ecoDesignService
                .getHeatEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
            this.setDisabledIfLinkedToMixedProductionSystem();

            return; // important to have nothing more to determine
        } else if (!entity.isRB() && this.isEditedForEcsOrCombilus && this.isECSEcoDesignApplicable
                && this.ecoDesignService.getECSEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
            this.setDisabledIfLinkedToMixedProductionSystem();

            return; // important to have nothing more to determine
        }

        // The N30 label key depends on the entity, so it is looked up again on every pass.
        this.generatorN30.setLabelKey(AttributeLabelKeyService.getInstance().getLabelKey(entity, ElementAttributes.GENERATOR_N30));

        // The resistance warning visibility comes from the entity's service whenever heating is
        // not under eco-design regulation, and always for combilus.
        if (!this.ecoDesignService.isHeatingUnderEcoDesignRegulation() || this.isEditedForCombilus) {
            this.resistanceInfoLabel.setVisible(entity.getService(new ServiceOptions[]{}).isElectricalResistanceShouldBeEncoded());
        }
        // The justification editor is emptied here and filled again by updateJustificationEditor
        // at the end of the pass.
        this.justificationEditor.clearAttributes();

        // V2: display e-PAC connected to VRF

        if (geneType != null) {
            // The energy aux panel starts visible for any known generator type; the switch, the
            // heat-pump branches and hideShowEnergyAuxPanel may hide it again.
            this.energyAuxPanel.visible(true);
            // A library definition under a mixed production system always uses the V2 rule.
            // Otherwise VersionInvoker picks the method annotated for the active calculation
            // version with Discriminator.SHOW_HIDE, that is showHideV1 or showHideV2.
            if (this.isLibraryUnderMPS) {
                showHideV2();
            } else {
                VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
            }

            final boolean defaultEfficiencyValue = entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY, new ServiceOptions[]{});
            switch (geneType) {

                case GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE:
                    this.energyAuxPanel.visible(false);
                    break;

                // RW label: under PER2016 with non-default efficiency, the key depends on whether
                // the RW recast is in its initial stage outside a library, and the label only
                // shows before MC2019. RB label: shown outside a library for RBC before 2018, or
                // for an RB entity between the 2018 and 2019 RBC rules when default efficiency is
                // off.
                case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                    if (this.isPER2016) {
                        final boolean defaultRend = entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY, new ServiceOptions[]{});
                        if (!defaultRend && entity.isRW()) {
                            if (!isLibrary && VersionDependantValues.getInstance().isRWRecastInitialStage()) {
                                this.fournitureDeChaleurExterneRW.setMessageKey("fournitureDeChaleurExterneRW.initialStage");

                            } else {
                                this.fournitureDeChaleurExterneRW.setMessageKey("fournitureDeChaleurExterneRW.finalStage");
                            }
                            this.fournitureDeChaleurExterneRW.setVisible(!VersionDependantValues.getInstance().isEqualOrAfterMC2019());
                        }

                    }
                    if (!isLibrary) {
                        if (VersionDependantValues.getInstance().isRegulationRBCBefore2018()) {

                            this.fournitureDeChaleurExterneRB.setVisible(true);
                        }
                        if (this.entity.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2018()
                                && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()
                                && !entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY, new ServiceOptions[]{})) {
                            this.fournitureDeChaleurExterneRB.setVisible(true);

                        }
                    }

                    break;
                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                case GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION:
                case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
                    // The listed combustion types only show the N-gen certificate fields for ECS
                    // or combilus; otherwise the case ends early.
                    if (!this.isEditedForECS && !this.isEditedForCombilus) {
                        break;
                    }
                    this.displayAttribsNgenCertificat();

                    break;

                default:
                    break;
            }

            // Electrical heat pump: when the default efficiency is visible and chosen outside
            // strict libraries and ECS, the heat-pump type questions appear only if heating
            // eco-design is not applicable. Otherwise the detail editor is shown unless 2016/2281
            // test data is unavailable, and results are refreshed. Both paths hide the aux panel.
            if (entity.isElectricalHeatPump(new ServiceOptions[]{})) {
                if (!this.isLibraryStrict && SystemServices.isDefaultRendementVisible(entity, !this.isLibraryUnderMPS) && !this.isEditedForECS
                        && defaultEfficiencyValue) {
                    if (!VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
                        this.heatPumpType.visible(true);
                        // The new-exterior-air source question is only shown under 2017 rules.
                        this.heatPumpSourceAirNewExterior.visible(this.is2017);

                    }

                } else {
                    if (this.electricalHeatPumpEditor != null) {
                        this.electricalHeatPumpEditor.visible(!this.ecoDesignService.isTestData_2016_2281_Unavailable());
                    }

                    if (!this.isLibraryStrict) {
                        this.updateHeatPumpResult();
                    }
                }
                this.energyAuxPanel.visible(false);

            } else if (entity.isGazAbsorptionHeatPump(new ServiceOptions[]{})) {
                // For gas absorption heat pumps the results are only recomputed when heating
                // eco-design applies and the default efficiency is visible; the detail editor,
                // when it exists, is always shown.
                if (this.isHeatEcoDesignApplicable && SystemServices.isDefaultRendementVisible(entity, !this.isLibraryUnderMPS) && !this.isLibraryStrict) {
                    this.updateHeatPumpResult();
                }
                if (this.gasAbsorptionHeatPumpEditor != null) {
                    this.gasAbsorptionHeatPumpEditor.visible(true);
                }
                this.energyAuxPanel.visible(false);
            }

        }

        // External heat supply uses its own power label key; other generator types keep the label
        // from labelizeAttribute.
        if (this.generatorPower != null && geneType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
            this.generatorPower.setLabelKey("GENERATOR_POWER_FOURNITURE_DE_CHALEUR_EXTERNE");
        }

        // These run after the generator-type rules so that they can override the energy aux
        // panel's visibility.
        hideShowPreferenceAttr();
        hideShowEnergyAuxPanel();

        // Applied again here because the collective and mixed-production rules below may disable
        // more, but must not re-enable what this lock disabled.
        this.setDisabledIfLinkedToMixedProductionSystem();

        // A collective parent makes this system read-only unless it is shared, in a strict library
        // or held by a mixed production system.
        if (isParentCollectifSystem && !this.isLibraryStrict && (this.contextParentMixedProductionSystem == null) && !entity.isShared()) {
            enableAll(false);

        }
        // Under a mixed production system the form is read-only unless its tab is active and the
        // current tab is not humidification.
        if ((this.contextParentMixedProductionSystem != null)
                && (!entity.isInMixproductionActivatedTab() || entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION, new ServiceOptions[]{}))) {
            enableAll(false);
        }

        if (SystemServices.isMazoutNotAllowedVL(entity)) {
            this.generatorFuelTypeInfoLabel.setVisible(true);
        }
        this.updateJustificationEditor(this.justificationEditor);
    }

    // When the production type is mixed outside a strict library and no MPS holds the system,
    // every field is disabled except the controls needed to change or follow that link. The
    // general info label is always re-enabled, the shared labels only when visible, and the
    // preference question only when there are several generators.
    private void setDisabledIfLinkedToMixedProductionSystem() {
        if ((entity.getAttributeValue(ElementAttributes.PRODUCTION_TYPE) == ElementAttributes.PRODUCTION_MIXED) && !this.isLibraryStrict && (this.contextParentMixedProductionSystem == null)) {
            enableAll(false);

            this.mixedProductionSystemInfo.setEnabled(true);
            if (this.mixedProductionSystemInfoSharedHeatingResi.isVisible()) {
                this.mixedProductionSystemInfoSharedHeatingResi.setEnabled(true);
            }
            if (this.mixedProductionSystemInfoSharedHeatingNonResi.isVisible()) {
                this.mixedProductionSystemInfoSharedHeatingNonResi.setEnabled(true);
            }
            if (this.mixedProductionSystemInfoSharedECSResi.isVisible()) {
                this.mixedProductionSystemInfoSharedECSResi.setEnabled(true);
            }
            if (this.mixedProductionSystemInfoSharedHumi.isVisible()) {
                this.mixedProductionSystemInfoSharedHumi.setEnabled(true);
            }
            this.productionType.setEnabled(true);

            if (this.sharedInstallations != null) {
                this.sharedInstallations.setEnabled(true);
            }

            this.generatorPreferenceType.setEnabled(this.moreThanOneGen);

        }
    }

    // Does nothing: under V1 the VRF label stays hidden, as hideAll left it.
    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV1() {

    }

    // Shows the VRF label only for an electrical heat pump connected to a VRF.
    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV2() {
        if (entity.isElectricalHeatPump(new ServiceOptions[]{}) && entity.isConnectedToVRF()) {
            this.labelVRF.setVisible(true);

        }
    }

    // Applies only to RW boilers (COMBUSTION_MACHINE_TYPE CHAUDIERE), for which the
    // constant-temperature question is always shown. Storage true leads to the storage type, false
    // to the exchanger type, and an unanswered storage question to neither.
    private void displayAttribsNgenCertificat() {

        if (this.entity.isRW()) {
            final ElementAttributes combustionType = this.entity.getAttributeValue(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class);
            final Boolean hasECSStorage = this.entity.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
            if (combustionType == ElementAttributes.CHAUDIERE) {
                final AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
                        .attributeDependencyFactory(this.entity, this.context);

                this.constantTemperature.visible(true);

                if ((hasECSStorage != null) && hasECSStorage) {
                    // The assert only runs when the JVM enables assertions.
                    assert heatProductionSystemAttributeDependency != null;
                    this.retrieveStorageType(heatProductionSystemAttributeDependency);

                }
                if ((hasECSStorage != null) && !hasECSStorage) {
                    assert heatProductionSystemAttributeDependency != null;
                    this.retrieveExhangeType(heatProductionSystemAttributeDependency);

                }
            }
        }
    }

    // The exchanger type is shown, but can only be edited while the storage-exchanger
    // configuration question is not visible.
    private void retrieveExhangeType(final AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {

        this.exchangerType.visible(true);

        this.exchangerType.setEnabled(!heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION));

    }

    // The inverse of the exchanger rule: the storage type is only shown while the
    // storage-exchanger configuration question is hidden, and is always editable when shown.
    private void retrieveStorageType(final AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {
        this.storageType.visible(!heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION));

        this.storageType.setEnabled(true);

    }

    // Applies one enabled state to a fixed set of components, skipping the ones that were never
    // created. The preference question, info labels and eco-design info attributes are not in the
    // list, so enableAll(false) leaves them as they are.
    private void enableAll(final boolean enabled) {

        // Casting a null choice field to GuiAttribute is allowed and yields null, which the loop
        // then skips.
        final BasicForm[] allGuiAttr = {this.storageCapacityHeating, this.condensationQuestion, (GuiAttribute<?>) this.productionType,
                (GuiAttribute<?>) this.sharedInstallations, (GuiAttribute<?>) this.generatorType, this.cogenTecType, (GuiAttribute<?>) this.generatorFuelType,
                this.heatPumpType, this.heatPumpSourceAirNewExterior, this.energyAuxPanel, this.generatorHasPilot, this.justificationEditor,
                this.generatorElectricalPower, this.resultPanel, this.machineCombustionType, this.constantTemperature, this.storageType, this.exchangerType
        };

        for (final BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.setEnabled(enabled);
            }
        }
        // The heat pump sub-editors are enabled and disabled together with the other components.
        final BasicForm[] guiDisableOnly = {electricalHeatPumpEditor, gasAbsorptionHeatPumpEditor};
        for (final BasicForm guiAttr : guiDisableOnly) {
            if (guiAttr != null) {
                guiAttr.setEnabled(enabled);
            }
        }
    }

    // Hides the listed components and the fixed info labels. The fuel, external-heat and
    // multisplit labels are not in the list; hideShow resets those itself.
    private void hideAll() {

        final BasicForm[] allGuiAttr = {(GuiAttribute<?>) this.productionType, (GuiAttribute<?>) this.sharedInstallations, (GuiAttribute<?>) this.generatorType,
                this.cogenTecType, (GuiAttribute<?>) this.generatorFuelType, this.electricalHeatPumpEditor, this.gasAbsorptionHeatPumpEditor, this.heatPumpType,
                this.heatPumpSourceAirNewExterior, this.generatorPreferenceType, this.energyAuxPanel, this.generatorHasPilot, this.justificationEditor,
                this.generatorElectricalPower, this.resultPanel, this.machineCombustionType, this.constantTemperature, this.storageType, this.exchangerType,
                this.ecoDesignInformation_1, this.ecoDesignInformation_2
        };

        for (final BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.visible(false);
            }
        }
        this.resistanceInfoLabel.setVisible(false);
        this.ecsEcoDesignInfo.setVisible(false);
        this.heatEcoDesignInfo.setVisible(false);

        this.labelVRF.setVisible(false);

        this.mixedProductionSystemInfo.setVisible(false);
        this.mixedProductionSystemInfoSharedHeatingResi.setVisible(false);
        this.mixedProductionSystemInfoSharedHeatingNonResi.setVisible(false);
        this.mixedProductionSystemInfoSharedECSResi.setVisible(false);
        this.mixedProductionSystemInfoSharedHumi.setVisible(false);
    }

    // The preference question is shown only with several generators. With one generator a stored
    // non-preferential answer is deleted, so a hidden question keeps no such value; other values
    // are left as stored.
    private void hideShowPreferenceAttr() {
        this.generatorPreferenceType.visible(this.moreThanOneGen);
        if (!this.moreThanOneGen && entity.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_NON_PREFERENTIAL) {
            entity.deleteUserValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
        }
    }

    // The pilot attribute is refreshed before its visibility is read, because the aux panel may
    // copy that visibility. A local or no-heating parent hides the panel. Outside strict
    // libraries, for ECS or non-residential entities the panel's visibility follows the pilot
    // question: for example, ECS with the pilot question hidden hides the panel.
    private void hideShowEnergyAuxPanel() {
        this.updateEditedFor_Variables();
        this.generatorHasPilot.refreshAttributes();
        this.generatorHasPilot.visible(this.systemServices.isPilotQuestionVisible(entity, entity.getServiceOptions(this.context)));

        if ((this.contextParentHeating != null) && this.contextParentHeating.isHeatingTypeLocalOrNone()) {
            this.energyAuxPanel.visible(false);
        }

        if (!this.isLibraryStrict && (this.isEditedForECS || !entity.isResidential())) {
            this.energyAuxPanel.visible(this.generatorHasPilot.isVisible());
        }

    }

    // Heat-pump results are refreshed first, whenever the service says the table should be shown
    // and not in a strict library. A GENERATOR_TYPE change reported by a MixedProductionSystem
    // then stops here; every other change reruns hideShow and then refreshAttributes.
    @Override
    public void attributeChanged(Object object, Object attribute) {

        if (heatPumpService.isResultsTabelToBeShown() && !isLibraryStrict) {
            updateHeatPumpResult();
        }

        if (object instanceof MixedProductionSystem && attribute == ElementAttributes.GENERATOR_TYPE) {
            return;
        }

        this.hideShow();
        this.refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Registers for each attribute whose change can alter visibility, then for every
        // HeatProductionSystem change, before the Swing component is attached; clearReferences
        // removes this registration.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_FUEL_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR);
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

        // Listen to every attribute change of heat production systems
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        super.addNotify();
    }

    /**
     * Recalculate the heat pump then update the results
     */
    public void updateHeatPumpResult() {
        this.updateEditedFor_Variables();
        if (!entity.isShared() && !this.isLibraryUnderMPS && !this.isEditedForECS && !this.isEditedForCombilus) {
            this.resultPanel.updateHeatPumpResult(entity);
            this.resultPanel.visible(true);
        }

    }

    // The base class detaches first, then every Swing child is removed from this container.
    @Override
    public void detachChildren() {
        super.detachChildren();
        removeAll();
    }

    // Unregisters from AttributeChangeHandler first, so no change event reaches a half-cleared
    // editor. It then drops listeners on each attribute that was created and clears the nested
    // editors; energyAuxPanel is always created in initialize and needs no null check.
    @Override
    public void clearReferences() {
        super.clearReferences();
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);

        if (this.productionType != null) {
            this.productionType.clearListeners();
        }
        if (this.generatorType != null) {
            this.generatorType.clearListeners();
        }
        if (this.heatingPumpType != null) {
            this.heatingPumpType.clearListeners();
        }
        if (this.generatorFuelType != null) {
            this.generatorFuelType.clearListeners();
        }
        if (this.generatorPower != null) {
            this.generatorPower.clearListeners();
        }
        if (this.generatorN30 != null) {
            this.generatorN30.clearListeners();
        }
        if (this.generatorPreferenceType != null) {
            this.generatorPreferenceType.clearListeners();
        }
        if (this.generatorHasPilot != null) {
            this.generatorHasPilot.clearListeners();
        }
        if (this.generatorElectricalPower != null) {
            this.generatorElectricalPower.clearListeners();
        }
        if (this.storageCapacityHeating != null) {
            this.storageCapacityHeating.clearListeners();
        }
        if (this.condensationQuestion != null) {
            this.condensationQuestion.clearListeners();
        }
        if (this.elecPowerKnown != null) {
            this.elecPowerKnown.clearListeners();
        }
        if (this.cogenTecType != null) {
            this.cogenTecType.clearListeners();
        }
        if (this.generatorPrecision != null) {
            this.generatorPrecision.clearListeners();
        }
        if (this.sharedInstallations != null) {
            this.sharedInstallations.clearListeners();
        }
        if (this.efficiencyIntegred != null) {
            this.efficiencyIntegred.clearListeners();
        }

        if (this.ecoDesignInformation_1 != null) {
            this.ecoDesignInformation_1.clearListeners();
        }

        if (this.ecoDesignInformation_2 != null) {
            this.ecoDesignInformation_2.clearListeners();
        }

        if (this.machineCombustionType != null) {
            this.machineCombustionType.clearListeners();
        }
        if (this.constantTemperature != null) {
            this.constantTemperature.clearListeners();
        }
        if (this.storageType != null) {
            this.storageType.clearListeners();
        }
        if (this.exchangerType != null) {
            this.exchangerType.clearListeners();
        }
        if (this.heatPumpType != null) {
            this.heatPumpType.clearListeners();
        }
        if (this.heatPumpSourceAirNewExterior != null) {
            this.heatPumpSourceAirNewExterior.clearListeners();
        }

        this.energyAuxPanel.clearReferences();
        if (this.electricalHeatPumpEditor != null) {
            this.electricalHeatPumpEditor.clearReferences();
        }
        if (this.gasAbsorptionHeatPumpEditor != null) {
            this.gasAbsorptionHeatPumpEditor.clearReferences();
        }
        if (this.resultPanel != null) {
            this.resultPanel.clearReferences();
        }
        if (this.systemEditor != null) {
            this.systemEditor.clearReferences();
        }
    }
}
