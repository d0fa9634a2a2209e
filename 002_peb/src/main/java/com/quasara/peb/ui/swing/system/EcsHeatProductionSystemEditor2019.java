/*
 * Builds a Swing form for one HeatProductionSystem and shows, hides, enables or disables its
 * fields and info labels according to the entity's attribute values and the parent it is placed in
 * (heating, ECS, humidification or mixed production system). The constructor resolves those
 * parents and the eco-design service first, because initialize() decides which fields exist, and
 * in what order, from them. hideShow() is the single refresh routine: it first resets the managed
 * fields with enableAll(true) and hideAll(), then reveals what applies. It runs at the end of
 * initialize(), from the resistance field's listener and from attributeChanged(), which receives
 * the changes registered in addNotify(). clearReferences() removes that registration and the field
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
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.AttributeLabelKeyService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServicesFacade;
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
import com.quasara.peb.util.Messages;

import javax.swing.JOptionPane;

public class EcsHeatProductionSystemEditor2019 extends AttributeEditor<HeatProductionSystem> implements AttributeChangeListener {

    /**
     * Each parent is filled once by initializeContext(); the resistance listener tries heating,
     * then ECS, then humidification and uses the first non-null one.
     */
    private InstallationHeating contextParentHeating;
    private InstallationECS contextParentECS;
    private HumidificationSystem contextParentHumidificationSystem;
    private MixedProductionSystem contextParentMixedProductionSystem;

    private GuiAttribute generatorPower;
    /**
     * Starts as a dummy so the field is never null before initialize() replaces it with the real
     * GENERATOR_N30 field, whose label key hideShow() rewrites on every refresh.
     */
    private GuiAttribute generatorN30 = new GuiAttributeDummy();
    private JustificationDocumentEditor justificationEditor;
    private GuiAttribute generatorElectricalPower;
    private GuiAttribute storageCapacityHeating;
    private GuiAttribute condensationQuestion;
    private GuiAttribute elecPowerKnown;
    private GuiAttribute constantTemperature;
    private GuiAttribute storageType;
    private GuiAttribute exchangerType;
    private InfoLabel labelVRF;
    private InfoLabel resistanceInfoLabel;
    private GuiAttribute generatorPrecision;
    private InfoLabel mixedProductionSystemInfo;
    private InfoLabel ecsEcoDesignInfo;
    /**
     * Goes into the ECS eco-design inner editor next to the resistance field; it is created in
     * initialize() but never added to the form directly.
     */
    private GuiAttribute<Boolean> efficiencyIntegred;
    /**
     * Both ECODESIGN_INFO fields edit the same attribute and sit at two positions of the non-RB
     * eco-design sub-editor; hideAll() hides both on every refresh.
     */
    private GuiAttribute<Boolean> ecoDesignInformation_1;
    private GuiAttribute<Boolean> ecoDesignInformation_2;
    /**
     * Obtained with the context's service options; hideShow() asks it for the ECS eco-design
     * exception and its message key.
     */
    private EcoDesignService ecoDesignService;
    private InfoLabel generatorFuelTypeInfoLabel;

    /**
     * initializeContext() must run before setNameVisible, which reads the mixed production parent:
     * the name field is hidden when the system belongs to a mixed production system.
     */
    public EcsHeatProductionSystemEditor2019(HeatProductionSystem heatProductionSystem, EditorContext... context) {
        super(heatProductionSystem, context);
        initializeContext();
        setNameVisible(contextParentMixedProductionSystem == null);

        initialize();
    }

    /**
     * Protected so a subclass can resolve other parents, but it must still set every field read by
     * initialize() and hideShow().
     */
    protected void initializeContext() {
        contextParentHeating = entity.getOneContextHolder(InstallationHeating.class);
        contextParentECS = entity.getOneContextHolder(InstallationECS.class);
        contextParentHumidificationSystem = entity.getOneContextHolder(HumidificationSystem.class);
        contextParentMixedProductionSystem = entity.getOneContextHolder(MixedProductionSystem.class);
        ecoDesignService = entity.getEcoDesignService(entity.getServiceOptions(context));
    }

    @Override
    protected void initialize() {

        mixedProductionSystemInfo = new InfoLabel("mixedProductionSystem.info");
        addGui(mixedProductionSystemInfo);

        generatorPrecision = addGuiAttribute(ElementAttributesExtend.GENERATOR_PRECISION);
        addGui(generatorPrecision);

        labelVRF = new InfoLabel();
        labelVRF.setText(Messages.getString("HeatProductionSystem.Connected.VRF"));
        addGui(labelVRF);

        generatorFuelTypeInfoLabel = new InfoLabel("fuel.mazout.not.allowed.MC2022");
        addGui(generatorFuelTypeInfoLabel);

        addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);

        addGuiAttribute(entity, ElementAttributesExtend.CONDENSATION_STOVE, noUndo);
        // generatorPower, elecPowerKnown and generatorElectricalPower are only created here; when
        // isRBCEcsEcoDesign() holds they go into the eco-design sub-editor, otherwise they are
        // added at the checks below, so each is placed once.
        generatorPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.GENERATOR_POWER, noUndo);

        elecPowerKnown = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER_KNOWN, noUndo);
        generatorElectricalPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.ELECTRICAL_POWER, noUndo);
        ecoDesignInformation_1 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);
        ecoDesignInformation_2 = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.ECODESIGN_INFO, noUndo);
        // Has to follow the creation of the fields above, because the sub-editor it builds refers
        // to them.
        initializeEcoDesignEditor();

        // Added hidden and not kept in a field, so nothing in this class ever makes it visible.
        InfoLabel onlyForPer = new InfoLabel("fields.only.for.PER");
        onlyForPer.setVisible(false);
        addGui(onlyForPer);

        if (!isRBCEcsEcoDesign()) {
            addGuiAttribute(generatorPower);
        }

        addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);

        constantTemperature = addGuiAttribute(entity, ElementAttributes.CONSTANT_TEMEPERATURE, noUndo);

        // This field is not added here; it goes into the ECS eco-design inner editor built below,
        // together with its listener.
        GuiAttribute withResitance = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, noUndo);
        withResitance.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(final GuiAttribute gui) {
                // If only the mixed production parent is set, none of the three branches runs and
                // hasOneResistance stays false, so no dialog can appear.
                final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

                boolean hasOneResistance = false;
                if (contextParentHeating != null) {
                    hasOneResistance = systemServices.hasOneResistance(contextParentHeating.getHeatProductionSystems());
                } else if (contextParentECS != null) {
                    hasOneResistance = systemServices.hasOneResistance(contextParentECS.getHeatProductionSystems());
                } else if (contextParentHumidificationSystem != null) {
                    hasOneResistance = systemServices.hasOneResistance(contextParentHumidificationSystem.getHeatProductionSystems());
                }

                // The null check must come before the negation, because unboxing a null Boolean
                // would throw; the dialog therefore appears only when another resistance exists
                // and this answer is explicitly false.
                if (hasOneResistance && entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class) != null
                    && !entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class)) {

                    JOptionPane.showMessageDialog(null, Messages.getString("pac.with.resistance.information.message"),
                        Messages.getString("pac.with.resistance.information.title"), JOptionPane.INFORMATION_MESSAGE);
                }
                // Runs whether or not the dialog was shown, so the resistance-dependent labels
                // follow the new value.
                hideShow();
            }
        });
        efficiencyIntegred = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributesExtend.EFFICIENCY_INTEGRED_RESITANCE, noUndo);
        resistanceInfoLabel = new InfoLabel("heat.pump.with.resistance.warningLabel");

        addGuiAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);
        addGuiAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION);
        addGuiAttribute(ElementAttributes.STORAGE_WITH_LARGE_CAPACITY_IN_LITERS);
        // Both start disabled, but every hideShow() call re-enables them through enableAll(true)
        // and hides them through hideAll(); only displayAttribsNgenCertificat() shows them again.
        storageType = addGuiAttribute(entity, ElementAttributes.STORAGE_TYPE, noUndo);
        exchangerType = addGuiAttribute(entity, ElementAttributes.EXCHANGER_TYPE, noUndo);
        storageType.setEnabled(false);
        exchangerType.setEnabled(false);

        // storageCapacityHeating is placed in one of two spots: here for non-RB entities, or after
        // the eco-design editor together with STORAGE_CAPACITY_HEATING_KNOWN for RB entities.
        if (!entity.isRB()) {
            storageCapacityHeating = addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
        }

        addGuiAttribute(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE);

        addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION);

        addGuiAttribute(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM);

        condensationQuestion = addGuiAttribute(entity, ElementAttributes.CONDENSATION_QUESTION, noUndo);
        if (!isRBCEcsEcoDesign()) {
            addGuiAttribute(elecPowerKnown);
            addGuiAttribute(generatorElectricalPower);
        }

        addGuiAttribute(ElementAttributes.V_STOR_COGEN);
        addGuiAttribute(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);
        // Replaces the dummy with the real field before the first hideShow() call.
        generatorN30 = addGuiAttribute(entity, ElementAttributes.GENERATOR_N30, noUndo);

        addGuiAttribute(entity, ElementAttributes.GENERATOR_THETA_30, noUndo);

        addGuiAttribute(ElementAttributes.RENDEMENT_PRODUCTION);

        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);
        addGuiAttribute(entity, ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES);

        justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(justificationEditor);

        // Groups the ECS eco-design answers with the resistance field, efficiencyIntegred and
        // resistanceInfoLabel; refreshOnChange(true) makes the inner editor refresh itself when
        // one of its values changes.
        InnerEditorBuilder<HeatProductionSystem> ECSEcoDesignEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributesExtend.ECO_DESIGN_PROPERTIES_KNOWN)
                .withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN)
                .withAttribute(ElementAttributesExtend.EFFICIENCY_AT_NOMINAL_THERMICAL_POWER)
                .withAttribute(ElementAttributesExtend.LOAD_PROFILE_KNOWN)
                .withAttribute(ElementAttributesExtend.LOAD_PROFILE)
                .withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY_KNOWN)
                .withAttribute(ElementAttributesExtend.ENERGY_EFFICIENCY)
                .withAttribute(withResitance)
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

        // hideShow() must run after every field and label exists, because hideAll() and the label
        // calls inside it do not check for null.
        hideShow();

        labelizeAttribute();

        addFiller();

        commonValidation();
    }

    /**
     * Only inside a mixed production system does initializeEcsEcoDesignEditor() return an editor;
     * otherwise nothing is wrapped or added.
     */
    private void initializeEcoDesignEditor() {
        InnerEditorBuilder<HeatProductionSystem> editorBuilder = InnerEditorBuilder.createEditorBuilder(entity, context);

        AttributeEditor<HeatProductionSystem> ecsEcoDesignEditor = initializeEcsEcoDesignEditor();

        if (ecsEcoDesignEditor != null) {
            editorBuilder.withGui(ecsEcoDesignEditor);
        }
        if (ecsEcoDesignEditor != null) {
            addGui(editorBuilder.getInnerEditor());
        }
    }

    /**
     * Returns null whenever the mixed production parent is null; ecsEcoDesignInfo is still created
     * first, because hideAll() and setVisibilityEcoDesignInfoLabel() call it without a null check.
     */
    private AttributeEditor<HeatProductionSystem> initializeEcsEcoDesignEditor() {
        final ElementAttributesExtend[] possibleValues;
        ecsEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
        if (contextParentMixedProductionSystem != null) {
            if (this.isRBCEcsEcoDesign()) {
                // The storage capacity choice is limited to the three listed range values.
                final IGuiChoiceAttribute storageCapacity = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.STORAGE_CAPACITY_RANGE)
                        .build();
                possibleValues = new ElementAttributesExtend[] { ElementAttributesExtend.BELOW_500,
                        ElementAttributesExtend.BETWEEN_500_AND_2000, ElementAttributesExtend.ABOVE_2000 };
                storageCapacity.setPossibleValues(possibleValues);
                // RB branch: power and electrical power fields followed by a nested editor with
                // the market, biomass, storage configuration and capacity questions and the
                // eco-design info label.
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
            } else {
                // In this branch the mixed parent is non-null and isRBCEcsEcoDesign() is false, so
                // the entity is not RB and the value is true.
                final boolean isBorderEcsEcoDesignVisible = !entity.isRB() && contextParentMixedProductionSystem != null;

                final InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder = InnerEditorBuilder.createEditorBuilder(entity, context)
                        .withTitle("application.ecoDesign.ecs", isBorderEcsEcoDesignVisible);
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

        return null;
    }

    /**
     * True only for an RB entity placed in a mixed production system; it decides whether the power
     * fields move into the eco-design sub-editor.
     */
    private boolean isRBCEcsEcoDesign() {
        return entity.isRB() && contextParentMixedProductionSystem != null;
    }

    /**
     * The label is hidden first and is shown again only inside a mixed production system when the
     * service returns a non-empty key; an empty key leaves it hidden.
     */
    private void setVisibilityEcoDesignInfoLabel() {

        ecsEcoDesignInfo.setVisible(false);

        if (contextParentMixedProductionSystem != null) {
            String messageKey = ecoDesignService.getEcsEcoDesignExceptionMessageKey();
            if (!messageKey.isEmpty()) {
                ecsEcoDesignInfo.setMessageKey(messageKey);
                ecsEcoDesignInfo.setVisible(true);
            }
        }
    }

    /**
     * Resets before revealing: the fuel label is hidden, the listed fields are enabled and hidden,
     * and only the branches below make parts visible or disabled again.
     */
    private void hideShow() {
        generatorFuelTypeInfoLabel.setVisible(false);
        enableAll(true);
        hideAll();

        final ElementAttributes geneType = entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

        setVisibilityEcoDesignInfoLabel();
        // For a non-RB system in a mixed production system with UNKNOWN_EXCEPTION the method stops
        // here, so the fields stay hidden and the justification editor is not refreshed; the
        // eco-design label was already set just above.
        if (!entity.isRB() && contextParentMixedProductionSystem != null
                && ecoDesignService.getECSEcoDesignException() == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
            return;
        }
        // The label key of N30 is fetched again on each refresh, because it depends on the current
        // entity values.
        generatorN30.setLabelKey(AttributeLabelKeyService.getInstance().getLabelKey(entity, ElementAttributes.GENERATOR_N30));

        // Set after hideAll(), so the entity service's answer decides the final visibility.
        resistanceInfoLabel.setVisible(entity.getService().isElectricalResistanceShouldBeEncoded());

        // Cleared here and filled again by updateJustificationEditor() at the end.
        justificationEditor.clearAttributes();

        if (geneType != null) {
            // The VRF label needs a known generator type, an electrical heat pump and a VRF
            // connection at the same time.
            if (entity.isElectricalHeatPump() && entity.isConnectedToVRF()) {
                labelVRF.setVisible(true);
            }

            // Only the four boiler and combustion types lead to the storage and exchanger logic;
            // every other type leaves those fields hidden.
            switch (geneType) {
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
            case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
            case GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION:
            case GENERATOR_TYPE_APPAREIL_A_COMBUSTION:
                displayAttribsNgenCertificat();
                break;
            default:
                break;
            }
        }

        // The external heat supply type gets its own label key for the power field.
        if (generatorPower != null && geneType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
            generatorPower.setLabelKey("GENERATOR_POWER_FOURNITURE_DE_CHALEUR_EXTERNE");
        }

        // Inside a mixed production system the fields are disabled when the entity is not in the
        // activated tab or the current tab is humidification.
        if (contextParentMixedProductionSystem != null) {
            if (!entity.isInMixproductionActivatedTab()
                    || entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION)) {
                enableAll(false);
            }
        }

        // The fuel info label is shown when the static check in SystemServices reports that the
        // fuel is not allowed for this entity.
        if (SystemServices.isMazoutNotAllowedVL(entity)) {
            generatorFuelTypeInfoLabel.setVisible(true);
        }

        updateJustificationEditor(justificationEditor);
    }

    /**
     * Only RW entities with COMBUSTION_MACHINE_TYPE CHAUDIERE get here. GENERATOR_HAS_HEAT_STORAGE
     * true shows and enables storageType, but hides it again if the dependency shows
     * STORAGE_EXCHANGER_CONFIGURATION. False shows and enables exchangerType and disables it in
     * that same case. Null shows neither.
     */
    private void displayAttribsNgenCertificat() {
        if (entity.isRW()) {
            final ElementAttributes combustionType = entity.getAttributeValue(
                    ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class);
            final Boolean hasECSStorage = entity.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE,
                    Boolean.class);
            if (combustionType == ElementAttributes.CHAUDIERE) {
                AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(
                        entity, context);
                // Shown for each CHAUDIERE, whatever the storage answer.
                constantTemperature.visible(true);

                // ECS

                if ((hasECSStorage != null) && hasECSStorage) {
                    storageType.visible(true);
                    storageType.setEnabled(true);
                    if (heatProductionSystemAttributeDependency
                            .isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
                        storageType.visible(false);
                    }
                }

                if ((hasECSStorage != null) && (!hasECSStorage)) {
                    exchangerType.visible(true);
                    exchangerType.setEnabled(true);
                    if (heatProductionSystemAttributeDependency
                            .isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
                        exchangerType.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Null entries are skipped, so calls made before initialize() has created a field do no harm;
     * this list includes storageCapacityHeating and condensationQuestion, which hideAll() never
     * hides.
     */
    private void enableAll(final boolean enabled) {
        final BasicForm[] allGuiAttr = { storageCapacityHeating, condensationQuestion, justificationEditor,
                generatorElectricalPower, constantTemperature, storageType, exchangerType };
        for (final BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.setEnabled(enabled);
            }
        }
    }

    /**
     * Covers the eco-design info fields, which enableAll() does not touch; the labels after the
     * loop have no null check, so this requires initialize() to have created them.
     */
    private void hideAll() {
        final BasicForm[] allGuiAttr = { justificationEditor, generatorElectricalPower, constantTemperature, storageType,
                exchangerType, ecoDesignInformation_1, ecoDesignInformation_2 };
        for (final BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.visible(false);
            }
        }
        resistanceInfoLabel.setVisible(false);
        ecsEcoDesignInfo.setVisible(false);
        labelVRF.setVisible(false);
        mixedProductionSystemInfo.setVisible(false);
    }

    /**
     * GENERATOR_TYPE changes reported by a MixedProductionSystem and GENERATOR_FUEL_TYPE changes
     * reported by a HeatProductionSystem are ignored; every other change runs hideShow() and then
     * refreshAttributes(), in that order, so the refresh sees the new visibility.
     */
    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        if (object instanceof MixedProductionSystem) {
            if (attribute == ElementAttributes.GENERATOR_TYPE) {
                return;
            }
        } else if (object instanceof HeatProductionSystem) {
            if ((attribute instanceof ElementAttributes) && (attribute == ElementAttributes.GENERATOR_FUEL_TYPE)) {
                return;
            }
        }

        hideShow();
        refreshAttributes();
    }

    /**
     * Registers when the component joins a Swing hierarchy, for each listed attribute key and for
     * the HeatProductionSystem class, then calls super.addNotify() last; clearReferences() removes
     * the registration.
     */
    @Override
    public void addNotify() {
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
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);
        super.addNotify();
    }

    @Override
    public void detachChildren() {
        // After the parent has detached its children, removeAll() removes every Swing component
        // from this container.
        super.detachChildren();
        removeAll();
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        // Stops change notifications first, so no refresh can reach fields whose listeners are
        // being cleared.
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        // Each field may be null, because some are created only on certain branches, as
        // storageCapacityHeating is.
        if (generatorPower != null) {
            generatorPower.clearListeners();
        }
        if (generatorN30 != null) {
            generatorN30.clearListeners();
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
    }
}
