/*
 * Edits the in-situ correction attributes of a Material. It triggers the in-situ calculation,
 * shows the included-in-lambda and formation flags with a justification note, then shows
 * F_IN_SITU. InSituVariabilityValidator checks the entries. Key presses and notifications for two
 * attributes re-read every field from the entity.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.validation.energeticmodel.InSituVariabilityValidator;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class InSituVariabilityAttributeEditor extends AttributeEditor<Material> implements AttributeChangeListener {

    private InfoLabel fInSituIncludedLabel;

    public InSituVariabilityAttributeEditor(Material material, EditorContext... contexts) {

        super(material, contexts);

        setNameVisible(false);

        validator = new InSituVariabilityValidator();

        initialize();

        commonValidation();

    }

    @Override
    protected void initialize() {

        // The calculation runs before the fields are created, so they first display freshly
        // computed values.
        entity.getService().triggerFInSituCalculation();

        addGuiAttribute(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA);
        addGuiAttribute(ElementAttributesExtend.F_IN_SITU_FORMATION);
        fInSituIncludedLabel = new InfoLabel("inSitu.included.in.lambda.justification");
        addGui(fInSituIncludedLabel);
        addGuiAttribute(ElementAttributesExtend.F_IN_SITU);

        updateVisibility();

        labelizeAttribute();

        addFiller();

    }

    private void updateVisibility() {

        // The label shows only while the flag is true; an unset flag hides it.
        fInSituIncludedLabel.setVisible(Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA, Boolean.class)));
        // The fields are re-read after the label is toggled, so both reflect the entity's latest
        // state.
        refreshAttributes();
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        // After the base key handling, every field is re-read, so values the entity derives appear
        // while the user types.
        super.generalKeyType(gui);
        refreshAttributes();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Each notification re-applies the label rule and re-reads the fields.
        updateVisibility();
    }

    @Override
    public void addNotify() {

        // A change of F_IN_SITU or of the included-in-lambda flag re-runs updateVisibility.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.F_IN_SITU);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA);
        super.addNotify();
    }

}
