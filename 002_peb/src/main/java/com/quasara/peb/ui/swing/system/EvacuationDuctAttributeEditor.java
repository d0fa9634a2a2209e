/*
 * Edits an evacuation duct: its leakage value, a justification document editor, and an optional
 * link to one flow location of its ventilation system. The flow-location fields are shown only
 * when SystemServices.isDouble accepts the ventilation system's type. The choice is editable only
 * while DUCT_HAS_FLOW_LOCATION is true. The list of choices is rebuilt when a ventilation system
 * or the mechanical extraction flag changes, then visibility and enabled state are set again.
 */
package com.quasara.peb.ui.swing.system;

import static com.quasara.peb.model.attr.ElementAttributes.DUCT_HAS_FLOW_LOCATION;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATION_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.VENTILATOR_HAS_MECHANICAL_EXTRACTION;
import static com.quasara.peb.model.attr.ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.List;
import java.util.stream.Collectors;

public class EvacuationDuctAttributeEditor extends AttributeEditor<EvacuationDuct> implements AttributeChangeListener {

    private IGuiChoiceAttribute flowLocationAttribute;
    private GuiAttribute ductHasFlowLocationAttr;

    public EvacuationDuctAttributeEditor(EvacuationDuct duct, EditorContext... ed) {
        super(duct, ed);
        setNameVisible(true);
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(entity, V_LEAK_EXTRDUCT_ZONEZ_K, noUndo);

        JustificationDocumentEditor justificationEditor =
                new JustificationDocumentEditor(entity, context);
        updateJustificationEditor(justificationEditor);
        addGui(justificationEditor);

        ductHasFlowLocationAttr = addGuiAttribute(entity, DUCT_HAS_FLOW_LOCATION, this, noUndo);
        // Bound to the duct's "flowLocation" property, with its choices limited from the start to
        // the filtered list below.
        flowLocationAttribute = guiChoiceAttributeBuilder(entity, "flowLocation")
                .labelKey("FLOW_LOCATION")
                .noUndo(noUndo)
                .values(getFlowLocations())
                .build();
        addGui(flowLocationAttribute);
        // Sets the initial state only after both flow-location components exist, because showHide
        // uses them.
        showHide();

        labelizeAttribute(this);
        commonValidation();
        addFiller();
    }

    /**
     * Keeps only the visible residential flow locations whose mechanical extraction flag is true;
     * the flag is unboxed, so each location needs a value for it.
     */
    private List<FlowLocation> getFlowLocations() {
        return (entity.getVentilationSystem().getVisibleResidentialFlowLocations())
                .stream()
                .filter(flowLocation -> flowLocation.getAttributeValue(VENTILATOR_HAS_MECHANICAL_EXTRACTION, Boolean.class))
                .collect(Collectors.toList());
    }

    private void showHide() {
        // A missing ventilation system counts as not double, which hides both flow-location
        // fields.
        if (entity.getVentilationSystem() != null && SystemServices.isDouble(entity.getVentilationSystem().getAttributeValue(VENTILATION_TYPE, ElementAttributes.class))) {
            ductHasFlowLocationAttr.visible(true);
            flowLocationAttribute.visible(true);

            if (entity.getAttributeValue(DUCT_HAS_FLOW_LOCATION, Boolean.class)) {
                flowLocationAttribute.setEnabled(true);
            } else {
                flowLocationAttribute.setEnabled(false);
            }
        } else {
            ductHasFlowLocationAttr.visible(false);
            flowLocationAttribute.visible(false);
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // A change on any ventilation system, not only this duct's, rebuilds the choice list.
        if (object instanceof VentilationSystem || attribute == VENTILATOR_HAS_MECHANICAL_EXTRACTION) {
            flowLocationAttribute.setPossibleValues(getFlowLocations());
        }
        showHide();
    }

    @Override
    public void addNotify() {
        // Listens to ventilation system changes by class, which sends attributeChanged the
        // VentilationSystem objects it checks for.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystem.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, DUCT_HAS_FLOW_LOCATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VENTILATOR_HAS_MECHANICAL_EXTRACTION);
        super.addNotify();
    }
}
