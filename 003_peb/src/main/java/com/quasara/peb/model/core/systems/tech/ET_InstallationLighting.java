/*
 * Holds the spaces of a lighting installation and exposes them read-only, so changes go through
 * addET_Space and remove. doOperation runs on the parent first and then on every space.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.composite.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ET_InstallationLighting extends ET_SubSystem{
	private List<ET_Space> spaces;

	public ET_InstallationLighting() {
		this.spaces = new ArrayList<>();
	}

	public List<ET_Space> getET_Spaces() {
		// A view rather than a copy, so later additions and removals show through it.
		return Collections.unmodifiableList(spaces);
	}

	public void addET_Space(ET_Space et_space) {
		spaces.add(et_space);
	}

	public boolean remove(ET_Space  et_space) {
		return spaces.remove(et_space);
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation,ret, getET_Spaces());
		return ret;
	}

}
