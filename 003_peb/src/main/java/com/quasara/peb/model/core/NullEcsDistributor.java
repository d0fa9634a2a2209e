/*
 * Stands in for an absent ECS distributor. Its name is always the localized "None" text, whatever
 * setName stored, and all its instances compare equal.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NullEcsDistributor extends EcsDistributor implements
		NullObject {

	public NullEcsDistributor() {
		super();
		setName(Messages.getString("None"));
	}
	
	@Override
	public List<Class<? extends IConnectable>> getConnectableClassesOut() {
		// Builds a new mutable list on each call, holding only InstallationECS.
		return new ArrayList<Class<? extends IConnectable>>(Collections.singletonList(InstallationECS.class));
	}
	
	@Override
	public String getName() {
		return Messages.getString("None");
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Any two instances match; other objects use the inherited comparison.
		if (obj!=null && obj instanceof NullEcsDistributor) {
			return true;
		}
		return super.equals(obj);
	}
	
}
