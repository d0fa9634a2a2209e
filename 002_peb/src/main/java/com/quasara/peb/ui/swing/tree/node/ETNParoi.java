package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreeNode;

/**
 * Defines a JTree node for a generic paroi.
 *
 */
public class ETNParoi extends EnergyTreeNode<Paroi> {

    public ETNParoi(Paroi p) {
        super(p);
    }

    public Paroi getParoi() {
        return getEnergyObject();
    }

    @Override
    public void update() {
        // paroi type group node
        if (getEnergyObject() instanceof ParoiTypeGroup) {
            // Only a ParoiTypeGroup has children. The parent must be an EnergyTreeNode whose
            // element has a FunctionalPart context holder.
            EnergyTreeNode parentNode = (EnergyTreeNode) getParent();
            AbstractElement parent = parentNode.getEnergyObject();
            FunctionalPart functionalPart = parent.getOneContextHolder(FunctionalPart.class);

            List<Paroi> parois = new ArrayList<>();
            ParoiTypeGroup paroiTypeGroup = (ParoiTypeGroup) getEnergyObject();
            // retrieve parois from functional part
            List<Paroi> visibleParois;
            // when not in debug mode, then we will not show the parois that are part of the
            // wallGroup
            if (GlobalValues.isDebug) {
                visibleParois = functionalPart.getParois();
            } else {
                visibleParois = functionalPart.getParois()
                        .stream().filter(paroi -> !paroi.isGroupedElement())
                        .collect(Collectors.toList());
            }
            // Children keep the functional part's order, limited to members of the type group.
            // Group members missing from the functional part are not shown.
            for (Paroi p : visibleParois) {
                // retrieve paroi that belong to the type group
                if (paroiTypeGroup.getParois().contains(p)) {
                    parois.add(p);
                }
            }
            // Filtering is done in the context of the functional part, not of the type group.
            updateChildren(GuiContext.instance().getFilterEngine().applyFilter(functionalPart, parois),
                    ETNConstructors.sf_parois);
        }
    }

    /** @inheritDoc */
    @Override
    public boolean canAccept(TreeNode btn) {
        // ensure we can only add parois to a paroiTypeGroup (short view mode)
        if (getEnergyObject() instanceof ParoiTypeGroup) {
            // Only a type group takes paroi drops; a plain paroi accepts nothing.
            return (btn instanceof ETNParoi);
        }
        return false;
    }
}
