/*
 * Shared base for the ventilation-opening editors. The constructor adds an optional database
 * toolbar, an optional library header and the manufacturer fields before any subclass field;
 * subclasses may hide these later. The editor also listens to the toolbar's item selection.
 * Choosing an entry swaps the edited opening in its SpaceVentilation for a fresh adjustable supply
 * opening, then rebinds the toolbar and fields to it. Typing in any field refreshes all
 * attributes.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

public abstract class OpeningVentilationEditor<T extends AbstractOpeningVentilation> extends AttributeEditor<T> implements
        ItemListener {
    /**
     * Opening classes, matched by exact class, that never get a database toolbar; for them the
     * item listener stays inactive.
     */
    static List<Class> excludedFromLibrary = new ArrayList<Class>();

    static {
        excludedFromLibrary.add(AlimentationMecaniqueOpening.class);
        excludedFromLibrary.add(AlimentationRecyclingOpening.class);
        excludedFromLibrary.add(EvacuationMecaniqueOpening.class);
        excludedFromLibrary.add(EvacuationRecyclingOpening.class);
    }

    /**
     * Created in local_initialize during construction, so subclasses can hide or lock them any
     * time after super returns.
     */
    private GuiAttribute manufacturer, manufacturerIdentifier;

    public DbToolbarOpeningVentilationPanel dbToolbarPanel;
    /**
     * True only when the toolbar was added. itemStateChanged ignores selections otherwise.
     */
    private boolean isListenerActive;

    protected OpeningVentilationEditor(T t, EditorContext... contexts) {
        super(t, contexts);
        setNameVisible(true);
        local_initialize();
    }

    private void local_initialize() {
        isListenerActive = false;
        // The toolbar needs a context outside a library definition. isListenerActive is set only
        // after setSelectedItem, so any selection event raised by that preselection is ignored.
        if (!context.isLibraryDefinition()) {
            if (!excludedFromLibrary.contains(entity.getClass())) {
                dbToolbarPanel = new DbToolbarOpeningVentilationPanel<T>(this, entity, context);
                dbToolbarPanel.setSelectedItem(entity.getClass());
                addGui(dbToolbarPanel);
                isListenerActive = true;
            }
        }

        // The library header is added only for non-EPBD entities in a library definition.
        if (context.isLibraryDefinition() && !entity.isEPBD()) {
            addGui(new LibraryElementHeaderView(entity, true), new Insets(0, 0, 0, 0));
        }

        manufacturer = addGuiAttribute(entity, "manufacturer", noUndo);
        manufacturerIdentifier = addGuiAttribute(entity, "manufacturerIdentifier", noUndo);

    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        refreshAttributes();
    }

    /**
     * Initialise the fabricant field
     * @param b true to visible
     */
    public void setManufacturerVisible(boolean b) {
        manufacturer.visible(b);
    }

    /**
     * Initialise the identifiant fabricant field
     * @param b true to visible
     */
    public void setManufacturerIdentifierVisible(boolean b) {
        manufacturerIdentifier.visible(b);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselection events are skipped, so one change of selection acts only once.
        if (e.getStateChange() == ItemEvent.SELECTED && isListenerActive) {
            EditorContextHandler.refreshContext();
            AbstractOpeningVentilation newEmptyEntity;

            // Only AlimentationReglableOpeningEPBD maps to its own class. Any other selected item
            // yields a plain AlimentationReglableOpening.
            if (e.getItem() == AlimentationReglableOpeningEPBD.class) {
                newEmptyEntity = new AlimentationReglableOpeningEPBD();
            } else {
                newEmptyEntity = new AlimentationReglableOpening();
            }

            // The swap happens in the SpaceVentilation that holds the current entity, with the
            // context refreshed before and after. Only then is entity switched and the toolbar
            // rebound to the new object.
            SpaceVentilation spaceV = entity.getOneContextHolder(SpaceVentilation.class);
            ServicesFacade.getInstance().getOpeningVentilationServices()
                    .replaceOpeningVentilation(spaceV, entity, newEmptyEntity);

            EditorContextHandler.refreshContext();
            entity = (T) newEmptyEntity;
            dbToolbarPanel.setEntity((IReferenceObjectContainer) entity);
            dbToolbarPanel.setReferenceNameField();
            dbToolbarPanel.updateDbToolBarCommands();

            refreshAttributes();
        }
    }

    protected void setEditableFields() {
        // EPBD entities get their name and manufacturer fields locked; all others stay editable.
        final boolean isEditable = !entity.isEPBD();

        setNameEnabled(isEditable);
        manufacturerIdentifier.setEditable(isEditable);
        manufacturer.setEditable(isEditable);
    }
}
