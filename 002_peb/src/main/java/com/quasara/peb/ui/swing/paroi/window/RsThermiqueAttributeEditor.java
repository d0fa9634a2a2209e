/*
 * Small form for a window's Rs: the thickness and emissivity fields are editable and Rs itself is
 * shown disabled. A change in either input refreshes every field, so the displayed Rs follows the
 * inputs. Validation counts only this editor's direct attributes.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class RsThermiqueAttributeEditor extends AttributeEditor<Window> {




    /**
     * Delegates with a null group.
     */
    public RsThermiqueAttributeEditor(final Window window, final EditorContext... context) {
        this(window, null, context);
    }

    public RsThermiqueAttributeEditor(final Window window, final IElementAttributes showOnlyGroup, final EditorContext... context) {
        super(window, context);
        setNameVisible(false);
        initialize();
        commonValidation();

    }

    @Override
    protected void initialize() {

        // All three fields are bound with noUndo.
        final GuiAttribute cmbResThermiqueThickness = addGuiAttribute(entity, ElementAttributes.RS_THICKNESS, noUndo);
        cmbResThermiqueThickness.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute t) {
                refreshAttributes();
            }
        });

        final GuiAttribute cmbResEmissivity = addGuiAttribute(entity, ElementAttributes.RS_EMISSIVITY, noUndo);
        cmbResEmissivity.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute t) {
                refreshAttributes();
            }
        });

        addGuiAttribute(entity, ElementAttributes.Rs, noUndo).setEnabled(false);

        labelizeAttribute(this);
        addFiller();


    }

    /**
     * Example: with thickness unset, the direct unset count is 1, so this returns false even when
     * there are no validation errors.
     */
    @Override
    public boolean hasBeenValidated() {
        return (getDirectUnsetAttributesCount() == 0) && (getDirectValidationErrors() == 0);
    }

}
