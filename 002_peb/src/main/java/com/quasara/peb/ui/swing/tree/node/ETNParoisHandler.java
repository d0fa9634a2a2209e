package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.ui.swing.common.GuiContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Defines a JTree node for our functional part parois container.
 *
 */
public class ETNParoisHandler extends EnergyTreeNode<ParoisHandler> {

    public ETNParoisHandler(ParoisHandler es) {
        super(es);

    }

    @Override
    public void update() {
        // Copied, so the filter engine gets its own list rather than the one getVisibleParois
        // returns.
        List<Paroi> parois = new ArrayList<>(getEnergyObject().getVisibleParois());
        // sort our paroi using our filter engine
        updateChildren(
                GuiContext.instance().getFilterEngine().applyFilter(
                getEnergyObject().getFunctionalPart(), parois), ETNConstructors.sf_parois);
    }

    /**
     * Accepts any paroi node, whatever the view mode.
     */
    @Override
    public boolean canAccept(TreeNode btn) {
        // ensure we can only add parois to a paroiParentHandler (short view mode)
        return (btn instanceof ETNParoi);
    }

}
