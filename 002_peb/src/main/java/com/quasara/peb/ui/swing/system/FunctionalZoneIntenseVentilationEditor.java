/*
 * Builds a form panel for a functional zone with six ventilation attribute fields followed by an
 * info label for the zone's intensive ventilation potential. The constructor hides the editor name
 * and runs initialize, which creates the fields and evaluates the label once. When the editor is
 * added to a container, it subscribes to changes of the same six attributes. Each change re-reads
 * the potential from the zone's service, updates the label and refreshes the fields, so the label
 * tracks the service result rather than any single field.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class FunctionalZoneIntenseVentilationEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {
    private GuiAttribute intenseVentilationDrySpace;
    private GuiAttribute importantVentilation;
    private GuiAttribute oneReachedByOutside;
    private GuiAttribute allAreSecured;
    private GuiAttribute canBeModulated;
    private GuiAttribute oneAutomaticModulated;
    /**
     * Shows the message key of the computed ventilation potential; hidden while the potential is
     * UNDEFINED.
     */
    private InfoLabel intenseVentilationLabel;

    public FunctionalZoneIntenseVentilationEditor(FunctionalZone fz, EditorContext... contexts) {
        super(fz, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        intenseVentilationDrySpace = addGuiAttribute(entity, ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE);
        importantVentilation = addGuiAttribute(entity, ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION);
        oneReachedByOutside = addGuiAttribute(entity, ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE);
        allAreSecured = addGuiAttribute(entity, ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED);
        canBeModulated = addGuiAttribute(entity, ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE);
        oneAutomaticModulated = addGuiAttribute(entity, ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT);
        intenseVentilationLabel = new InfoLabel();
        addGui(intenseVentilationLabel);
        // Runs once here so the label has the right message and visibility before the first change
        // notification arrives.
        showHide();
        labelizeAttribute();
        addFiller();
    }

    public void showHide() {
        // Hidden first so that an UNDEFINED result clears any message left from an earlier call;
        // only a defined potential sets the key and shows the label again.
        intenseVentilationLabel.setVisible(false);
        FunctionalZoneServices.VentilationPotential intensiveVentilationPotential = entity.getService().getIntensiveVentilationPotential();
        if (intensiveVentilationPotential != FunctionalZoneServices.VentilationPotential.UNDEFINED) {
            intenseVentilationLabel.setMessageKey(intensiveVentilationPotential.getMessageKey());
            intenseVentilationLabel.setVisible(true);
        }
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Every registered attribute needs the same update, so object and attribute are ignored;
        // the label is recomputed before the fields are refreshed.
        showHide();
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Listeners are registered when the component joins a displayable hierarchy, and only for
        // the six attributes edited by this panel.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT);
        super.addNotify();
    }
}
