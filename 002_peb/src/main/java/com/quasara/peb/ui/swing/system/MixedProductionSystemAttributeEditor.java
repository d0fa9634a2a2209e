/*
 * Builds the Swing editor for a mixed production system. The top form holds the thermal producer
 * type, fuel, eco-design and external cold settings, and below it a tabbed pane has one tab each
 * for the heating, ECS, humidification and cooling sub-systems. The constructor first reads the
 * service options and decides whether the 2017 producer view applies, then builds every widget in
 * initialize. After that, attributeChanged recomputes choice lists, tab enabling, label texts and
 * visibility from the entity's current values, both for the keys registered in addNotify and for
 * the null/null replay from refreshAttributes. The humidification tab switches between an editor
 * for the humidification sub-system and one for the heating sub-system, and the cold supplier list
 * has commands that reorder the cooling sub-system's suppliers.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.SystemLocationType;
import com.quasara.peb.model.core.systems.SystemType;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.EcoDesignCache;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.StructureController;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.tableadapter.systems.ColdSupplierNotMeasuredTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.ColdSupplierTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ConnectablesTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.MixedCoolingGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.MixedEcsGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.MixedHeatingGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.MixedHumidificationGuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerCoolingTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerECSTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerHeatingTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerHumidificationTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.SystemMonthlyFactorsTableAdapter;
import com.quasara.peb.ui.swing.tree.StructureView;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Implements AttributeChangeListener so the change handler can call attributeChanged for the keys
 * and classes registered in addNotify; the edited object is the inherited entity, typed as
 * MixedProductionSystem through SystemEditor.
 */
public class MixedProductionSystemAttributeEditor extends SystemEditor<MixedProductionSystem> implements AttributeChangeListener {

    /**
     * Table of shared-system elements linked to the entity. It is built in every view but only
     * added as a tab outside the 2017 producer view, and attributeChanged reloads it when a
     * Replicator changes on a shared entity.
     */
    private ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> associatedSharedElements;

    /**
     * Heating sub-editor built by EditorFactory; before Systems2017 it is cast to
     * HeatProductionSystemEditor_Before2019 so that its older controls can be hidden or removed.
     */
    private AttributeEditor<HeatProductionSystem> panHeating; // GTabbedPane

    /**
     * ECS sub-editor, handled the same way as panHeating, including the cast to the older editor
     * type before Systems2017.
     */
    private AttributeEditor<HeatProductionSystem> panECS; // GTabbedPane

    /**
     * Holds two editors created on demand from suppliers: the first edits the humidification
     * sub-system and the second edits the heating sub-system; updateTwoStatesPanHumidification
     * decides which one is shown.
     */
    private TwoStatesBasicForm twoStatesPanHumidification;

    /**
     * Wrapper placed in the humidification tab; it contains twoStatesPanHumidification and, in the
     * 2017 view outside library definitions, the humidification connection table.
     */
    private BasicForm panHumidification; // GTabbedPane

    /**
     * Kept with its concrete type so that its systemEditor and coldGeneratorType members can be
     * reached directly.
     */
    private ColdProductionSystemEditorV3 panCooling; // GTabbedPane

    /**
     * Producer sub-type choice; its possible values are replaced from the producer service in
     * updateGeneratorSubTypeList.
     */
    private IGuiChoiceAttribute<?> generatorSubType;

    /**
     * Fuel type choice; its possible values are only replaced in the 2017 producer view.
     */
    private IGuiChoiceAttribute<?> generatorFuelType;

    private GuiAttribute<?> newCoalOrMazoutGenerator;

    /**
     * Message shown under the fuel type; updateFuelTypeInfoLabel sets its key and visibility each
     * time.
     */
    private InfoLabel generatorFuelTypeInfoLabel;

    /**
     * Visible only while the cooling sub-system is an external cold system.
     */
    private InfoLabel infoLabelExternalCold;

    private GTabbedPane tabPane;

    /**
     * True in a library context or when Systems2017 is active. It is set once in initializeContext
     * and selects the 2017 layout (thermal producer editor, connection tables, consumers tab) or
     * the older one.
     */
    private boolean producer2017View;

    /**
     * The four connection tables exist only in the 2017 view outside library definitions and stay
     * null otherwise, which is why updateTabDisplay touches them only under the same library
     * check.
     */
    private ConnectablesTableEditor<MixedProductionSystem> heatingTableEditor;

    private ConnectablesTableEditor<MixedProductionSystem> ECSTableEditor;

    private ConnectablesTableEditor<MixedProductionSystem> humiTableEditor;

    private ConnectablesTableEditor<MixedProductionSystem> coolingTableEditor;

    /**
     * Hidden on every updateVisibility and shown again only when the eco-design service asks for
     * its attributes.
     */
    private AttributeEditor<MixedProductionSystem> EcoDesignEditor;

    /**
     * Built only in the 2017 view outside library definitions, so attributeChanged checks it for
     * null before reloading.
     */
    private GuiListAttribute<ProjectConnectionsService, IConsumer> linkedConsumersSummaryTable;

    /**
     * Regional external heat supply label; updateTabDisplay switches its message key between the
     * initial-stage and final-stage texts.
     */
    private InfoLabel fournitureDeChaleurExterneRW;

    /**
     * Second external heat supply label; it starts hidden and is shown by updateVisibility under
     * the conditions tested there.
     */
    private InfoLabel fournitureDeChaleurExterneRB;

    /**
     * Monthly factor table for the entity, visible only when the factor differs per month.
     */
    private GuiTableView<MonthlyAttributeValue> monthlyValues;

    /**
     * Both inner editors start hidden and are shown by updateColdSupplierListVisibility only when
     * measured data and invoices are known.
     */
    private AttributeEditor<MixedProductionSystem> coldDemanderEditor;
    private AttributeEditor<MixedProductionSystem> circulationPumpEditor;

    /**
     * Cleared and hidden on every updateVisibility, then passed to updateJustificationEditor.
     */
    private JustificationDocumentEditor justificationEditor;

    /**
     * Derived from this editor's context in initializeContext; passed to the producer service and
     * to the library-context checks.
     */
    private ServiceOptions[] serviceOptions;

    /**
     * Taken once in initializeContext; answers which sub-systems the producer can serve and which
     * fuel and sub-type choices exist.
     */
    private MixedProductionSystemProducerService producerService;

    /**
     * Boolean radio-button attribute placed inside the thermal producer editor.
     */
    private GuiAttribute energyEfficientDistrictHeating;

    /**
     * On-market date choice; its values come from heatPumpService and are rebuilt when the heat
     * source or emission mode changes.
     */
    private IGuiChoiceAttribute<?> onMarketDate;
    /**
     * Built with an empty options array; supplies the heat source, emission mode and on-market
     * date choices.
     */
    private final HeatPumpService heatPumpService = new HeatPumpService(entity, new ServiceOptions[0]);

    /**
     * Cold suppliers of the cooling sub-system; the move commands in getTableCommands read its
     * selected index and reorder the underlying list.
     */
    private GuiListAttribute<ColdProductionSystem, ColdSupplier> coldSupplierList;

    // Identified heat network
    private JButton heatNetworkSelectButton;

    /**
     * The dependency and eco-design caches are enabled only for the duration of construction:
     * switched on before any widget is built and switched off after validation.
     */
    public MixedProductionSystemAttributeEditor(MixedProductionSystem mixedProductionSystem, EditorContext... contexts) {
        super(mixedProductionSystem, contexts);
        AttributeDependencyCache.setEnabled(true);
        EcoDesignCache.setEnabled(true);

        // Must run before initialize, because initialize reads serviceOptions, producer2017View
        // and producerService.
        initializeContext();

        setNameVisible(true);
        setNameEnabled(true);

        // Filler, labels and validation are applied after all widgets exist so that they cover
        // every attribute added in initialize.
        initialize();
        addFiller();
        labelizeAttribute();
        commonValidation();
        // Both caches are switched off again once construction is complete.
        AttributeDependencyCache.setEnabled(false);
        EcoDesignCache.setEnabled(false);
    }

    /**
     * Computes the three values the rest of the editor depends on; serviceOptions comes from the
     * entity for this context and feeds both the view choice and the producer service.
     */
    private void initializeContext() {
        serviceOptions = entity.getServiceOptions(this.context);

        // Example: outside a library with Systems2017 off this is false, so initialize adds only
        // the outside-installation and ventilator attributes directly instead of the whole thermal
        // producer editor.
        producer2017View = ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017();
        producerService = entity.getProducerService(serviceOptions);
    }

    /**
     * Builds the widgets in a fixed order: top form, eco-design block, sub-system editors, cold
     * lists and finally the tab pane, then applies the first round of visibility rules. Later
     * steps read fields set by earlier ones; for example updateTabDisplay needs the tab pane, the
     * sub-editors and the connection tables.
     */
    @Override
    protected void initialize() {
        // The cast relies on this attribute being created as a choice widget; the same holds for
        // the sub-type two lines below.
        generatorFuelType = (IGuiChoiceAttribute<?>) addGuiAttribute(ElementAttributes.GENERATOR_FUEL_TYPE);
        generatorFuelTypeInfoLabel = new InfoLabel("");
        newCoalOrMazoutGenerator = addGuiAttribute(entity, ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR);
        generatorSubType = (IGuiChoiceAttribute<?>) addGuiAttribute(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
        // Heat source and emission mode are built as standalone choice widgets so that they can be
        // placed inside the thermal producer editor below.
        IGuiChoiceAttribute<?> source_chaleur = guiChoiceAttributeBuilder(entity, ElementAttributes.SOURCE_CHALLEUR).noUndo(noUndo).build();
        IGuiChoiceAttribute<?> emission_heat_mode = guiChoiceAttributeBuilder(entity, ElementAttributes.EMISSION_HEAT_MODE).noUndo(noUndo).build();
        // In a library definition the choices stay as the builder set them; elsewhere the heat
        // pump service supplies them.
        if (!this.context.isLibraryDefinition()) {
            source_chaleur.setPossibleValues(heatPumpService.getListSourceChaleur());
            emission_heat_mode.setPossibleValues(heatPumpService.getEmissionMode());
        }

        infoLabelExternalCold = new InfoLabel("external.cold.only.needed.for.epn");
        // Groups the external cold production attributes under the info label; this block is added
        // to the main form in every view.
        AttributeEditor<MixedProductionSystem> externalColdProductionSystemEditor = InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withLabel(infoLabelExternalCold)
                .withAttribute(ElementAttributesExtend.NOMINAL_THERMICAL_CAPACITY)
                .withAttribute(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN)
                .withAttribute(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT)
                .withAttribute(ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE)
                .withAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN)
                .withAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE)
                .refreshOnChange(true)
                .getInnerEditor();
        addGui(externalColdProductionSystemEditor);

        // The producer type choices depend on whether this is a library definition.
        IGuiChoiceAttribute<?> thermal_producer = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.THERMAL_PRODUCER_TYPE)
                .values(SystemServices.getThermalProducerTypes(entity, context.isLibraryDefinition())).build();
        energyEfficientDistrictHeating = GuiAttributeFactory.createGuiBooleanRadioButtonAttribute(entity, ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING, false);

        // The builder is kept in a variable so that the heat network attributes can be inserted
        // between sub-type and fuel type, only when the public regional heat network option is on.
        InnerEditorBuilder<MixedProductionSystem> innerEditorBuilder = InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withAttribute(thermal_producer)
                .withAttribute(ElementAttributesExtend.EXTERNAL_HEATING_TYPE)
                .withAttribute(generatorSubType);

        if (VersionDependantValues.getInstance().publicRWHeatNetworkEnabled()) {
            // The panel added here holds HEAT_NETWORK_ID and creates heatNetworkSelectButton;
            // without this option the button field stays null, which every later use checks.
            innerEditorBuilder = innerEditorBuilder.withAttribute(addGuiAttribute(entity, ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK))
                    .withComponent(buildAndReturnIdentifiedHeatNetworkPanel());
        }

        AttributeEditor<MixedProductionSystem> thermalProducerTypeEditor = innerEditorBuilder
                .withAttribute(generatorFuelType)
                .withLabel(generatorFuelTypeInfoLabel)
                .withAttribute(source_chaleur)
                .withAttribute(emission_heat_mode)
                .withAttribute(ElementAttributesExtend.STOVE_TYPE)
                .withAttribute(newCoalOrMazoutGenerator)
                .withAttribute(ElementAttributesExtend.FUEL_PRECISION)
                .withAttribute(ElementAttributesExtend.GENERATOR_PRECISION)
                .withAttribute(energyEfficientDistrictHeating)
                .withAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE)
                .withAttribute(ElementAttributesExtend.HAS_VENTILATOR)
                .withAttribute(ElementAttributesExtend.HAS_ELECTRONIC)
                .refreshOnChange(true)
                .getInnerEditor();

        // Only the 2017 view shows the whole thermal producer editor; the older view adds just two
        // of its attributes to this form, so everything added to thermalProducerTypeEditor below
        // appears only in the 2017 view.
        if (producer2017View) {
            addGui(thermalProducerTypeEditor);
        } else {
            addGuiAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE);
            addGuiAttribute(ElementAttributesExtend.HAS_VENTILATOR);
        }

        // The initial key is the final-stage text; updateTabDisplay may switch it.
        fournitureDeChaleurExterneRW = new InfoLabel("fournitureDeChaleurExterneRW.finalStage");

        // These attributes are added to the inner editor, not to this form, so they share its
        // placement and visibility.
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.GENERATOR_POWER);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.GENERATOR_NEQUIV_DH);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributesExtend.DEFAULT_EXTERNAL_HEATING_FP);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH);
        thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.FUEL_OTHER_FP);

        fournitureDeChaleurExterneRB = new InfoLabel("fournitureDeChaleurExterne");
        fournitureDeChaleurExterneRB.setVisible(false);

        // Reads the entity's monthly attribute values through the monthly factor adapter, allows
        // cell selection and sits in a scroll pane with preferred size 100.
        monthlyValues = guiTableViewBuilder(new SystemMonthlyFactorsTableAdapter(), entity.getMonthlyAttributeValues())
                .cellSelectionAllowed(true)
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .build();
        monthlyValues.showlist();
        thermalProducerTypeEditor.addGui(monthlyValues);

        GuiAttribute<?> partOfExternalRenewalEnergy = thermalProducerTypeEditor.addGuiAttribute(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY);
        // Example: in a library definition the label key becomes the attribute's name followed by
        // ".LIB".
        if (this.context.isLibraryDefinition()) {
            partOfExternalRenewalEnergy.setLabelKey(ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY.getName() + ".LIB");
        }

        thermalProducerTypeEditor.addGui(fournitureDeChaleurExterneRW);
        thermalProducerTypeEditor.addGui(fournitureDeChaleurExterneRB);
        justificationEditor = new JustificationDocumentEditor(entity, this.context);
        thermalProducerTypeEditor.addGui(justificationEditor);
        // Both choice lists are filled now that generatorSubType and generatorFuelType exist;
        // outside the 2017 view both calls leave the widgets unchanged.
        updateGeneratorSubTypeList();
        updateGeneratorFuelTypeList();

        // Built before setDateChoices fills it, then placed in the eco-design block.
        onMarketDate = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR).noUndo(noUndo).build();
        setDateChoices();

        EcoDesignEditor = InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
                .withAttribute(onMarketDate)
                .withAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)
                .withTitle("global.ecodesign.title")
                .refreshOnChange(true)
                .getInnerEditor();
        addGui(EcoDesignEditor);

        // /////////////////////////////////////////////
        // //// creating sub editor
        // /////////////////////////////////////////////
        panHeating = EditorFactory.getEditor(entity.getHeating(), new EditorContext(entity.getHeating(), this.context));
        // Each sub-editor gets its own EditorContext wrapping this editor's context, so each edits
        // the matching sub-system of the entity.
        panECS = EditorFactory.getEditor(entity.getEcs(), new EditorContext(entity.getEcs(), this.context));
        panCooling = new ColdProductionSystemEditorV3(entity.getCooling(), new EditorContext(entity.getCooling(), this.context));
        instantiateTwoStatePanHumidification();
        // Before Systems2017 the sub-editors are of the older editor type, whose systemEditor part
        // is hidden here; the Before2019 getters rely on that type.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            getPanHeatingBefore2019().systemEditor.visible(false);
            getPanECSBefore2019().systemEditor.visible(false);
            getHumidificationHPSEditorBefore2019().systemEditor.visible(false);
            getHumidificationSameAsHeatingBefore2019().systemEditor.visible(false);
        }
        // The cooling editor's systemEditor part is hidden in every mode.
        panCooling.systemEditor.visible(false);
        // The 2017 view adds connection tables and removes older controls; otherwise toolbar
        // export is disabled and a filler is appended to each of the four tabs.
        if (producer2017View) {
            adapteSubElementsEditorForSystems2017();
        } else {
            setDbToolbarExportEnabled(false);
            this.panHeating.addFiller();
            this.panECS.addFiller();
            this.panHumidification.addFiller();
            this.panCooling.addFiller();
        }

        // The supplier list is added directly to the main form, while the demander and pump lists
        // are wrapped in titled inner editors together with their own justification editors.
        coldSupplierList = buildColdSupplierList();
        addGui(coldSupplierList);

        GuiListAttribute<ColdProductionSystem, ColdDemander> coldDemanderList = buildColdDemanderList();
        // The demander justification is attached to the cooling sub-system, whereas the pump
        // justification below is attached to the mixed system itself.
        JustificationDocumentEditor justificationEditorColdDemander = new JustificationDocumentEditor(entity.getCooling(), this.context);

        coldDemanderEditor = InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withTitle(Messages.getString("ColdDemanders"))
                .withGui(coldDemanderList)
                .withGui(justificationEditorColdDemander)
                .refreshOnChange(true)
                .getInnerEditor();
        addGui(coldDemanderEditor);

        GuiListAttribute<ColdProductionSystem, CirculatorPumpExternalColdProduction> circulationPumpExternalColdProductionList = buildCirculatorPumpExternalColdProductionList();
        JustificationDocumentEditor justificationEditorCirculationPump = new JustificationDocumentEditor(entity, this.context);

        circulationPumpEditor = InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withTitle(Messages.getString("CirculatorPumpExternalColdProduction"))
                .withGui(circulationPumpExternalColdProductionList)
                .withGui(justificationEditorCirculationPump)
                .refreshOnChange(true)
                .getInnerEditor();
        addGui(circulationPumpEditor);

        // Creating the tab pane
        this.tabPane = new GTabbedPane(entity);

        // Tabs are added in the order heating, ECS, humidification, cooling, giving indices 0 to
        // 3; getFirstTabToshow and setIsSelectedTabHumidification depend on index 2 being
        // humidification.
        addTabWithCheckBox(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, InstallationHeating.class.getSimpleName(), PEBIcon.PRODUCER_CHALEUR.getId(),
                panHeating);
        addTabWithCheckBox(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS, InstallationsECS.class.getSimpleName(), PEBIcon.PRODUCER_EAU_CHAUDE_SANITAIR.getId(),
                panECS);
        addTabWithCheckBox(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION, HumidificationsSystem.class.getSimpleName(), PEBIcon.PRODUCER_HUMIDIFICATION.getId(),
                panHumidification);

        addTabWithCheckBox(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING, InstallationCooling.class.getSimpleName(), PEBIcon.PRODUCER_REFROIDISSEMENT.getId(), panCooling);

        // The humidification-tab flag is written once before the listener exists and again on
        // every tab change, after which the whole form is refreshed.
        setIsSelectedTabHumidification();
        tabPane.addChangeListener(e -> {
            setIsSelectedTabHumidification();
            // Update the current display, recreating the humidification sub form if needed.
            refreshAttributes();
        });
        // Built in every view because attributeChanged reloads it when a Replicator changes on a
        // shared entity.
        associatedSharedElements = GuiTableListFactory.getSharedSystemTable(entity);
        if (producer2017View) {
            // The consumers summary needs the entity as a Producer and is only built outside
            // library definitions.
            if (!context.isLibraryDefinition()) {
                this.linkedConsumersSummaryTable = GuiTableListFactory.getLinkedConsumersSummaryTable((Producer) entity, this.context);
                tabPane.addTab("localConsumers", linkedConsumersSummaryTable);
            }
        } else {
            tabPane.addTab("SharedSystems.SharedTab", ImgRes.getIcon(PEBIcon.COG), associatedSharedElements);
        }

        // Zero insets with BOTH fill and weight 1.0 let the tab pane take the remaining space of
        // the form.
        addGui(tabPane, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);

        // Selection happens after all tabs exist; getFirstTabToshow gives the order of preference.
        tabPane.setSelectedIndex(getFirstTabToshow());
        updateTabDisplay();

        updateTwoStatesPanHumidification();
        updateColdSupplierListVisibility();

        // Runs last because it also re-applies the cold list visibility and sets the heat network
        // button.
        updateVisibility();
    }

    /**
     * The four casts to HeatProductionSystemEditor_Before2019 are used only before Systems2017;
     * each call site checks isSystems2017 first.
     */
    private HeatProductionSystemEditor_Before2019 getPanHeatingBefore2019() {
        return (HeatProductionSystemEditor_Before2019) panHeating;
    }

    private HeatProductionSystemEditor_Before2019 getPanECSBefore2019() {
        return (HeatProductionSystemEditor_Before2019) panECS;
    }

    private HeatProductionSystemEditor_Before2019 getHumidificationSameAsHeatingBefore2019() {
        return (HeatProductionSystemEditor_Before2019) twoStatesPanHumidification.getSecond();
    }

    private HeatProductionSystemEditor_Before2019 getHumidificationHPSEditorBefore2019() {
        return (HeatProductionSystemEditor_Before2019) twoStatesPanHumidification.getFirst();
    }

    /**
     * These two getters cast only to AttributeEditor and are used in both modes.
     */
    private AttributeEditor getHumidificationSameAsHeatingEqualOrAfter2019() {
        return (AttributeEditor) twoStatesPanHumidification.getSecond();
    }

    private AttributeEditor getHumidificationHPSEditorEqualOrAfter2019() {
        return (AttributeEditor) twoStatesPanHumidification.getFirst();
    }

    /**
     * Returns a horizontal panel with the HEAT_NETWORK_ID field and the select button; each click
     * opens a new dialog whose content is an IdentifiedHeatNetworkEditor given that dialog and
     * this editor.
     */
    private JPanel buildAndReturnIdentifiedHeatNetworkPanel() {
        GuiAttribute<?> heatNetworkIdGuiAttribute = addGuiAttribute(entity, ElementAttributesExtend.HEAT_NETWORK_ID);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, javax.swing.BoxLayout.X_AXIS));

        String heatNetworkSelectionMessage = Messages.getString("heat.network.selection.message");
        heatNetworkSelectButton = new JButton(heatNetworkSelectionMessage);
        heatNetworkSelectButton.setMargin(new Insets(2, 4, 2, 4));
        heatNetworkSelectButton.addActionListener(event -> {
            // The dialog is already visible when its content pane is set, because
            // createHeatNetworkDialog shows it before returning.
            JDialog frame = createHeatNetworkDialog(heatNetworkSelectionMessage);
            UITools.centerFrame(frame);
            IdentifiedHeatNetworkEditor identifiedHeatNetworkEditor = new IdentifiedHeatNetworkEditor(entity, frame, this, this.context);
            frame.setContentPane(identifiedHeatNetworkEditor);
        });
        panel.add(heatNetworkIdGuiAttribute);
        panel.add(Box.createHorizontalStrut(0));
        panel.add(heatNetworkSelectButton, new GridBagConstraints(1, 3, 1, 1, 50.0, 10.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 0, 0));

        return panel;
    }

    /**
     * Owned by the application's main frame; pack runs before the fixed 800 by 400 size is
     * applied, and the dialog is shown before being returned.
     */
    private JDialog createHeatNetworkDialog(String heatNetworkSelectionMessage) {
        JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
        frame.setTitle(heatNetworkSelectionMessage);
        frame.pack();
        frame.setSize(800, 400);
        frame.setResizable(true);
        frame.setVisible(true);
        return frame;
    }

    /**
     * The choices depend on the heat pump service, so attributeChanged calls this again after heat
     * source or emission mode changes.
     */
    private void setDateChoices() {
        List<IElementAttributes> possibleValues = heatPumpService.getOnMarketDateValues();
        onMarketDate.setPossibleValues(possibleValues);
    }

    /**
     * Hides all four cold widgets, then shows them again from the current state. Example: external
     * cold, supplier applicable, not a library, measurement known shows all four; the same with
     * measurement unknown shows only the info label and supplier list; non-external cooling leaves
     * all hidden.
     */
    private void updateColdSupplierListVisibility() {
        coldDemanderEditor.visible(false);
        circulationPumpEditor.visible(false);
        coldSupplierList.visible(false);
        infoLabelExternalCold.setVisible(false);

        // The null check guards against an entity without a cooling sub-system before asking
        // whether it is external.
        if (entity.getCooling() != null
                && entity.getCooling().isExternalColdSystem(this.context)) {
            infoLabelExternalCold.setVisible(true);

            if (entity.getCooling().getService(new ServiceOptions[0]).isColdSupplierApplicable()
                    && !this.context.isLibraryDefinition()) {

                boolean isMesure = entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, new ServiceOptions[0]);
                if (isMesure) {
                    coldDemanderEditor.visible(true);
                    circulationPumpEditor.visible(true);
                }

                coldSupplierList.visible(true);
            }
        }
    }

    /**
     * Bound to the cooling sub-system, so pumps added or removed here change that sub-system's
     * list; additions and removals are both allowed.
     */
    private GuiListAttribute<ColdProductionSystem, CirculatorPumpExternalColdProduction> buildCirculatorPumpExternalColdProductionList() {
        return guiListAttributeBuilder(entity.getCooling(), CirculatorPumpExternalColdProduction.class)
                .contexts(this.context)
                .additionAllowed(true)
                .removeAllowed(true)
                .editorDisplayed(false)
                .emptyBorder(true)
                .build();
    }

    /**
     * Demander list on the cooling sub-system, bound through the coldDemander field name, with
     * additions and removals allowed.
     */
    private GuiListAttribute<ColdProductionSystem, ColdDemander> buildColdDemanderList() {
        return guiListAttributeBuilder(entity.getCooling(), ColdDemander.class)
                .fieldName("coldDemander")
                .contexts(this.context)
                .additionAllowed(true)
                .removeAllowed(true)
                .editorDisplayed(false)
                .emptyBorder(true)
                .build();
    }

    private GuiListAttribute<ColdProductionSystem, ColdSupplier> buildColdSupplierList() {
        // Double-clicking a supplier asks the energy event handler to display it in a new editor
        // context, passing this editor's context along.
        ClickCommand tableClickCommand = new TableClickCommand() {
            @Override
            public void execute(Object selectedObject) {
                GuiContext.instance().getEnergyEventHandler().requestDisplay(selectedObject, new EditorContext(selectedObject), MixedProductionSystemAttributeEditor.this.context);
            }
        };

        // The table adapter depends on whether measurement is known, and removal goes ahead only
        // when the user picks Yes in the warning dialog; No is the default, and closing the dialog
        // also blocks it.
        return guiListAttributeBuilder(entity.getCooling(), ColdSupplier.class)
                .fieldName("coldSupplier")
                .contexts(this.context)
                .additionAllowed(true)
                .removeAllowed(true)
                .editorDisplayed(false)
                .doubleClickCommand(tableClickCommand)
                .embeddedCommands(getTableCommands())
                .adapter(getColdSupplierITableAdapter())
                .deleteItemAllowed(e -> JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), Messages.getString("DeleteColdSupplierWarning"),
                        Messages.getString("DeleteColdSupplierTitle"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
                        UITools.NO_OPTION) == JOptionPane.YES_OPTION).build();
    }

    /**
     * Pushes the whole project into the structure tree so changes such as reordered suppliers show
     * there, and reselects this entity's node when the tree has no selection.
     */
    private void refreshTree() {
        StructureController structureController = GuiContext.instance().getStructureController();
        structureController.updateObject(EnergyStructureModel.getInstance().getProject());
        StructureView ui = GuiContext.instance().getStructureController().getUI();
        AbstractElement elem = ui.getSelectedEnergyObject();
        if (elem == null) {
            ui.ensureNodeSelectedFor(entity);
        }
    }

    /**
     * Suppliers are passed instead of editors so each state's editor is built only when that state
     * is created; the first supplier makes a humidification editor and the second a heating
     * editor.
     */
    private void instantiateTwoStatePanHumidification() {

        // sub element of dual panel
        twoStatesPanHumidification = new TwoStatesBasicForm("",
                () -> EditorFactory.getEditor(entity.getHumidification(), new EditorContext(entity.getHumidification(), this.context)),
                () -> EditorFactory.getEditor(entity.getHeating(), new EditorContext(entity.getHeating(), this.context)));

        panHumidification = new BasicForm("panHumidification");
        panHumidification.addGui(twoStatesPanHumidification);

        // Before Systems2017 the heating-based editor hides its systemEditor part.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            getHumidificationSameAsHeatingBefore2019().systemEditor.visible(false);
        }
        // Filler, labels, validation and name visibility are applied here as well; the constructor
        // applies them once more after initialize.
        addFiller();
        labelizeAttribute();
        commonValidation();
        setNameVisible(true);
    }

    /**
     * Every tab gets the same rules: the checkbox is enabled only in a library definition, its
     * value comes from getCheckBoxSelectedLogic, the disconnect popup uses the tab's own key, and
     * the last predicate always returns false.
     */
    private void addTabWithCheckBox(IElementAttributes key, String tabTitle, String tabIcon, Component editor) {
        tabPane.addTabWithCheckBox(tabTitle, ImgRes.getIcon(tabIcon), editor, entity, key, getDisconnectPopupOption(key),
                // Checkbox enabled only if library context. In this case this determines
                // whether the MixedProductionSystem sub-system is chosen and not graphical appearance (disabled tabs).
                element -> this.context.isLibraryDefinition(),
                // Checkbox value.
                getCheckBoxSelectedLogic(),
                element -> false);
    }

    // Checkbox value.
    private BiPredicate<AbstractElement, IElementAttributes> getCheckBoxSelectedLogic() {
        // Three cases: in a library definition the producer's support alone decides; with
        // Systems2017 both the support and the entity's boolean must hold; otherwise only the
        // boolean counts. Example: with Systems2017, a producer usable for ECS but with the ECS
        // flag false gives false.
        return (abstractElement, key) -> {
            if (this.context.isLibraryDefinition()) {
                // Checkbox displayed only if library context. In this case this determines
                // whether the MixedProductionSystem sub-system is chosen and not graphical appearance (disabled tabs).
                return producerService.isUsableFor(key);
            } else if (VersionDependantValues.getInstance().isSystems2017()) {
                return producerService.isUsableFor(key) && abstractElement.getAttributeBooleanValue(key, new ServiceOptions[0]);
            } else {
                // Checkbox displayed only if library context or Systems2017. Otherwise no checkbox element.
                return abstractElement.getAttributeBooleanValue(key, new ServiceOptions[0]);
            }
        };
    }

    /**
     * The flag is true exactly when tab index 2, humidification, is selected, and is written with
     * no sources.
     */
    private void setIsSelectedTabHumidification() {
        getEntity().getHeating().setAttributeValue(ElementAttributesExtend.IS_CURRENT_TAB_HUMIDIFICATION, tabPane.getSelectedIndex() == 2, new Source[0]);
    }

    /**
     * Outside library definitions the fillers are removed before the connection tables are added
     * and appended again afterwards, so each tab keeps its filler at the end.
     */
    private void adapteSubElementsEditorForSystems2017() {

        if (!this.context.isLibraryDefinition()) {
            this.panHeating.removeFiller();
            this.panECS.removeFiller();
            this.panHumidification.removeFiller();
            this.panCooling.removeFiller();

            // create table editor for heating/ECS
            heatingTableEditor = getTableEditor(new ProducerHeatingTableAdapter(entity),
                    new MixedHeatingGuiCheckListAttributeTableAdapter(entity));
            ECSTableEditor = getTableEditor(new ProducerECSTableAdapter(entity),
                    new MixedEcsGuiCheckListAttributeTableAdapter(entity));
            humiTableEditor = getTableEditor(new ProducerHumidificationTableAdapter(entity),
                    new MixedHumidificationGuiCheckListAttributeTableAdapter(entity));
            coolingTableEditor = getTableEditor(new ProducerCoolingTableAdapter(entity),
                    new MixedCoolingGuiCheckListAttributeTableAdapter(entity));

            // Add gui editor into panels
            panHeating.addGui(heatingTableEditor);
            panECS.addGui(ECSTableEditor);
            panHumidification.addGui(humiTableEditor);
            panCooling.addGui(coolingTableEditor);

            this.panHeating.addFiller();
            this.panECS.addFiller();
            this.panHumidification.addFiller();
            this.panCooling.addFiller();
        }

        // Before Systems2017 the older editors still carry generator type, heat pump type,
        // cogeneration, combustion machine and fuel type controls; each is removed from the
        // heating, ECS and both humidification editors.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            this.panHeating.remove((GuiAttribute<?>) getPanHeatingBefore2019().generatorType);
            this.panECS.remove((GuiAttribute<?>) getPanECSBefore2019().generatorType);
            twoStatesPanHumidification.getFirst().remove((GuiAttribute<?>) getHumidificationHPSEditorBefore2019().generatorType);
            twoStatesPanHumidification.getSecond().remove((GuiAttribute<?>) getHumidificationSameAsHeatingBefore2019().generatorType);
        }
        // The cold generator type is removed in both modes, and every sub-editor hides its name.
        this.panCooling.remove((GuiAttribute<?>) panCooling.coldGeneratorType);
        ((panHeating)).setNameVisible(false);
        ((panECS)).setNameVisible(false);
        ((AttributeEditor) twoStatesPanHumidification.getFirst()).setNameVisible(false);
        ((AttributeEditor) twoStatesPanHumidification.getSecond()).setNameVisible(false);
        ((panCooling)).setNameVisible(false);

        if (!VersionDependantValues.getInstance().isSystems2017()) {
            this.panHeating.remove((GuiAttribute<?>) getPanHeatingBefore2019().heatingPumpType);
            this.panECS.remove((GuiAttribute<?>) getPanECSBefore2019().heatingPumpType);
            twoStatesPanHumidification.getFirst().remove((GuiAttribute<?>) getHumidificationHPSEditorBefore2019().heatingPumpType);
            twoStatesPanHumidification.getSecond().remove((GuiAttribute<?>) getHumidificationSameAsHeatingBefore2019().heatingPumpType);
        }
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            this.panHeating.remove(getPanHeatingBefore2019().cogenTecType);
            this.panECS.remove(getPanECSBefore2019().cogenTecType);
            twoStatesPanHumidification.getFirst().remove(getHumidificationHPSEditorBefore2019().cogenTecType);
            twoStatesPanHumidification.getSecond().remove(getHumidificationSameAsHeatingBefore2019().cogenTecType);
        }
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            this.panHeating.remove(getPanHeatingBefore2019().machineCombustionType);
            this.panECS.remove(getPanECSBefore2019().machineCombustionType);
            twoStatesPanHumidification.getFirst().remove(getHumidificationHPSEditorBefore2019().machineCombustionType);
            twoStatesPanHumidification.getSecond().remove(getHumidificationSameAsHeatingBefore2019().machineCombustionType);
        }
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            this.panHeating.remove((GuiAttribute<?>) getPanHeatingBefore2019().generatorFuelType);
            this.panECS.remove((GuiAttribute<?>) getPanECSBefore2019().generatorFuelType);
            twoStatesPanHumidification.getFirst().remove((GuiAttribute<?>) getHumidificationHPSEditorBefore2019().generatorFuelType);
            twoStatesPanHumidification.getSecond().remove((GuiAttribute<?>) getHumidificationSameAsHeatingBefore2019().generatorFuelType);
        }
    }

    /**
     * Builds an outgoing-direction connection table for the entity inside a scroll pane, pairing
     * the row adapter with the check-list adapter.
     */
    private ConnectablesTableEditor<MixedProductionSystem> getTableEditor(ConnectablesTableAdapter tableAdapter,
            ConnectablesGuiCheckListAttributeTableAdapter checkListTableAdapter) {
        return ConnectablesTableEditor.<MixedProductionSystem> builder()
                .object(entity)
                .direction(Direction.OUT)
                .tableAdapter(tableAdapter)
                .checkListTableAdapter(checkListTableAdapter)
                .context(this.context)
                .insideScrollPane(true)
                .build();
    }

    /**
     * The same message serves as title and text, and the only button is OK. The popup appears only
     * outside library definitions and when the producer service's shouldShowPopup returns true for
     * the new value and this key.
     */
    private PopupOption getDisconnectPopupOption(IElementAttributes attributeToCheck) {

        return new PopupOption(Messages.getError("mixedProductionSystem.cannot_remove_connected_productionSystem"),
                Messages.getError("mixedProductionSystem.cannot_remove_connected_productionSystem"), PopupOption.PopupIconType.CONFIRMATION) {
            @Override
            public String[] getPopupOptionType(Object newValue) {
                return new String[] { UITools.OK_OPTION };
            }

            @Override
            public boolean shouldShowPopup(Object newValue) {
                return !MixedProductionSystemAttributeEditor.this.context.isLibraryDefinition() &&
                        MixedProductionSystemAttributeEditor.this.entity.getProducerService(new ServiceOptions[0]).shouldShowPopup(newValue, attributeToCheck);
            }
        };
    }

    /**
     * Refreshes the inherited attributes, then replays the change logic with a null object and
     * attribute so that derived state is recomputed.
     */
    @Override
    public void refreshAttributes() {
        super.refreshAttributes();
        attributeChanged(null, null);
    }

    /**
     * Has no effect outside the 2017 view. Each tab is enabled from whether the producer can serve
     * that system type at an unknown location, then each sub-editor is disabled when its checkbox
     * logic is false.
     */
    private void updateTabDisplay() {
        if (producer2017View) {
            boolean heatingPossible = producerService.isUsableFor(SystemType.HEATING, SystemLocationType.UNKNOWN);
            boolean ecsPossible = producerService.isUsableFor(SystemType.ECS, SystemLocationType.UNKNOWN);
            boolean humidificationPossible = producerService.isUsableFor(SystemType.HUMIDIFICATION, SystemLocationType.UNKNOWN);
            boolean coolingPossible = producerService.isUsableFor(SystemType.COOLING, SystemLocationType.UNKNOWN);

            tabPane.setEnabled(panHeating, heatingPossible);
            tabPane.setEnabled(panECS, ecsPossible);
            tabPane.setEnabled(panHumidification, humidificationPossible);
            tabPane.setEnabled(panCooling, coolingPossible);

            // External Heat Supply R&W information
            fournitureDeChaleurExterneRW.setVisible(false);

            // Display informative label according to RW regulation
            if (entity.isRW() &&
                    entity.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE) == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {
                // Example: a regional entity whose producer type is external heat supply gets the
                // initial-stage text only outside libraries during the initial recast stage; every
                // other case gets the final-stage text.
                if (!this.context.isLibraryDefinition() && VersionDependantValues.getInstance().isRWRecastInitialStage()) {
                    fournitureDeChaleurExterneRW.setMessageKey("fournitureDeChaleurExterneRW.initialStage");
                } else {
                    fournitureDeChaleurExterneRW.setMessageKey("fournitureDeChaleurExterneRW.finalStage");
                }

                fournitureDeChaleurExterneRW.setVisible(true);
            }

            // Update the border titles of the connection table editors
            if (!this.context.isLibraryDefinition()) {
                heatingTableEditor.updateBorderTitle();
                ECSTableEditor.updateBorderTitle();
                humiTableEditor.updateBorderTitle();
                coolingTableEditor.updateBorderTitle();
            }

            // A sub-editor is only disabled here, never re-enabled; its enabled state otherwise
            // stays as it was.
            if (!getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
                panHeating.setEnabled(false);
            }

            if (!getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)) {
                panECS.setEnabled(false);
            }

            // Humidification is disabled when its checkbox is off, or when both heating and
            // humidification are on. Example: heating on and humidification on disables it;
            // heating off and humidification on leaves it unchanged.
            if (!getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)
                    || (getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                            && getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION))) {
                panHumidification.setEnabled(false);
            }

            if (!getCheckBoxSelectedLogic().test(entity, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
                panCooling.setEnabled(false);
            }
        }
    }

    /**
     * Picks the first used sub-system in tab order. Example: heating and ECS off with
     * humidification on gives 2; all four off falls back to 0.
     */
    private int getFirstTabToshow() {
        boolean heating = entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING, new ServiceOptions[0]);
        boolean ecs = entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS, new ServiceOptions[0]);
        boolean humidification = entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION, new ServiceOptions[0]);
        boolean cooling = entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING, new ServiceOptions[0]);
        return heating ? 0 : ecs ? 1 : humidification ? 2 : cooling ? 3 : 0;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {

        boolean rwEqualOrAfter2016InNoRestrictionMode = VersionDependantValues.getInstance().publicRWHeatNetworkEnabled();
        // Here the button is visible only when the change is to IDENTIFIED_HEAT_NETWORK;
        // updateVisibility, called later in this method, sets it again without that condition.
        boolean isHeatNetworkSelectButtonVisible = rwEqualOrAfter2016InNoRestrictionMode &&
                attribute == ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK
                && AttributeDependency.isAttributeVisible(entity, ElementAttributesExtend.HEAT_NETWORK_ID);

        // The button must be visible only when HEAT_NETWORK_ID is visible
        if (heatNetworkSelectButton != null) {
            heatNetworkSelectButton.setVisible(isHeatNetworkSelectButtonVisible);
        }

        // A change of producer type always enters; the other listed keys, or a null attribute,
        // enter only for an external cold system outside a library.
        if ((!context.isLibraryDefinition() && entity.getCooling().isExternalColdSystem(this.context)
                && (attribute == null || attribute == ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN
                        || attribute == ElementAttributesExtend.COLD_PRODUCTION_DEFAULT
                        || attribute == ElementAttributesExtend.THERMAL_PRODUCER_TYPE))
                || attribute == ElementAttributesExtend.THERMAL_PRODUCER_TYPE) {

            // With the null object of refreshAttributes the tree and table adapter are left
            // untouched; only a real change rebuilds them.
            if (object != null) {
                refreshTree();

                // table view is build on coldSupplierList creation.. Just needs to set not measure column into it
                coldSupplierList.getTable().setTableAdapter(getColdSupplierITableAdapter());
                coldSupplierList.getTable().getTableView().updateOptionalCommand();
            }
        }

        tabPane.refreshTabContentStates();

        // Only changes coming from a Replicator on a shared entity reload the shared elements
        // table.
        if (object instanceof Replicator && entity.isShared()) {
            associatedSharedElements.updateList();
        }
        // Toggling heating, ECS or humidification use re-reads the inherited attributes; cooling
        // is not part of this check.
        if (attribute == ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING || attribute == ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS
                || attribute == ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION) {
            super.refreshAttributes();
        }
        // Sub-type choices are reloaded before fuel choices, then tabs are re-enabled and the
        // first used tab is reselected.
        if (attribute == ElementAttributesExtend.THERMAL_PRODUCER_TYPE) {
            updateGeneratorSubTypeList();
            updateGeneratorFuelTypeList();
            updateTabDisplay();
            tabPane.setSelectedIndex(getFirstTabToshow());
        }
        if (attribute == ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE) {
            updateGeneratorFuelTypeList();
            updateTabDisplay();
        }
        if (attribute == ElementAttributes.GENERATOR_FUEL_TYPE
                || attribute == ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015
                || attribute == ElementAttributesExtend.FUEL_MAINLY_BIOMASS
                || attribute == ElementAttributesExtend.STOVE_TYPE
                || attribute == ElementAttributes.SOURCE_CHALLEUR
                || attribute == ElementAttributes.EMISSION_HEAT_MODE) {
            updateTabDisplay();
        }
        // Heat source and emission mode also rebuild the on-market date choices.
        if (attribute == ElementAttributes.SOURCE_CHALLEUR || attribute == ElementAttributes.EMISSION_HEAT_MODE) {
            setDateChoices();
        }

        updateTwoStatesPanHumidification();
        // Runs for every change, so the humidification state and all visibility rules are
        // re-evaluated each time.
        updateVisibility();

        // Changes whose object is not a MixedProductionSystem, including the null replay, end with
        // another inherited refresh.
        if (!(object instanceof MixedProductionSystem)) {
            super.refreshAttributes();
        }

        // Null outside the 2017 view or in library definitions, hence the check.
        if (linkedConsumersSummaryTable != null) {
            linkedConsumersSummaryTable.updateList();
        }
    }

    /**
     * Recomputes visibility from the current values: most widgets are hidden first and then shown
     * if their condition holds, so an earlier state does not linger.
     */
    private void updateVisibility() {
        if (heatNetworkSelectButton != null) {
            heatNetworkSelectButton.setVisible(VersionDependantValues.getInstance().publicRWHeatNetworkEnabled() &&
                    AttributeDependency.isAttributeVisible(entity, ElementAttributesExtend.HEAT_NETWORK_ID));
        }
        // The eco-design block is refreshed while hidden and shown only when the service asks for
        // its attributes.
        EcoDesignEditor.visible(false);
        EcoDesignEditor.refreshAttributes();
        if (entity.getEcoDesignService(new ServiceOptions[0]).shouldDisplayEcoDesignAttributes()) {
            EcoDesignEditor.visible(true);
        }

        // The monthly table is shown only when the factor is not the same for each month.
        monthlyValues.visible(false);
        justificationEditor.visible(false);
        justificationEditor.clearAttributes();
        if (SystemServices.isFactorNotSameForEachMonthVL2021(entity, new ServiceOptions[0])) {
            monthlyValues.visible(true);
        }

        fournitureDeChaleurExterneRB.setVisible(false);
        // Read as an ElementAttributesExtend so it can be compared by identity with the external
        // heat supply constant.
        ElementAttributesExtend geneType = entity.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
        // If producer type is set to "Heat supply from outside" (RB) and "Default efficiency" is not checked,
        // the external heat supply information label is displayed.
        if (!this.context.isLibraryDefinition() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()
                && geneType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY
                && !entity.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY, new ServiceOptions[0])) {
            fournitureDeChaleurExterneRB.setVisible(true);
        }

        updateColdSupplierListVisibility();
        updateFuelTypeInfoLabel();
        updateJustificationEditor(justificationEditor);
    }

    /**
     * The checks run in a fixed order and each match overwrites the message key, so the last
     * matching rule wins. Example: if both the mazout rule and the RBC decarbonization rule match,
     * the decarbonization text is shown. In a global library context nothing is shown.
     */
    private void updateFuelTypeInfoLabel() {
        generatorFuelTypeInfoLabel.setVisible(false);

        if (!ServiceOptions.isGlobalLibraryContext(serviceOptions)) {
            if (SystemServices.isMazoutNotAllowedVL((ISystem) entity)) {
                generatorFuelTypeInfoLabel.setMessageKey("fuel.mazout.not.allowed.MC2022");
                generatorFuelTypeInfoLabel.setVisible(true);
            }
            if (SystemServices.isFuelNotAllowedRW(entity)) {
                generatorFuelTypeInfoLabel.setMessageKey("fuel.mazout.coal.not.allowed.after.2026");
                generatorFuelTypeInfoLabel.setVisible(true);
            }
            if (SystemServices.isFuelDecarbonizationRBC(entity)) {
                generatorFuelTypeInfoLabel.setMessageKey("fuel.decarbonization.info.rbc");
                generatorFuelTypeInfoLabel.setVisible(true);
            }
            if (SystemServices.isFuelOtherRBCAndNotExternalHeatSupply(entity)) {
                generatorFuelTypeInfoLabel.setMessageKey("fuel.other.liquid.rbc.info");
                generatorFuelTypeInfoLabel.setVisible(true);
            }
        }
    }

    /**
     * Only the 2017 view replaces the fuel choices; the null check covers calls made before the
     * widget exists.
     */
    private void updateGeneratorFuelTypeList() {
        if (producer2017View && generatorFuelType != null) {
            generatorFuelType.setPossibleValues(producerService.getFuelTypeChoices());
        }
    }

    /**
     * Uses a fresh producer service to decide: when humidification follows heating, the
     * heating-based second editor is shown, otherwise the humidification first editor. Entering a
     * state disposes that state's previous editor (closing it, clearing its references, detaching
     * its children and removing it) before the form builds and shows the state again.
     */
    private void updateTwoStatesPanHumidification() {
        if (new MixedProductionSystemProducerService(entity, serviceOptions).isHumidificationSameAsHeating()) {
            if (!twoStatesPanHumidification.isLabelShown()) {
                // The previous heating-based editor is disposed before the new one is created.
                if (twoStatesPanHumidification.getSecond() != null) {
                    ((AttributeEditor) twoStatesPanHumidification.getSecond()).setClosing();
                    ((AttributeEditor) twoStatesPanHumidification.getSecond())._clearReferences();
                    ((AttributeEditor) twoStatesPanHumidification.getSecond())._detachChildren();
                    remove(twoStatesPanHumidification.getSecond());
                }
                twoStatesPanHumidification.showLabelWithCreation();
                if (twoStatesPanHumidification.getSecond() != null) {

                    if (!VersionDependantValues.getInstance().isSystems2017()) {
                        getHumidificationSameAsHeatingBefore2019().systemEditor.visible(false);
                    }
                    ((AttributeEditor) twoStatesPanHumidification.getSecond()).setNameVisible(false);
                }
            }

            // The humidification connection table stays enabled while humidification follows
            // heating.
            if (humiTableEditor != null) {
                humiTableEditor.setEnabled(true);
            }

            if (twoStatesPanHumidification.getSecond() != null) {

                // The heating-based editor is editable only when the producer service reports an
                // external heat supply in the 2017 sense.
                twoStatesPanHumidification.getSecond().setEnabled(entity.getProducerService(new ServiceOptions[0]).isExternalHeatSupplySystems2017());
                getHumidificationSameAsHeatingEqualOrAfter2019().refreshAttributes();
                if (VersionDependantValues.getInstance().isSystems2017()) {
                    refreshHeatingHeatProductionSystemEditor2019();
                } else {
                    getHumidificationSameAsHeatingBefore2019().attributeChanged(null, null);
                }
            }

        } else {
            // Mirror of the branch above for the humidification editor.
            if (!twoStatesPanHumidification.isPanelShown()) {
                if (twoStatesPanHumidification.getFirst() != null) {
                    ((AttributeEditor) twoStatesPanHumidification.getFirst()).setClosing();
                    ((AttributeEditor) twoStatesPanHumidification.getFirst())._clearReferences();
                    ((AttributeEditor) twoStatesPanHumidification.getFirst())._detachChildren();
                    remove(twoStatesPanHumidification.getFirst());
                }
                twoStatesPanHumidification.showPanelWithCreation();
                if (twoStatesPanHumidification.getFirst() != null) {

                    if (!VersionDependantValues.getInstance().isSystems2017()) {
                        getHumidificationHPSEditorBefore2019().systemEditor.visible(false);
                    } else {
                        refreshHeatingHeatProductionSystemEditor2019();
                    }

                    // Once rebuilt, the humidification editor is enabled only when the
                    // humidification-use flag is set.
                    twoStatesPanHumidification.getFirst().setEnabled(entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION, new ServiceOptions[0]));
                    ((AttributeEditor) twoStatesPanHumidification.getFirst()).setNameVisible(false);
                }
            }
        }
    }

    /**
     * Sends a null/null change to both humidification-state editors and to the heating editor;
     * each must implement AttributeChangeListener for the casts to hold.
     */
    private void refreshHeatingHeatProductionSystemEditor2019() {
        Stream.of((AttributeChangeListener) getHumidificationSameAsHeatingEqualOrAfter2019(),
                (AttributeChangeListener) getHumidificationHPSEditorEqualOrAfter2019(),
                (AttributeChangeListener) panHeating).forEach(editor -> editor.attributeChanged(null, null));
    }

    /**
     * The condition matches producer2017View but is evaluated again here.
     */
    private void updateGeneratorSubTypeList() {
        if (ServiceOptions.isLibraryContext(serviceOptions) || VersionDependantValues.getInstance().isSystems2017()) {

            // This local instance shadows the field and is taken fresh from the entity on each
            // call.
            MixedProductionSystemProducerService producerService = entity.getProducerService(serviceOptions);
            if (generatorSubType != null) {
                generatorSubType.setPossibleValues(producerService.getSubTypeChoices());
            }
        }
    }

    /**
     * Registers this editor for every key and class it reacts to before the component is attached;
     * super.addNotify runs last.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Replicator.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMPRESSION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COLD_GENERATOR_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_FUEL_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STOVE_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SOURCE_CHALLEUR);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.EMISSION_HEAT_MODE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_POWER);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DEFAULT_EFFICIENCY);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.IDENTIFIED_HEAT_NETWORK);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_NEQUIV_DH);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.COLD_PRODUCTION_DEFAULT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatProductionSystem.class);

        super.addNotify();
    }

    /**
     * A known measurement and invoice selects ColdSupplierNotMeasuredTableAdapter, otherwise
     * ColdSupplierTableAdapter; both are built with true.
     */
    private ITableAdapter<ColdSupplier> getColdSupplierITableAdapter() {
        ITableAdapter<ColdSupplier> coldSupplierTableAdapter;
        if (entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, new ServiceOptions[0])) {
            coldSupplierTableAdapter = new ColdSupplierNotMeasuredTableAdapter(true);
        } else {
            coldSupplierTableAdapter = new ColdSupplierTableAdapter(true);
        }
        return coldSupplierTableAdapter;
    }

    /**
     * Two commands reorder the cooling suppliers in place; both are visible only while measurement
     * and invoice are unknown, and both end with a tree refresh even when nothing moved.
     */
    private List<TableCommand> getTableCommands() {
        List<TableCommand> commands = new ArrayList<>();

        commands.add(new TableCommand("moveColdSupplierUp") {
                         @Override
                         public void execute() {
                             List<ColdSupplier> csl = entity.getCooling().getColdSuppliers();
                             int selectedIndex = coldSupplierList.getTable().getSelectedIndex();
                             // Example: with four suppliers and index 2 selected, entries 2 and 1
                             // swap and index 1 becomes selected; index 0 or no selection leaves
                             // the list unchanged.
                             if (selectedIndex > 0 && coldSupplierList.getTable().getEntityCount() > 1) {
                                 Collections.swap(csl, selectedIndex, selectedIndex - 1);
                                 // The preference order is rebuilt right after the swap so that it
                                 // follows the new list order, then the table reloads and the
                                 // selection follows the moved item.
                                 entity.getCooling().rebuildColdSupplierPreference();
                                 coldSupplierList.getTable().updateList(csl);
                                 coldSupplierList.getTable().setSelectedIndex(selectedIndex - 1);
                             }
                             refreshTree();
                         }

                         @Override
                         public String getDescription() {
                             // The command has no description text; only its icon identifies it.
                             return null;
                         }

                         @Override
                         public ImageIcon getIcon() {
                             return ImgRes.getIcon(PEBIcon.ARROW_UP);
                         }

                         @Override
                         public boolean isVisible() {
                             // Hidden when measurement and invoice are known.
                             return !entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, new ServiceOptions[0]);
                         }
                     }
        );

        commands.add(new TableCommand("moveColdSupplierDown") {
                         @Override
                         public void execute() {
                             List<ColdSupplier> csl = entity.getCooling().getColdSuppliers();
                             int selectedIndex = coldSupplierList.getTable().getSelectedIndex();
                             // Example: with four suppliers, index 2 swaps with 3; index 3, the
                             // last, or -1 for no selection, leaves the list unchanged.
                             if (selectedIndex > -1 && selectedIndex < coldSupplierList.getTable().getEntityCount() - 1) {
                                 Collections.swap(csl, selectedIndex, selectedIndex + 1);
                                 entity.getCooling().rebuildColdSupplierPreference();
                                 coldSupplierList.getTable().updateList(csl);
                                 coldSupplierList.getTable().setSelectedIndex(selectedIndex + 1);
                             }
                             // The tree is refreshed even when the selection could not move.
                             refreshTree();
                         }

                         @Override
                         public String getDescription() {
                             return null;
                         }

                         @Override
                         public ImageIcon getIcon() {
                             return ImgRes.getIcon(PEBIcon.ARROW_DOWN);
                         }

                         @Override
                         public boolean isVisible() {
                             return !entity.getAttributeBooleanValue(ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, new ServiceOptions[0]);
                         }
                     }
        );
        return commands;
    }
}
