/*
 * Builds and refreshes the tree node for a functional zone. The constructor adds one ETNSystem
 * child for each InstallationECS system the zone holds at that moment. update() reads the zone's
 * structure view mode and picks which kinds of children to refresh. VERY_SHORT stops at once;
 * SHORT shows parois handlers and hygienic ventilation; MID_LONG shows ventilation zones; any
 * other mode shows ventilation zones plus ECS, solar, photovoltaic and concept innovation systems.
 * Every mode except VERY_SHORT then adds technical exigence and technical installation children.
 * canAccept allows dropping a volume node onto this node only in short mode.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collection;

import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ETN for the functional zone entity in energetic data model.
 */
public class ETNFunctionalZone extends EnergyTreeNode<FunctionalZone> {

    /**
     * Used only to report an unexpected count of energetic sectors in short view mode.
     */
    private static final Logger log = LogManager.getLogger( ETNFunctionalZone.class );

    /**
     * Children are added once here from the InstallationECS systems present at construction;
     * update() never queries InstallationECS again and only looks at InstallationsECS, in long
     * mode.
     */
    public ETNFunctionalZone(FunctionalZone functionalZone) {
        super(functionalZone);
        Collection<? extends AbstractSystem> installationECSs = functionalZone.getSystems(InstallationECS.class);
        for (AbstractSystem system : installationECSs) {
            // A generic ETNSystem is used for each ECS installation rather than a type-specific
            // node class.
            ETNSystem systemTreeNode = new ETNSystem<AbstractSystem>(system);
            add(systemTreeNode);
        }
    }

    @Override
    public void update() {
        FunctionalZone functionalZone = getEnergyObject();
        StructureViewMode structureViewMode = functionalZone.getStructureViewMode();
        // Returning here skips both the mode-specific children and the technical exigence
        // children.
        if (structureViewMode == StructureViewMode.VERY_SHORT) {
            return;
        }
        // SHORT and MID_LONG are matched exactly; every other non-VERY_SHORT value falls through
        // to the long layout.
        if (structureViewMode == StructureViewMode.SHORT) {
            updateForShortViewMode(functionalZone);
        } else if (structureViewMode == StructureViewMode.MID_LONG) {
            updateForMidLongViewMode(functionalZone);
        } else {
            // long view mode
            updateForLongViewMode(functionalZone);
        }
        // Runs after the mode-specific refresh, so these children come after the mode's own
        // children.
        updateForTechnicalExigences(functionalZone);
    }

    private void updateForShortViewMode(FunctionalZone functionalZone) {
        // Short mode expects exactly one energetic sector; a count of 0 or 2 only logs an error,
        // and the children are still built.
        int numberOfEnergeticSectors = AbstractElementUtil.getAllElement(functionalZone, EnergeticSector.class).size();
        if (numberOfEnergeticSectors != 1) {
            log.error("too many energetic sectors!!! size is: " + numberOfEnergeticSectors);
        }
        updateChildren(AbstractElementUtil.getAllElement(functionalZone, ParoisHandler.class),
                ETNConstructors.sf_paroisHandler); 
        // update constructive nodes
        if (ConstructiveNodeV2Services.isConstructiveNodeV2() &&
                functionalZone.areConstructiveNodesEnabled()) {
            // Constructive nodes appear only when the V2 global switch and the zone's own flag are
            // both on; the same check repeats in every mode except VERY_SHORT.
            softUpdateChildren(functionalZone.getConstructiveNodesV2(), ETNConstructors.sf_linearConstructiveNodes);
        }
        // The cast relies on the VERY_SHORT exigence object for VENTILATION being a VENTILATION
        // instance; hygienic ventilation children are added only when it is applicable.
        VENTILATION ventilationExigence = (VENTILATION) functionalZone.getExigence(Exigence.VENTILATION);
        if (ventilationExigence.isApplicable()) {
            softUpdateChildren(AbstractElementUtil.getAllElement(functionalZone, InstallationsHygienicVentilation.class)
                    , ETNConstructors.sf_hygienicVentilationSystem);
        }
        // The thermal capacity is a single object, refreshed as one child only when applicable.
        if (functionalZone.getFunctionalZoneThermalCapacity().isApplicable()) {
            softUpdateChildren(functionalZone.getFunctionalZoneThermalCapacity(),
                    ETNConstructors.sf_functionalZoneThermalCapacity);
        }
    }

    /**
     * Same as long mode minus the systems: ventilation zones, constructive nodes and thermal
     * capacity.
     */
    private void updateForMidLongViewMode(FunctionalZone functionalZone) {
        updateChildren(functionalZone.getVentilationZones(), ETNConstructors.sf_ventilationZone);
        // constructive nodes
        if (ConstructiveNodeV2Services.isConstructiveNodeV2() &&
                functionalZone.areConstructiveNodesEnabled()) {
            softUpdateChildren(functionalZone.getConstructiveNodesV2(), ETNConstructors.sf_linearConstructiveNodes);
        }
        if (functionalZone.getFunctionalZoneThermalCapacity().isApplicable()) {
            softUpdateChildren(functionalZone.getFunctionalZoneThermalCapacity(),
                    ETNConstructors.sf_functionalZoneThermalCapacity);
        }
    }

    private void updateForLongViewMode(FunctionalZone functionalZone) {
        updateChildren(functionalZone.getVentilationZones(), ETNConstructors.sf_ventilationZone);
        // constructive nodes
        if (ConstructiveNodeV2Services.isConstructiveNodeV2() &&
                functionalZone.areConstructiveNodesEnabled()) {
            softUpdateChildren(functionalZone.getConstructiveNodesV2(), ETNConstructors.sf_linearConstructiveNodes);
        }
        if (functionalZone.getFunctionalZoneThermalCapacity().isApplicable()) {
            softUpdateChildren(functionalZone.getFunctionalZoneThermalCapacity(),
                    ETNConstructors.sf_functionalZoneThermalCapacity);
        }
        // From here on long mode adds children that mid-long mode does not.
        softUpdateChildren(functionalZone.getSystems(InstallationsECS.class), ETNConstructors.sf_installationsECS);
        // Before the 2017 systems rules, each solar and photovoltaic system gets its own system
        // node. Otherwise a single info node stands for each kind, and only if that kind's list is
        // non-empty. For example, two PV systems and no solar systems give one photovoltaic info
        // node and no solar node.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            softUpdateChildren(functionalZone.getSystems(SolarEnergySystem.class), ETNConstructors.sf_systems);
            softUpdateChildren(functionalZone.getSystems(PhotovoltaicSystem.class), ETNConstructors.sf_systems);
        } else {
            if (!functionalZone.getPhotovoltaicSystems().isEmpty()) {
                softUpdateChildren(functionalZone.getPhotovoltaicSystemInfo(),
                        ETNConstructors.sf_photovoltaicSystemInfo);
            }
            if (!functionalZone.getSolarEnergySystems().isEmpty()) {
                softUpdateChildren(functionalZone.getSolarSystemSystemInfo(),
                        ETNConstructors.sf_solarEnergySystemInfo);
            }
        }
        // Concept innovation systems are shown whichever systems version is active.
        softUpdateChildren(functionalZone.getSystems(ConceptInnovationSystem.class), ETNConstructors.sf_systems);
    }
    
    private void updateForTechnicalExigences(FunctionalZone functionalZone) {
        // Applies only to RB zones under a regulation version earlier than 2019. The exigence
        // element is shown if any one of the five counter exigences applies. For example, only
        // COUNTER_GAZ_CONSO being applicable is enough.
        if(functionalZone.isRB() && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
            if (functionalZone.isExigenceApplicable(Exigence.COUNTER_SOLAR) ||
                    functionalZone.isExigenceApplicable(Exigence.COUNTER_ELECTRICAL_CONSO) ||
                    functionalZone.isExigenceApplicable(Exigence.COUNTER_GAZ_CONSO) ||
                    functionalZone.isExigenceApplicable(Exigence.COUNTER_ECS_CONSO) ||
                    functionalZone.isExigenceApplicable(Exigence.COUNTER_HEATING_WATER_CONSO)) {
                softUpdateChildren(functionalZone.getExigenceElement(), ETNConstructors.sf_exigenceElement);
            }
        }
        FunctionalZoneServices functionalZoneService = functionalZone.getService();
        // The zone's service decides whether the technical installations node is shown at all.
        if(functionalZoneService.isETNodeDisplayed()) {
            softUpdateChildren(functionalZone.getInstallationsTechnic(),
                    ETNConstructors.sf_installationsTechNode);
        }
    }

    /**
     * Only in short view mode can a volume node be dropped here; every other node, and every other
     * mode, is refused.
     */
    @Override
    public boolean canAccept(TreeNode btn) {
        // only for short - accept volume node
        if (getEnergyObject().getStructureViewMode().isShort())
            return btn instanceof ETNVolume;
        return false;
    }
}
