/*
 * Builds and keeps current the Swing form for one pipe network. The form holds a calculation-type
 * choice, fluid and design-temperature fields, a read-only insulation factor computed from a
 * formula tree, insulation questions, and tables for segments, taps and water elements outside the
 * PV. initialize creates every widget once. updateAttributeVisibility then hides them all and
 * shows again only those that suit the enclosing context (shared DHW/ventilation node, ECS
 * installation, combilus or ECS distributor, ET installations) and the current attribute values.
 * Listeners registered in addNotify re-run that pass on attribute changes, and calculation event 0
 * recomputes the insulation factor.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.calculation.residential.Formulaf_insul;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.label.ErrorLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SegmentETTableAdapter;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.Arrays;

import javax.swing.JLabel;

/**
 * Attribute editor for a pipe network
 */
public class PipeNetworkAttributeEditor extends AttributeEditor<PipeNetwork> implements

        AttributeChangeListener, CalculEventListener {

    private GuiAttribute<?> pipeInIsolatedLayer;
    /**
     * Checkbox for using the default design supply temperature; when it is not explicitly false,
     * the supply temperature field below is disabled.
     */
    private GuiAttribute<?> thetaDefault;
    private GuiAttribute<?> thetaDesignSupply;
    /**
     * Segment table; it is wrapped in segmentEditor, and the visibility logic toggles that wrapper
     * rather than the table itself.
     */
    private GuiListAttribute<PipeNetwork, Segment> segments;
    /**
     * Offers only the simplified or detailed calculation; its editability is recomputed on every
     * visibility pass.
     */
    private IGuiChoiceAttribute<?> calcType;
    private JLabel infoLabel;
    private InfoLabel infoLabelTable;
    private InfoLabel infoLabelPumpIsolation;
    private ErrorLabel warnLabel;
    private JustificationDocumentEditor justificationEditor;
    private AttributeEditor<PipeNetwork> segmentEditor;
    private AttributeEditor<PipeNetwork> robinetterieEditor;
    private GuiAttribute<?> hasWaterElementOutsidePV;
    /**
     * Calculated, non-editable insulation factor; a null result is displayed as "?".
     */
    private GuiAttribute<Double> finsul;

    /**
     * Read once when the editor is built, so a later version switch has no effect on an open
     * editor.
     */
    private final boolean isSystems2017 = VersionDependantValues.getInstance().isSystems2017();

    private GuiListAttribute<PipeNetwork, WaterElement> waterElementList;

    /**
     * constructor of the PipeNetworkAttributeEditor
     *
     * @param pipeNetwork reference to the pipenetwork of the editor
     * @param contexts    list of the hierarchical parent contexts
     */
    public PipeNetworkAttributeEditor(final PipeNetwork pipeNetwork, final EditorContext... contexts) {
        super(pipeNetwork, contexts);
        // initialize reads entity and context, so it must follow the super call; labelling, filler
        // and validation come after it so they see every widget it added.
        initialize();

        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initialize() {

        // If I am contained by DHW/VENT node, do not show my name.
        if (context.getContextParent(SharedCombinedResidentialNode.class) != null) {
            // Inside a shared combined residential node, the network's name is hidden.
            setNameVisible(false);
        }

        final IElementAttributes[] allowedCalculations = {
                ElementAttributes.SIMPLIFIED_CALCUL, ElementAttributes.DETAILED_CALCUL };
        // The choice list is limited to the two calculation types in allowedCalculations.
        calcType = guiChoiceAttributeBuilder(entity, ElementAttributes.CALCULATION_TYPE)
                .noUndo(noUndo)
                .values(Arrays.asList(allowedCalculations))
                .build();
        // Switching the calculation type swaps the isolated-layer question for the segment table,
        // so visibility is recomputed.
        calcType.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(final GuiAttribute gui) {
                updateAttributeVisibility();
            }
        });
        addGui(calcType);

        infoLabel = new InfoLabel("pipenetwork.detailled.limited"); //$NON-NLS-1$
        infoLabel.setToolTipText(Messages.getString("pipenetwork.detailled.limited")); //$NON-NLS-1$
        addGui(infoLabel);

        pipeInIsolatedLayer = addGuiAttribute(entity, ElementAttributes.EVERY_PIPE_INSIDE_ISOLATED_LAYER, noUndo);

        final GuiAttribute bearingFluid = addGuiAttribute(entity, ElementAttributes.HEAT_BEARING_FLUID, noUndo);
        // The warning popup appears only when the network already has segments; changing the fluid
        // on an empty network gives no warning.
        bearingFluid.setPopupOption(new PopupOption(
                Messages.getString("warning.change.HEAT_BEARING_FLUID.message"), //$NON-NLS-1$
                Messages.getString("warning.change.HEAT_BEARING_FLUID.title"), //$NON-NLS-1$
                PopupOption.PopupIconType.WARNING) {

            @Override
            public boolean shouldShowPopup(final Object newValue) {
                return !entity.getSegments().isEmpty();
            }
        });
        // The fluid decides whether segments are enabled and which temperature fields appear, so
        // the pass re-runs and the segment list is reloaded.
        bearingFluid.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(final GuiAttribute gui) {
                updateAttributeVisibility();
                segments.updateList();
            }
        });

        thetaDefault = this.addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, this, noUndo);

        boolean hasContentETInstallationCooling = (context.getContextParent(ET_InstallationCooling.class) != null);
        // From the 2022 regulation on, a network under a cooling installation uses the regimes
        // variant of the supply temperature; every other case uses the plain attribute.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022() && hasContentETInstallationCooling) {
            thetaDesignSupply = this
                    .addGuiAttribute(entity, ElementAttributesExtend.THETA_DESIGN_SUPPLY_REGIMES_2022, this, noUndo);
        } else {
            thetaDesignSupply = this.addGuiAttribute(entity, ElementAttributes.THETA_DESIGN_SUPPLY, this, noUndo);
        }

        // Toggling the default value enables or disables manual entry of the supply temperature.
        thetaDefault.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(final GuiAttribute gui) {
                updateAttributeVisibility();
            }
        });

        justificationEditor = new JustificationDocumentEditor(entity, context);
        // The justification is tied to THETA_DESIGN_SUPPLY even when the 2022 regimes variant is
        // the one shown.
        justificationEditor.setAttribute(ElementAttributes.THETA_DESIGN_SUPPLY);

        addGui(justificationEditor);

        // pipenetwork outside PV
        hasWaterElementOutsidePV = addGuiAttribute(entity, ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV, this,
                noUndo);
        infoLabelTable = new InfoLabel("message.info.outside");
        addGui(infoLabelTable);

        // Binds to the outsideWaterElement field; at most 10 rows are shown before scrolling.
        waterElementList = guiListAttributeBuilder(entity, WaterElement.class)
                .fieldName("outsideWaterElement")
                .contexts(context)
                .maxShownRows(10).preferredScrollpaneSize(200).build();

        addGui(waterElementList);

        // The factor comes from evaluating the Formulaf_insul tree for this network. Any exception
        // is logged at debug level and yields null, which the formatter shows as "?" instead of
        // breaking the form.
        finsul = GuiCalculationElementAttributeBuilder
                .elementAttributeBuilder(entity, Calculation.FINSUL_CIRC)
                .calculator((element) -> {
                    try {
                        return Formulaf_insul.getTree(element).eval();
                    } catch (Exception e) {
                        log.debug(e);
                        return null;
                    }
                })
                .formatter((val) -> (val == null ? "?" : RoundingService.formatDecimal(val)))
                .build();
        finsul.setEditable(false);

        // Six insulation questions, refreshed on each change. Their answers feed askRobinetterie
        // (which decides whether the tap table appears) and the AttributeDependency checks behind
        // finsul and the pump info label.
        final AttributeEditor<PipeNetwork> finsulQuestions = com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder.createEditorBuilder(entity, this.context)
                .withAttribute(ElementAttributesExtend.SAME_ISOLATION_USED)
                .withAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES)
                .withAttribute(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT)
                .withAttribute(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS)
                .withAttribute(ElementAttributesExtend.ROBINETTERIE_PRESENT)
                .withAttribute(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)
                .refreshOnChange(true)
                .getInnerEditor();

        addGui(finsul);
        addGui(finsulQuestions);

        infoLabelPumpIsolation = new InfoLabel("aux.pump.info");
        addGui(infoLabelPumpIsolation);

        GuiListAttribute.GuiListAttributeBuilder<PipeNetwork, Segment> segmentListBuilder = guiListAttributeBuilder(
                entity, Segment.class).contexts(context);
        // Inside the technical installations the segments use the ET table adapter
        if (entity.getOneContextHolder(InstallationsTechnic.class) != null) {
            segmentListBuilder.adapter(new SegmentETTableAdapter());
        }
        // At most 10 rows are shown, with a 300-pixel scroll pane.
        segments = segmentListBuilder.maxShownRows(10).preferredScrollpaneSize(300).build();

        segmentEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withGuiInJXTaskPane(segments, Segment.class.getSimpleName() + "s", false).getInnerEditor();
        addGui(segmentEditor);

        // Taps are wrapped in their own task pane the same way; whether it is visible is decided
        // by askRobinetterie.
        final GuiListAttribute<PipeNetwork, Tap> robinetterie = createGuiListAttribute(entity, Tap.class, context);
        robinetterieEditor = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withGuiInJXTaskPane(robinetterie, Tap.class.getSimpleName() + "s", false).getInnerEditor();
        addGui(robinetterieEditor);

        // Shown only when no heat bearing fluid is set outside Systems2017, the same case that
        // disables the segment table.
        warnLabel = new ErrorLabel("no_bearingFluidType");
        addGui(warnLabel);

        // The first visibility pass runs only after every widget has been created, because it
        // touches all of them; finsul is then computed once so it does not start empty.
        updateAttributeVisibility();
        finsul.updateValue();
    }

    private void updateAttributeVisibility() {
        // Every widget is hidden first, so a widget shown by an earlier pass stays visible only if
        // the current state still calls for it.
        calcType.visible(false);
        pipeInIsolatedLayer.visible(false);
        thetaDefault.visible(false);
        thetaDesignSupply.visible(false);
        justificationEditor.visible(false);
        segmentEditor.visible(false);
        robinetterieEditor.visible(false);
        infoLabel.setVisible(false);
        warnLabel.setVisible(false);
        hasWaterElementOutsidePV.visible(false);
        waterElementList.visible(false);
        infoLabelTable.setVisible(false);
        infoLabelPumpIsolation.setVisible(false);

        finsul.visible(false);

        // Recomputed on each pass because the network's distributor holders can change.
        calcType.setEditable(isCalculationTypeEditable());

        // mainly related to PER2017
        final InstallationECS installationECS = context.getContextParent(InstallationECS.class);
        final CombilusInstallation combilusInstallation = context
                .getContextCurrent(CombilusInstallation.class);

        final CombilusDistributor combilusDistributor = context
                .getContextCurrent(CombilusDistributor.class);
        final EcsDistributor ecsDistributor = context.getContextCurrent(EcsDistributor.class);

        // Visibility of Swing elements for Pump and Isolation
        AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency.attributeDependencyFactory(entity);
        boolean isInfoLabelPumpVisible = pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION) && entity.getAttributeBooleanValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION);
        boolean isFinsulVisible = pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.SAME_ISOLATION_USED);
        finsul.visible(isFinsulVisible);
        infoLabelPumpIsolation.setVisible(isInfoLabelPumpVisible);

        // First branch: a network outside any combilus or ECS distributor, ECS installation or
        // shared residential node, such as a heating or ET network.
        if (combilusDistributor == null && ecsDistributor == null && // combilus
                installationECS == null // ecs
                && context.getContextParent(SharedCombinedResidentialNode.class) == null) { // combined residential vent/dhw node

            final boolean et_ECS = (context.getContextParent(ET_InstallationECS.class) != null);
            final boolean et_Cool = (context.getContextParent(ET_InstallationCooling.class) != null);
            final boolean et_Vent = (context.getContextParent(ET_InstallationVentilation.class) != null);
            final boolean et_Heat = (context.getContextParent(ET_HeatProductionSystem.class) != null);
            // The network counts as ET when any of the four ET installation types is a parent.
            final boolean isET = (et_Heat || et_ECS || et_Cool || et_Vent);

            // In ET contexts the type is hidden and the network is always handled like a detailed
            // calculation.
            calcType.visible(!isET);

            final IElementAttributes calculationType = (IElementAttributes) entity
                    .getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
            // Simplified outside ET shows only the isolated-layer question. With no type chosen
            // outside ET, neither branch runs and no type-specific field appears.
            if (!isET && calculationType == ElementAttributes.SIMPLIFIED_CALCUL) {
                pipeInIsolatedLayer.visible(true);
            } else if (isET || calculationType == ElementAttributes.DETAILED_CALCUL) {
                infoLabel.setVisible(!isET);
                segmentEditor.visible(true);
                // The tap table appears only under PER2017, when askRobinetterie allows it and
                // taps are declared present.
                if (VersionDependantValues.getInstance().isPER2017()) {
                    if (this.askRobinetterie()) {
                        if (entity.getAttributeBooleanValue(ElementAttributesExtend.ROBINETTERIE_PRESENT)) {
                            robinetterieEditor.visible(true);
                        }
                    }
                }

                final IElementAttributes bearingFluid = (IElementAttributes) entity
                        .getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, ElementAttributes.class);
                // Without a fluid the segments stay disabled, except under Systems2017, where the
                // fluid is not required.
                segmentEditor.setEnabled(bearingFluid != null
                        || isSystems2017);

                warnLabel.setVisible(bearingFluid == null && !isSystems2017);
                // Temperatures apply to air networks outside ET and water networks inside ET. For
                // example, an ET network with air keeps both temperature fields hidden.
                if (bearingFluid == ElementAttributes.HEAT_BEARING_FLUID_AIR && !isET
                        || bearingFluid == ElementAttributes.HEAT_BEARING_FLUID_WATER && isET) {

                    thetaDefault.visible(true);
                    thetaDesignSupply.visible(true);

                    // theta can only be entered when the default value has been explicitly declined
                    if (entity.isValuePresent(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE)
                            && !entity.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE,
                            Boolean.class)) {
                        thetaDesignSupply.setEnabled(true);
                        justificationEditor.visible(isET);
                    } else {
                        thetaDesignSupply.updateValue();
                        thetaDesignSupply.setEnabled(false);
                    }
                }
            }

        } else {
            // Second branch: in ECS, combilus or shared contexts the segment table is always
            // shown, and no calculation type or temperature applies.
            segmentEditor.visible(true);
            if (VersionDependantValues.getInstance().isPER2017()) {
                if (this.askRobinetterie()) {
                    if (entity.getAttributeBooleanValue(ElementAttributesExtend.ROBINETTERIE_PRESENT)) {
                        robinetterieEditor.visible(true);
                    }
                }
                // The outside-PV question applies to a shared ECS installation or to any combilus
                // installation, and only under PER2017.
                if (installationECS != null && installationECS.isShared() || combilusInstallation != null) {
                    hasWaterElementOutsidePV.visible(true);
                    if (entity.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV)) {
                        waterElementList.visible(true);
                        infoLabelTable.setVisible(true);
                    }
                }
            }
        }
    }

    // The calculation type is locked when, outside a CombilusProjectSystem, the network belongs to
    // heating distributors none of which is the primary distributor of its HeatingProjectSystem.
    private boolean isCalculationTypeEditable() {
        // Without a heating project system, a primary distributor or any heating distributor
        // holder, the type stays editable.
        HeatingProjectSystem heatingProjectSystem = entity.getOneContextHolder(HeatingProjectSystem.class);
        if (heatingProjectSystem != null) {
            final HeatingDistributor primaryDistributor = (HeatingDistributor) heatingProjectSystem.getPrimaryDistributor();
            if (primaryDistributor != null) {
                if (!entity.getContextHolders(HeatingDistributor.class).isEmpty()) {
                    if (entity.getContextHolders(CombilusProjectSystem.class).isEmpty()) {
                        if (!entity.getContextHolders(HeatingDistributor.class).contains(primaryDistributor)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        // Visibility runs before the attribute refresh so the refresh works on the final set of
        // shown widgets.
        updateAttributeVisibility();

        refreshAttributes();

        // Changes from another object, such as a WaterElement or Segment, also reload the outside
        // water element list; changes on a PipeNetwork do not.
        if (!(object instanceof PipeNetwork))
            waterElementList.updateList();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addNotify() {
        // Registers for the fluid attribute and ET heat production systems, whose changes drive
        // the visibility rules.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEAT_BEARING_FLUID);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_HeatProductionSystem.class);


        // segment changes must trigger the refresh of finsul
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SEGMENT_LENGTH);
        // PipeNetwork, WaterElement and Segment changes also reach attributeChanged, which
        // refreshes attributes and, for non-network sources, the water element list.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, PipeNetwork.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, WaterElement.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Segment.class);

        // Calculation events reach notifyEvent, which recomputes finsul.
        CalculEventHandler.instance().registerCalculEventListener(this);

        // Registers for the circulation pump insulation thickness and the insulation lambda, so
        // their changes also reach attributeChanged.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.DINSUL_J_CIRCULATION_PUMP);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.LAMBDA_ISOLATION);

        // The base class runs only after every listener is registered.
        super.addNotify();
    }

    private boolean askRobinetterie() {
        // A true answer on uninterrupted fixations means the tap table is never offered; false or
        // unanswered moves on to the other questions.
        if (!Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_FIXATIONS,
                Boolean.class))) {

            // Same insulation with uninterrupted branches offers the table at once.
            if (entity.getAttributeBooleanValue(ElementAttributesExtend.SAME_ISOLATION_USED) &&
                    entity.getAttributeBooleanValue(ElementAttributesExtend.UNINTERRUPTED_ISOLATION_BRANCHES)) {
                return true;
            }

            final Integer numberOfExceptions = entity
                    .getAttributeValue(ElementAttributesExtend.EXCEPTIONS_AMOUNT_INT, Integer.class);
            // Otherwise, at most one exception per 100 m of segments is tolerated. Segments of 120
            // m and 130 m give 2.5, so 2 exceptions allow the table and 3 do not; segments with no
            // length count as 0.
            if (numberOfExceptions != null) {
                Double totalLenght = 0.0;
                for (final Segment segment : entity.getSegments()) {
                    final Double length = segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH,
                            Double.class);
                    if (length != null) {
                        totalLenght += length;
                    }
                }

                return (totalLenght / 100.0) >= numberOfExceptions;
            }
            // With no exception count answered, the table is offered.
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeNotify() {
        // The base class is released first, then the calculation listener is removed.
        super.removeNotify();
        CalculEventHandler.instance().unregisterCalculEventListener(this);
    }

    /*
        Listen to any calculation change
        use [notifyEvent] to update automatically
        the value of the [finsul] GUI attribute depending on the factors that impact it
    */
    public void notifyEvent(int evt) {
        // Only event 0 recomputes the insulation factor; every other code is ignored.
        switch (evt) {
            case 0:
                finsul.updateValue();
                break;
        }
    }
}
