/*
 * Envelope for volumes that lie outside the protected volume, attached to a building that also
 * acts as its parent. Constructors add the given volumes one by one through addVolume. Operations
 * run on it are then run on each volume. Its walls come from the envelope as a read-only list, and
 * the unprotected-area attribute it reports depends on the region.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;

import java.util.Collections;
import java.util.List;

public class UnProtectedVolume extends AbstractEnvelope {

	// ===========================================================
	// Attributes
	// ===========================================================
	private Building	building;

	// ===========================================================
	// Constructors
	// ===========================================================
	public UnProtectedVolume() {
		super();
	}

	public UnProtectedVolume(Volume volume) {
		super();
		addVolume(volume);
	}

	public UnProtectedVolume(List<Volume> volumes) {
		super();
		for (Volume volume : volumes) {
			addVolume(volume);
		}
	}

	public UnProtectedVolume(Volume[] volumes) {
		super();
		for (Volume volume : volumes) {
			addVolume(volume);
		}
	}

	// ===========================================================
	// Getters & Setters
	// ===========================================================
	@Override
	public void addVolume(Volume v) {
		super.addVolume(v);
	}

	@Override
	public boolean remove(Volume v) {
		return super.remove(v);
	}

	@Override
	public List<Volume> getVolumes() {
		return super.getVolumes();
	}
	
	
	

	@Override
	public AbstractElement getParent() {
		// The parent is the building given to setBuilding, and is null until that call.
		return building;
	}

	@Override
	public Object doOperation(Operation operation, Object ...params) {
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret,getVolumes());
		return ret;
	}

	// ===========================================================
	// BO methods
	// ===========================================================
	@Override
	public List<Paroi> getParois() {
		// Callers get a read-only view and cannot change the envelope's walls through it.
		return Collections.unmodifiableList(getEnvelope().getParois());
	}
	public IElementAttributes getBuildingAreaUnprotected(){
		ElementAttributes region = this.getRegion();
		// A region other than the three listed throws IllegalArgumentException, and a null region
		// makes the switch throw NullPointerException.
		switch (region) {
		case WALLONIE:
			return ElementAttributes.BUILDING_AREA_UNPROTECTED_RW;
		case BRUXELLES:
			return ElementAttributes.BUILDING_AREA_UNPROTECTED_RBC;
		case VLAANDEREN:
			return ElementAttributes.BUILDING_AREA_UNPROTECTED_VL;
		default:
			throw new IllegalArgumentException("Unknown Region : "+region);
		}
	}
	@Override
	public Building getBuilding() {
		return building;
	}
	
	public void setBuilding(Building building) {
		this.building = building;
	}

	
}
