/*
 * Duplicates a ProjectSystemStorage within its ProjectSystemStorageContainer, supplying only the
 * empty new instance and leaving every other hook to AbstractDuplicator's defaults.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.systems.ProjectSystemStorageContainer;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;

class ProjectSystemStorageDuplicator
	extends AbstractDuplicator<ProjectSystemStorage, ProjectSystemStorageContainer> {

	ProjectSystemStorageDuplicator(ProjectSystemStorageContainer container) {
		super(container);
	}

	@Override
	ProjectSystemStorage createNewElement() {
		return new ProjectSystemStorage();
	}
}
