/*
 * Adjusts how heating installations read and react to attribute changes, depending on whether the
 * systems-2017 model is active. Storage attributes, the several-generator flag and the effective
 * heating type are read from the connection graph, either through the first heating distributor
 * connected to the installation or through the zones served by each mixed production system; other
 * keys fall back to the base hook. Writes to the heating type rebuild or reset heat production
 * systems, shared-system replicators and solar links. Every heating type write also drops the
 * mixed-production-to-distributor connections before the child handler is notified.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InstallationHeatingHook extends Hook<InstallationHeating> {

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getAttribute(InstallationHeating element, IElementAttributes key, Class<V> type, Source source) {
		// In systems-2017 mode the three storage keys are read from the storage of the first
		// directly connected heating distributor. With no distributor connected, or outside that
		// mode, they fall to the base hook.
		switch (key.getElementAttributes()) {
		case HEATING_STORAGE_RENDEMENT_DIRECT:
			if (VersionDependantValues.getInstance().isSystems2017()) {
				if (!element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
						.isEmpty()) {
					return (V) element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
							.get(0).getStorage().getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class);
				}
			}
			break;
		case HEATING_STORAGE_RENDEMENT:
			if (VersionDependantValues.getInstance().isSystems2017()) {
				if (!element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
						.isEmpty()) {
					return (V) element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
							.get(0).getStorage().getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT, Double.class);
				}
			}
			break;
		case HEATING_STORAGE:
			if (VersionDependantValues.getInstance().isSystems2017()) {
				if (!element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
						.isEmpty()) {
					return (V) element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
							.get(0).getStorage().getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
				}
			}
			break;
		case INSTALLATION_HAS_SEVERAL_GENERATOR:
			if (VersionDependantValues.getInstance().isSystems2017()) {
				if (!element.getProjectConnectionsService().getDirectConnectedElementsIn(HeatingDistributor.class)
						.isEmpty()) {
					// Only answered from the connection service when at least one heating
					// distributor is connected; otherwise the base hook reads the stored flag.
					return (V) (Boolean) element.getProjectConnectionsService().hasSeveralGenerators();
				}
			}
			break;
		case HEATING_TYPE_EF:
			if (VersionDependantValues.getInstance().isSystems2017()) {
				// Collects the distinct functional zones fed by each heat production system's
				// mixed system, counting this installation's own zone. For example, own zone A
				// plus a connected installation in zone B gives a set of two, so the installation
				// reports collective heating. The first system that reaches two zones decides the
				// result.
				for (HeatProductionSystem heatProductionSystem : element.getHeatProductionSystems()) {
					ProjectConnectionsService projectConnectionsService = heatProductionSystem
							.getMixedProductionSystem().getProjectConnectionsService();
					Set<FunctionalZone> functionalZones = new HashSet<>();
					functionalZones.add(element.getFunctionalZone());
					for (InstallationHeating installationHeating : projectConnectionsService
							.getAllConnectedElementsOut(InstallationHeating.class)) {
						functionalZones.add(installationHeating.getFunctionalZone());
					}
					if (functionalZones.size() > 1) {
						return (V) ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF;
					}
				}
			}
			// When no system spans several zones, or outside systems-2017 mode, the stored heating
			// type is returned directly without going through the base hook.
			return (V) element.getAttributeValue(ElementAttributes.HEATING_TYPE);
		default:
			break;
		}

		return super.getAttribute(element, key, type, source);
	}

	@Override
	public void afterSet(InstallationHeating element, IElementAttributes key, Object newValue, Source source) {

		if (key == ElementAttributes.HEATING_TYPE) {
			// In the older model a local or absent heating replaces all heat production systems
			// with one new non-mixed system, so index 0 below then refers to that fresh system.
			if ((newValue == ElementAttributes.HEATING_CHAUFFAGE_LOCAL || newValue == ElementAttributes.HEATING_CHAUFFAGE_NONE)
					&& !VersionDependantValues.getInstance().isSystems2017()) {
				element.getHeatProductionSystems().clear();
				element.addHeatProductionSystem(new HeatProductionSystem());
				element.getHeatProductionSystems().get(0).setAttributeValue(ElementAttributes.PRODUCTION_TYPE,
						ElementAttributes.PRODUCTION_NON_MIXED);
				element.setAttribute(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, false);
				if (!element.isShared()) {
					element.setReplicator(null);
				}
				EditorContextHandler.refreshContext();
			}

			// Requires at least one heat production system at index 0. With no heating the
			// generator is forced to the electric convector with electronic regulator; any other
			// type clears the generator so it must be chosen again.
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				if (newValue == ElementAttributes.HEATING_CHAUFFAGE_NONE) {
					element.getHeatProductionSystems().get(0).clearAttributeValue(ElementAttributes.GENERATOR_TYPE);
					element.getHeatProductionSystems().get(0).setAttributeValue(ElementAttributes.GENERATOR_TYPE,
							ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
				} else {
					element.getHeatProductionSystems().get(0).clearAttributeValue(ElementAttributes.GENERATOR_TYPE);
				}
			}

			// Switching an unshared installation to collective heating detaches it from every
			// solar system linked to its energetic sector. It then installs a null replicator
			// matching residential or non-residential use.
			if (newValue == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF && !element.isShared()) {
				Collection<SolarEnergySystem> connectedSolarEnergySystems = AbstractElementUtil
						.getConnectedSolarEnergySystems(element.getEnergeticSector());
				for (SolarEnergySystem solarEnergySystem : connectedSolarEnergySystems) {
					solarEnergySystem.remove(element.getEnergeticSector());
				}
				SharedSystemsService<InstallationHeating> sharedSystemsService = new SharedSystemsService<InstallationHeating>(
						element, element.getReplicaElementContainer());
				if (element.isResidential())
					sharedSystemsService.setReplicator(SharedHeatingResidentialNode.getNullReplicator());
				else 
					sharedSystemsService.setReplicator(SharedHeatingNonResidentialNode.getNullReplicator());
			}
		}
		// Any other heating type on an unshared installation drops its replicator, so the shared
		// setup does not outlive the type change.
		if (!element.isShared() && key == ElementAttributes.HEATING_TYPE
				&& newValue != ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
			element.setReplicator(null);
		}
		
		if (key == ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR) {
			boolean switchIsChecked = (boolean)newValue;
			// Turning on several generators clears the first system's generator type unless that
			// system has a replicator.
			if (switchIsChecked) {
				HeatProductionSystem firstHPS = element.getHeatProductionSystems().get(0);
				if (!firstHPS.hasReplicator()) {
					firstHPS.clearAttributeValue(ElementAttributes.GENERATOR_TYPE);
				}
			}
		}
		
		/*
		To clear the mixedProductionSystem connections if the user changes 
		the heating type of the installation
		*/
		if (key == ElementAttributes.HEATING_TYPE) {
			
			ProjectConnectionsService projectConnectionsService = element.getProjectConnectionsService();
			projectConnectionsService.clearAllConnectionsIn(MixedProductionSystem.class, Distributor.class);
		}

		// Notified last, so child handlers see the element after all the adjustments above.
		notifyChildHandler(element, key, newValue, source);
	}

}
