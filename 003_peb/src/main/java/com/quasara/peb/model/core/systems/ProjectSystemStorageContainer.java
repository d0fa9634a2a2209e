/*
 * Contract for elements holding project system storages, letting callers list, add and remove
 * them, with remove returning a boolean.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;

import java.util.List;

public interface ProjectSystemStorageContainer extends IElement {
	List<ProjectSystemStorage> getProjectSystemStorages();

	void addProjectSystemStorage(ProjectSystemStorage projectSystemStorage);

	boolean remove(ProjectSystemStorage projectSystemStorage);
}
