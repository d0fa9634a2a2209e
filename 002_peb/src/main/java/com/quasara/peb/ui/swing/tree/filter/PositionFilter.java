/*
 * Keeps only the Paroi items whose role in an envelope matches a chosen position. The constructor
 * stores the position, and applyFilter takes the envelope from the element it is given, asks it
 * for each item's role and removes mismatches from the list in place. A ParoiTypeGroup stays if
 * any of its member parois has the position.
 */
package com.quasara.peb.ui.swing.tree.filter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.ui.swing.common.GuiContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de filtrer les parois selon leur position par rapport à l'enveloppe
 */
public class PositionFilter implements Filter<Paroi> {
    AbstractEnvelope envelope;

    /**
     * With a null position, applyFilter leaves the list as it is.
     */
    private ParoiRole.Position position;

    public PositionFilter(AbstractElement element, ParoiRole.Position position) {
        this.position = position;
        GuiContext.instance().getSelectedBuildingTreeObject();
        if (element instanceof AbstractEnvelope) {
            this.envelope = (AbstractEnvelope) element;
            this.position = position;
        } else {
            this.envelope = null;
        }
    }

    @Override
    public boolean accept(Class clazz) {
        return Paroi.class.isAssignableFrom(clazz);
    }

    @Override
    public void applyFilter(AbstractElement element, List<Paroi> parois) {
        // The envelope passed here replaces the one set by the constructor; a null one skips
        // filtering.
        envelope = (AbstractEnvelope) element;
        if (envelope == null) {
            return;
        }
        if (position == null) {
            return;
        }
        // Removals are gathered first and applied after the loop, since removing from the list
        // while iterating over it could fail.
        List<Paroi> todelete = new ArrayList<>();

        for (Paroi paroi : parois) {

            if (paroi instanceof ParoiTypeGroup) {
                boolean isToDelete = true;
                for(Paroi p_g : ((ParoiTypeGroup) paroi).getParois()) {
                    if (envelope.getParoiRole(p_g) == position) {
                        isToDelete = false;
                        break;
                    }
                }
                if(isToDelete) todelete.add(paroi);
                continue;
            }
            if (envelope.getParoiRole(paroi) != position) {
                todelete.add(paroi);
            }
        }
        parois.removeAll(todelete);
    }

}
