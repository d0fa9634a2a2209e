/*
 * Database toolbar for a Protection. The import button opens a library selection. In the
 * project-library context the choice is imported into the entity, subject to a
 * sunlight-calculation check. Otherwise the choice is fetched from the global library, copied into
 * the entity, and exported to the project library under its own reference name. The export button
 * goes through the base class name dialog.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.util.Messages;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DBToolbarProtection<T extends Protection> extends AbstractDbToolbarPanel<Protection> {

    /**
     * Used to refresh the attribute display after every import or export.
     */
    private ProtectionAttributeEditor editor;

    public DBToolbarProtection(ProtectionAttributeEditor editor, EditorContext context) {
        // Uses the context-only superclass constructor, so entity and context are assigned here
        // before initialize builds the toolbar.
        super(context);
        this.entity = editor.getEntity();
        this.context = context;
        this.editor = editor;
        initialize();
    }

    protected ActionListener initExportActionListener() {
        return e -> this.exportActionListenerInit("DbToolbar.ExportProtection.ChooseName");
    }

    protected ActionListener initImportActionListener() {
        return e -> {
            Protection copyFromDb = LibrarySelectionForm.showSelectionForm(Protection.class, context);
            // A null result means the selection was cancelled, and nothing happens.
            if (copyFromDb != null) {
                if (DatabaseServices.getInstance().isProjectLibraryContext()) {
                    this.importElement(copyFromDb);
                } else {
                    // true selects the project library as the export target.
                    this.exportElement(copyFromDb.getReferenceName(), true, copyFromDb);
                }
            }
        };
    }

    protected void exportElement(String nameField, boolean projectLibrary, Protection copyFromDb) {
        if (copyFromDb != null) {

            // Switches to the global library (false) so getElement reads from it. The switch to
            // projectLibrary below then stays in effect after the method returns.
            DatabaseServices.getInstance().switchLibraryContext(false);
            Protection fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
            // This path goes through importElementFromDatabase and so skips the sunlight warning
            // done in importElement.
            this.importElementFromDatabase(fromDB);
        }

        DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
        this.exportEntityToDatabase(nameField);
        editor.refreshAttributes();
        // Real update after export
        this.setReferenceNameField();
        // Update UI after export.
        GuiContext.instance().getLibraryController().displayResult();
    }

    @Override
    protected void importElementFromDatabase(Protection fromDB) {
        DBToolbarServices.importFromDB(this.entity, fromDB);
        editor.refreshAttributes();
        // Real update after import
        this.setReferenceNameField();
    }

    @Override
    protected void exportEntityToDatabase(String elementName) {
        DBToolbarServices.exportToDB(this.entity, elementName);
    }

    protected void importElement(Protection protection) {

        Protection fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(protection);

        // does a warning must be set ?
        AbstractElement protectionContainer = (AbstractElement) (entity).getOneContextHolder(Glass.class);
        if (protectionContainer == null) {
            protectionContainer = (AbstractElement) (entity).getOneContextHolder(Paroi.class);
        }

        // The import is refused with a warning only when the container's sunlight calculation type
        // is DEFAULT_VALUE and the library protection's plan is
        // WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN. Both values are compared by identity.
        if (protectionContainer != null && protectionContainer.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.class) == ElementAttributes.DEFAULT_VALUE
                && fromDB.getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) == ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN) {
            JOptionPane.showMessageDialog(GuiContext.instance().getMainFrame(), Messages.getString("DbToolbar.warning.non.parallel"), Messages.getString("DbToolbar.warning.non.parallel.title"), JOptionPane.WARNING_MESSAGE);
        } else {
            setNewProtection(fromDB);
        }
    }

    private void setNewProtection(Protection fromDB) {
        // Unlike importElementFromDatabase, this also requests a redisplay of the entity, with an
        // empty context array.
        DBToolbarServices.importFromDB(this.entity, fromDB);
        editor.refreshAttributes();
        // Real update after import
        this.setReferenceNameField();
        // Update UI after import.
        RequestDisplayHandler.getInstance().requestDisplay(this.entity, new EditorContext[0]);
    }
}
