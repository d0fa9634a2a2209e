/*
 * Database toolbar for a Glass. Before importing, it overwrites the library copy with the entity's
 * own values for attributes kept outside the database, and with the entity's Ug when the default
 * Ug is in use. It then applies the import to the single glass, or to every glass of an enclosing
 * curtain wall. Enclosing curtain wall, door and window holders are notified so their derived
 * values follow. Export writes the entity unchanged.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.GlassServices;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.ui.swing.paroi.elements.GlassAttributeEditor;

public class DBToolbarGlass extends AbstractDbToolbarPanel<Glass> {

    public DBToolbarGlass(GlassAttributeEditor editor, EditorContext context) {
        super(editor, context);
    }

    @Override
    protected void importElementFromDatabase(Glass fromDB) {
        // This mutates fromDB, the fetched library element, so the generic import below carries
        // the entity's local values back instead of overwriting them.
        for (IElementAttributes currentAttribute : fromDB.getAttributesNotInDB()) {
            fromDB.setAttributeValue(currentAttribute, entity.getAttributeValue(currentAttribute));
        }

        // When UG_DEFAULT_VALUE is true, the entity's current Ug survives the import.
        if (entity.getAttributeBooleanValue(ElementAttributes.UG_DEFAULT_VALUE)) {
            fromDB.setAttributeValue(ElementAttributes.Ug, entity.getAttributeValue(ElementAttributes.Ug));
        }
        CurtainWall cw = entity.getOneContextHolder(CurtainWall.class);
        Window window = entity.getOneContextHolder(Window.class);
        Door door = entity.getOneContextHolder(Door.class);

        if (cw != null) {
            // In a curtain wall every glass of the wall receives the same library data, not only
            // the edited one.
            for (Glass glass : cw.getGlasses()) {

                DBToolbarServices.genericImportFromDB(glass, fromDB, context.isLibraryDefinition());
                GlassServices.convertForImportFromDB(glass);
            }
        } else {
            DBToolbarServices.genericImportFromDB(entity, fromDB, context.isLibraryDefinition());
            GlassServices.convertForImportFromDB(entity);
        }

        // Each holder that is found is notified, so a glass with several holders triggers several
        // notifications. Curtain walls and doors are told U_DIRECT changed, and windows are told
        // PAROI_METHOD_UCW changed, all with a null value and LIBRARY as the source.
        if (cw != null) {
            cw.notifyChildChanged(entity, ElementAttributes.U_DIRECT, null, Source.LIBRARY);
        }

        if (door != null) {
            door.notifyChildChanged(entity, ElementAttributes.U_DIRECT, null, Source.LIBRARY);
        }

        if (window != null) {
            window.notifyChildChanged(entity, ElementAttributes.PAROI_METHOD_UCW, null, Source.LIBRARY);
        }

        getEditor().refreshAttributes();
        setReferenceNameField();

        // Ensures that the paroi type still exists
        ParoiTypeGroup group = entity.getOneContextHolder(ParoiTypeGroup.class);
        if (group != null) {
            group.recreateCopyForParoiType();
        }
    }

    @Override
    protected void exportEntityToDatabase(String elementName) {
        DBToolbarServices.exportToDB(entity, elementName);
    }
}
