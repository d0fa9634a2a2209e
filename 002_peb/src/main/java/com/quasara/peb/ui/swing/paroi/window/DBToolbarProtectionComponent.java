/*
 * Database toolbar for a ProtectionComponent. Besides the usual import, export, sync bullet and
 * reference-name field, it adds a combo choosing between the EPBD and user component types, and an
 * EPBD import button that reads only the global library. User import and export follow the same
 * project/global library flow as protections. Each path that writes into the entity ends by
 * refreshing the editor and notifying the entity's child observers. The EPBD button is enabled
 * only while the database is connected, tracked by an observer registered in addNotify and removed
 * in removeNotify.
 */
package com.quasara.peb.ui.swing.paroi.window;

import static java.awt.GridBagConstraints.EAST;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.WEST;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

public class DBToolbarProtectionComponent<T extends ProtectionComponent> extends AbstractDbToolbarPanel<ProtectionComponent> {

    /**
     * Refreshed after each import or export; it also becomes an item listener of the type combo in
     * setSelectedItem.
     */
    private ProtectionComponentAttributeEditor editor;
    private JComboBox cmbProtectionComponentType;
    /**
     * The override ANDs the requested state with the database connection, so setEnabled(true)
     * while disconnected still leaves the button disabled.
     */
    private JButton importEPBDButton =new JButton(IconsMap.getIcon(ProtectionComponentEPBD.class)){
        @Override
        public void setEnabled(boolean b) {
            super.setEnabled(b && DatabaseServices.getInstance().isConnected());
        }
    };
    /**
     * Declared after importEPBDButton on purpose, because the observer's constructor enables or
     * disables that button and field initializers run in declaration order.
     */
    private MyDbObserver dbObserver =new MyDbObserver();

    public DBToolbarProtectionComponent(ProtectionComponentAttributeEditor editor, EditorContext context) {
        super(context);
        this.entity = editor.getEntity();
        this.context = context;
        this.editor = editor;
        initialize();
    }

    @Override
    protected void initialize() {
        // The combo field is still null here, so this call creates and fills it.
        cmbProtectionComponentType = this.getComboBoxProtectionComponentType();

        ActionListener importEPBDActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the global EPBD library is offered, and the choice is written straight into
                // the entity with no project-library export.
                ProtectionComponent protectionComponentEPBD = LibrarySelectionForm.showSelectionFormOnlyGlobal(ProtectionComponentEPBD.class, context);
                if (protectionComponentEPBD != null) {
                    setNewProtectionComponent(protectionComponentEPBD);
                }
            }
        };

        // index++ places each control in the next column, left to right in this order. Only the
        // reference-name field has weightx 1.0, so it absorbs all extra width.
        toolbar.addGui(cmbProtectionComponentType, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
        toolbar.addGui(createImportEPBDButton(importEPBDActionListener), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
        toolbar.addGui(createImportButton(initImportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
        toolbar.addGui(createExportButton(initExportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
        toolbar.addGui(createSyncStatusBullet(), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, WEST, NONE, insetsToolbar, 0, 0));
        toolbar.addGui(createReferenceNameField(), new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, EAST, HORIZONTAL, insetsToolbar, 0, 0));

        JLabel lbl = createToolBarLabel();
        // When there is no label, column 0 stays empty, and the toolbar in column 1 still
        // stretches with weightx 1.0.
        if (lbl != null) {
            this.addGui(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, WEST, NONE, labelInsets, 0, 0));
        }

        this.addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, EAST, HORIZONTAL, nullInsets, 0, 0));
    }

    protected ActionListener initExportActionListener() {
        return e -> this.exportActionListenerInit("DbToolbar.ExportProtectionComponent.ChooseName");
    }

    protected ActionListener initImportActionListener() {
        return e -> {
            ProtectionComponent copyFromDb = LibrarySelectionForm.showSelectionForm(ProtectionComponent.class, context);
            if (copyFromDb != null) {
                if (DatabaseServices.getInstance().isProjectLibraryContext()) {
                    this.importElement(copyFromDb);
                } else {
                    this.exportElement(copyFromDb.getReferenceName(), true, copyFromDb);
                }
            }
        };
    }

    protected void exportElement(String nameField, boolean projectLibrary, ProtectionComponent copyFromDb) {
        if (copyFromDb != null) {

            DatabaseServices.getInstance().switchLibraryContext(false);
            ProtectionComponent fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
            // Unlike DBToolbarProtection, the global element is copied with DBToolbarServices
            // directly instead of through importElementFromDatabase.
            DBToolbarServices.importFromDB(this.entity, fromDB);
        }

        // The library context stays on projectLibrary after the export.
        DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
        this.exportEntityToDatabase(nameField);
        editor.refreshAttributes();
        // Real update after export
        this.setReferenceNameField();
        // Observers are notified after the refresh, so they see the already-imported values.
        NotificationsFacade.notifyChildObserver(this.entity);
        // Update UI after export.
        GuiContext.instance().getLibraryController().displayResult();
    }

    protected void importElement(ProtectionComponent protectionComponent) {
        // No sunlight check is made here; the fetched component is always applied.
        ProtectionComponent fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(protectionComponent);
        setNewProtectionComponent(fromDB);
    }

    private void setNewProtectionComponent(ProtectionComponent fromDB) {
        DBToolbarServices.importFromDB(this.entity, fromDB);
        editor.refreshAttributes();
        // Real update after import
        this.setReferenceNameField();
        // Update UI after import.
        NotificationsFacade.notifyChildObserver(this.entity);
    }

    @Override
    protected void importElementFromDatabase(ProtectionComponent fromDB) {
        DBToolbarServices.importFromDB(this.entity, fromDB);
        editor.refreshAttributes();
        // Real update after import
        this.setReferenceNameField();
        // Update UI after import.
        NotificationsFacade.notifyChildObserver(this.entity);
    }


    private JComboBox getComboBoxProtectionComponentType() {
        if (cmbProtectionComponentType == null) {
            cmbProtectionComponentType = new JComboBox();
            // Items are Class objects rather than labels. With the default model the first item
            // added, ProtectionComponentEPBD, starts as the selection.
            cmbProtectionComponentType.addItem(ProtectionComponentEPBD.class);
            cmbProtectionComponentType.addItem(ProtectionComponent.class);
            cmbProtectionComponentType.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value instanceof Class) {
                        Class clazz = (Class) value;
                        // The EPBD class gets a dedicated message key, and any other class is
                        // looked up by its simple name, for example "ProtectionComponent".
                        setText(clazz.equals(ProtectionComponentEPBD.class) ? Messages.getString("ProtectionComponent.EPBD") : Messages.getString(clazz.getSimpleName()));
                    }
                    return this;
                }
            });
        }
        return cmbProtectionComponentType;
    }

    protected JButton createImportEPBDButton(final ActionListener listener) {

        importEPBDButton.setToolTipText(Messages.getString("DbToolbar.ImportProtectionComponentEPBD"));
        importEPBDButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The listener runs only if isEditable() allows it. After every click, whatever
                // the outcome, the isEditable field is set to true.
                if (isEditable()) {
                    listener.actionPerformed(e);
                }
                isEditable = true;
            }
        });
        importEPBDButton.setMargin(buttonMargin);
        return importEPBDButton;
    }

    public void displayImportExportDBUserButton(Boolean b) {

        // true shows the user import and export buttons and hides the EPBD button, and false does
        // the reverse. A null argument fails when unboxed.
        importButton.setVisible(b);
        exportButton.setVisible(b);
        importEPBDButton.setVisible(!b);

    }

    public void setSelectedItem(Class clazz) {
        cmbProtectionComponentType.setSelectedItem(clazz);
        // On the first call the editor is attached after the selection is set, so that initial
        // selection does not reach it as an item event.
        cmbProtectionComponentType.addItemListener(editor);
    }

    @Override
    public void addNotify() {
        // The observer receives DatabaseServices notifications only while this panel is displayed,
        // between addNotify and removeNotify.
        NotificationsFacade.getInstance().addObserver(dbObserver,DatabaseServices.class);
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        NotificationsFacade.getInstance().removeObserver(dbObserver,DatabaseServices.class);
        super.removeNotify();
    }


    private class MyDbObserver implements ModelObserver<DatabaseServices> {
        private MyDbObserver() {
            // Gives the button its initial state when the field is initialized, before any
            // notification arrives.
            importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
        }

        @Override
        public void updateObject(DatabaseServices databaseServices) {
            // The argument is ignored; the connection state is read from the DatabaseServices
            // singleton.
            importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
        }
    }
}
