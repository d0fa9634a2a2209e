/*
 * Builds the form for a wooden frame: a default-type flag, a profile-type choice whose options
 * come from FrameServices for the current context, three thickness attributes and a calculated Uf
 * field. Key presses and notifications for WINDOW_PROFILE_GROUP or Uf refresh the displayed
 * attribute values.
 */
package com.quasara.peb.ui.swing.paroi.window.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class WoodFrameGroupAttributeEditor extends AttributeEditor<Frame> implements AttributeChangeListener {
    public WoodFrameGroupAttributeEditor(Frame entity, EditorContext... context) {
        super(entity, context);
        setNameVisible(false);
        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {

        addGuiAttribute(entity, ElementAttributes.TYPE_DEFAULT_BOIS, noUndo);

        IGuiChoiceAttribute wpt = guiChoiceAttributeBuilder(entity, ElementAttributes.WINDOW_PROFILE_TYPE_BOIS).noUndo(noUndo).build();
        // Options come from the editor context rather than being fixed, and are set before the
        // choice is added to the form.
        wpt.setPossibleValues(FrameServices.getWindowProfileTypeBoisList(context));
        addGuiAttribute(wpt);

        addGuiAttribute(ElementAttributes.EPAISSEUR_DEFAULT_BOIS);
        addGuiAttribute(ElementAttributes.EPAISSEUR_LIST_FRAME_WOOD);
        addGuiAttribute(ElementAttributesExtend.THICKNESS_FRAME_WOOD);

        addGuiAttribute(GuiCalculationElementAttributeBuilder.elementAttributeBuilder(entity, Calculation.Uf)
                .calculator(FormulaCalculatorService.getInstance().getFrameUf()).build());
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        refreshAttributes();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The attribute argument is not checked, so every notification delivered to this listener
        // causes a refresh.
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Here super.addNotify runs before the two registrations, the reverse of the order used by
        // the other editors in this package.
        super.addNotify();
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_PROFILE_GROUP);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.Uf);
    }
}
