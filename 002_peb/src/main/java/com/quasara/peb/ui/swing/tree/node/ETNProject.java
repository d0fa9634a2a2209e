/*
 * Rebuilds the children of the project node in the Swing tree from its Project model. The whole
 * refresh runs inside one lambda passed to SwingUtil.invokeAndWait, in this order: the
 * shared-systems or project-equipment node, then the buildings, then the plot's outside-PEB node.
 * VersionDependantValues.isSystems2017() decides which system node is used. For RB projects under
 * the regulation from 2015 on, the outside-PEB node is refreshed only when the plot flags
 * outside-PEB entities. canAccept refuses every dragged node.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;

import javax.swing.tree.TreeNode;

public class ETNProject extends EnergyTreeNode<Project> {
    public ETNProject(AbstractElement energyObject) {
        super(energyObject);
    }

    @Override
    public final void update() {
        // Read once outside the lambda so the block below works on the same Project instance
        // throughout.
        Project p = getEnergyObject();
        SwingUtil.invokeAndWait(() -> {
            // When isRW() is true, the system node is refreshed only if at least one building
            // reports isNewBuilding(). With no buildings, or only existing ones, that step is
            // skipped. Otherwise it is refreshed unconditionally.
            if (p.isRW()) {
                ArrayList<Building> newBuildings = new ArrayList<>();
                // getBuildings() may return null here, in which case newBuildings stays empty.
                if (p.getBuildings() != null) {
                    for (Building building : p.getBuildings()) {
                        if (building.isNewBuilding()) {
                            newBuildings.add(building);
                        }
                    }
                }

                if (!newBuildings.isEmpty()) {
                    if(VersionDependantValues.getInstance().isSystems2017()) {
                        softUpdateChildren(p.getProjectTechnicalEquipmentsNode(), sf_projectTechnicalEquipmentsNode);
                    } else {
                        updateChildren(p.getPlot().getSharedSystemsNode(), sf_sharedSystemsNode);
                    }
                }
            } else {
                if(VersionDependantValues.getInstance().isSystems2017()) {
                    softUpdateChildren(p.getProjectTechnicalEquipmentsNode(), sf_projectTechnicalEquipmentsNode);
                } else {
                    updateChildren(p.getPlot().getSharedSystemsNode(), sf_sharedSystemsNode);
                }
            }
            // Buildings are refreshed on every call, whatever branch was taken above.
            softUpdateChildren(p.getBuildings(), sf_buidings);

            if (p.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                // The attribute is a nullable Boolean, so a missing value counts as false, and the
                // second read unboxes only after the null check passed.
                boolean hasOutsidePEB = p.getPlot().getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class) != null
                        && p.getPlot().getAttributeValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES, Boolean.class);

                if (hasOutsidePEB) {
                    softUpdateChildren(p.getPlot().getOutsidePEBNode(), sf_outsidePEBNode);
                }
            }
        });
    }


    /**
     * Project nodes never take dropped nodes.
     */
    @Override
    public boolean canAccept(final TreeNode btn) {
        return false;
    }
}
