/*
 * Shows an AttributeEditor as the content of a check dialog, so OK closes the dialog only when the
 * editor reports its object validated.
 */
package com.quasara.peb.ui.swing.component.form.fwk;

import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import javax.swing.JComponent;

/**
 * Use AttributeEditor to create a dialog form to edit object
 * @see AttributeEditor
 */
public class ObjectEditorForm extends CheckDialogForm {

    protected AttributeEditor attributeEditor;

    /**
     * Leaves the editor null and skips initialize.
     */
    protected ObjectEditorForm(){}

    public ObjectEditorForm(AttributeEditor attributeEditor) {
        this.attributeEditor = attributeEditor;
        initialize();
        // Runs only after the modal dialog closes, because initialize blocks in setVisible.
        this.attributeEditor.commonValidation();
    }
    @Override
    protected JComponent buildDialog() {
        return attributeEditor;
    }

    @Override
    protected boolean check(){
        return this.attributeEditor.isObjectValidated();
    }
}
