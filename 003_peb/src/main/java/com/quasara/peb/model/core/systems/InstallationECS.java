/*
 * Models one domestic hot water (ECS) installation: it holds heat production systems, circulation
 * pipe networks, circulator pumps, water draw-off elements, zones, a Combilus heat exchanger and
 * administrative info. Many reads depend on VersionDependantValues: in the systems2017 mode,
 * producers, pipes and pumps come from the project connection graph or visible child elements, and
 * otherwise from the lists held here. doOperation spreads a generic Operation from this element to
 * its children, with a different set of children per operation kind and version. clean detaches
 * the installation from its connections and from every solar energy system that references it
 * before removal.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationCleanPipeNetwork;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InstallationECS extends AbstractReplicableElement<InstallationECS>
		implements ISystemContainer<HeatProductionSystem>, IConsumer, ICombined, CirculationPipeContainer,
		IAdminSystemInfoContainer, IReplicableElementContainer<HeatProductionSystem>, IWaterElementContainer,
		AttachmentHolder {

	/**
	 * Legacy store of producers; in systems2017 mode getHeatProductionSystems ignores it, but
	 * doOperation still traverses it for mandatory operations.
	 */
	private List<HeatProductionSystem> heatProductionSystems = new ArrayList<HeatProductionSystem>();
	private List<PipeNetwork> circulationPipes = new ArrayList<PipeNetwork>();
	private List<WaterElement> waterElements = new ArrayList<WaterElement>();
	private List<Zone> zones = new ArrayList<Zone>();
	/**
	 * Created on first call to getAdminSystemInfo; doOperation goes through that getter, so
	 * traversal always creates it.
	 */
	public AdminSystemInfo adminSystemInfo;
	/**
	 * Only used outside systems2017 mode and created lazily by getCirculatorPumps.
	 */
	private List<CirculatorPump> circulatorPumps;
	private AbstractEnvelope envelope;
	private CombilusHeatExchanger combilusHeatExchanger;

	@Override
	public void initMapping() {

	}

	/**
	 * Every new installation starts with one pipe network, one producer and one water element, so
	 * the one-producer minimum in remove holds from the start. The pipe is added straight to the
	 * list, so unlike addPipeNetwork it is not marked non-centralised, while the producer and
	 * water element go through their add methods to get their defaults and back reference.
	 */
	public InstallationECS() {
		circulationPipes.add(new PipeNetwork());
		addHeatProductionSystem(new HeatProductionSystem());
		combilusHeatExchanger = new CombilusHeatExchanger();
		addWaterElement(new WaterElement());
	}

	/**
	 * Administrative system info
	 * 
	 * @return AdminSystemInfo
	 */
	@Override
	public AdminSystemInfo getAdminSystemInfo() {
		if (adminSystemInfo == null) {
			adminSystemInfo = new AdminSystemInfo(this);
		}
		return adminSystemInfo;
	}

	@Override
	public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
		this.adminSystemInfo = adminSystemInfo;
	}

	public List<HeatProductionSystem> getHeatProductionSystems() {
		// In systems2017 mode a fresh list is built from the ECS part of each
		// MixedProductionSystem connected as a producer, so adding to or removing from the result
		// changes nothing here; otherwise the live field list is returned.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			List<HeatProductionSystem> heatProductionSystemList = new ArrayList<HeatProductionSystem>();
			ProjectConnectionsService projectConnectionsService = this.getProjectConnectionsService();
			for (MixedProductionSystem mixedProductionSystem : projectConnectionsService
					.getProducers(MixedProductionSystem.class)) {
				heatProductionSystemList.add(mixedProductionSystem.getEcs());
			}
			return heatProductionSystemList;
		} else {
			return heatProductionSystems;
		}
	}

	public void addHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
		// Defaults are stamped on the producer before it is stored. In the 2017 PER/PEN rules a
		// shared installation forces a mixed producer without a replicator; the local ECS type
		// check that follows runs afterwards and overrides that with non-mixed, so a shared local
		// installation ends up non-mixed.
		if (VersionDependantValues.getInstance().isPER2017() || VersionDependantValues.getInstance().isPEN2017()) {
			if (isShared()) {
				// system has to be mixed only
				heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
						ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
				heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
			}
		}
		if (getAttributeValue(ElementAttributes.ECS_TYPE) == ElementAttributes.ECS_TYPE_LOCAL) {
			heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
					ElementAttributes.PRODUCTION_NON_MIXED, Source.STATIC_FACTORY);
		}
		// The preferential lookup runs before the add, so it only sees producers already present;
		// the first producer keeps its preference and every later one is marked non-preferential
		// once a preferential one exists.
		if (PreferentialSystemServices.getPreferentialHeatProductionSystem(this) != null) {
			heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					ElementAttributes.GENERATOR_NON_PREFERENTIAL);
		}
		heatProductionSystems.add(heatProductionSystem);
	}

	public boolean remove(HeatProductionSystem heatProductionSystem) {
		// Refuses to drop the last producer: with one system left a ValidationException is thrown
		// even if the argument is not in the list.
		if (heatProductionSystems.size() <= 1) {
			throw new ValidationException(new ValidationError(
					"validation.exception.need_at_least_one_heatProductionSystem"));
		} else {
			return heatProductionSystems.remove(heatProductionSystem);
		}
	}

	@Override
	public void addToContainer(HeatProductionSystem system) {
		addHeatProductionSystem(system);
	}

	@Override
	public void removeFromContainer(HeatProductionSystem system) {
		// Unlike remove(HeatProductionSystem), there is no minimum-count check here, so this path
		// can empty the list.
		heatProductionSystems.remove(system);
	}

	@Override
	public List<HeatProductionSystem> getSystems() {
		return getHeatProductionSystems();
	}

	/**
	 * Replace heat production systems list by another one.
	 * 
	 * @param heatProductionSystemList the new list of HeatProductionSystems that is going to replace the one that already
	 *                                 exists
	 */
	public void replaceHeatProductionSystems(List<HeatProductionSystem> heatProductionSystemList) {
		// An empty replacement is rejected before anything is cleared, so a failed call leaves the
		// current producers in place.
		if (heatProductionSystemList.size() < 1) {
			throw new ValidationException(new ValidationError(
					"validation.exception.need_at_least_one_heatProductionSystem"));
		} else {
			heatProductionSystems.clear();
			heatProductionSystems.addAll(heatProductionSystemList);
		}
	}

	public CombilusHeatExchanger getCombilusHeatExchanger() {

		// Recreated lazily in case the exchanger was set to null elsewhere, so callers never
		// receive null.
		if (combilusHeatExchanger == null) {
			combilusHeatExchanger = new CombilusHeatExchanger();
		}
		return combilusHeatExchanger;
	}

	/**
	 * Is this ECS System connected to a Combilus Installation for ECS ?
	 * 
	 * @return true is connected to a Combilus Installation
	 */
	@Override
	public boolean isConnectedToCombilus() {

		// In systems2017 mode the Combilus link is the type of the project system. In the legacy
		// mode it needs a non-shared, collective installation whose replicator reference is a
		// CombilusInstallation.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return this.getProjectSystem() != null && this.getProjectSystem() instanceof CombilusProjectSystem;
		} else {
			ElementAttributes heating_type = getAttribute(ElementAttributes.ECS_TYPE, ElementAttributes.class);
			if (!isShared() && heating_type == ElementAttributes.ECS_TYPE_COLLECTIF && hasReplicator()) {
				AbstractReplicableElement abstractReplicableElement = getReplicator().getReference();
				if (abstractReplicableElement instanceof CombilusInstallation) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isConnectedToCombilusWithoutEcsDistribuor() {
		ProjectConnectionsService projectConnectionsService = this.getProjectConnectionsService();
		// True when at least one CombilusDistributor is directly connected on the input side.
		return !projectConnectionsService.getDirectConnectedElementsIn(CombilusDistributor.class).isEmpty();
	}

	/**
	 * @return CombilusInstallation or null
	 */
	@Override
	public CombilusInstallation getCombilusInstallation() {
		// Reuses the connection test and then casts the replicator's reference, which is the
		// object the legacy branch of isConnectedToCombilus checked.
		if (isConnectedToCombilus()) {
			AbstractReplicableElement abstractReplicableElement = getReplicator().getReference();
			return (CombilusInstallation) abstractReplicableElement;
		} else {
			return null;
		}
	}

	/**
	 * @return ICombilus or null
	 */
	@Override
	public ICombilus getCombilus() {
		if (!isConnectedToCombilus()) {
			return null;
		} else {
			if (VersionDependantValues.getInstance().isSystems2017()) {
				return (CombilusProjectSystem) this.getProjectSystem();
			} else {
				return getCombilusInstallation();
			}
		}
	}

	/**
	 * Returns true for the ECS_TYPE_LOCAL value, the same value that addHeatProductionSystem
	 * treats as non-mixed.
	 */
	public boolean isECSTypeCentral() {
		IElementAttributes ecsType = getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
		return ecsType == ElementAttributes.ECS_TYPE_LOCAL;
	}

	public boolean isECSTypeCollectif() {
		IElementAttributes ecsType = getAttributeValue(ElementAttributes.ECS_TYPE, ElementAttributes.class);
		return ecsType == ElementAttributes.ECS_TYPE_COLLECTIF;
	}

	@Override
	public boolean isTypeCollectif() {
		return isECSTypeCollectif();
	}

	@Override
	public Boolean withPipeNetwork() {
		// In systems2017 mode only the first input distributor counts. Without Combilus any real
		// distributor means a pipe network and a NullEcsDistributor means none; with Combilus the
		// answer is delegated to an EcsDistributor, and any other distributor type, or none at
		// all, gives false.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			List<Distributor> directConnectedElementsIn = this.getProjectConnectionsService()
					.getDirectConnectedElementsIn(Distributor.class);
			if (!directConnectedElementsIn.isEmpty()) {
				Distributor connectableIn = directConnectedElementsIn.get(0);
				if (!this.isConnectedToCombilus()) {
					return !(connectableIn instanceof NullEcsDistributor);
				} else {
					if (connectableIn instanceof EcsDistributor) {
						return connectableIn.withPipeNetwork();
					}
				}
			}
			return false;
		} else {
			return getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class);
		}
	}

	@Override
	public List<CirculatorPump> getCirculatorPumps() {
		// In systems2017 mode a freshly gathered list of visible pumps is returned each time; in
		// legacy mode the stored list is created on first use, and addCirculatorPump and
		// remove(CirculatorPump) act on whichever list this returns.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return AbstractElementUtil.getAllVisibleElement(this, CirculatorPump.class);
		}
		if (circulatorPumps == null) {
			circulatorPumps = new ArrayList<CirculatorPump>();
		}
		return circulatorPumps;
	}

	@Override
	public void addCirculatorPump(CirculatorPump circulatorPump) {
		getCirculatorPumps().add(circulatorPump);
	}

	@Override
	public boolean remove(CirculatorPump circulatorPump) {
		return getCirculatorPumps().remove(circulatorPump);
	}

	@Override
	public boolean isApplicableForPumpInsulation() {
		return true;
	}

	public boolean isPumpEncodingNeededOnECS() {
		// Pump data is asked for on the ECS only when its generators are not also used for
		// heating.
		boolean useHeating = SystemServices.sameGeneratorsUseInHeating(this);
		return (!useHeating) && isPumpEncodingNeeded();
	}

	public boolean isPumpEncodingNeeded() {
		// True as soon as one circulation pipe has the auxiliary pump isolation attribute both
		// visible, by its attribute dependencies, and set; a hidden but set attribute does not
		// count.
		if (withPipeNetwork()) {
			for (PipeNetwork pipeNetwork : getCirculationPipes()) {
				AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency
						.attributeDependencyFactory(pipeNetwork);
				if (pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)) {
					if (pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isPumpEncodingDisplayed() {
		// Same scan as isPumpEncodingNeeded, but driven by the ROBINETTERIE_PRESENT attribute.
		if (withPipeNetwork()) {
			for (PipeNetwork pipeNetwork : getCirculationPipes()) {
				AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency
						.attributeDependencyFactory(pipeNetwork);
				if (pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.ROBINETTERIE_PRESENT)) {
					if (pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.ROBINETTERIE_PRESENT)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		// In systems2017 mode pipe networks are found among visible child elements; otherwise the
		// stored circulationPipes list is returned, which is the only list addPipeNetwork and
		// remove(PipeNetwork) change.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			return AbstractElementUtil.getAllVisibleElement(this, PipeNetwork.class);
		}
		return circulationPipes;
	}

	public List<PipeNetwork> getCirculationPipes() {
		return circulationPipes;
	}

	@Override
	public void addPipeNetwork(PipeNetwork circulationPipe) {
		// Pipes added through this method are marked non-centralised, with ATTRIBUTE_DEPENDANCY as
		// the source.
		circulationPipe.setAttributeValue(ElementAttributes.PIPE_NETWORK_CENTRALISE, false, Source.ATTRIBUTE_DEPENDANCY);
		circulationPipes.add(circulationPipe);
	}

	@Override
	public boolean remove(PipeNetwork circulationPipe) {
		// Global pipe-network cleaning runs before the pipe leaves the list.
		OperationCleanPipeNetwork.doGlobalPipeNetworkCleaning(circulationPipe);
		return circulationPipes.remove(circulationPipe);
	}

	public List<WaterElement> getVisibleWaterElements() {
		// Read-only view of the stored elements, without the group expansion that getWaterElements
		// does.
		return Collections.unmodifiableList(waterElements);
	}

	@Override
	public List<WaterElement> getWaterElements() {
		List<WaterElement> toReturn = new ArrayList<WaterElement>();
		// In systems2017 mode each stored element adds its group's original followed by the
		// elements of its group, so one stored element can give several entries; in legacy mode
		// the stored list is copied as is.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			for (WaterElement waterElement : waterElements) {
				toReturn.add(waterElement.getElementGroup().getOriginal());
				toReturn.addAll(waterElement.getElementsFromGroup());
			}
		} else {
			toReturn.addAll(waterElements);
		}
		return toReturn;
	}

	public List<Zone> getZones() {
		// Guards against a null list, then returns a read-only view; changes go through addZone
		// and remove(Zone).
		if (zones == null) {
			zones = new ArrayList<Zone>();
		}
		return Collections.unmodifiableList(zones);
	}

	public boolean isUsingBiomass() {
		boolean isUsingBiomass = false;
		// Stops at the first producer using biomass; an empty producer list gives false.
		for (HeatProductionSystem heatProductionSystem : getHeatProductionSystems()) {
			isUsingBiomass = heatProductionSystem.isUsingBiomass();
			if (isUsingBiomass) {
				break;
			}
		}
		return isUsingBiomass;
	}

	@Override
	public void addWaterElement(WaterElement waterElement) {
		// The back reference is set before the element is stored, and remove clears it, so an
		// element only points at the installation that holds it.
		waterElement.setInstallationECS(this);
		waterElements.add(waterElement);
	}

	@Override
	public boolean remove(WaterElement waterElement) {
		waterElement.setInstallationECS(null);
		return waterElements.remove(waterElement);
	}

	public void addZone(Zone zone) {
		zones.add(zone);
	}

	public boolean remove(Zone zone) {
		return zones.remove(zone);
	}

	@Override
	public void clean() {

		// Connections are cleared first, then every solar energy system that references this
		// installation is collected from the enclosing functional zone and from the plot's shared
		// solar node.
		this.getProjectConnectionsService().clearAllConnections();
		// remove this InstallationECS from any SolarEnergySystem
		List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
		if (this.getOneContextHolder(FunctionalZone.class) != null) {
			solarEnergySystems.addAll(this.getOneContextHolder(FunctionalZone.class).getSolarEnergySystems());
		}
		SharedSolarEnergySystemsNode sharedSolarEnergySystemsNode = EnergyStructureModel.getInstance().getPlot()
				.getSharedSystemsNode().getSharedSolarEnergySystemsNode();
		if (sharedSolarEnergySystemsNode != null) {
			solarEnergySystems.addAll(sharedSolarEnergySystemsNode.getSolarEnergySystems());
		}
		for (SolarEnergySystem solarSystem : solarEnergySystems) {
			// Removal goes through the iterator so the solar system's list can be changed while it
			// is being walked. A shared solar system that loses a non-shared installation without
			// a replicator also has its shared heatings cleaned for it.
			Iterator<InstallationECS> ecsIterator = solarSystem.getInstallationECSs().iterator();
			while (ecsIterator.hasNext()) {
				InstallationECS ecs = ecsIterator.next();
				if (this == ecs) {
					ecsIterator.remove();
					if (solarSystem.isShared() && !ecs.isShared() && !ecs.hasReplicator()) {
						solarSystem.cleanSharedHeatings(ecs);
					}
				}
			}
		}
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return envelope;
	}

	@Override
	public void setEnvelope(AbstractEnvelope envelope) {
		this.envelope = envelope;
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {

		// reduce operation results
		Object ret = super.doOperation(operation, params);

		// Mandatory operations visit both the connected inputs and the stored legacy lists in
		// every mode. Other operations use only connections in systems2017 mode, ignoring null
		// objects; in legacy mode they use the stored lists, with pumps only under PER2017.
		if (operation instanceof OperationMandatory) {

			// recursive call depending on current data structure
			ProjectConnectionsService projectConnectionsService = this.getProjectConnectionsService();
			doOperationOnCollection(operation, ret, projectConnectionsService.getDirectConnectedElementsIn());
			doOperationOnCollection(operation, ret, heatProductionSystems);
			doOperationOnCollection(operation, ret, circulationPipes);
			doOperationOnCollection(operation, ret, getCirculatorPumps());
		} else {
			if (VersionDependantValues.getInstance().isSystems2017()) {
				ProjectConnectionsService projectConnectionsService = this.getProjectConnectionsService();
				doOperationOnCollection(
						operation,
						ret,
						projectConnectionsService
								.getDirectConnectedElementsIn(SearchOptions.IGNORE_NULL_OBJECTS));
			} else {
				doOperationOnCollection(operation, ret, heatProductionSystems);
				doOperationOnCollection(operation, ret, circulationPipes);
				if (VersionDependantValues.getInstance().isPER2017()) {
					doOperationOnCollection(operation, ret, getCirculatorPumps());
				}
			}
		}
		// These children are visited for every operation kind and mode.
		doOperationOnElement(operation, ret, combilusHeatExchanger);
		doOperationOnCollection(operation, ret, waterElements);
		doOperationOnElement(operation, ret, getAdminSystemInfo());
		// Zones are skipped only for validation when no meal zone is present, so hidden zones
		// raise no validation errors.
		if (!(operation instanceof OperationValidation)
				|| getAttributeBooleanValue(ElementAttributesExtend.REPAS_ZONE_PRESENT)) {
			doOperationOnCollection(operation, ret, zones);
		}
		return ret;
	}

	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		// The envelope acts as the container for replicas of this element.
		return getEnvelope();
	}

	/**
	 * replace oldSystem by newSystem in heatProductionSystems
	 * 
	 * @param oldSystem the system to replace
	 * @param newSystem the system taking its place
	 * @return true if oldSystem was found and replaced
	 */
	@Override
	public boolean replace(HeatProductionSystem oldSystem, HeatProductionSystem newSystem) {
		// Swaps in place, so newSystem takes oldSystem's position; no defaults from
		// addHeatProductionSystem are applied to newSystem.
		int indexToRemove = heatProductionSystems.indexOf(oldSystem);
		if (indexToRemove != -1) {
			heatProductionSystems.set(indexToRemove, newSystem);
			return true;
		}
		return false;
	}

	public boolean isAllHeatProductionSystemEcoDesign() {
		// An empty producer list yields true, which can happen in systems2017 mode when no mixed
		// producer is connected.
		for (HeatProductionSystem heatProductionSystem : getHeatProductionSystems()) {
			if (!heatProductionSystem.getEcoDesignService().isECSUnderEcoDesignRegulation()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSegmentLinkedToTap(Segment segment) {

		// A pipe network returns null when it has no opinion on the segment; the first non-null
		// answer decides, and if every network returns null the result is false.
		for (PipeNetwork pipeNetwork : this.getPipeNetworks()) {

			Boolean isLinkedSegment = pipeNetwork.isLinkedSegment(segment);
			if (isLinkedSegment != null) {
				return isLinkedSegment;
			}
		}

		return false;
	}

	@Override
	public CombilusExchangerDistributorContainer getCombilusExchangerDistributor() {
		// Only the first connected element is returned, cast to the container type; with none
		// connected the result is null.
		List<IConnectable> list = this
				.getProjectConnectionsService(CombilusExchangerDistributorContainer.class).getAllConnectedElementsIn();
		return list.isEmpty() ? null : (CombilusExchangerDistributorContainer) list.get(0);
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesIn() {

		// A new mutable list each call, listing the four element types that may connect on the
		// input side.
		return new ArrayList(Arrays.asList(NullEcsDistributor.class, EcsDistributor.class, MixedProductionSystem.class,
				SolarEnergySystem.class));
	}

	@Override
	public boolean isConnectedToDistributor() {
		ProjectConnectionsService projectConnectionsService = this.getProjectConnectionsService();
		// A NullEcsDistributor counts as not connected, the same rule withPipeNetwork uses in
		// systems2017 mode.
		return projectConnectionsService.getDistributorIn() != null
				&& !(projectConnectionsService.getDistributorIn() instanceof NullEcsDistributor);
	}

	public Set<CirculatorPump> getAllCirculatorPumps() {
		// A set is used so a pump reachable from both this installation and its replicator
		// reference is counted once.
		Set<CirculatorPump> pumps = new HashSet<CirculatorPump>();
		if (VersionDependantValues.getInstance().isSystems2017()) {
			pumps.addAll(AbstractElementUtil.getAllVisibleElement(this, CirculatorPump.class));

		} else {
			if (this.withPipeNetwork()) {
				pumps.addAll(getCirculatorPumps());
				// In legacy mode a collective installation with a replicated reference also picks
				// up the reference's pumps, taken from the CombilusInstallation when the reference
				// is one.
				if (this.isTypeCollectif() && getReplicator() != null && getReplicator().getReference() != null) {
					if (this.isConnectedToCombilus()) {
						pumps.addAll(this.getCombilusInstallation().getCirculatorPumps());
					} else {
						pumps.addAll(this.getReplicator().getReference().getCirculatorPumps());
					}
				}
			}
		}
		return pumps;
	}

	public PipeNetwork getCirculationPipeWithSameId(PipeNetwork circulationPipe) {
		for (PipeNetwork pipeNetwork : this.getPipeNetworks()) {
			// Identifiers are compared with ==, so the match depends on the identifier type
			// returned by getPipeNetworkIdentifier.
			if (pipeNetwork.getPipeNetworkIdentifier() == circulationPipe.getPipeNetworkIdentifier()) {
				return pipeNetwork;
			}
		}
		return null;
	}

	public boolean isCirculationPipeConnectedToAtLeast1WaterElement(PipeNetwork circulationPipe) {

		// Uses the expanded water-element list and compares pipes by reference.
		List<WaterElement> waterElements = this.getWaterElements();

		boolean toReturn = false;

		for (WaterElement waterElement : waterElements) {

			toReturn = toReturn || waterElement.getCirculationPipe() == circulationPipe;
		}

		return toReturn;
	}

	@Override
	@Size(region = Region.VL,
			fieldName = "name",
			max = 128,
			reason = "EPBS/EPBA sanitairwarmwater.naam")
	public String getName() {
		// Only overridden to attach the 128-character name limit for region VL.
		return super.getName();
	}
}
