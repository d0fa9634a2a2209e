/*
 * Shows a material as a type-selector toolbar above a nested detail panel, and replaces the
 * material when the user picks another type or when setChosenMaterial or defineUserMaterial
 * supplies one. A type change arrives through itemStateChanged. It swaps in a new instance and
 * pushes it to the controller, or to the material holder when there is no controller. It then
 * rebuilds the nested panel and resets which import and export commands the toolbar offers. The
 * nested panel is an editable MaterialUserAttributeEditor for user materials and a read-only
 * MaterialAttributeViewer for any other material.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Scrollable;

public class MaterialAttributeEditor extends AttributeEditor<Material> implements MaterialSelector, Scrollable, ItemListener {
    /**
     * Null when the holder constructor is used; updateMaterial then writes to materialHolder
     * instead.
     */
    private MaterialDefinitionController controller;
    /**
     * Stays false while initialize builds the toolbar and selects the current type, so
     * itemStateChanged ignores anything raised during setup and does not replace the material
     * being loaded.
     */
    private boolean isListenerActive = false;
    /**
     * Sits in grid row 1 under the toolbar; updateMaterialPanels removes and replaces it each time
     * it runs.
     */
    private AttributeEditor materialEditor;
    private DbToolbarMaterialPanel dbToolbarPanel;
    /**
     * Must be non-null by the time initialize runs, because updateMaterialCommands reads
     * isEPBDAllowed from it; with the controller constructor it is taken from the controller.
     */
    private MaterialHolderController materialHolder;


    public MaterialAttributeEditor(MaterialDefinitionController controller , Material material , EditorContext... contexts) {
        super(material, contexts);
        this.controller = controller;
        if(controller != null)
            this.materialHolder = controller.getMaterialHolder();
        setNameVisible(false);
        noUndo=true;
        initialize();
    }


    public MaterialAttributeEditor(MaterialHolderController materialHolder, Material material, boolean showBorder, EditorContext... contexts) {
        super(material, contexts);
        this.materialHolder = materialHolder;
        setNameVisible(false);
        noUndo=true;
        initialize();
        if( showBorder)
            setBorder( BorderFactory.createTitledBorder(Messages.getString("Material")+" "+entity.getName())); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected void initialize() {
        isListenerActive = false;

        dbToolbarPanel = new DbToolbarMaterialPanel(
                this, (entity.getContexts() != null && !entity.getContexts().isEmpty()) ? entity.getContexts().get(0) : context) {
            @Override
            protected JLabel createToolBarLabel() {
                return null;
            }
        };
        dbToolbarPanel.setReferenceNameField();
        add(dbToolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // Selects the current material's class so the toolbar shows its type; any item event this
        // triggers reaches itemStateChanged while the flag is still false and is dropped.
        dbToolbarPanel.setSelectedItem(getMaterial().getClass());

        updateMaterialPanels();
        labelizeAttribute();
        commonValidation();
        updateMaterialCommands();
        // Enabled only as the last step, once panels and commands match the loaded material.
        isListenerActive = true;
    }


    private void updateMaterialPanels() {
        // Removing the old panel first keeps two editors from overlapping in row 1.
        if(materialEditor != null)
            remove(materialEditor);
        if(getMaterial() instanceof MaterialUser) {
            materialEditor = new MaterialUserAttributeEditor( (MaterialUser)entity, context);
            // Forwards edits made in the user-material editor to this editor's own change command,
            // so its listeners see them too.
            materialEditor.setOnChangeCommand(new ClickCommand() {
                @Override
                public void execute() {
                    if(onChangeCommand != null) {
                        onChangeCommand.execute();
                    }
                }
            });
        }
        else {
            materialEditor = new MaterialAttributeViewer( entity ,context);
        }
        materialEditor.setBorder( BorderFactory.createTitledBorder( Messages.getString("MaterialDefinitionForm.MaterialData")));
        add( materialEditor, new GridBagConstraints( 0,1,1,1,1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets( 2,2,2,2), 0, 0));
        addFiller();
        revalidate();
    }


    /**
     * Makes a material chosen elsewhere the edited entity, publishes it and rebuilds the nested
     * panel for its kind.
     */
    @Override
    public void setChosenMaterial(Material newMat) {
        this.entity = newMat;
        updateMaterial();
        updateMaterialPanels();
    }


    /**
     * Publishes the entity to one target only: the controller when present, otherwise the material
     * holder; then runs the change command if set.
     */
    private void updateMaterial() {
        if(controller != null)
            controller.setMaterial(entity);
        else
            materialHolder.updateMaterial(entity);

        if(onChangeCommand != null)
            onChangeCommand.execute();
    }

    @Override
    public Material getMaterial() {
        return entity;
    }

    /**
     * Unlike setChosenMaterial, keeps the existing nested panel and only refreshes the displayed
     * attribute values after publishing.
     */
    @Override
    public void defineUserMaterial(MaterialUser mat) {
        this.entity = mat;
        updateMaterial();
        refreshAttributes();
    }

    /**
     * Assumes initialize has run, since both the toolbar and the nested panel are dereferenced.
     */
    @Override
    public void setEnabled(boolean enabled) {
        dbToolbarPanel.setEnabled( enabled);
        materialEditor.setEnabled( enabled);
    }



    @Override
    public void itemStateChanged( ItemEvent e) {
        // Reacts to selections only, not deselections, so one type switch runs this body once.
        if( e.getStateChange() != ItemEvent.SELECTED || !isListenerActive)
            return;

        // The selected item is a class: MaterialUser.class yields a new MaterialUser and any other
        // class a new Material, so values of the previous material are not carried over.
        if( e.getItem() == MaterialUser.class)
            this.entity = new MaterialUser();
        else
            this.entity = new Material();

        dbToolbarPanel.setEntity(entity);
        dbToolbarPanel.setReferenceNameField();

        updateMaterial();
        updateMaterialPanels();
        updateMaterialCommands();

        // Lets the dialog re-lay itself out around the rebuilt panel, whose contents differ
        // between the two kinds.
        if(controller != null)
            controller.revalidateDialog();
    }

    private void updateMaterialCommands() {
        // Example: if the holder allows EPBD and the material is a user material, user import and
        // export are enabled and EPBD import is disabled; for a plain material it is the reverse.
        boolean isUserMaterial = entity instanceof MaterialUser;
        boolean isEPBDAllowed = materialHolder.isEPBDAllowed() && !isUserMaterial;
        dbToolbarPanel.setImportMaterialUserAllowed(isUserMaterial);
        dbToolbarPanel.setImportMaterialEPBDAllowed(isEPBDAllowed);
        dbToolbarPanel.setExportAllowed(isUserMaterial);
    }




    //---------
    //Interface Scrollable
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction) {

        return GlobalValues.ScrollBarUnitIncrement;

    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

        // A block scroll moves two unit increments.
        return GlobalValues.ScrollBarUnitIncrement*2;

    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the width fits the panel to the viewport so no horizontal scrollbar appears;
        // untracked height lets tall content scroll vertically.
        return true;
     }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }


    @Override
    public void removeNotify() {
        // Notifies the nested panel before this panel's own removal notification.
        if(materialEditor != null)
            materialEditor.removeNotify();
        super.removeNotify();
    }

}
