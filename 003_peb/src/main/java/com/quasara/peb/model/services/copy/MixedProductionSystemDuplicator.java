/*
 * Duplicates a MixedProductionSystem under an AbstractElement container. setLinks gives the copy
 * four new sub-systems, each filled from the matching sub-system of the original, and then writes
 * the original's manufacturer data onto the copy's sub-production systems. After duplication, the
 * current project is queued for deferred notification.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

public class MixedProductionSystemDuplicator extends AbstractDuplicator<MixedProductionSystem, AbstractElement> {

	MixedProductionSystemDuplicator(AbstractElement abstractElement) {
		super(abstractElement);
	}

	@Override
	protected void setLinks(final MixedProductionSystem original, final MixedProductionSystem element) {
		// New instances are built so the copy does not share sub-system objects with the original;
		// copyAbstractElement receives each original sub-system together with its new counterpart.
		final HeatProductionSystem heating = new HeatProductionSystem();
		AbstractElementUtil.copyAbstractElement(original.getHeating(), heating);
		element.setHeating(heating);
		final HeatProductionSystem ecs = new HeatProductionSystem();
		AbstractElementUtil.copyAbstractElement(original.getEcs(), ecs);
		element.setEcs(ecs);
		final HeatProductionSystem humidification = new HeatProductionSystem();
		AbstractElementUtil.copyAbstractElement(original.getHumidification(), humidification);
		element.setHumidification(humidification);
		// Cooling is the one sub-system built as a ColdProductionSystem; the other three are
		// HeatProductionSystem.
		final ColdProductionSystem cooling = new ColdProductionSystem();
		AbstractElementUtil.copyAbstractElement(original.getCooling(), cooling);
		element.setCooling(cooling);
		// Runs after the four setters, so the sub-systems just set are on the copy before the
		// manufacturer name and identifier are written to what getSubProductionSystem returns.
		for (final AbstractSystem system : element.getSubProductionSystem()) {
			system.setManufacturer(original.getManufacturer());
			system.setManufacturerIdentifier(original.getManufacturerIdentifier());
		}
	}

	@Override
	MixedProductionSystem createNewElement() {
		return new MixedProductionSystem();
	}

	@Override
	protected void notifyProjectIfNeeded() {
		// Takes the model's current project rather than anything from the duplicated element.
		final Project project = EnergyStructureModel.getInstance().getProject();
		NotificationsFacade.getInstance().addToDeferredNotifications(project);
	}

}
