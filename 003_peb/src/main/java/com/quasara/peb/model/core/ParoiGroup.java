/*
 * Keeps a deprecated group of parois that share one master ParoiType. Each member receives its own
 * clone of the master. setType clones the incoming type and then pushes clones to every member
 * unless updatingLock is set. A change notice from a non-Paroi child also triggers a resync.
 * Context lookups and TypeOf come from the first member, and the volumes are the union of all
 * members' volumes.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.util.CloneUtils;
import com.quasara.peb.model.util.EditorContextHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class ParoiGroup extends Paroi implements IChildObserver, IParoiContainer {

	/**
	 * While true, setType stores the new master type without pushing copies to the members.
	 */
	private boolean updatingLock;
	List<Paroi> paroisList = new ArrayList<Paroi>();

	@Override
	public void setType(ParoiType type) {
		// The paroi link is detached during cloning so the clone does not carry the caller's
		// owner. It is restored afterwards, so the type passed in keeps its original paroi.
		Paroi tmp = type.getParoi();
		type.setParoi(null);
		super.setType((ParoiType) CloneUtils.clone(type));
		type.setParoi(tmp);
		if (!updatingLock) {
			synchroParoiType();
		}
	}

	public void synchroParoiType() {
		ParoiType paroiType = getType();
		// The master is unlinked while cloning so the copies do not reference the group. Each
		// member's setType then links its own copy back to that member, and the master is linked
		// back to the group last.
		paroiType.setParoi(null);
		for (Paroi paroi : paroisList) {
			ParoiType copy = (ParoiType) CloneUtils.clone(paroiType);
			paroi.setType(copy);
		}
		paroiType.setParoi(this);
		EditorContextHandler.refreshContext();
	}

	public List<Paroi> getParoisList() {
		if (paroisList == null) {
			paroisList = new ArrayList<Paroi>();
		}
		return paroisList;
	}

	@Override
	public List<Paroi> getParois() {
		return getParoisList();
	}

	@Override
	public void addParoi(Paroi paroi) {
	}

	@Override
	public void remove(Paroi paroi) {
	}

	@Override
	public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
		if (element instanceof Paroi) {
			return;
		}
		synchroParoiType();
	}

	@Override
	public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
		if (element instanceof Paroi) {
			return;
		}
		synchroParoiType();
	}

	public ParoisHandler getParoisHandler(EditorContext context) {
		// Needs at least one member, because get(0) throws on an empty list.
		FunctionalPart functionalPart = getParoisList().get(0).getOneContextHolder(FunctionalPart.class, context);

		return functionalPart.getParoisHandler();
	}

	public void recreateCopyForParoiType() {
		ParoiType paroiType = getType();
		paroiType.setParoi(null);
		// Unlike synchroParoiType, this also clears the master's contexts before cloning, so the
		// copies carry none of them.
		paroiType.clearContexts();
		for (Paroi paroi : paroisList) {
			ParoiType copy = (ParoiType) CloneUtils.clone(paroiType);
			paroi.setType(copy);
		}
		paroiType.setParoi(this);
		EditorContextHandler.refreshContext();
	}

	public void removeAllParoiToGroup() {
		for (Paroi paroi : getParoisList()) {
			paroi.setParoiGroup(null);
		}
		getParoisList().clear();
	}

	@Override
	public Object doOperation(Operation operation, Object... params) {
		return super.doOperation(operation, params);
	}

	@Override
	public boolean isExternal() {
		// An empty group counts as external, because no member can answer false.
		for (Paroi p : getParois()) {
			if (!p.isExternal()) {
				return false;
			}
		}
		return true;
	}

	public boolean isUpdatingLock() {
		return updatingLock;
	}

	public void setUpdatingLock(boolean updatingLock) {
		this.updatingLock = updatingLock;
	}

	@Override
	public Set<Volume> getVolumes() {
		Set<Volume> volumes = new HashSet<Volume>();
		for (Paroi paroi : paroisList) {
			volumes.addAll(paroi.getVolumes());
		}
		return Collections.unmodifiableSet(volumes);
	}

	// Delegates to the first paroi of the group
	@Override
	public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, EditorContext context) {
		// Delegating to get(0) means an empty group throws here.
		return getParois().get(0).getOneContextHolder(clazz, context);
	}

	@Override
	public ParoiType.TypeOf getTypeOf() {
		if(paroisList.isEmpty()){ // empty group defaults to a wall
			return ParoiType.TypeOf.WALL;
		}
		return paroisList.get(0).getTypeOf();
	}

}
