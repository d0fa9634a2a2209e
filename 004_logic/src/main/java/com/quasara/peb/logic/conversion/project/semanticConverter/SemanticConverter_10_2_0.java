package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.AbstractSharedInstallationNode;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Conversion for 10.2.0. It fills defaults that older projects lack and adjusts values that depend
 * on the regulation version.
 */
public class SemanticConverter_10_2_0 extends SemanticConverter {

	@SuppressWarnings("unchecked")
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		// the generator type is saved on the heat production system, so it is copied from the mixed production system
		// when it is not set yet
		if (element instanceof InstallationHeating installationHeating) {
			if (!VersionDependantValues.getInstance().isSystems2017()) {
				// Assumes the installation holds at least one system and that the first is a
				// HeatProductionSystem. Only that first system is converted.
				HeatProductionSystem firstHPS = installationHeating.getSystems().get(0);
				Replicator<MixedProductionSystem> replicator = firstHPS.getReplicator();
				if (replicator != null) {
					// if the attribute generator type is not set, so no previous version
					if (firstHPS.getAttributeValue(ElementAttributes.GENERATOR_TYPE, IElementAttributes.class) == null) {
						// we copy the value of the MPS
						IElementAttributes mps_heating_value = replicator.getReference().getHeating().getAttributeValue(ElementAttributes.GENERATOR_TYPE, IElementAttributes.class);
						// Only an unset generator type is filled, taken from the heating of the
						// replicator's reference. An existing value is never overwritten.
						firstHPS.setAttributeValue(ElementAttributes.GENERATOR_TYPE, mps_heating_value);
					}
				}
			}
		}

		//for ventilation systems : create the at_least_one_ventilator attribute
		if (element instanceof IVentilationSystem) {
			//at_least_one_ventilator_for_voluntary_ventilation
			IVentilationSystem iVentilationSystem = (IVentilationSystem) element;
			// Only missing flags are set to false. Values already stored are kept.
			if (iVentilationSystem.getAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, Boolean.class) == null) {
				iVentilationSystem.setAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION, false);
			}
			//at_least_one_ventilator_for_heating
			if (iVentilationSystem.getAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, Boolean.class) == null) {
				iVentilationSystem.setAttributeValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, false);
			}
		}

		//for elements without a name : set the next available name
		if (element instanceof AbstractElement ae) {
			if (ae.getName() == null) {
				// Only unnamed elements get a name, namely the next free name for their class.
				String newName = NamingTools.getInstance().getNextName(ae.getClass());
				ae.setName(newName);
			}
		}

		// for heat production systems - RW : 
		// if the attribute is visible and set on the system, we set the storage and exchanger defaults
		if (element instanceof HeatProductionSystem hps) {
			if (hps.isRW()) {
				AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(hps);

				// Defaults are applied only when the configuration attribute is both visible and
				// set.
				if (heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)) {
					ElementAttributesExtend storageConfig = hps.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class);
					if (storageConfig != null) {
						ServicesFacade.getInstance().getSystemServices().setRWStorageAndExchangerDefaults(hps);
					}
				}
			}
		}

		// Prior to MC2019 : lanterns are set back to the default window
		if (element instanceof Paroi p && !VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			if (p.getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {
				// Before MC2019, lanterns are replaced by the default window paroi.
				p.setType(ElementFactoryServices.getDefaultParoi(ParoiType.TypeOf.WINDOW));
			}
		}

		//RBC < 2015 : make sure replicators are up to date regarding reference
		if (element instanceof Plot plot && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && plot.isRB()) {
			// Only RB plots before 2015 are affected. Each residential heating replicator is
			// propagated onto all its attached installations. Without a residential heating node,
			// nothing is done.
			SharedSystemsNode sharedSystemsNode = plot.getSharedSystemsNode();
			AbstractSharedInstallationNode<InstallationHeating> residentialHeating = sharedSystemsNode.getSharedInstallationNode(SharedHeatingResidentialNode.class);
			if (residentialHeating != null) {
				residentialHeating.getReplicators().forEach(installationHeatingReplicator -> installationHeatingReplicator.getAllAttachedElements(true).forEach(installation -> SharedSystemsService.propagate(installationHeatingReplicator, installation)));
			}
		}

		// not useful
		return null;
	}

}
