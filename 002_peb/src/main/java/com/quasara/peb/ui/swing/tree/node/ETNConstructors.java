/*
 * Holds one shared factory for each kind of tree node. Each constant is a lambda that casts the
 * model object it receives to one model type and wraps it in the matching energy tree node. Node
 * classes pass these constants, with a model object or a list of them, to updateChildren or
 * softUpdateChildren, so the constant chosen decides which node class is built for each child. As
 * interface fields the constants are implicitly public, static and final. None of the lambdas
 * captures anything, so they hold no state and one instance can serve every node. A lambda works
 * only for a model object of the exact type it casts to, or a subclass of it.
 */
package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNColdSupplier;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNPhotovoltaicSystemInfo;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectConnections;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectProducers;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystem;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystemDistributor;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystemExchanger;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectSystems;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNProjectTechnicalEquipmentsNode;
import com.quasara.peb.ui.swing.tree.node.systems2017.ETNSolarEnergySystemInfo;

public interface ETNConstructors {
	/**
	 * Every lambda below has the same shape. The cast runs first, so a model object of any other
	 * class throws ClassCastException before a node is built. A null argument passes the cast and
	 * reaches the node constructor as null.
	 */
	public static final ETNConstructor<ETNBuilding> sf_buidings = c -> new ETNBuilding((Building) c);
	/**
	 * Protected volumes, functional zones, ventilation zones, energetic sectors and functional
	 * parts each get their own node class. A tree node uses one of these when it lists that level
	 * of the building structure below itself.
	 */
	public final static ETNConstructor<ETNProtectedVolume> sf_protectedVolumes = c -> new ETNProtectedVolume((ProtectedVolume) c);
	public final static ETNConstructor<ETNFunctionalZone> sf_functionalZone = c -> new ETNFunctionalZone((FunctionalZone) c);
	public final static ETNConstructor<ETNVentilationZone> sf_ventilationZone = c -> new ETNVentilationZone((VentilationZone) c);
	public final static ETNConstructor<ETNEnergeticSector> sf_energeticSector = c -> new ETNEnergeticSector((EnergeticSector) c);
	public final static ETNConstructor<ETNFunctionalPart> sf_functionalPart = c -> new ETNFunctionalPart((FunctionalPart) c);
	public final static ETNConstructor<ETNVolume> sf_volumes = c -> new ETNVolume((Volume) c);
	/**
	 * Single walls use this factory; whole collections of walls go through sf_paroisHandler or
	 * sf_paroiHandlerForVolume instead.
	 */
	public final static ETNConstructor<ETNParoi> sf_parois = c -> new ETNParoi((Paroi) c);
	public final static ETNConstructor<ETNUnProtectedVolume> sf_unprotectedVolumes = c -> new ETNUnProtectedVolume((UnProtectedVolume) c);
	/**
	 * Takes any AbstractSystem and builds the generic ETNSystem node. The diamond infers the
	 * node's type argument, and the wildcard in the field type lets one constant cover every
	 * system subclass. ETNEnergeticSector and ETNFunctionalPart pass it mixed lists of lighting,
	 * hygienic ventilation, heating and cooling systems.
	 */
	public final static ETNConstructor<ETNSystem<?>> sf_systems = c -> new ETNSystem<>((AbstractSystem) c);
	public final static ETNConstructor<ETNInstallationsECS> sf_installationsECS = c -> new ETNInstallationsECS((InstallationsECS) c);
	/**
	 * Humidification systems have a dedicated node class. ETNEnergeticSector passes them here
	 * rather than to sf_systems, even though they come from the same getSystems lookup.
	 */
	public final static ETNConstructor<ETNHumidificationsSystem> sf_humidificationSystems = c -> new ETNHumidificationsSystem((HumidificationsSystem) c);
	/**
	 * Two separate model types are wrapped here and on the next line: ThermalCapacity and
	 * FunctionalZoneThermalCapacity. Passing one to the other's factory fails at the cast.
	 */
	public final static ETNConstructor<ETNThermalCapacity> sf_thermalCapacity = c -> new ETNThermalCapacity((ThermalCapacity) c);
	public final static ETNConstructor<ETNFunctionalZoneThermalCapacity> sf_functionalZoneThermalCapacity = c -> new ETNFunctionalZoneThermalCapacity((FunctionalZoneThermalCapacity) c);
	public final static ETNConstructor<ETNVolumeK> sf_volumesK = c -> new ETNVolumeK((VolumeK) c);
	/**
	 * From here on the lambda parameter is named ae instead of c; the cast-then-wrap behaviour is
	 * the same.
	 */
	public final static ETNConstructor<ETNSpacesHandler> sf_spacesHandler = ae -> new ETNSpacesHandler((SpacesHandler) ae);
	public final static ETNConstructor<ETNSpace> sf_space = ae -> new ETNSpace((Space) ae);
	/**
	 * ParoisHandler and ParoiHandlerForVolume are distinct model types with distinct node classes.
	 * ETNEnergeticSector and ETNFunctionalPart use this first one for a functional part's walls.
	 */
	public final static ETNConstructor<ETNParoisHandler> sf_paroisHandler = ae -> new ETNParoisHandler((ParoisHandler) ae);
	public final static ETNConstructor<ETNParoisHandlerForVolume> sf_paroiHandlerForVolume = ae -> new ETNParoisHandlerForVolume((ParoiHandlerForVolume) ae);
	public final static ETNConstructor<ETNVentilationSystem> sf_ventilationSystem = ae -> new ETNVentilationSystem((VentilationSystem) ae);
	public final static ETNConstructor<ETNPhotovoltaicSystemInfo> sf_photovoltaicSystemInfo = ae -> new ETNPhotovoltaicSystemInfo((PhotovoltaicSystemInfo) ae);
	public final static ETNConstructor<ETNSolarEnergySystemInfo> sf_solarEnergySystemInfo = ae -> new ETNSolarEnergySystemInfo((SolarEnergySystemInfo) ae);
	/**
	 * Hygienic ventilation installations have their own node class here. ETNEnergeticSector and
	 * ETNFunctionalPart, however, add them to the list they pass to sf_systems, so in those two
	 * nodes they appear as generic system nodes.
	 */
	public final static ETNConstructor<ETNInstallationsHygienicVentilation> sf_hygienicVentilationSystem = ae -> new ETNInstallationsHygienicVentilation((InstallationsHygienicVentilation) ae);
	/**
	 * The ETNExigenceElement constructor accepts any AbstractElement, but this lambda casts to
	 * ExigenceElement first. Any other element is therefore rejected here.
	 */
	public final static ETNConstructor<ETNExigenceElement> sf_exigenceElement = ae -> new ETNExigenceElement((ExigenceElement) ae);
	/**
	 * The constants from here to sf_sharedVentilatorResidentialNode wrap shared-installation model
	 * types from the shared package, one node class per type. They include the mixed production
	 * system node.
	 */
	public static final ETNConstructor<ETNSharedSystemsNode> sf_sharedSystemsNode = ae -> new ETNSharedSystemsNode((SharedSystemsNode) ae);
	public static final ETNConstructor<ETNSharedHeatingResidentialNode> sf_sharedHeatingResidentialNode = ae -> new ETNSharedHeatingResidentialNode((SharedHeatingResidentialNode) ae);
    public static final ETNConstructor<ETNSharedHeatingNonResidentialNode> sf_sharedHeatingNonResidentialNode = ae -> new ETNSharedHeatingNonResidentialNode((SharedHeatingNonResidentialNode) ae);
    public static final ETNConstructor<ETNSharedHumidificationNonResidentialNode> sf_sharedHumidificationNonResidentialNode = ae -> new ETNSharedHumidificationNonResidentialNode((SharedHumidificationNonResidentialNode) ae);
    public static final ETNConstructor<ETNMixedProductionSystemNode> sf_mixedProductionSystemNode = ae -> new ETNMixedProductionSystemNode((MixedProductionSystemNode) ae);
	public static final ETNConstructor<ETNSharedInstallationCoolingNonResidentialNode> sf_sharedInstallationCoolingNonResidentialNode = ae -> new ETNSharedInstallationCoolingNonResidentialNode((SharedInstallationCoolingNonResidentialNode) ae);
    public static final ETNConstructor<ETNSharedInstallationECSResidentialNode> sf_sharedInstallationECSResidentialNode = ae -> new ETNSharedInstallationECSResidentialNode((SharedInstallationECSResidentialNode) ae);
    public static final ETNConstructor<ETNSharedSolarEnergySystemsNode> sf_sharedSolarEnergySystemsNode = ae -> new ETNSharedSolarEnergySystemsNode((SharedSolarEnergySystemsNode) ae);
    public static final ETNConstructor<ETNSharedPhotoVoltaicSystemNode> sf_sharedPhotoVoltaicSystemsNode = ae -> new ETNSharedPhotoVoltaicSystemNode((SharedPhotoVoltaicSystemNode) ae);
    public static final ETNConstructor<ETNSharedCombinedResidentialNode> sf_sharedCombinedResidentialNode = ae -> new ETNSharedCombinedResidentialNode((SharedCombinedResidentialNode) ae);
	public static final ETNConstructor<ETNSharedVentilatorResidentialNode> sf_sharedVentilatorResidentialNode = ae -> new ETNSharedVentilatorResidentialNode((SharedVentilatorResidentialNode) ae);
    /**
     * Here the node and model names differ: ETNInstallationsTechNode wraps an
     * InstallationsTechnic. The five constants after it wrap the technic heating, ECS, cooling,
     * ventilation and lighting installations, each as its own node type.
     */
    public static final ETNConstructor<ETNInstallationsTechNode> sf_installationsTechNode = ae -> new ETNInstallationsTechNode((InstallationsTechnic) ae);
    public static final ETNConstructor<ETNInstallationTechHeating> sf_installationTechHeating = ae -> new ETNInstallationTechHeating((InstallationTechnicHeating) ae);
    public static final ETNConstructor<ETNInstallationTechECS> sf_installationTechECS = ae -> new ETNInstallationTechECS((InstallationTechnicECS) ae);
    public static final ETNConstructor<ETNInstallationTechCooling> sf_installationTechCooling = ae -> new ETNInstallationTechCooling((InstallationTechnicCooling) ae);
    public static final ETNConstructor<ETNInstallationTechVentilation> sf_installationTechVentilation = ae -> new ETNInstallationTechVentilation((InstallationTechnicVentilation) ae);
    public static final ETNConstructor<ETNInstallationTechLighting> sf_installationTechLighting = ae -> new ETNInstallationTechLighting((InstallationTechnicLighting) ae);
    public static final ETNConstructor<ETNOutsidePEBNode> sf_outsidePEBNode = ae -> new ETNOutsidePEBNode((OutsidePEBNode) ae);
    /**
     * The constants from here to sf_productionSystemColdSupplier build nodes from the systems2017
     * node package. All of them except the cold supplier wrap types from the systems2017 model
     * package.
     */
    public static final ETNConstructor<ETNProjectTechnicalEquipmentsNode> sf_projectTechnicalEquipmentsNode = ae -> new ETNProjectTechnicalEquipmentsNode((ProjectTechnicalEquipmentsNode) ae);
    public static final ETNConstructor<ETNProjectProducers> sf_projectProducers = ae -> new ETNProjectProducers((ProjectProducers) ae);
    public static final ETNConstructor<ETNProjectSystems> sf_projectSystems = ae -> new ETNProjectSystems((ProjectSystems) ae);
    public static final ETNConstructor<ETNProjectConnections> sf_projectConnections = ae -> new ETNProjectConnections((ProjectConnections) ae);
    /**
     * Like sf_systems, this builds a generic node with an inferred type argument, so one constant
     * covers every ProjectSystem subclass.
     */
    public static final ETNConstructor<ETNProjectSystem<?>> sf_projectSystem = ae -> new ETNProjectSystem<>((ProjectSystem) ae);
    /**
     * The distributor and exchanger nodes wrap Distributor and
     * CombilusExchangerDistributorContainer objects. The constant names follow the node classes,
     * not the model types.
     */
    public static final ETNConstructor<ETNProjectSystemDistributor> sf_projectSystemDistributor = ae -> new ETNProjectSystemDistributor((Distributor) ae);
    public static final ETNConstructor<ETNProjectSystemExchanger> sf_projectSystemExchanger = ae -> new ETNProjectSystemExchanger((CombilusExchangerDistributorContainer) ae);
	/**
	 * ColdSupplier comes from the systems library package, as AbstractSystem does, not from the
	 * project model.
	 */
	public static final ETNConstructor<ETNColdSupplier> sf_productionSystemColdSupplier = ae -> new ETNColdSupplier((ColdSupplier) ae);
    /**
     * One ETNConstructiveNodeV2 wraps a whole ConstructiveNodesV2 object, not a single
     * constructive node.
     */
    public static final ETNConstructor<ETNConstructiveNodeV2> sf_linearConstructiveNodes = ae -> new ETNConstructiveNodeV2((ConstructiveNodesV2) ae);

}
