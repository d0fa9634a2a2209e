package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;

import java.util.Iterator;
import java.util.List;

/**
 * General attribute editor for radiator in wall
 *
 */
public class RadiatorInWallAttributeEditor extends RadiatorAttributeEditor<RadiatorInWall> {

    /**
     * constructor
     *
     * @param node     reference to the radiator of the editor
     * @param contexts list of the hierarchical parent contexts
     */
    public RadiatorInWallAttributeEditor(final RadiatorInWall node, final EditorContext... contexts) {
        super(node, contexts);
        localInitialize();
    }

    protected void localInitialize() {
        // Only side parois of wall type are offered. The list is fixed at construction.
        paroiLink = guiChoiceAttributeBuilder(entity, "Paroi").labelKey("associatedExtWall").noUndo(noUndo)
                .values(getPossibleParoisChaufMural()).build();
        addGui(paroiLink);

        labelizeAttribute(this);
        commonValidation();
    }

    /**
     * fill in the list of side parois to choose from, keeping only walls
     */
    private List<Paroi> getPossibleParoisChaufMural() {
        final List<Paroi> parois = getPossibleParois(ParoiRole.Position.SIDE);
        // Removal goes through the iterator to avoid a ConcurrentModificationException. The list
        // is a fresh copy from getPossibleParois, so nothing else is altered.
        final Iterator<Paroi> paroiIterator = parois.iterator();
        while (paroiIterator.hasNext()) {
            Paroi paroi = paroiIterator.next();
            if (paroi.getTypeOf() != ParoiType.TypeOf.WALL) {
                paroiIterator.remove();
            }
        }

        return parois;
    }
}
