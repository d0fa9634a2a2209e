/*
 * Panel for the heating reception requirement, bound to the exigence element of the entity's
 * functional zone. It stacks a needed flag, an info label keyed on the needed warning text, a
 * present field, a conforme field and an attachment editor for that element. Visibility cascades:
 * present appears only when needed is true, and conforme with the attachment editor only when
 * present is also true. Each generalKeyType call re-executes the entity locally and applies this
 * cascade again.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.HEATING_RECEPTION;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachementEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

public class ExigencePanel_HEATING_RECEPTION extends AbstractExigencePanel<HEATING_RECEPTION> {

    private ExigenceElement exigenceElement;

    /**
     * Set in initialize without a default, so updateAttributeVisibility must not run before
     * initialize has created it, the attachment editor and the warning label.
     */
    private GuiAttribute    exPresent;

    private GuiAttribute    exConforme  = new GuiAttributeDummy();

    private AttachementEditor attachementEditor;

    private InfoLabel       heatingReceptionWarning;

    public ExigencePanel_HEATING_RECEPTION(HEATING_RECEPTION exigence, EditorContext... contexts) {
        super(exigence, contexts);
        this.exigenceElement = entity.getFunctionalZone().getExigenceElement();
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED, this.noUndo);

        this.heatingReceptionWarning = new InfoLabel("EX_TECH_HEATING_RECEPTION_NEEDED.warning" );
        addGui(heatingReceptionWarning);

        this.exPresent = addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT,
            this.noUndo);

        this.exConforme = addGuiAttribute(exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME,
            this.noUndo);

        this.attachementEditor = new AttachementEditor(this.exigenceElement, "EX_TECH_HEATING_RECEPTION_ATTACH");
        addGui(attachementEditor);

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
        // Each dependent widget is hidden first, so switching a flag off also hides what it had
        // revealed. For example, with needed and present both true, setting needed to false hides
        // present, conforme and the attachments together.
        this.exPresent.visible(false);
        this.exConforme.visible(false);
        this.attachementEditor.visible(false);
        this.heatingReceptionWarning.setVisible(true);

        Boolean needed = exigenceElement.getAttributeBooleanValue(
            ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED, new ServiceOptions[] {});

        if (needed) {
            heatingReceptionWarning.setVisible(true);
            this.exPresent.visible(true);
            // A null present value counts as not present.
            Boolean present = exigenceElement.getAttributeValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT,
                Boolean.class);
            if (present != null && present) {
                this.exConforme.visible(true);
                this.attachementEditor.visible(true);
            }
        }

    }

}
