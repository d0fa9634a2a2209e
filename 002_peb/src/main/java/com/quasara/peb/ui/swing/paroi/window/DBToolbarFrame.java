/*
 * Database toolbar for a Frame. Import copies a library frame into the edited entity, converts it,
 * refreshes the editor and asks the enclosing ParoiTypeGroup to recreate its paroi-type copy.
 * Export writes the entity under a chosen name with its paroi type detached for the duration of
 * the write.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.FrameServices;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.ui.swing.paroi.elements.FrameAttributeEditor;

public class DBToolbarFrame extends AbstractDbToolbarPanel<Frame> {
    public DBToolbarFrame(FrameAttributeEditor editor, EditorContext context) {
        super(editor, context);
    }

    @Override
    protected void importElementFromDatabase(Frame fromDB) {
        DBToolbarServices.genericImportFromDB(entity, fromDB, context.isLibraryDefinition());
        // The conversion runs after the generic copy, so it works on the values just imported.
        FrameServices.convertForImportFromDB(entity);
        // Real update after import
        getEditor().refreshAttributes();
        setReferenceNameField();

        // Ensures that the paroi type still exists
        ParoiTypeGroup group = entity.getOneContextHolder(ParoiTypeGroup.class);
        // A frame that has no ParoiTypeGroup holder skips this step.
        if (group != null) {
            group.recreateCopyForParoiType();
        }
    }

    @Override
    protected void exportEntityToDatabase(String elementName) {

        AbstractUserParoi backup = entity.getParoiType();
        // The paroi type is cleared so it is not written with the exported frame, then restored
        // from the backup. If exportToDB throws, the restore line is not reached and the entity
        // keeps a null paroi type.
        entity.setParoiType(null);
        DBToolbarServices.exportToDB(entity, elementName);
        entity.setParoiType(backup);
    }
}
