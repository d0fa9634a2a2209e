/*
 * Models a combined heating installation that owns a list of heat production systems, a lazily
 * created loop pipe network, circulator pumps and energetic sectors. Adding a system copies the
 * installation's preference and heat-storage settings onto it. Generic container, operation and
 * connection calls are routed to these children. The list starts with one default system, and
 * remove refuses to drop the last one. When the installation is shared, clean detaches it from the
 * solar systems of the shared node.
 */
package com.quasara.peb.model.core.systems.Combined;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.IReplicableElementContainer;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own combilus and combilus storage, so several interface getters return this, while
 * the distributor-related getters return null or empty lists.
 */
public class CombilusInstallation extends AbstractReplicableElement<CombilusInstallation>
		implements ICombilus, ICombined, ISystemContainer<HeatProductionSystem>, IConsumer,
		IReplicableElementContainer<HeatProductionSystem> {

	/**
	 * Never empty after construction, because the constructor seeds one system and
	 * remove(HeatProductionSystem) rejects removal at size one or less.
	 */
	private List<HeatProductionSystem> heatProductionSystems = new ArrayList<>();
	private PipeNetwork pipeNetwork;

	private List<CirculatorPump> circulatorPumps;

	private List<EnergeticSector> energeticSectors;

	public CombilusInstallation() {
		heatProductionSystems.add(new HeatProductionSystem());
	}

	/**
	 * The preference lookup runs before the add, so the incoming system is not counted when
	 * checking whether a preferential system already exists. If one exists, the newcomer is marked
	 * non-preferential.
	 */
	public void addHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
		if (PreferentialSystemServices.getPreferentialHeatProductionSystem(this) != null) {
			heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
					ElementAttributes.GENERATOR_NON_PREFERENTIAL);
		}

		this.getHeatProductionSystems().add(heatProductionSystem);
		// The storage flag on the new system follows the installation: direct storage yield gives
		// true. Otherwise a null storage type gives null, NONE gives false, and either buffered
		// tank gives true. Any other storage type leaves the system's flag as it was.
		if (getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)) {
			heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
		} else {
			IElementAttributes storageType = getAttributeValue(ElementAttributes.HEATING_STORAGE,
					ElementAttributes.class);
			if (storageType == null) {
				heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, null);
			} else if (storageType == ElementAttributes.HEATING_STORAGE_NONE) {
				heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, false);
			} else if (storageType == ElementAttributes.HEATING_STORAGE_INSIDE_BUFFERED_TANK
					|| storageType == ElementAttributes.HEATING_STORAGE_OUTSIDE_BUFFERED_TANK) {
				heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, true);
			}
		}
	}

	/**
	 * With only one system left this throws a ValidationException carrying the need_at_least_one
	 * key, and the list is not changed.
	 */
	public void remove(HeatProductionSystem heatProductionSystem) {
		if (this.getHeatProductionSystems().size() <= 1) {
			throw new ValidationException(
					new ValidationError("validation.exception.need_at_least_one_heatProductionSystem"));
		}
		this.getHeatProductionSystems().remove(heatProductionSystem);
	}

	public void setHeatProductionSystems(List<HeatProductionSystem> heatProductionSystems) {
		this.heatProductionSystems = heatProductionSystems;
	}

	@Override
	public void addToContainer(HeatProductionSystem system) {
		// Goes through addHeatProductionSystem so container-driven additions also receive the
		// preference and storage settings.
		addHeatProductionSystem(system);
	}

	@Override
	public void removeFromContainer(HeatProductionSystem system) {
		this.getHeatProductionSystems().remove(system);
	}

	@Override
	public List<HeatProductionSystem> getSystems() {
		return getHeatProductionSystems();
	}

	@Override
	public List<MixedProductionSystem> getMixedProductionSystems() {
		return new ArrayList<>();
	}

	@Override
	public PipeNetwork getLoopCombilusPipeNetwork() {
		// The network is created on first access and named from the localized loop label plus the
		// installation name at that moment. For a name "A" this gives "<label> (A)". Later renames
		// do not change this name.
		if (pipeNetwork == null) {
			pipeNetwork = new PipeNetwork();
			pipeNetwork.setName(Messages.getString("BoucleCombilus") + " (" + getName() + ")");
		}
		return pipeNetwork;
	}

	@Override
	public List<PipeNetwork> getPipeNetworks() {
		// Always a one-element list, and building it creates the loop network if it does not exist
		// yet.
		return Collections.singletonList(getLoopCombilusPipeNetwork());
	}

	@Override
	public <T extends IConnectable> List<T> getAllConnectedSystem(Class<T> clazz) {
		List<T> elementList = new ArrayList<>();

		// Filters by runtime class assignability, so subclasses of clazz are included and other
		// associated installations are skipped.
		List<AbstractReplicableElement> allAttachedElements = getAllAssociatedInstallations();
		for (AbstractReplicableElement element : allAttachedElements) {
			if (clazz.isAssignableFrom(element.getClass())) {
				elementList.add(clazz.cast(element));
			}
		}
		return elementList;
	}

	@Override
	public void initMapping() {

	}

	@Override
	public void clean() {
		List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
		// Only a shared installation looks up solar systems; otherwise the list stays empty and
		// the loop does nothing.
		if (isShared()) {
			solarEnergySystems.addAll(AbstractElementUtil.getAllElement(getOneContextHolder(SharedSystemsNode.class),
					SolarEnergySystem.class));
		}

		for (SolarEnergySystem solarSystem : solarEnergySystems) {
			// Iterates over a copy so that solarSystem.remove does not modify the collection being
			// traversed. The match is by identity.
			for (CombilusInstallation combilusInstallation : new HashSet<>(solarSystem.getCombilusInstallations())) {
				if (this == combilusInstallation) {
					solarSystem.remove(combilusInstallation);
				}
			}
		}
	}

	@Override
	public List<WaterElement> getOutsideWaterElements() {
		// Outside water elements are exposed only when the loop network's outside-water flag is
		// set; otherwise an empty immutable list is returned.
		if (getLoopCombilusPipeNetwork()
				.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV)) {
			return getLoopCombilusPipeNetwork().getOutsideWaterElements();
		}
		return Collections.emptyList();
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The operation cascades after the element itself to the heat production systems, the loop
		// network (created here if needed) and the circulator pumps.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, heatProductionSystems);
		doOperationOnElement(operation, ret, getLoopCombilusPipeNetwork());
		doOperationOnCollection(operation, ret, circulatorPumps);
		return ret;
	}

	@Override
	public AbstractElement getCombilusStorage() {
		return this;
	}

	@Override
	public List<AbstractElement> getEcsHeatExchangerOrStorageContainers() {
		List<AbstractElement> list = new ArrayList<>();
		// Only connected InstallationECS elements are returned, found through
		// getAllConnectedSystem.
		list.addAll(getAllConnectedSystem(InstallationECS.class));
		return list;
	}

	@Override
	public List<CirculatorPump> getCirculatorPumps() {
		// Created lazily so callers always get a non-null list.
		if (circulatorPumps == null) {
			circulatorPumps = new ArrayList<>();
		}
		return circulatorPumps;
	}

	@Override
	public void addCirculatorPump(CirculatorPump circulatorPump) {
		this.getCirculatorPumps().add(circulatorPump);
	}

	@Override
	public boolean remove(CirculatorPump circulatorPump) {
		return this.getCirculatorPumps().remove(circulatorPump);
	}

	@Override
	public boolean isApplicableForPumpInsulation() {
		return true;
	}

	public void setCirculatorPumps(List<CirculatorPump> circulatorPumps) {
		this.circulatorPumps = circulatorPumps;
	}

	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		return getEnvelope();
	}

	@Override
	public List<EcsDistributor> getEcsDistributors() {
		return new ArrayList<>();
	}

	@Override
	public boolean isConnectedToCombilus() {
		return false;
	}

	public boolean isPumpEncodingNeeded() {
		PipeNetwork pipeNetwork = getLoopCombilusPipeNetwork();
		AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency
				.attributeDependencyFactory(pipeNetwork);

		// Pump encoding is needed only when the auxiliary pump isolation attribute is visible
		// under the network's dependency rules and is also set to true.
		if (pipeNetworkAttributeDependency
				.isVisible(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)
				&& pipeNetwork
				.getAttributeBooleanValue(ElementAttributesExtend.HAS_AUXILIARY_PUMP_ISOLATION)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isPumpEncodingDisplayed() {
		PipeNetwork pipeNetwork = getLoopCombilusPipeNetwork();
		AttributeDependency<PipeNetwork> pipeNetworkAttributeDependency = AttributeDependency
				.attributeDependencyFactory(pipeNetwork);

		// Only shown when the robinetterie flag is visible and set
		if (pipeNetworkAttributeDependency.isVisible(ElementAttributesExtend.ROBINETTERIE_PRESENT)
				&& pipeNetwork
						.getAttributeBooleanValue(ElementAttributesExtend.ROBINETTERIE_PRESENT)) {
			return true;
		}

		return false;
	}

	@Override
	public CombilusDistributor getCombilusDistributor() {
		return null;
	}

	@Override
	public CombilusInstallation getCombilusInstallation() {
		return this;
	}

	@Override
	public ICombilus getCombilus() {
		return this;
	}

	public List<EnergeticSector> getEnergeticSectors() {
		if (energeticSectors == null) {
			energeticSectors = new ArrayList<>();
		}
		return energeticSectors;
	}

	public void setEnergeticSectors(List<EnergeticSector> energeticSectors) {
		this.energeticSectors = energeticSectors;
	}

	public void addEnergeticSector(EnergeticSector energeticSectors) {
		this.getEnergeticSectors().add(energeticSectors);
	}

	public void remove(EnergeticSector energeticSectors) {
		this.getEnergeticSectors().remove(energeticSectors);
	}

	@Override
	public boolean isSegmentLinkedToTap(Segment segment) {
		// A null answer from the network is treated as not linked.
		Boolean isLinkedSegment = getLoopCombilusPipeNetwork().isLinkedSegment(segment);
		return isLinkedSegment != null ? isLinkedSegment : false;
	}

	@Override
	public CombilusExchangerDistributorContainer getCombilusExchangerDistributor() {
		// It's a CombilusInstallation, not a CombilusDistributor
		return null;
	}

	@Override
	public boolean replace(HeatProductionSystem oldSystem, HeatProductionSystem newSystem) {
		// The new system takes the old one's position. If the old system is not in the list, the
		// list is unchanged and false is returned.
		int indexToRemove = heatProductionSystems.indexOf(oldSystem);
		if (indexToRemove != -1) {
			heatProductionSystems.set(indexToRemove, newSystem);
			return true;
		}
		return false;
	}

	@Override
	public boolean isConnectedToDistributor() {
		return false;
	}

	/**
	 * For the VL region the name is limited to 64 characters.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 64,
			reason = "EPBS/EPBA ruimteVerwarmingType > verwarmingstype.naamCombilussysteem")
	public String getName() {
		return super.getName();
	}

	public List<HeatProductionSystem> getHeatProductionSystems() {
		return heatProductionSystems;
	}
}
