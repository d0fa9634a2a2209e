/*
 * Models a humidification system that owns a list of heat production systems (generators), an
 * admin info record, a reference to its envelope and a map from functional parts to supply values.
 * In systems-2017 mode, reads of its generators come from MixedProductionSystem producers reached
 * through the project connection service; otherwise they come from the local list. Writes such as
 * add, remove and replace always act on the local list. doOperation passes each operation on to
 * connected elements and/or generators depending on the mode, then to the admin info. clean clears
 * connections and unlinks this system from solar energy systems.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.composite.OperationMandatory;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems.tech.IAdminSystemInfoContainer;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HumidificationSystem extends AbstractReplicableElement<HumidificationSystem> implements ISystemContainer<HeatProductionSystem>,IConsumer,IAdminSystemInfoContainer,IReplicableElementContainer<HeatProductionSystem> {

	/**
	 * Holds whatever envelope setEnvelope received; getEnergeticSector casts it to EnergeticSector
	 * on every read.
	 */
	private AbstractEnvelope energeticSector; // envelope

	/**
	 * Local generator list. The constructor seeds it with one entry, and remove never lets it drop
	 * below one. It is returned directly only outside systems-2017 mode.
	 */
	private List<HeatProductionSystem> heatProductionSystems;
	/**
	 * Public and possibly null until getAdminSystemInfo creates it on first use.
	 */
	public AdminSystemInfo adminSystemInfo;

	/**
	 * Functional parts of the HumidificationSystem, each mapped to its supply value.
	 */
	@Transient
	private Map<FunctionalPart, Double> functionalParts;

	/**
	 * The list and map must exist before addHeatProductionSystem runs, because it appends to the
	 * list; each new instance starts with exactly one generator.
	 */
	public HumidificationSystem() {
		super();
		heatProductionSystems = new ArrayList<>();
		functionalParts = new HashMap<>();
		addHeatProductionSystem(new HeatProductionSystem());
	}

	public List<HeatProductionSystem> getHeatProductionSystems() {
		// In systems-2017 mode a new list is built on each call from each connected
		// MixedProductionSystem's humidification-or-heating part, so adding to it does not change
		// this object. Otherwise the live local list is returned.
		if(VersionDependantValues.getInstance().isSystems2017())
		{
			List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
			for (MixedProductionSystem mixedProductionSystem : getProjectConnectionsService().getProducers(MixedProductionSystem.class)) {
				heatProductionSystemList.add(mixedProductionSystem.getHumidificationOrHeating());
			}
			return heatProductionSystemList;
		}
		return heatProductionSystems;
	}

	public void addHeatProductionSystem(HeatProductionSystem heatProductionSystem) {
		// For a shared system under PER2017 or PEN2017, the new generator is forced to mixed
		// production (source STATIC_FACTORY) and given the null replicator from
		// MixedProductionSystemNode.
		if((VersionDependantValues.getInstance().isPER2017() || VersionDependantValues.getInstance().isPEN2017()) && isShared()) {
			heatProductionSystem.setAttributeValue(ElementAttributes.PRODUCTION_TYPE,ElementAttributes.PRODUCTION_MIXED, Source.STATIC_FACTORY);
			heatProductionSystem.setReplicator(MixedProductionSystemNode.getNullReplicator());
		}

		//A l'ajout d'un genrateur, si le systeme a un generateur prefere, le mettre en non prefere
		if(PreferentialSystemServices.getPreferentialHeatProductionSystem(this)!=null) {
			heatProductionSystem.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE, ElementAttributes.GENERATOR_NON_PREFERENTIAL);
		}
		// The preference check runs before this append, so the new generator is not yet in the
		// local list while the check looks for an existing preferred one.
		heatProductionSystems.add(heatProductionSystem);
	}

	public boolean remove(HeatProductionSystem heatProductionSystem) {
		// Throws as soon as the list holds one entry or fewer, even if the argument is not in it.
		// With two entries, one can be removed, leaving one. Returns false when the argument is
		// absent.
		if (this.heatProductionSystems.size() <= 1) {
			throw new ValidationException(new ValidationError("validation.exception.need_at_least_one_heatProductionSystem"));
		}

		return this.heatProductionSystems.remove(heatProductionSystem);
	}



	@Override
	public void initMapping() {
	}

	/**
	 * Creates the info bound to this on first access. doOperation calls this method, so every
	 * operation ensures the info exists.
	 */
	public AdminSystemInfo getAdminSystemInfo() {
		if (adminSystemInfo == null)
			adminSystemInfo = new AdminSystemInfo(this);
		return adminSystemInfo;
	}

	public void setAdminSystemInfo(AdminSystemInfo adminSystemInfo) {
		this.adminSystemInfo = adminSystemInfo;
	}

	public boolean isHumidificationTypeCentral() {
		IElementAttributes humidificationType = getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE, ElementAttributes.class);
		// Compared by identity with the constant; an unset attribute or any other value gives
		// false.
		return humidificationType == ElementAttributes.HUMIDIFICATION_TYPE_CENTRAL;
	}

	public boolean isHumidificationTypeCollectif() {
		IElementAttributes humidificationType = getAttributeValue(ElementAttributes.HUMIDIFICATION_TYPE, ElementAttributes.class);
		return humidificationType == ElementAttributes.HUMIDIFICATION_TYPE_COLLECTIF;
	}

	@Override
	public boolean isTypeCollectif() {
		return isHumidificationTypeCollectif();
	}

	@Override
	public AbstractEnvelope getEnvelope() {
		return energeticSector;
	}

	public EnergeticSector getEnergeticSector() {
		// Returns null when no envelope is set; an envelope of another AbstractEnvelope type makes
		// the cast throw ClassCastException.
		return (EnergeticSector) this.getEnvelope();
	}

	@Override
	public void setEnvelope(AbstractEnvelope energeticSector) {
		this.energeticSector = energeticSector;
	}

	@Override
	public void clean() {
		// Connections are cleared first. Solar systems are then gathered from the enclosing
		// FunctionalZone, if there is one, plus every SolarEnergySystem under the
		// SharedSystemsNode when shared.
		getProjectConnectionsService().clearAllConnections();
		//Remove this humidification system from the solar energy systems
		List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
		if (getOneContextHolder(FunctionalZone.class) != null)
			solarEnergySystems.addAll(getOneContextHolder(FunctionalZone.class).getSolarEnergySystems());
		if (isShared()) {
			solarEnergySystems.addAll(AbstractElementUtil.getAllElement(getOneContextHolder(SharedSystemsNode.class), SolarEnergySystem.class));
		}
		for (SolarEnergySystem solarSystem : solarEnergySystems) {
			Iterator<HumidificationSystem> humidIterator = solarSystem.getHumidificationSystems().iterator();
			while (humidIterator.hasNext()) {
				HumidificationSystem humidificationSystem = humidIterator.next();
				if (this == humidificationSystem) {
					// Iterator.remove allows removal during traversal without
					// ConcurrentModificationException; == matches only this exact instance, and
					// every occurrence of it is dropped.
					humidIterator.remove();
				}
			}
		}

	}


	public Object doOperation(Operation operation, Object... params) {
		// The superclass runs first, and its result is handed to every child call. Mandatory
		// operations reach both connected elements and local generators in any mode.
		Object thisReturn = super.doOperation(operation, params);
		if (operation instanceof OperationMandatory) {
			ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
			doOperationOnCollection(operation, thisReturn, projectConnectionsService.getDirectConnectedElementsIn());
			doOperationOnCollection(operation, thisReturn, heatProductionSystems);
		}
		else
		{
			// Non-mandatory operations go to connected elements in systems-2017 mode and to the
			// local generators otherwise, never to both.
			if(VersionDependantValues.getInstance().isSystems2017())
			{
				ProjectConnectionsService projectConnectionsService = getProjectConnectionsService();
				doOperationOnCollection(operation, thisReturn, projectConnectionsService.getDirectConnectedElementsIn());
			}
			else
			{
				doOperationOnCollection(operation, thisReturn, heatProductionSystems);
			}
		}

		doOperationOnElement(operation, thisReturn, getAdminSystemInfo());
		return thisReturn;
	}

	@Override
	public void addToContainer(HeatProductionSystem system) {
		addHeatProductionSystem(system);
	}

	@Override
	public void removeFromContainer(HeatProductionSystem system) {
		// Unlike remove, this applies no minimum-count check, so it can leave the list empty.
		heatProductionSystems.remove(system);
	}

	@Override
	public List<HeatProductionSystem> getSystems() {
		// Delegates, so the result follows the same version-dependent source as
		// getHeatProductionSystems.
		return getHeatProductionSystems();
	}

	@Override
	public IReplicableElementContainer getReplicaElementContainer() {
		return getEnvelope();
	}

	@Override
	public boolean replace(HeatProductionSystem oldSystem, HeatProductionSystem newSystem) {
		// indexOf uses equals and finds only the first match. The new system takes the same
		// position, so list order is kept; false leaves the list unchanged.
		int indexToRemove = heatProductionSystems.indexOf(oldSystem);
		if (indexToRemove != -1) {
			heatProductionSystems.set(indexToRemove, newSystem);
			return true;
		} else
			return false;
	}
	public Map<FunctionalPart, Double> getFunctionalParts() {
		// Rebuilt lazily if set to null. The field is @Transient, so the map is not persisted with
		// the entity.
		if (functionalParts != null)
			return functionalParts;

		functionalParts = new HashMap<FunctionalPart, Double>();
		return functionalParts;
	}

	public void setFunctionalParts(Map<FunctionalPart, Double> functionalParts) {
		this.functionalParts = functionalParts;
	}

	public Double getFunctionalPartVSupply(FunctionalPart fp) {
		// Returns null both for a missing key and for a key mapped to null.
		if (getFunctionalParts().containsKey(fp))
			return getFunctionalParts().get(fp);
		return null;
	}

	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesIn() {
		// A new mutable list on each call, naming the two producer classes accepted as inputs.
		return new ArrayList<>(Arrays.asList(MixedProductionSystem.class,SolarEnergySystem.class));
	}

	@Override
	public boolean isConnectedToDistributor() {
		return false;
	}

	public static boolean isThetaDesignSupplyInferior(
			HumidificationSystem humidificationSystem, Double theta_return_design) {
		AttributeDependency<HumidificationSystem> emissionSystemAttributeDependency =
				AttributeDependency.attributeDependencyFactory(humidificationSystem);
		// Returns false when dependency rules hide THETA_DESIGN_SUPPLY or either value is null.
		// Otherwise it compares strictly: a supply of 55.0 against a return of 60.0 gives true,
		// and 60.0 against 60.0 gives false.
		boolean isThetaDesignSupplyVisible = emissionSystemAttributeDependency.isVisible( ElementAttributes.THETA_DESIGN_SUPPLY);
		if (!isThetaDesignSupplyVisible) return false;
		Double theta_design = humidificationSystem.getAttributeValue( ElementAttributes.THETA_DESIGN_SUPPLY, Double.class );
		return (theta_return_design != null&&theta_design != null&&theta_design < theta_return_design);
	}
}
