/*
 * Builds a Swing editor for an AbstractInstallationTechnic that shows only a table of its
 * ET_SubSystem children, with the name field hidden. The constructor hides the name before calling
 * initialize. initialize builds the table with add and remove commands and a visible title, places
 * it so it fills the centre, and then applies labels, a trailing filler and the common validation.
 */
package com.quasara.peb.ui.swing.system.tech;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.AbstractInstallationTechnic;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.NameTableAdapter;

public class AbstractInstallationTechnicAttributeEditor extends AttributeEditor<AbstractInstallationTechnic>
{
    public AbstractInstallationTechnicAttributeEditor(AbstractInstallationTechnic installationTechnic, EditorContext... contexts)
    {
        super(installationTechnic, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize()
    {
        AbstractElementListTable<AbstractInstallationTechnic<?>> table //
                = AbstractElementListTable.builder() //
                .element(entity) //
                .childClass(ET_SubSystem.class) //
                .adapter(new NameTableAdapter()) //
                .context(context)//
                .commandRemoveAvailable(true) //
                .commandAddAvailable(true) //
                .titleVisible(true) //
                .build();

        addGui(table, nullInsets, CENTER, BOTH, 1);

        // labelizeAttribute is given this editor itself as the panel whose labels are aligned.
        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }
}
