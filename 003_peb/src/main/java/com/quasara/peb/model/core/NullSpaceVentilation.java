/*
 * Placeholder space ventilation built with a null argument and a localized undefined label; any
 * two instances compare equal, and other objects use the inherited check.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.util.Messages;

public class NullSpaceVentilation extends SpaceVentilation implements NullObject {

	public NullSpaceVentilation() {
		super(null);
		setName(Messages.getString("ventilation.space.undefined"));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj!=null && obj instanceof NullSpaceVentilation) {
			return true;
		}
		return super.equals(obj);
	}
}
