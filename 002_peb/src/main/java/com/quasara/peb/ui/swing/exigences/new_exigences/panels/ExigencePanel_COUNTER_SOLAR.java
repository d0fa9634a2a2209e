/*
 * Panel for the solar counter requirement, editing an applicable flag and a respectee field stored
 * on the exigence element of the entity's functional zone. initialize adds both fields, applies
 * their initial visibility, then labels, pads and validates the form. After generalKeyType the
 * entity is re-executed locally and visibility is worked out again, so the respectee field follows
 * the flag as it is edited.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_SOLAR;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;

public class ExigencePanel_COUNTER_SOLAR extends AbstractExigencePanel<COUNTER_SOLAR> {

    private ExigenceElement exigenceElement;
    private GuiAttribute    exRespectee = new GuiAttributeDummy();


    public ExigencePanel_COUNTER_SOLAR(COUNTER_SOLAR exigence, EditorContext... contexts) {
        super(exigence, contexts);
        this.exigenceElement = entity.getFunctionalZone().getExigenceElement();
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_SOLAR_APPLICABLE, this.noUndo);
        this.exRespectee = addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_SOLAR_RESPECTEE,
            this.noUndo);
        updateAttributeVisibility();
        labelizeAttribute();
        addFiller();
        commonValidation();
    }


    @Override
    protected void generalKeyType(GuiAttribute gui) {
        this.entity.localExecute();
        updateAttributeVisibility();
    }

    private void updateAttributeVisibility() {

        // Hidden by default; a null or false flag keeps it hidden, and only an explicit true shows
        // it.
        this.exRespectee.visible(false);

        Boolean applicable = exigenceElement.getAttributeValue(
            ElementAttributes.EX_TECH_COUNTER_SOLAR_APPLICABLE, Boolean.class);
        if (applicable != null && applicable.booleanValue()) {
            this.exRespectee.visible(true);
        }

    }
}
