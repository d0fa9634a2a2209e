/*
 * Builds the attribute form for an unprotected volume. The name field is hidden, and one
 * building-area attribute appears only when the entity reports isRB. A table of its Volume
 * children, with add and remove commands, fills the last grid slot before labels, filler and
 * validation are applied.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;

public class UnProtectedVolumeAttributeEditor extends AttributeEditor<UnProtectedVolume> {

    /**
     *
     * @param uV The volume to edit
     */
    public UnProtectedVolumeAttributeEditor(UnProtectedVolume uV, EditorContext... contexts) {
        super(uV, contexts);
        initialize();
    }

    @Override
    protected void initialize() {
        setNameVisible(false);

        // Only RB volumes get this field, and its edits pass the editor's noUndo setting.
        if (entity.isRB()) {
            addGuiAttribute(entity, entity.getBuildingAreaUnprotected(), noUndo);
        }

        this.addGui(AbstractElementListTable.<UnProtectedVolume> builder().element(entity).childClass(Volume.class)
                .context(context).insideScrollPane(true).preferredScrollpaneSize(50).commandAddAvailable(true)
                .commandRemoveAvailable(true).titleVisible(true).build(), getGridBagConstraintsForLastComponent());

        labelizeAttribute(this);
        addFiller();
        commonValidation();
    }

}
