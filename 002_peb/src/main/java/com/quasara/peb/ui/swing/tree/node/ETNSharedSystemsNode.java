/*
 * Refreshes the children of the shared-systems node, one per kind of shared installation held by
 * the SharedSystemsNode model. Each kind is looked up on the model by class. A child is refreshed
 * only when that lookup returns non-null, so absent installations add nothing. Two kinds are also
 * gated on the regulation version read from VersionDependantValues. Every lookup is made twice,
 * once for the check and once for the call, and the calls run in a fixed sequence from mixed
 * production down to humidification.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class ETNSharedSystemsNode extends EnergyTreeNode<SharedSystemsNode> {
    public ETNSharedSystemsNode(SharedSystemsNode energyObject) {
        super(energyObject);
    }

    @Override
    public void update() {
        // Mixed production systems appear only under PER2017 or PEN2017, and only if the model
        // holds such a node.
        if ((VersionDependantValues.getInstance().isPER2017() || VersionDependantValues.getInstance().isPEN2017()) && getEnergyObject().getSharedInstallationNode(MixedProductionSystemNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(MixedProductionSystemNode.class), sf_mixedProductionSystemNode);

        if(getEnergyObject().getSharedInstallationNode(SharedHeatingResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedHeatingResidentialNode.class), sf_sharedHeatingResidentialNode);
        // The project is fetched from the EnergyStructureModel singleton only to check that one is
        // loaded; it is not otherwise used here.
        Project project = EnergyStructureModel.getInstance().getProject();
        // Residential ventilators require a loaded project, version PER2016 and an existing node,
        // so with no project open this child is skipped even if the node exists.
        if(project!= null && VersionDependantValues.getInstance().isPER2016() && getEnergyObject().getSharedInstallationNode(SharedVentilatorResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedVentilatorResidentialNode.class), sf_sharedVentilatorResidentialNode);
        if(getEnergyObject().getSharedInstallationNode(SharedInstallationECSResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedInstallationECSResidentialNode.class), sf_sharedInstallationECSResidentialNode);
        if(getEnergyObject().getSharedInstallationNode(SharedCombinedResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedCombinedResidentialNode.class), sf_sharedCombinedResidentialNode);
        // Solar systems come from their own getter rather than getSharedInstallationNode. Example:
        // if the model holds only a heating residential node and a solar node, just those two
        // calls run.
        if(getEnergyObject().getSharedSolarEnergySystemsNode() != null)
            softUpdateChildren(getEnergyObject().getSharedSolarEnergySystemsNode(), sf_sharedSolarEnergySystemsNode);
        if(getEnergyObject().getSharedInstallationNode(SharedPhotoVoltaicSystemNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedPhotoVoltaicSystemNode.class), sf_sharedPhotoVoltaicSystemsNode);
        if(getEnergyObject().getSharedInstallationNode(SharedHeatingNonResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedHeatingNonResidentialNode.class), sf_sharedHeatingNonResidentialNode);
        if(getEnergyObject().getSharedInstallationNode(SharedInstallationCoolingNonResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedInstallationCoolingNonResidentialNode.class), sf_sharedInstallationCoolingNonResidentialNode);
        if(getEnergyObject().getSharedInstallationNode(SharedHumidificationNonResidentialNode.class) != null)
            softUpdateChildren(getEnergyObject().getSharedInstallationNode(SharedHumidificationNonResidentialNode.class), sf_sharedHumidificationNonResidentialNode);
    }
}
