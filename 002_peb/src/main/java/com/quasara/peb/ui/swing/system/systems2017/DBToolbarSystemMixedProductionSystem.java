/*
 * Toolbar panel for importing a mixed production system from the database. After the base import,
 * an imported MixedProductionSystem is passed, together with the edited entity, to
 * DBToolbarServices.afterDBImportAction for follow-up processing.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.system.DbToolbarSystemPanel;

public class DBToolbarSystemMixedProductionSystem extends DbToolbarSystemPanel<MixedProductionSystem> {

    public DBToolbarSystemMixedProductionSystem(final AttributeEditor parent, final AbstractSystem mixedProductionSystem, final EditorContext context) {
        super(parent, mixedProductionSystem, context);
    }


    @Override
    protected void importElementFromDatabase(final AbstractSystem fromDB) {
        super.importElementFromDatabase(fromDB);
        // Other system types get the base import only.
        if (fromDB instanceof MixedProductionSystem) {
            DBToolbarServices.afterDBImportAction((MixedProductionSystem) fromDB, (MixedProductionSystem) entity);
        }
    }

}
