/*
 * Builds the form for a plastic frame: a default-type flag, the profile classification, a
 * default-chambers flag, the number of chambers and a calculated Uf field. enableDisable ties the
 * enabled state of the classification and chamber fields to the two flags and the classification.
 * It runs once during initialize and again after each key press, before the attribute values are
 * refreshed. Changes to Uf reported by the change handler also trigger a refresh.
 */
package com.quasara.peb.ui.swing.paroi.window.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class PlasticFrameGroupAttributeEditor extends AttributeEditor<Frame> implements AttributeChangeListener {
    GuiAttribute classification;

    GuiAttribute number_of_room;

    GuiAttribute rooms_default;

    public PlasticFrameGroupAttributeEditor(Frame entity, EditorContext... context) {
        super(entity, context);

        setNameVisible(false);

        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(entity, ElementAttributes.TYPE_DEFAULT_PLASTIQUE, noUndo);
        classification = addGuiAttribute(entity, ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION, noUndo);
        rooms_default = addGuiAttribute(entity, ElementAttributes.CHAMBRES_DEFAULT, noUndo);
        number_of_room = addGuiAttribute(entity, ElementAttributes.PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE, noUndo);

        // Called once the four fields it touches are assigned; the calculated Uf field added next
        // does not depend on it.
        enableDisable();

        addGuiAttribute(GuiCalculationElementAttributeBuilder
                .elementAttributeBuilder(entity, Calculation.Uf)
                .calculator(FormulaCalculatorService.getInstance().getFrameUf()).build());
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        enableDisable();
        refreshAttributes();
    }

    /**
     * A null flag leaves the matching field's enabled state unchanged. A missing classification is
     * treated like PVC, where rooms_default is enabled and the chamber count is editable only when
     * the chambers-default flag is false. Any other classification disables both chamber fields.
     * Example: a non-PVC classification with CHAMBRES_DEFAULT false still leaves number_of_room
     * disabled.
     */
    private void enableDisable() {
        Boolean isDefault = entity.getAttributeValue(ElementAttributes.TYPE_DEFAULT_PLASTIQUE, Boolean.class);
        if (isDefault != null)
            classification.setEnabled(!isDefault);

        IElementAttributes plast_class = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PROFILE_PLASTIQUE_CLASSIFICATION, ElementAttributes.class);

        if (plast_class == null || plast_class == ElementAttributes.PROFILE_PLASTIQUE_PVC) {
            rooms_default.setEnabled(true);
            isDefault = entity.getAttributeValue(ElementAttributes.CHAMBRES_DEFAULT, Boolean.class);
            if (isDefault != null)
                number_of_room.setEnabled(!isDefault);
        } else {
            rooms_default.setEnabled(false);
            number_of_room.setEnabled(false);
        }
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance()
                .registerAttributeChangeListener(this, ElementAttributes.Uf);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (attribute == ElementAttributes.Uf) {
            refreshAttributes();
        }
    }
}
