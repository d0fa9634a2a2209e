/*
 * Edits a protection component and lets the user switch it between the plain and EPBD classes
 * through the toolbar's item selection. On a switch, a new instance replaces entity, keeps the old
 * name and is written into the owning Protection's protectionComponent field through a
 * transaction. The context is then refreshed, the sub editor rebuilt and the toolbar re-pointed.
 * The isListenerActive flag blocks these switches while initialize is still setting up the
 * toolbar.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ProtectionComponentAttributeEditor extends AttributeEditor<ProtectionComponent> implements ItemListener {

    DBToolbarProtectionComponent dbToolbarPanel = new DBToolbarProtectionComponent(this, context);
    /**
     * Stays false throughout initialize, so any selection event raised during setup does not
     * replace the entity.
     */
    private boolean isListenerActive;
    private ProtectionComponentSubEditor protectionComponentSubEditor;

    public ProtectionComponentAttributeEditor(ProtectionComponent protectionComponent, final EditorContext... context) {
        super(protectionComponent, context);
        setNameVisible(false);
        initialize();
        addFiller();
        commonValidation();
    }

    @Override
    protected void initialize() {
        isListenerActive = false;
        // Refreshes the context from the entity before any panel that reads it is built.
        EditorContextHandler.refreshContext((IContextHolder) entity, context);

        // The toolbar appears outside library definitions, and also in a library definition when
        // the selected display element is a Protection.
        if (!context.isLibraryDefinition() || context.getSelectedDisplayElement() instanceof Protection) {
            add(dbToolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(4, 4, 4, 4), 0, 0));
            dbToolbarPanel.setSelectedItem(entity.getClass());
            // The user database import/export button is offered only for non-EPBD components.
            dbToolbarPanel.displayImportExportDBUserButton(!entity.isEPBD());

        }
        updateProtectionComponentPanels();
        isListenerActive = true;
    }

    /**
     * Removes the previous sub editor before adding a new one at grid row 1, so only one is ever
     * present; revalidate then lays the panel out again.
     */
    private void updateProtectionComponentPanels() {

        if (protectionComponentSubEditor != null) {
            remove(protectionComponentSubEditor);
        }
        protectionComponentSubEditor = new ProtectionComponentSubEditor(entity, context);
        add(protectionComponentSubEditor,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0,
                        0));
        addFiller();
        revalidate();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        // Deselection of the previous item is ignored; only SELECTED events act, and only after
        // initialize has finished.
        if ((e.getStateChange() == ItemEvent.SELECTED) && isListenerActive) {
            String nameEntity = entity.getName();
            // The name and the owning protection are read before entity is replaced, because the
            // fresh instance has neither.
            Protection protection = entity.getOneContextHolder(Protection.class);
            // Example: selecting ProtectionComponentEPBD.class creates an EPBD instance, and any
            // other item creates a plain ProtectionComponent; only the name is copied over.
            if (e.getItem() == ProtectionComponentEPBD.class) {
                entity = new ProtectionComponentEPBD();
            } else {
                entity = new ProtectionComponent();
            }
            entity.setName(nameEntity);
            // Without an owning protection, the new instance is not linked to any parent.
            if (protection != null) {
                AttributeAndFieldActions
                        .setFieldWithTransaction(protection, "protectionComponent", entity, protection);

            }
            // In a library definition the new entity gets a context built around itself; otherwise
            // it shares this editor's context.
            if (context.isLibraryDefinition()) {
                EditorContextHandler.refreshContext((IContextHolder) entity, new EditorContext(entity));

            } else {
                EditorContextHandler.refreshContext((IContextHolder) entity, context);
            }
            updateProtectionComponentPanels();
            dbToolbarPanel.setEntity(entity);
            dbToolbarPanel.setReferenceNameField();
            dbToolbarPanel.displayImportExportDBUserButton(!entity.isEPBD());
            NotificationsFacade.notifyChildObserver(entity);
        }
    }
}
