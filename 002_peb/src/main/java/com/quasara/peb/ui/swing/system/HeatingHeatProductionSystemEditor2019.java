/*
 * Builds and maintains the Swing form for one heat production system, deciding which fields,
 * sub-editors and info labels are shown or enabled. The constructor first resolves the parent
 * holders the entity belongs to (heating, ECS, humidification, mixed production) and the
 * eco-design service, then `initialize` adds every widget in display order. `hideShow` is the
 * central pass: it resets all conditional widgets to hidden and enabled, then reveals them from
 * the generator type, heat-pump kind, eco-design exception and current tab. Once the form is added
 * to a parent component, `addNotify` subscribes it to the global attribute change handler, and
 * each matching event reruns `hideShow` and `refreshAttributes`. `clearReferences` undoes that
 * subscription and releases the sub-editors.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.AttributeLabelKeyService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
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

/**
 * Listens to attribute changes of the edited entity, so that the visibility rules in hideShow
 * follow every edit made elsewhere in the project.
 */
public class HeatingHeatProductionSystemEditor2019 extends AttributeEditor<HeatProductionSystem> implements
    AttributeChangeListener {

    /**
     * Parent holders looked up once in initializeContext; a null value means the entity is not
     * held by a parent of that type, and every use below checks for null first.
     */
    protected InstallationHeating contextParentHeating;
    protected InstallationECS contextParentECS;
    protected HumidificationSystem contextParentHumidificationSystem;
    /**
     * When non-null, the name field is hidden, the heat eco-design sub-editor is built, the
     * read-only rule for inactive or humidification tabs applies, and hideShow may stop early on
     * an unknown eco-design exception.
     */
    protected MixedProductionSystem contextParentMixedProductionSystem;

    protected GuiAttribute<?> generatorPower;
    /**
     * Starts as a dummy so the field is non-null until initialize replaces it with the real
     * GENERATOR_N30 field; hideShow calls setLabelKey on whatever it holds.
     */
    protected GuiAttribute<?> generatorN30 = new GuiAttributeDummy();

    protected JustificationDocumentEditor justificationEditor;

    protected ElectricalHeatPumpEditor electricalHeatPumpEditor;
    protected GasAbsorptionHeatPumpEditor gasAbsorptionHeatPumpEditor;

    protected HeatPumpResultsEditor resultPanel;

    protected InfoLabel labelVRF;
    protected InfoLabel resistanceInfoLabel;
    protected GuiAttribute<?> generatorPrecision;
    protected final SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

    protected InfoLabel heatEcoDesignInfo;
    protected InfoLabel pacVRF_MultisplitInfo;
    protected boolean isLibrary;
    /**
     * Derived from serviceOptions in initializeContext; hideShow asks it for the heat eco-design
     * exception, its message key and whether the electrical heat pump editor may be shown.
     */
    protected EcoDesignService<HeatProductionSystem> ecoDesignService;
    protected ServiceOptions[] serviceOptions;
    protected InfoLabel generatorFuelTypeInfoLabel;
    /**
     * Built near the end of initialize; hideShow sets its visibility on every pass from the
     * adequate monitoring rule.
     */
    private AttributeEditor<HeatProductionSystem> checkAdequatelyAttributeEditor;

    /**
     * The order of calls matters: initializeContext must fill the parent fields before
     * setNameVisible reads the mixed production parent, and initialize reads both those fields and
     * the eco-design service.
     */
    public HeatingHeatProductionSystemEditor2019(HeatProductionSystem heatProductionSystem,
        EditorContext... context) {
        super(heatProductionSystem, context);
        initializeContext();
        setNameVisible(contextParentMixedProductionSystem == null);
        initialize();
    }

    /**
     * Each lookup goes through the entity's own context holders; ecoDesignService is built from
     * serviceOptions, so serviceOptions must be set first.
     */
    private void initializeContext() {
        contextParentHeating = entity
            .getOneContextHolder(InstallationHeating.class);
        contextParentECS = entity.getOneContextHolder(InstallationECS.class);
        contextParentHumidificationSystem = entity
            .getOneContextHolder(HumidificationSystem.class);
        contextParentMixedProductionSystem = entity
            .getOneContextHolder(MixedProductionSystem.class);
        // The editor context is wrapped in a one-element array because getServiceOptions takes an
        // array.
        serviceOptions = entity.getServiceOptions(new EditorContext[] { context });
        ecoDesignService = entity.getEcoDesignService(serviceOptions);
    }

    @Override
    protected void initialize() {

        generatorPrecision = addGuiAttribute(ElementAttributesExtend.GENERATOR_PRECISION);
        addGui(generatorPrecision);

        labelVRF = new InfoLabel();
        labelVRF.setText(Messages.getString("HeatProductionSystem.Connected.VRF")); //$NON-NLS-1$
        addGui(labelVRF);

        // Hidden at the start of every hideShow pass and shown again only when
        // SystemServices.isMazoutNotAllowedVL holds for the entity.
        generatorFuelTypeInfoLabel = new InfoLabel("fuel.mazout.not.allowed.MC2022");
        addGui(generatorFuelTypeInfoLabel);

        addGuiAttribute(ElementAttributesExtend.FUEL_PRECISION);

        addGuiAttribute(entity, ElementAttributesExtend.CONDENSATION_STOVE, noUndo);

        // Adds the eco-design block right after the fuel and condensation fields, and only when
        // the entity sits inside a mixed production system.
        initializeEcoDesignEditor();

        // Created hidden and kept only as a local variable, so nothing in this class changes its
        // visibility later.
        InfoLabel onlyForPer = new InfoLabel("fields.only.for.PER");
        onlyForPer.setVisible(false);
        addGui(onlyForPer);

        // GENERATOR_POWER
        generatorPower = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.GENERATOR_POWER,
            noUndo);
        // Kept in a field because hideShow swaps its label key for external heat supply
        // generators, and clearReferences clears its listeners.
        addGuiAttribute(generatorPower);

        // Groups the local efficiency and open-front/foyer fields into one sub-editor that
        // refreshes on each change, so dependent fields inside it appear or disappear straight
        // away.
        InnerEditorBuilder<HeatProductionSystem> localEditor =
            InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributesExtend.LOCAL_ETA_S_KNOWN)
                .withAttribute(ElementAttributesExtend.LOCAL_ETA_S)
                .withAttribute(ElementAttributesExtend.WITH_OPEN_FRONT)
                .withAttribute(ElementAttributesExtend.WITH_OPEN_FOYER)
                .refreshOnChange(true);
        addGui(localEditor.getInnerEditor());

        addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);

        addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);

        // HEAT_PUMP_COMBINED_WTIH_RESISTANCE
        GuiAttribute<?> withResistance = GuiAttributeFactory.createGuiAttribute(entity,
            ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, noUndo);
        // On each change the handler checks whether the systems of the first non-null parent
        // (heating, then ECS, then humidification) already hold a resistance; a mixed production
        // parent alone leaves hasOneResistance false. Example: the heating parent has one
        // resistance and the user unticks the box, so the value is FALSE and the dialog appears;
        // ticking it shows nothing.
        withResistance.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute<?> gui) {
                SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
                boolean hasOneResistance = false;
                if (contextParentHeating != null) {
                    hasOneResistance = systemServices
                        .hasOneResistance(contextParentHeating.getHeatProductionSystems());
                } else if (contextParentECS != null) {
                    hasOneResistance = systemServices
                        .hasOneResistance(contextParentECS.getHeatProductionSystems());
                } else if (contextParentHumidificationSystem != null) {
                    hasOneResistance = systemServices
                        .hasOneResistance(contextParentHumidificationSystem.getHeatProductionSystems());
                }

                // The null check comes before the negation so that an unset Boolean is never
                // unboxed.
                if (hasOneResistance
                    && entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE,
                    Boolean.class) != null
                    && !entity.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE,
                    Boolean.class)) {
                    // A null parent component makes JOptionPane centre the dialog on its default
                    // frame instead of on this form.
                    JOptionPane.showMessageDialog(null,
                        Messages.getString("pac.with.resistance.information.message"), //$NON-NLS-1$
                        Messages.getString("pac.with.resistance.information.title"), //$NON-NLS-1$
                        JOptionPane.INFORMATION_MESSAGE);
                }

                // Runs after the dialog so that the resistance warning label and heat-pump
                // sections reflect the new value.
                hideShow();
            }

        });

        // Its visibility is not set here; hideShow shows it when the entity's service reports that
        // an electrical resistance should be encoded.
        resistanceInfoLabel = new InfoLabel("heat.pump.with.resistance.warningLabel");

        addGuiAttribute(withResistance);
        addGui(resistanceInfoLabel);

        // GENERATOR_HAS_HEAT_STORAGE
        addGuiAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE);

        // STORAGE_CONFIGURATION
        addGuiAttribute(ElementAttributesExtend.STORAGE_CONFIGURATION);

        // Storage_capacity_heating -- not shown for RB
        if (!entity.isRB()) {
            // Storage capacity is only offered when the entity is not RB.
            addGuiAttribute(entity, ElementAttributes.STORAGE_CAPACITY_HEATING, noUndo);
        }
        addGuiAttribute(entity, ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE, noUndo);

        // ELECTRICAL_POWER_KNOWN
        addGuiAttribute(ElementAttributes.ELECTRICAL_POWER_KNOWN);

        // ELECTRICAL_POWER
        addGuiAttribute(ElementAttributes.ELECTRICAL_POWER);

        // V_STOR_COGEN
        addGuiAttribute(ElementAttributes.V_STOR_COGEN);

        // DELTA_THETA_COGEN_THETA_RETURN
        addGuiAttribute(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN);

        // electrical heat pump editor
        electricalHeatPumpEditor = new ElectricalHeatPumpEditor(entity, context);
        // Both heat pump sub-editors are always added but start hidden: hideAll hides them on each
        // pass and hideShow reveals only the one matching the generator type.
        addGui(electricalHeatPumpEditor);

        gasAbsorptionHeatPumpEditor = new GasAbsorptionHeatPumpEditor(entity, context);
        addGui(gasAbsorptionHeatPumpEditor);

        // Replaces the dummy created at field initialisation with the real field.
        generatorN30 = addGuiAttribute(entity, ElementAttributes.GENERATOR_N30, noUndo);
        addGuiAttribute(entity, ElementAttributes.GENERATOR_THETA_30, noUndo);
        addGuiAttribute(ElementAttributes.RENDEMENT_PRODUCTION);
        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_ECS_SPECIAL);
        addGuiAttribute(ElementAttributesExtend.RENDEMENT_PRODUCTION_HEATING_SPECIAL);

        // Only VL entities get the European energy efficiency and cogeneration quality fields.
        if (entity.isVL()) {
            addGuiAttribute(entity,  ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY);
            addGuiAttribute(entity, ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES);
        }

        // Justification document editor
        justificationEditor = new JustificationDocumentEditor(entity, context);
        addGui(justificationEditor);

        // RESULTS
        resultPanel = new HeatPumpResultsEditor((ISystem) entity, null);
        addGui(resultPanel);

        // The five meter and monitoring questions form one titled sub-editor whose visibility is
        // set in hideShow.
        InnerEditorBuilder<HeatProductionSystem> checkAdequatelyEditorBuilder = InnerEditorBuilder
            .createEditorBuilder(entity, context)
            .withTitle("checkAdequately");
        checkAdequatelyAttributeEditor = checkAdequatelyEditorBuilder
            .withAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST)
            .withAttribute(ElementAttributesExtend.FUEL_METER_PRESENT)
            .withAttribute(ElementAttributesExtend.ELECTRICITY_METER_PRESENT)
            .withAttribute(ElementAttributesExtend.CALORIMETER_PRESENT)
            .withAttribute(ElementAttributesExtend.AUTO_MONITORING_SYSTEM_PRESENT)
            .getInnerEditor();
        addGui(checkAdequatelyAttributeEditor);

        // hideShow runs before labelizeAttribute and commonValidation, so labels and validation
        // apply to the visibility state computed from the entity's current values.
        hideShow();
        labelizeAttribute();
        addFiller();
        commonValidation();
    }

    private void initializeEcoDesignEditor() {
        // the heat eco design editor only exists inside a mixed production system
        InnerEditorBuilder<HeatProductionSystem> editorBuilder = InnerEditorBuilder
            .createEditorBuilder(entity, context);
        // Outside a mixed production system this returns null, and then the empty builder is
        // dropped without adding anything to the form.
        AttributeEditor<HeatProductionSystem> heatEcoDesignEditor = initializeHeatEcoDesignEditor();
        if (heatEcoDesignEditor != null) {
            editorBuilder.withGui(heatEcoDesignEditor);
        }

        if (heatEcoDesignEditor != null) {
            addGui(editorBuilder.getInnerEditor());
        }
    }

    private AttributeEditor<HeatProductionSystem> initializeHeatEcoDesignEditor() {
        // Both labels are created before the parent check, because hideAll and hideShow call
        // setVisible on them on every pass even when no eco-design editor exists.
        heatEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
        pacVRF_MultisplitInfo = new InfoLabel("heat.pac.vrf.multisplit");
        if (contextParentMixedProductionSystem != null) {
            InnerEditorBuilder<HeatProductionSystem> innerEditorBuilder =
                InnerEditorBuilder.createEditorBuilder(entity, context)
                    .withTitle("application.ecoDesign.heating",
                        contextParentMixedProductionSystem != null);
            // Bundles the eco-design questions with the two info labels; refreshOnChange lets the
            // sub-editor update as answers change.
            return innerEditorBuilder
                .withAttribute(ElementAttributesExtend.B1_TYPE)
                .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_10KW)
                .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_30KW)
                .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_400KW)
                .withAttribute(ElementAttributesExtend.PAC_AIR_AIR_POWER)
                .withAttribute(ElementAttributesExtend.IS_MULTISPLIT_OR_VRF)
                .withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2018)
                .withAttribute(ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS)
                .withAttribute(ElementAttributesExtend.TESTDATA_DETERMINED)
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
     * Hides the label first, then shows it only inside a mixed production system whose entity is
     * used for heating or humidification, with the message taken from the current eco-design
     * exception.
     */
    private void setVisibilityEcoDesignInfoLabel() {
        heatEcoDesignInfo.setVisible(false);
        if (contextParentMixedProductionSystem != null
            && (entity.isUsedForHeating(new ServiceOptions[] { }) || entity.isUsedForHumidification())) {
            heatEcoDesignInfo.setMessageKey(ecoDesignService.getHeatEcoDesignExceptionMessageKey());
            heatEcoDesignInfo.setVisible(true);
        }
    }

    /**
     * Each pass starts from a known state: the fuel label is hidden, the four sub-forms are
     * enabled and the conditional widgets hidden, so everything after only needs to switch things
     * on.
     */
    private void hideShow() {
        generatorFuelTypeInfoLabel.setVisible(false);
        enableAll(true);
        hideAll();
        ElementAttributes geneType =
            entity.getAttributeValue(ElementAttributes.GENERATOR_TYPE,
                ElementAttributes.class);
        setVisibilityEcoDesignInfoLabel();
        // True only when the V2 monitoring control factor applies, the entity is heating, the
        // mixed system is used for heating, and it is not the case that the mixed system also
        // serves humidification while the humidification tab is current. Example: a heater in a
        // mixed system used for heating and humidification shows the block on the heating tab but
        // hides it on the humidification tab.
        boolean isAdequateControlVisible =
            SystemServices.isMonitoringControlFactorV2ForHeaterAndCooler((AbstractReplicableElement) entity) && !(
                (entity.getMixedProductionSystem()
                    .getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)
                    && entity
                    .getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION)))
                && entity.isHeating()
                && entity
                .getMixedProductionSystem()
                .getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
        checkAdequatelyAttributeEditor.visible(isAdequateControlVisible);
        pacVRF_MultisplitInfo.setVisible(false);
        // The multisplit/VRF hint needs a mixed production parent that may be a multisplit system
        // and an electrical heat pump entity.
        if (contextParentMixedProductionSystem != null
            && contextParentMixedProductionSystem.isPossibleMultiSplitSystem()
            && entity.isElectricalHeatPump(new ServiceOptions[] { })) {
            pacVRF_MultisplitInfo.setVisible(true);
        }
        // With an unknown eco-design exception inside a mixed system the pass stops here, so the
        // heat pump editors, results, justification and fuel label stay hidden and the sub-forms
        // stay enabled.
        if (contextParentMixedProductionSystem != null
            && ecoDesignService.getHeatEcoDesignException()
            == AbstractEcoDesignService.EcoDesignExceptions.UNKNOWN_EXCEPTION) {
            return;
        }

        // The N30 label key depends on the entity, so it is looked up again on every pass.
        generatorN30.setLabelKey(AttributeLabelKeyService.getInstance()
            .getLabelKey(entity, ElementAttributes.GENERATOR_N30));

        resistanceInfoLabel.setVisible(entity.getService(new ServiceOptions[] { })
            .isElectricalResistanceShouldBeEncoded());

        // Cleared here and refilled by updateJustificationEditor at the end of the pass, so that
        // it reflects the final state.
        justificationEditor.clearAttributes();

        // With no generator type set, no heat-pump section or VRF label is shown.
        if (geneType != null) {
            if (entity.isElectricalHeatPump(new ServiceOptions[] { })
                && entity.isConnectedToVRF()) {
                labelVRF.setVisible(true);
            }
            boolean defaultEfficiencyValue =
                entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);

            // For an electrical heat pump the editor and results appear only when the default
            // efficiency option is not offered or not ticked. Example: default efficiency is
            // offered and ticked, so both stay hidden.
            if (entity.isElectricalHeatPump(new ServiceOptions[] { })) {

                if (!SystemServices.isDefaultRendementVisible(entity) || !defaultEfficiencyValue) {
                    if (electricalHeatPumpEditor != null) {
                        electricalHeatPumpEditor.visible(ecoDesignService
                            .isElectricalHeatPumpEditorVisible());
                    }
                    updateHeatPumpResult();
                }

            } else if (entity.isGazAbsorptionHeatPump(new ServiceOptions[] { })) {
                if (contextParentMixedProductionSystem != null
                    && SystemServices.isDefaultRendementVisible(entity)) {
                    updateHeatPumpResult();
                }

                if (gasAbsorptionHeatPumpEditor != null) {
                    gasAbsorptionHeatPumpEditor.visible(true);
                }
            }

        }

        // Only external heat supply generators get this label key; no other branch in this method
        // sets it.
        if (generatorPower != null
            && geneType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE) {
            generatorPower.setLabelKey("GENERATOR_POWER_FOURNITURE_DE_CHALEUR_EXTERNE"); //$NON-NLS-1$
        }

        // read-only outside the active mixed production tab or on the humidification tab
        if (contextParentMixedProductionSystem != null
            && (!entity.isInMixproductionActivatedTab() ||
            entity.getAttributeBooleanValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION))) {
            enableAll(false);
        }

        if (SystemServices.isMazoutNotAllowedVL((ISystem) entity)) {
            generatorFuelTypeInfoLabel.setVisible(true);
        }
        // Called last so the justification editor is rebuilt from the visibility and enabled state
        // set above.
        updateJustificationEditor(justificationEditor);
    }

    /**
     * Enables or disables the justification editor, the results panel and the two heat pump
     * editors together.
     */
    private void enableAll(boolean enabled) {
        // Null entries are skipped, so the method also copes with sub-forms that have not been
        // created yet.
        BasicForm[] allGuiAttr = new BasicForm[] { justificationEditor,
            resultPanel };
        for (BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.setEnabled(enabled);
            }
        }

        BasicForm[] guiDisableOnly = new BasicForm[] { electricalHeatPumpEditor,
            gasAbsorptionHeatPumpEditor, };
        for (BasicForm guiAttr : guiDisableOnly) {
            if (guiAttr != null) {
                guiAttr.setEnabled(enabled);
            }
        }
    }

    /**
     * Hides the four sub-forms and three labels that hideShow turns on conditionally; the fuel
     * type label and the multisplit hint are hidden separately in hideShow.
     */
    private void hideAll() {
        BasicForm[] allGuiAttr = new BasicForm[] { electricalHeatPumpEditor, gasAbsorptionHeatPumpEditor,
            justificationEditor, resultPanel };
        for (BasicForm guiAttr : allGuiAttr) {
            if (guiAttr != null) {
                guiAttr.visible(false);
            }
        }
        resistanceInfoLabel.setVisible(false);
        heatEcoDesignInfo.setVisible(false);
        labelVRF.setVisible(false);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Built fresh with empty service options on each event, so it reflects the entity's
        // current values.
        HeatPumpService heatPumpService = new HeatPumpService(entity, new ServiceOptions[] { });
        if (heatPumpService.isResultsTabelToBeShown()) {
            updateHeatPumpResult();
        }
        if (object instanceof MixedProductionSystem) {
            if (attribute == ElementAttributes.GENERATOR_TYPE) {
                return;
            }
        } else {
            if (object instanceof HeatProductionSystem && attribute instanceof ElementAttributes
                && ((ElementAttributes) attribute == ElementAttributes.GENERATOR_FUEL_TYPE)) {
                return;
            }
        }

        hideShow();
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Swing calls addNotify when the component is added to a displayable parent; the
        // subscriptions made here are removed in clearReferences.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.HEATING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.GENERATOR_FUEL_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.HEATING_STORAGE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.STORAGE_CAPACITY_HEATING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.GENERATOR_POWER);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.ON_MARKET_ON_RANGE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.B1_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.POWER_RANGE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.SYSTEM_COLLECTIF);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.STORAGE_CAPACITY_RANGE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.STORAGE_ABOVE_500L);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.SOLID_FUEL);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.ECODESIGN_INFO);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.STOVE_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.THERMAL_PRODUCER_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.SOURCE_CHALLEUR);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.EMISSION_HEAT_MODE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.COMPRESSION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributesExtend.CONDENSATION_STOVE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,
            ElementAttributes.DEFAULT_EFFICIENCY);

        // Also subscribes to changes of any attribute on HeatProductionSystem objects, besides the
        // listed attributes.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);

        // The superclass call comes after the registrations so that Swing's own setup still runs.
        super.addNotify();
    }

    /**
     * Shared entities never fill or show the results panel; for the others the panel is updated
     * before it is made visible.
     */
    private void updateHeatPumpResult() {
        if (!entity.isShared()) {
            resultPanel.updateHeatPumpResult(entity);
            resultPanel.visible(true);
        }
    }

    @Override
    public void detachChildren() {
        super.detachChildren();
        removeAll();
    }

    @Override
    public void clearReferences() {
        super.clearReferences();
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);

        if (generatorPower != null) {
            generatorPower.clearListeners();
        }

        if (generatorN30 != null) {
            generatorN30.clearListeners();
        }

        if (generatorPrecision != null) {
            generatorPrecision.clearListeners();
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
