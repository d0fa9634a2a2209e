/*
 * Mutable holder passed between legacy converters, so one converter can leave the Project it read
 * for another to pick up. It does no checks of its own.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.Project;

/**
 * State shared by the legacy shared-project and plot converters during one read: the energetic
 * Project read so far, null before it is read and after the shared project is done.
 */
public class SharedProjectLegacyConverterState {

	private Project project;

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
}
