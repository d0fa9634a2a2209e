package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Defines a JTree node for our volume parois container.
 *
 */
public class ETNParoisHandlerForVolume extends EnergyTreeNode<ParoiHandlerForVolume> {

    public ETNParoisHandlerForVolume(ParoiHandlerForVolume obj) {
        super(obj);

    }

    @Override
    public void update() {

        // Grouped parois are dropped unless in debug mode, and the volume's order is kept, e.g.
        // parois A, B(grouped), C show as A, C.
        List<Paroi> parois = new ArrayList<Paroi>();
        // retrieve volume parois
        for (Paroi paroi : getEnergyObject().getParois()) {
            // when not in debug mode, then we will not show the parois that are part of the
            // wallGroup
            if (!paroi.isGroupedElement() || GlobalValues.isDebug) {
                parois.add(paroi);
            }
        }

        // Filtering is done in the context of the volume's unprotected volume, not of the handler.
        updateChildren(
                GuiContext.instance().getFilterEngine().applyFilter(
                        getEnergyObject().getVolume().getUnProtectedVolume(), parois), ETNConstructors.sf_parois);
    }

    /** @inheritDoc */
    @Override
    public boolean canAccept(TreeNode btn) {
        // ensure we can only add parois to a paroiParentHandler (short view mode)
        return (btn instanceof ETNParoi);
    }
}
