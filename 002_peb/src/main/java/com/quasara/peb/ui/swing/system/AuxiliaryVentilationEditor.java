package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>
 *            the type constraint for entity shall be IVentilationSystem to be able to delete a VentilatorEPBD
 */
public class AuxiliaryVentilationEditor<T extends IVentilationSystem> extends AttributeEditor<T> implements AttributeChangeListener {

    /**
     * The heating and voluntary panels are kept as fields so their visibility can be switched on
     * every attribute change.
     */
    private AttributeEditor<T> pnlChauffageEditor;
    private GuiListAttribute ventilators;
    private AttributeEditor<T> pnlVolontaire;
    private InnerEditorBuilder<T> iebEnergieAux;
    private IGuiChoiceAttribute ventilatorsCalculationType;
    private IGuiChoiceAttribute calculationType;
    private GuiAttribute<Boolean> ventilatorAirFlowIsPrecooled;
    private InfoLabel calculationTypeLinkedHeatExchangerInfo;

    public AuxiliaryVentilationEditor(T ventilationSystem, EditorContext... context) {
        super(ventilationSystem, context);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        ventilatorAirFlowIsPrecooled = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.VENTILATOR_AIR_FLOW_IS_PRECOOLED, noUndo);

        // Only simplified and detailed are offered, whatever other values CALCULATION_TYPE can
        // hold.
        List<IElementAttributes> calculationTypeLst = new ArrayList<IElementAttributes>();
        calculationTypeLst.add(ElementAttributes.SIMPLIFIED_CALCUL);
        calculationTypeLst.add(ElementAttributes.DETAILED_CALCUL);

        calculationType = guiChoiceAttributeBuilder(entity, ElementAttributes.CALCULATION_TYPE).noUndo(noUndo).build();
        calculationType.setPossibleValues(calculationTypeLst);

        ventilatorsCalculationType = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE).noUndo(noUndo).build();
        ventilatorsCalculationType
            .setPopupOption(new PopupOption(Messages.getString("warning.change.ventilator.type.message"), Messages.getString("warning.change.ventilator.type.title"), PopupOption.PopupIconType.WARNING) {
                @Override
                public boolean shouldShowPopup(Object newValue) {
                    // The warning appears only under PER2016, and only when a shared ventilator
                    // has its own calculation type different from the new value. In every other
                    // case the change is applied without a popup.
                    if (VersionDependantValues.getInstance().isPER2016()) {
                        for (Ventilator ventilator : ((IVentilationSystem) entity).getVentilators()) {
                            if (ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES) == ElementAttributesExtend.VENTILATOR_SHARED && ventilator
                                .getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE) != newValue) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

        calculationTypeLinkedHeatExchangerInfo = new InfoLabel("info.label.ventilator.calculationType.linked.heatExchanger");

        // Check if at least one VentilatorEPBD has a linked HeatExchanger to know if any other ventilator can be added to this ventilation system
        boolean addAndDuplicate = true;
        // One VentilatorEPBD with a linked heat exchanger is enough to block adding ventilators to
        // this system. The loop stops at the first match.
        if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
            for (Ventilator ventilator : ((IVentilationSystem) entity).getVentilators()) {
                if (ventilator instanceof VentilatorEPBD && ((VentilatorEPBD) ventilator).hasHeatExchanger()) {
                    addAndDuplicate = false;
                    break;
                }
            }
        }
        // Built before the inner editor so it can be appended in step 2.
        ventilators = buildVentilators(addAndDuplicate);

        // Kept as a builder rather than an editor, so step 2 can still append the panels and the
        // list after the calculation-type attributes.
        iebEnergieAux = InnerEditorBuilder//
            .createEditorBuilder(entity, context)
            .withTitle("Ventilateur.EnergieAuxiliaire") //$NON-NLS-1$
            .withAttribute(calculationType)
            .withAttribute(ventilatorAirFlowIsPrecooled)
            .withAttribute(ventilatorsCalculationType)
            .withLabel(calculationTypeLinkedHeatExchangerInfo);

        // Step 1 : create all the panels of the complex user attributes
        pnlChauffageEditor = InnerEditorBuilder//
            .createEditorBuilder(entity, context)
            .withTitle("Ventilateur.Chauffage")
            // Add the caracteristics of the ventilator, but classical way
            .withAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)
            .withAttribute(ElementAttributesExtend.VENTILATION_CHAUFFAGE_MODE)
            .withAttribute(ElementAttributes.VENTILATOR_REGULATION_AUTOMATIC)
            .withAttribute(ElementAttributes.VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT)
            .withAttribute(ElementAttributes.VENTILATOR_CURRENT_TYPE_CHAUFFAGE)
            .withAttribute(ElementAttributes.VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR)
            .withAttribute(ElementAttributesExtend.VENTILATION_CHAUFFAGE_REGULATION_TYPE)
            .withAttribute(ElementAttributes.VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_)
            .withAttribute(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD_DEFAULT)
            .getInnerEditor();

        pnlVolontaire = InnerEditorBuilder//
            .createEditorBuilder(entity, context)
            .withTitle("Ventilateur.Volontaire")
            .withAttribute(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION)
            // Add the caracteristics of the ventilator, but classical way
            .withAttribute(ElementAttributes.VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_)
            .withAttribute(ElementAttributes.VENTILATOR_CURRENT_TYPE)
            .withAttribute(ElementAttributes.VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR)
            .getInnerEditor();

        // Step 2 : put the panels and the ventilators list into the auxiliary energy editor
        iebEnergieAux.withGui(pnlVolontaire);
        iebEnergieAux.withGui(pnlChauffageEditor);
        // Order of insertion is display order: voluntary panel, heating panel, then the
        // ventilators list.
        iebEnergieAux.withAttribute(ventilators);

        // Step 3 : create the complex user attribute
        this.addGui(iebEnergieAux.getInnerEditor());
        // Set the right visible elements
        setVisibilityVentilatorPanels();

        addFiller();
        labelizeAttribute();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Any change on a registered class re-evaluates visibility, whatever the object or
        // attribute.
        setVisibilityVentilatorPanels();
    }

    /**
     * Updates the visibility of the heating and voluntary ventilation panels and of the heat exchanger warning.
     */
    protected void setVisibilityVentilatorPanels() {
        // Both panels are hidden first, so non-residential editors keep them hidden and each
        // branch only turns on what applies.
        pnlVolontaire.visible(false);
        pnlChauffageEditor.visible(false);

        if (isResidentialEditor()) {
            // Before PER2016 both panels are always shown. From PER2016 on, without ventilators
            // only the voluntary panel can appear, and it stays hidden for none or natural
            // ventilation.
            if (!VersionDependantValues.getInstance().isPER2016()) {
                pnlVolontaire.visible(true);
                pnlChauffageEditor.visible(true);
            } else if (((IVentilationSystem) entity).getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATORS)) {
                // With ventilators, the heating and voluntary panels are only shown for a simplified calculation
                boolean simplifiedPanelsVisible = ((IVentilationSystem) entity).getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE,
                    IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL;
                pnlVolontaire.visible(simplifiedPanelsVisible);
                pnlChauffageEditor.visible(simplifiedPanelsVisible);
            } else {
                pnlVolontaire.visible(!((IVentilationSystem) entity).isNoneOrNatural());
            }
        }

        ventilators.updateList();

        // For Ventilator EPBD, updates panel "Energie Aux" when a ventilator EPBD is deleted
        if (ventilators.getTable() != null && ventilators.getTable().getEntityCount() == 0) {
            // An empty list means no linked heat exchanger remains, so the list is rebuilt with
            // addition allowed again. This lifts the block set in initialize.
            updateIebEnergieAux();
        }

        // For Ventilator EPBD : Adds a warning to the editor if the calculation type is "simplified" and one of the ventilators embedded in the ventilation system has a linked heat exchanger
        calculationTypeLinkedHeatExchangerInfo.setVisible(false);
        // Without a dependency for this entity, the heat exchanger warning stays hidden.
        AttributeDependency<T> dependency = AttributeDependency.attributeDependencyFactory(entity);
        if (dependency != null) {
            // The warning needs whichever calculation-type attribute is visible to be set to
            // simplified, plus at least one ventilator linked with a heat exchanger.
            if ((dependency.isVisible(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE) && ((IVentilationSystem) entity)
                .getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL) ||
                (dependency.isVisible(ElementAttributes.CALCULATION_TYPE)
                    && ((IVentilationSystem) entity).getAttributeValue(ElementAttributes.CALCULATION_TYPE, IElementAttributes.class) == ElementAttributes.SIMPLIFIED_CALCUL)) {
                if (new VentilationSystemService(entity, context).isAtLeastOneVentilatorLinkedWithHeatExchanger()) {
                    calculationTypeLinkedHeatExchangerInfo.setVisible(true);
                }
            }
        }
    }

    private void updateIebEnergieAux() {
        // Does nothing until both the builder and the list exist.
        if (iebEnergieAux != null && ventilators != null) {
            // The old list is removed before the rebuilt one is added, so only one list is shown.
            iebEnergieAux.getInnerEditor().remove(ventilators);
            ventilators = buildVentilators(true);
            iebEnergieAux.getInnerEditor().addGuiAttribute(ventilators);
        }
    }

    @Override
    public void addNotify() {
        // Both producer and system changes trigger a visibility update.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystemProducer.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystem.class);
        super.addNotify();
    }

    private GuiListAttribute buildVentilators(boolean addAndDuplicate) {
        // The delete predicate returns false to cancel the deletion and keep the ventilator.
        return guiListAttributeBuilder(entity, Ventilator.class)
            // is addition allowed to add ventilators on ventilation system
            .additionAllowed(addAndDuplicate)
            // is deletion allowed to remove ventilators on ventilation system
            .deleteItemAllowed(selectedObject -> {
                // If the deleted ventilator was embedded with an HeatExchanger we have to delete it as well and also
                // show a specific confirmation message Continue / Cancel to make user aware of this
                if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() && selectedObject instanceof VentilatorEPBD &&
                    ((VentilatorEPBD) selectedObject).getHeatExchangerEPBD() != null) {
                    // !!! If delete Ventilator confirmation is ignored the deletion cannot continue, therefore returns false
                    if (!SystemServices.cleanLinkedEPBDHeatExchanger((VentilatorEPBD) selectedObject, UITools::showConfirmationDialogVentilatorEPBD)) {
                        // Declining the confirmation keeps both the ventilator and its heat
                        // exchanger.
                        return false;
                    } else {
                        // After cleaning linked heatExchanger from ventilator, force parent ventilationSystem update in order ventilationSystem+heatExchanger panels be
                        // refreshed on screen
                        AEAttributeEditor.instance().updateObject((VentilationSystemProducer) ((VentilatorEPBD) selectedObject).getVentilationSystemReference());
                    }
                }
                // Ventilators without a linked heat exchanger, or versions without linking, are
                // deleted with no extra prompt.
                return true;
            }).contexts(context).build();
    }

}
