/*
 * Shows and edits two attributes kept on the exigence element of the entity's functional zone: the
 * applicable flag and the respectee field. The constructor resolves that element and then calls
 * initialize, which adds both fields without undo, sets the respectee field's visibility, labels
 * the fields and runs the common validation. Each time generalKeyType fires, the entity is
 * re-executed locally and the respectee field is shown only if the applicable flag now reads true.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.COUNTER_HEATING_WATER_CONSO;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;

public class ExigencePanel_COUNTER_HEATING_WATER_CONSO extends AbstractExigencePanel<COUNTER_HEATING_WATER_CONSO> {

    private ExigenceElement exigenceElement;
    /**
     * Starts as a dummy so the reference is never null; initialize replaces it with the real
     * field.
     */
    private GuiAttribute    exRespectee = new GuiAttributeDummy();


    public ExigencePanel_COUNTER_HEATING_WATER_CONSO(COUNTER_HEATING_WATER_CONSO exigence, EditorContext... contexts) {
        super(exigence, contexts);
        this.exigenceElement = entity.getFunctionalZone().getExigenceElement();
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_COUNTER_HEATING_WATER_CONSO_APPLICABLE,
            this.noUndo);
        this.exRespectee = addGuiAttribute(exigenceElement,
            ElementAttributes.EX_TECH_COUNTER_HEATING_WATER_CONSO_RESPECTEE, this.noUndo);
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

        // Hidden first so that a false or null flag leaves it hidden; only an explicit true shows
        // it.
        this.exRespectee.visible(false);

        Boolean applicable = exigenceElement.getAttributeValue(
            ElementAttributes.EX_TECH_COUNTER_HEATING_WATER_CONSO_APPLICABLE, Boolean.class);
        if (applicable != null && applicable.booleanValue()) {
            this.exRespectee.visible(true);
        }

    }

}
