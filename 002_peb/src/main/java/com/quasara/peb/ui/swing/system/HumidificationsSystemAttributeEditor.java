/*
 * Shows the humidification systems of an installation in one element list table with add and
 * remove commands and a visible title, stretched to fill the editor's centre.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editor listing the humidification systems of an installation.
 */
public class HumidificationsSystemAttributeEditor extends AttributeEditor<HumidificationsSystem> {

    /**
     * create the editor
     * 
     * @param humidificationsSystem the edited humidification systems
     * @param context the editor contexts
     */
    public HumidificationsSystemAttributeEditor(HumidificationsSystem humidificationsSystem, EditorContext... context) {
        super(humidificationsSystem,context);
        // The name field is hidden because the table with its title is the whole editor.
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        AbstractElementListTable<HumidificationsSystem> table = AbstractElementListTable
                .<HumidificationsSystem>builder()
                .element(entity)
                .childClass(HumidificationSystem.class)
                .context(context)
                .commandAddAvailable(true)
                .commandRemoveAvailable(true)
                .titleVisible(true)
                .build();
        addGui(table, nullInsets, CENTER, BOTH, 1);

        // Labelling, filler and common validation run only after the table is added.
        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }
}
