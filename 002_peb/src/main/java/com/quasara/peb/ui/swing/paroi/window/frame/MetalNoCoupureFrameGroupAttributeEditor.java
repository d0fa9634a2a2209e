/*
 * Builds the form for a metal frame without a thermal break, holding only the Ad_i and Ad_e
 * attributes, and refreshes the displayed attribute values after each key press.
 */
package com.quasara.peb.ui.swing.paroi.window.frame;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editor for a metal {@link Frame} without a thermal break
 */
public class MetalNoCoupureFrameGroupAttributeEditor extends AttributeEditor<Frame> {

    public MetalNoCoupureFrameGroupAttributeEditor(Frame entity, EditorContext... context) {
        super(entity, context);
        setNameVisible(false);

        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(entity, ElementAttributes.Ad_i, noUndo);
        addGuiAttribute(entity, ElementAttributes.Ad_e, noUndo);

        UI_SERVICE.disableParoiContentForGroup(entity.getParoi(), this);

    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        // No change listener is registered, so only key presses in this editor trigger a refresh.
        refreshAttributes();
    }
}
