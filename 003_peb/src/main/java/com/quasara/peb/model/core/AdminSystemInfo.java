/*
 * Wraps a system for an administrative listing, reusing its name and using as type label the
 * localized message keyed by the system's runtime class simple name.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.util.Messages;

public class AdminSystemInfo extends AbstractElement {
	
	private AbstractSystem system;
	
	public AdminSystemInfo(final AbstractSystem system) {
		this.system = system;
	}
	
	public String getType() {
		return Messages.getString(this.system.getClass().getSimpleName());
	}
	
	@Override
	public String getName() {
		return this.system.getName();
	}

	public AbstractSystem getSystem() {
		return system;
	}
	
}
