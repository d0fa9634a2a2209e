/*
 * Builds the Swing editor for one FlowLocation: its destination type, supply and extract debit
 * panels holding space-link tables and totals, a label about measured debits, justification
 * documents and a heat exchanger sub-editor. The constructor calls initialize once, which creates
 * and nests every component and then calls showHide. showHide hides everything, then shows parts
 * again based on the entity's attributes and on answers from the entity's FlowLocationService,
 * then refreshes attributes, which also reloads every space table. Once displayed, the editor
 * listens for FlowLocation and HeatExchanger changes, and each change re-runs showHide, so the
 * component fields are the shared state that all visibility methods toggle.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FlowLocationService;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.FlowLocationSpacesTableAdapter;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.BorderFactory;

/**
 * Every component built in initialize is kept in a field so that showHide and
 * updateFlowLocations2019 can switch its visibility on each attribute change without rebuilding
 * the form.
 */
public class FlowLocationAttributeEditorMC2019 extends AttributeEditor<FlowLocation> implements AttributeChangeListener {

    /**
     * Both start hidden in showHide and are shown again only when attachments exist or the
     * destination type has a heat exchanger.
     */
    private JustificationDocumentEditor justification;
    private BasicForm heatExchanger;

    /**
     * Each dry pair, and each wet pair, reads the same link list and differs only in TableType;
     * for residential entities V_MES_CONNU decides which table of a pair is shown.
     */
    private GuiTableView<FlowLocation.SpaceLink> spaces_dry_debit_exig; // minimum by registered dry rooms
    private GuiTableView<FlowLocation.SpaceLink> spaces_dry_debit_meas; // measured by dry rooms
    private GuiTableView<FlowLocation.SpaceLink> spaces_wet_debit_exig; // minimum by registered wet rooms
    private GuiTableView<FlowLocation.SpaceLink> spaces_wet_debit_meas; // measured by wet rooms
    private GuiTableView<FlowLocation.SpaceLink> spacesPEN_dry_debit_exig; // conception for PEN dry rooms
    private GuiTableView<FlowLocation.SpaceLink> spacesPEN_wet_debit_exig; // conception for PEN wet rooms
    /**
     * These totals are created with addGuiAttribute and later added to the PER supply and extract
     * panels, where they appear below the tables.
     */
    private GuiAttribute totalExtractDebitExig; // total	exigence for wet rooms debit (reg./conn.)
    private GuiAttribute totalSupplyDebitExig; // total	exigence for dry rooms debit	(reg./conn.)
    private GuiAttribute totalSupplyDebitMeas; // total	measured for dry rooms debit (reg./conn.)
    private GuiAttribute totalExtractDebitMeas; // total	measured for wet rooms debit(reg./conn.)


    /**
     * Inner editor that holds only the nominal supply setpoint; it is the first child of the PER
     * supply panel.
     */
    private AttributeEditor<FlowLocation> alimentationPanel; // attribute for supply setpoint for PER

    private BasicForm pSupply; // Panel containing supply features
    private BasicForm flowLocationFeatures;
    /**
     * Two label instances with the same key are needed because one Swing component can sit in only
     * one container: one goes in the supply panel and one in the extract panel.
     */
    private final InfoLabel emptytab_alim = new InfoLabel("FlowLocations.emptyventilationzone");
    private final InfoLabel emptytab_extract = new InfoLabel("FlowLocations.emptyventilationzone");
    /**
     * This initial label is replaced in initialize before it is used; the replacement is the one
     * placed in the debit information panel.
     */
    private InfoLabel V_MES_CONNU_AllMeasured = new InfoLabel("FlowLocations.V_MES_CONNU_AllMeasured");
    private BasicForm destinationPERpanel_supply;// Panels for PER= RES/PERPEN spaces
    private BasicForm destinationPENpanel_supply; // Panels for PEN
    private BasicForm destinationPERpanel_extract;
    /**
     * Unlike its supply counterpart, this is an inner editor that already shows the extract
     * setpoint attribute; the PEN wet table and its total are appended below it.
     */
    private AttributeEditor<FlowLocation> destinationPENpanel_extract;
    private BasicForm pExtract;
    private BasicForm debitsinformation_panel;

    private GuiAttribute totalSupplyPENDebitConception;
    private GuiAttribute totalExtractPENDebitConception;

    /**
     * Set at the start of initialize; every visibility decision in showHide and updateSpaceLists
     * queries it, so it must be assigned before those run.
     */
    private FlowLocationService flowLocationService;


    /**
     * When no attribute dependency exists for the entity, the name field keeps its default
     * visibility and enabled state; initialize runs last so that entity and context from the super
     * constructor are available.
     */
    public FlowLocationAttributeEditorMC2019(FlowLocation flowLocation, EditorContext... ed) {
        super(flowLocation, ed);

        AttributeDependency<FlowLocation> flowLocationAttributeDependency = AttributeDependency.attributeDependencyFactory(flowLocation);

        if (flowLocationAttributeDependency != null) {
            setNameVisible(flowLocationAttributeDependency.isVisible("name"));
            setNameEnabled(flowLocationAttributeDependency.isVisibleAndEditable("name"));
        }

        initialize();

    }

    /**
     * Order matters here: every component must exist before showHide, which calls visible on each
     * field, and heatExchanger must be assigned before updateHeatExchangerEditor fills it.
     */
    @Override
    protected void initialize() {
        flowLocationService = entity.getService();
        // label
        if (flowLocationService.isVLDefaultReportVentilationCalculation()) {
            final InfoLabel arretLabel = new InfoLabel("vl.ventilationReport.missing.on.connected.fz");
            addGui(arretLabel);
        }

        // The destination type is edited without undo; changing it sends the notification that
        // attributeChanged uses to rebuild the heat exchanger panel.
        addGuiAttribute(entity, ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, noUndo);

        /* Panels for PER= RES/PERPEN spaces */
        destinationPERpanel_supply = new BasicForm("DestinationPERsupply", Messages.getString("FlowLocation.DestinationPER"));
        destinationPENpanel_supply = new BasicForm("DestinationPENsupply", Messages.getString("FlowLocation.DestinationPEN"));
        destinationPERpanel_extract = new BasicForm("DestinationPERExtract", Messages.getString("FlowLocation.DestinationPER"));
        // Titled with the PEN message and named like the other destination panels, so all four can
        // be told apart by name.
        destinationPENpanel_extract = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withTitle(Messages.getString("FlowLocation.DestinationPEN"))
                .withAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM).getInnerEditor();
        destinationPENpanel_extract.setName("DestinationPENExtract");



        // labels V_MES_CONNU
        if (flowLocationService.isAllConnectedVentilationZonesMeasuredDebits() != null) {
            if (flowLocationService.isAllConnectedVentilationZonesMeasuredDebits()) {
                V_MES_CONNU_AllMeasured = new InfoLabel("FlowLocations.V_MES_CONNU_AllMeasured");
            } else {
                V_MES_CONNU_AllMeasured = new InfoLabel("FlowLocations.V_MES_CONNU_NotAllMeasured");
            }
        } else {
            V_MES_CONNU_AllMeasured = new InfoLabel("FlowLocations.V_MES_CONNU_SomeEmpty");
        }
        // Panel with rows for heat exchanger flows, automatic regulation and V_MES_CONNU, followed
        // by the label chosen above, which is shown only when the version check
        // isEqualOrAfterMC2019 is true; pSupply, pExtract and justification are nested inside it
        // later.
        debitsinformation_panel = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withTitle("FlowLocation.debitsinformation")
                .withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)
                .withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN)
                .withAttribute(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT)
                .withAttribute(ElementAttributesExtend.AUTOMATIC_REGULATION)
                .withAttribute(ElementAttributesExtend.V_MES_CONNU)
                .withLabel(V_MES_CONNU_AllMeasured, v -> VersionDependantValues.getInstance().isEqualOrAfterMC2019()).getInnerEditor();


        /*
         * alimentation panel (setpoint for PER)
         */

        alimentationPanel = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM).getInnerEditor();

        // Outer supply container; updateTypeOfDestination shows or hides it as a whole before its
        // inner panels are toggled.
        pSupply = new BasicForm("FlowLocationpSupply", Messages.getString("FlowLocation.Alimentation"));


        // measured and required for all dry rooms
        spaces_dry_debit_exig = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.MINIMUM_SUPPLY, entity.getRegisteredDrySpacesLinks());
        spaces_dry_debit_meas = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.MEASURED_SUPPLY, entity.getRegisteredDrySpacesLinks());
        // Conception flow for PEN rooms, associated with supply flow location
        spacesPEN_dry_debit_exig = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.CONCEPTION_SUPPLY_PEN,
                entity.getRegisteredPENDrySpacesLinks());
        // Calculated total whose value comes from the formula calculator's conception supply
        // function; it is placed under the PEN dry table.
        totalSupplyPENDebitConception = GuiCalculationElementAttributeBuilder.elementAttributeBuilder(entity, Calculation.HYGIENIC_VENTILATION_SUPPLY_CONCEPTION)
                .calculator(FormulaCalculatorService.getInstance().getTotalConceptionSupplyDebit())
                .build();


        // added on demand as last line of tables
        // total supply debit according exigencies - registered spaces
        totalSupplyDebitExig = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES);
        // total supply debit according measurement - connected spaces
        totalSupplyDebitMeas = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_SUPPLY_FLOWLOCATION);


        /*
         * evacuation panel (setpoint for PER)
         */

        AttributeEditor<FlowLocation> evacuationPanel = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM).getInnerEditor();

        // Outer extract container, mirroring pSupply.
        pExtract = new BasicForm("FlowLocationExtract", Messages.getString("FlowLocation.Evacuation"));
        // measured and required for all wet rooms
        spaces_wet_debit_exig = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.MINIMUM_EXTRACT, entity.getRegisteredWetSpacesLinks());
        // The wet tables mirror the dry ones, reading the registered wet links.
        spaces_wet_debit_meas = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.MEASURED_EXTRACT, entity.getRegisteredWetSpacesLinks());
        spacesPEN_wet_debit_exig = constructSpacesTable(FlowLocationSpacesTableAdapter.TableType.CONCEPTION_EXTRACT_PEN,
                entity.getRegisteredPENWetSpacesLinks());
        // Same pattern as the supply conception total, using the extract conception calculator.
        totalExtractPENDebitConception = GuiCalculationElementAttributeBuilder.elementAttributeBuilder(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_CONCEPTION)
                .calculator(FormulaCalculatorService.getInstance().getTotalConceptionExtractDebit()).build();
        addGuiAttribute(totalExtractPENDebitConception);

        // total extract debit according exigencies - registered spaces
        totalExtractDebitExig = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES);
        // total extract debit according measurement - connected spaces
        totalExtractDebitMeas = addGuiAttribute(entity, Calculation.HYGIENIC_VENTILATION_EXTRACT_FLOWLOCATION);



        // Each PEN panel gets its table and then its total, so the total shows under the table.
        destinationPENpanel_supply.addGui(spacesPEN_dry_debit_exig);
        destinationPENpanel_supply.addGui(totalSupplyPENDebitConception);
        destinationPENpanel_extract.addGui(spacesPEN_wet_debit_exig);
        destinationPENpanel_extract.addGui(totalExtractPENDebitConception);

        // PER supply order is: setpoint, empty-list label, required table, measured table,
        // required total, measured total. showHide shows at most one table and one total of each
        // pair.
        destinationPERpanel_supply.addGui(alimentationPanel);
        destinationPERpanel_supply.addGui(emptytab_alim);
        destinationPERpanel_supply.addGui(spaces_dry_debit_exig);
        destinationPERpanel_supply.addGui(spaces_dry_debit_meas);
        destinationPERpanel_supply.addGui(totalSupplyDebitExig);
        destinationPERpanel_supply.addGui(totalSupplyDebitMeas);

        // The local evacuation editor is referenced only here; it stays visible whenever its PER
        // extract panel is visible.
        destinationPERpanel_extract.addGui(evacuationPanel);
        destinationPERpanel_extract.addGui(emptytab_extract);
        destinationPERpanel_extract.addGui(spaces_wet_debit_exig);
        destinationPERpanel_extract.addGui(spaces_wet_debit_meas);
        destinationPERpanel_extract.addGui(totalExtractDebitExig);
        destinationPERpanel_extract.addGui(totalExtractDebitMeas);


        // Init Main panels and insert into them
        pSupply.addGui(destinationPERpanel_supply);
        pExtract.addGui(destinationPERpanel_extract);



        pSupply.addGui(destinationPENpanel_supply);
        pExtract.addGui(destinationPENpanel_extract);


        // Features container that receives the heat exchanger form; it is shown only for the
        // double-flux-with-exchanger type.
        flowLocationFeatures = new BasicForm("Features.endroit", Messages.getString("Features.endroit"));

        // Supply and extract panels sit inside the debit information panel, so hiding that panel
        // hides both regardless of their own state.
        debitsinformation_panel.addGui(pSupply);
        debitsinformation_panel.addGui(pExtract);


        // justification
        justification = new JustificationDocumentEditor(entity, context);
        debitsinformation_panel.addGui(justification);


        addGui(flowLocationFeatures);
        addGui(debitsinformation_panel);

        // The preheated flag is added directly to the editor, outside the panels that showHide
        // toggles.
        addGuiAttribute(entity, ElementAttributes.VENTILATOR_AIR_FLOW_IS_PREHEATED, noUndo);
        // heat exchanger panel is updated, depending on the type of flow location destination
        heatExchanger = new BasicForm("HeatExchanger", Messages.getString("HeatExchanger"));
        // Fills the form before it is nested; for the type without exchanger it stays empty and
        // hidden.
        updateHeatExchangerEditor();
        flowLocationFeatures.addGui(heatExchanger);

        // showHide runs before labelizeAttribute and addFiller, so all components are in place and
        // in their first visibility state before labels and filler are applied.
        showHide();
        labelizeAttribute();
        addFiller();
    }


    /**
     * removeAll first, so repeated calls from attributeChanged do not stack duplicate editors. For
     * GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER the form stays empty and hidden. Otherwise it gets
     * an empty inner editor and the editor returned by EditorFactory for the entity's heat
     * exchanger, but it does not make itself visible; showHide does that only for the
     * with-exchanger type. Example: with SUPPLY_VENTILATOR the editors are built, yet the form
     * stays hidden.
     */
    private void updateHeatExchangerEditor() {
        heatExchanger.removeAll();
        IElementAttributes typeOfFlowLocation = entity.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
        if (typeOfFlowLocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER) {
            heatExchanger.visible(false);
            return;
        }
        AttributeEditor<FlowLocation> exchangerPanel = InnerEditorBuilder.createEditorBuilder(entity, context).getInnerEditor();
        heatExchanger.addGui(exchangerPanel);
        heatExchanger.addGui(EditorFactory.getEditor(entity.getHeatExchanger(), context));
        heatExchanger.labelizeAttribute();
    }


    /**
     *  updates the visibility of the supply and extract panels
     */
    private void updateTypeOfDestination() {
        //if supply ventilator is selected, or no automatic regulation is set, then Extraction panel is not shown
        // likewise for extract ventilator and the supply panel
        IElementAttributes typeOfDestination = entity.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
        // Example: with EXTRACT_VENTILATOR and automatic regulation set, the extract check passes,
        // so pExtract is shown, while the supply check fails, so pSupply is hidden. A null type or
        // null regulation hides both.
        if (typeOfDestination != null && typeOfDestination != ElementAttributesExtend.SUPPLY_VENTILATOR && flowLocationService.getAutomaticRegulationMC2019() != null) {
            pExtract.visible(true);
        } else {
            pExtract.visible(false);
        }
        if (typeOfDestination != null && typeOfDestination != ElementAttributesExtend.EXTRACT_VENTILATOR && flowLocationService.getAutomaticRegulationMC2019() != null) {
            pSupply.visible(true);
        } else {
            pSupply.visible(false);
        }
    }

    /**
     * construct fully initialized space table view
     *
     * @param tableType
     *            type of table to build
     * @param entities
     *            space links to show
     * @return a fully initialized space airflow table view
     */
    public static GuiTableView<FlowLocation.SpaceLink> constructSpacesTable(FlowLocationSpacesTableAdapter.TableType tableType, List<FlowLocation.SpaceLink> entities) {
        // The table is non-sortable and non-reorderable, shows at most 10 rows inside a scroll
        // pane and is built as a check-list; showlist is called before it is returned, so callers
        // get a table that is already populated.
        GuiTableView<FlowLocation.SpaceLink> table = GuiTableListFactory.guiTableViewBuilder(new FlowLocationSpacesTableAdapter(true, tableType), entities).insideScrollPane(true)
                .preferredScrollpaneSize(100).sortable(false).reorderable(false).maxShownRows(10).checkListTable(true).build();
        table.setAutoscrolls(false);
        table.showlist();
        return table;
    }

    /**
     * Uses a hide-then-show pattern: everything is hidden, then updateFlowLocations2019 re-shows
     * what applies. The empty-list labels hidden here can be shown again only by updateSpaceLists,
     * which runs inside refreshAttributes at the end, so that call must stay after the hiding.
     */
    private void showHide() {
        // force hide layout components at start, so that other components get the
        // chance to determine their enabling and visibility state.
        for (final BasicForm b : new BasicForm[] {justification, heatExchanger}) {
            b.visible(false);
        }

        // Outer supply and extract visibility is set before their contents, which are toggled
        // independently.
        updateTypeOfDestination();

        // hide all tables and totals, shown again below if needed
        spaces_dry_debit_exig.visible(false);
        spaces_dry_debit_meas.visible(false);
        spaces_wet_debit_exig.visible(false);
        spaces_wet_debit_meas.visible(false);
        totalExtractDebitExig.visible(false);
        spacesPEN_dry_debit_exig.visible(false);
        spacesPEN_wet_debit_exig.visible(false);
        totalSupplyPENDebitConception.visible(false);
        totalExtractPENDebitConception.visible(false);
        totalExtractDebitMeas.visible(false); // initializing for all cases
        totalSupplyDebitExig.visible(false); // initializing for all cases
        totalSupplyDebitMeas.visible(false); // initializing for all cases
        flowLocationFeatures.visible(false);
        debitsinformation_panel.visible(false);
        emptytab_alim.setVisible(false);
        emptytab_extract.setVisible(false);
        // This label becomes visible again only if the attribute dependency marks V_MES_CONNU as
        // visible.
        V_MES_CONNU_AllMeasured.setVisible(false);

        updateFlowLocations2019();

        refreshAttributes();
        // Validation runs after the refresh, so it sees the reloaded space lists.
        commonValidation();
    }

    /**
     * shows/hides the debit panels and tables of the {@link FlowLocation}
     * depending on its destination type and the ventilation system.
     */
    private void updateFlowLocations2019() {

        destinationPERpanel_extract.visible(false);
        destinationPERpanel_supply.visible(false);
        destinationPENpanel_extract.visible(false);
        destinationPENpanel_supply.visible(false);

        // Los debits se muestran solo cuando la regulacion automatica esta definida
        if (flowLocationService.getAutomaticRegulationMC2019() != null) {
            // In table mode, residential entities get the PER panels and non-residential ones get
            // the PEN panels, while PERPEN entities get both, all with titled borders. In nominal
            // mode only the PER panels are shown, with empty borders, and their tables stay hidden
            // because the table block below requires table mode, leaving the setpoint editors and
            // the empty-list labels.
            if (flowLocationService.shouldDisplayDebitTablesAfter2019()) {
                if ((entity.isResidential() || entity.isPERPEN())) {
                    destinationPERpanel_supply.visible(true);
                    destinationPERpanel_extract.visible(true);
                    destinationPERpanel_supply.setBorder(BorderFactory.createTitledBorder(Messages.getString("FlowLocation.DestinationPER")));
                    destinationPERpanel_extract.setBorder(BorderFactory.createTitledBorder(Messages.getString("FlowLocation.DestinationPER")));
                }

                if ((entity.isNonResidential() || entity.isPERPEN())) {
                    destinationPENpanel_supply.visible(true);
                    destinationPENpanel_extract.visible(true);
                    destinationPENpanel_supply.setBorder(BorderFactory.createTitledBorder(Messages.getString("FlowLocation.DestinationPEN")));
                    destinationPENpanel_extract.setBorder(BorderFactory.createTitledBorder(Messages.getString("FlowLocation.DestinationPEN")));
                }
            } else if (flowLocationService.shouldDisplayNominalDebitsAfter2019()) {
                destinationPERpanel_extract.visible(true);
                destinationPERpanel_supply.visible(true);
                destinationPERpanel_supply.setEmptyBorder();
                destinationPERpanel_extract.setEmptyBorder();
            }
        }

        // The features panel, and with it the heat exchanger form, is shown only for the
        // double-flux-with-exchanger type.
        IElementAttributes typeOfFlowlocation = entity.getAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, IElementAttributes.class);
        if (typeOfFlowlocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
            flowLocationFeatures.visible(true);
        }
        // A null type leaves the debit information panel hidden. For the with-exchanger type it
        // also requires automatic regulation, and any other type shows it unconditionally.
        if (typeOfFlowlocation != null) {
            if (typeOfFlowlocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
                debitsinformation_panel.visible(flowLocationService.getAutomaticRegulationMC2019() != null);
            } else {
                debitsinformation_panel.visible(true);
            }
        }

        // Example for the supply part: a residential entity with SUPPLY_VENTILATOR and V_MES_CONNU
        // true shows the measured dry table and its total. With V_MES_CONNU false it shows the
        // required table and total instead. The extract part is decided separately by the same
        // pattern with the roles of the two ventilator types swapped.
        if (flowLocationService.shouldDisplayDebitTablesAfter2019()) {
            // Parte de supply
            if (typeOfFlowlocation != ElementAttributesExtend.EXTRACT_VENTILATOR && entity.isResidential()) {

                // Si residential (sin PERPEN)
                if (entity.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU)) {
                    // Mostrar tabla con los caudales medidos
                    spaces_dry_debit_meas.visible(true);
                    // Mostrar caudal total secos medidos
                    totalSupplyDebitMeas.visible(true);
                } else {
                    // Mostrar tabla con todos los locales y capacidades minimas de ventilacion
                    spaces_dry_debit_exig.visible(true);
                    // Mostrar caudal total secos minimos
                    totalSupplyDebitExig.visible(true);
                }
            } else if (entity.isPERPEN()) {
                // Si PERPEN
                spaces_dry_debit_exig.visible(true);
                spacesPEN_dry_debit_exig.visible(true);
                totalSupplyDebitExig.visible(true);
                totalSupplyPENDebitConception.visible(true);



            } else if (entity.isNonResidential()) {
                // Si PEN
                spacesPEN_dry_debit_exig.visible(true);
                totalSupplyPENDebitConception.visible(true);
            }


            // Parte de extract
            if (typeOfFlowlocation != ElementAttributesExtend.SUPPLY_VENTILATOR && entity.isResidential()) {
                // Si residential (sin PERPEN)
                if (entity.getAttributeBooleanValue(ElementAttributesExtend.V_MES_CONNU)) {
                    // When debits are measured, the wet measured table and total appear only if
                    // the ventilation system reference is a producer; otherwise that branch leaves
                    // the residential extract side without any table or total.
                    if (entity.getVentilationSystemReference().isProducer()) {
                        // Mostrar tabla con los caudales medidos
                        spaces_wet_debit_meas.visible(true);
                        // Mostrar caudal total humedos medidos
                        totalExtractDebitMeas.visible(true);
                    }
                } else {
                    // Mostrar tabla con todos los locales y capacidades minimas de
                    // ventilacion
                    spaces_wet_debit_exig.visible(true);
                    // Mostrar caudal total humedos minimos
                    totalExtractDebitExig.visible(true);
                }
            } else if (entity.isPERPEN()) {
                // Si PERPEN
                spaces_wet_debit_exig.visible(true);
                spacesPEN_wet_debit_exig.visible(true);
                totalExtractDebitExig.visible(true);
                totalExtractPENDebitConception.visible(true);
            } else if (entity.isNonResidential()) {
                // Si PEN
                spacesPEN_wet_debit_exig.visible(true);
                totalExtractPENDebitConception.visible(true);
            }
        }

        // Justifications
        final List<IElementAttributes> justifList = entity.getAttachmentAttributes();
        // An empty attachment list leaves the justification form hidden from showHide, and its
        // attributes are not updated.
        if (!justifList.isEmpty()) {
            justification.visible(true);
            justification.setAttributes(justifList);
        }

        // heat exchanger only shown for double flux groups with heat exchanger
        if (typeOfFlowlocation == ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER) {
            heatExchanger.visible(true);
        }

        // A null dependency keeps the V_MES_CONNU label hidden.
        AttributeDependency<FlowLocation> flowLocationAttributeDependency = AttributeDependency.attributeDependencyFactory(entity);
        if (flowLocationAttributeDependency != null && flowLocationAttributeDependency.isVisible(ElementAttributesExtend.V_MES_CONNU)) {
            V_MES_CONNU_AllMeasured.setVisible(true);
        }

    }




    /**
     * The service updates the space links first, so the entity's registered link getters below
     * return current lists. Empty-list labels are only ever turned on here, only in table mode and
     * when the system destination is not ONLY_PEN; showHide is what turns them off. Every table is
     * reloaded and refreshed, whether or not it is visible.
     */
    private void updateSpaceLists() {
        flowLocationService.updateSpaceLinks();

        if (flowLocationService.shouldDisplayDebitTablesAfter2019()
                && entity.getVentilationSystemReference().getAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION) != ElementAttributesExtend.ONLY_PEN) {
            if (flowLocationService.getPossibleSupplySpaces().isEmpty()) {
                emptytab_alim.setVisible(true);
            }
            if (flowLocationService.getPossibleExtractSpaces().isEmpty()) {
                emptytab_extract.setVisible(true);
            }
        }


        spaces_dry_debit_exig.updateList(entity.getRegisteredDrySpacesLinks());
        spaces_dry_debit_exig.refreshTable();
        spaces_dry_debit_meas.updateList(entity.getRegisteredDrySpacesLinks());
        spaces_dry_debit_meas.refreshTable();
        spaces_wet_debit_exig.updateList(entity.getRegisteredWetSpacesLinks());
        spaces_wet_debit_exig.refreshTable();
        spaces_wet_debit_meas.updateList(entity.getRegisteredWetSpacesLinks());
        spaces_wet_debit_meas.refreshTable();

        spacesPEN_dry_debit_exig.updateList(entity.getRegisteredPENDrySpacesLinks());
        spacesPEN_dry_debit_exig.refreshTable();
        spacesPEN_wet_debit_exig.updateList(entity.getRegisteredPENWetSpacesLinks());
        spacesPEN_wet_debit_exig.refreshTable();


    }


    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The heat exchanger form is rebuilt only when the attribute is the string "heatExchanger"
        // or the destination type; every other notification still re-runs the full showHide. The
        // source object is not compared with entity.
        if ("heatExchanger".equals(attribute) || attribute == ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION) {
            updateHeatExchangerEditor();

        }
        showHide();
    }


    /**
     * registers this editor at the {@link AttributeChangeHandler}
     */
    @Override
    public void addNotify() {
        // Registration happens when the component becomes displayable, covering both FlowLocation
        // and HeatExchanger changes, before the Swing superclass handling runs.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, FlowLocation.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatExchanger.class);
        super.addNotify();
    }

    @Override
    public void refreshAttributes() {
        // Overridden so that every refresh, including the one at the end of showHide, also reloads
        // the space tables and re-evaluates the empty-list labels.
        super.refreshAttributes();
        updateSpaceLists();
    }
}
