/*
 * Duplicates a PhotovoltaicSystem held by ProjectProducers. It treats SolarPanel entries as
 * collection elements, copies the system's administrative info, and queues the current project for
 * deferred notification afterwards.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.Collections;
import java.util.List;

class PhotovoltaicSystemDuplicator extends AbstractDuplicator<PhotovoltaicSystem, ProjectProducers> {

	PhotovoltaicSystemDuplicator(ProjectProducers projectProducers) {
		super(projectProducers);
	}

	@Override
	PhotovoltaicSystem createNewElement() {
		return new PhotovoltaicSystem();
	}

	@Override
	public List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
		// A one-element immutable list, so SolarPanel is the only collection element class named.
		return Collections.singletonList(SolarPanel.class);
	}

	@Override
	protected void setLinks(PhotovoltaicSystem original, PhotovoltaicSystem copy) {
		// Writes into the admin info object the copy already holds rather than assigning a new
		// one.
		AbstractElementUtil.copyAbstractElement(original.getAdminSystemInfo(), copy.getAdminSystemInfo());
	}

	@Override
	protected void notifyProjectIfNeeded() {
		final Project project = EnergyStructureModel.getInstance().getProject();
		// The project comes from the model singleton, not from the copied system or its container.
		NotificationsFacade.getInstance().addToDeferredNotifications(project);
	}

}
