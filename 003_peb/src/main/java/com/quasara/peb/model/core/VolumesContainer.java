package com.quasara.peb.model.core;

import java.util.Collection;

/**
 * Utility interface that may be used by objects
 * that would contain volume instances.
 */
public interface VolumesContainer {

	/**
	 * Whether the returned collection is live or a copy depends on each implementation.
	 */
	public Collection<Volume> getVolumes();
	
}
