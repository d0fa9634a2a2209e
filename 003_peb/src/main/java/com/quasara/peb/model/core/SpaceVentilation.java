/*
 * SpaceVentilation is the ventilation companion of a Space: it keeps a link to its owning space
 * and manages the ventilation openings held in the inherited list. Openings can be filtered by
 * class, and the supply and exhaust groups are built from three opening classes each. Its name,
 * functional part and unset-attribute count follow the owning space and the openings, and tree
 * operations reach each opening after the inherited Space handling.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicate of Space Composite tree element
 */
public class SpaceVentilation extends Space {
	
	/*
	 * Constructor, getter and setter
	 */
	public SpaceVentilation(Space space) {
		
		// No name is stored here; getName reads it from the owner.
		this.space = space;
	}
	
	public Space getSpace() {
		
		return space;
	}
	
	public void setSpace(Space space) {
		
		this.space = space;
	}
	
	/*
	 * Openings methods
	 */
	public List<AbstractOpeningVentilation> getOpenings() {
		
		// The inherited list is created again if it was set to null.
		if (openings == null) {
			openings = new ArrayList<>();
		}
		return openings;
	}
	
	public void clearOpenings() {
		
		getOpenings().clear();
	}
	
	/**
	 * Return the specific ventilation elements of the space
	 */
	public <T extends AbstractOpeningVentilation> List<T> getOpeningVentilation(Class<T> clazz) {
		
		List<T> result = new ArrayList<>();
		for (AbstractOpeningVentilation ventilation : getOpenings()) {
			// isAssignableFrom also matches subclasses of the requested class, and the unchecked
			// cast relies on this check.
			if (clazz.isAssignableFrom(ventilation.getClass())) {
				result.add((T) ventilation);
			}
		}
		return result;
	}
	
	public boolean addOpening(AbstractOpeningVentilation opening) {
		
		// The opening is added only when absent; a duplicate returns false and leaves the list
		// unchanged.
		return !getOpenings().contains(opening) && getOpenings().add(opening);
	}
	
	public boolean remove(AbstractOpeningVentilation opening) {
		
		return getOpenings().remove(opening);
	}
	
	public void replace(AbstractOpeningVentilation openingOld, AbstractOpeningVentilation openingNew) {
		
		List<AbstractOpeningVentilation> openings = getOpenings();
		// The new opening takes the old one's position; if the old one is absent, indexOf gives -1
		// and set throws IndexOutOfBoundsException.
		openings.set(openings.indexOf(openingOld), openingNew);
	}
	
	public List<Opening> getAlimentationOpenings() {
		
		List<Opening> openings = new ArrayList<>();
		// Supply openings are listed as mechanical, then adjustable, then transfer.
		openings.addAll(getOpeningVentilation(AlimentationMecaniqueOpening.class));
		openings.addAll(getOpeningVentilation(AlimentationReglableOpening.class));
		openings.addAll(getOpeningVentilation(AlimentationTransferOpening.class));
		return openings;
	}
	
	public List<Opening> getEvacuationOpenings() {
		
		List<Opening> openings = new ArrayList<>();
		// Exhaust openings follow the same mechanical, adjustable, transfer order.
		openings.addAll(getOpeningVentilation(EvacuationMecaniqueOpening.class));
		openings.addAll(getOpeningVentilation(EvacuationReglableOpening.class));
		openings.addAll(getOpeningVentilation(EvacuationTransferOpening.class));
		return openings;
	}
	
	@Override
	public int getFullUnsetAttributesCount() {
		
		// The inherited count, plus the unset attributes of each opening.
		int count = super.getFullUnsetAttributesCount();
		for (AbstractOpeningVentilation opening : getOpenings()) {
			count += opening.getFullUnsetAttributesCount();
		}
		return count;
	}
	
	@Override
	public SpaceVentilation getSpaceVentilation() {
		
		// Returning this means inherited code that asks for the ventilation companion gets this
		// object and never builds a nested one.
		return this;
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		
		Object ret = super.doOperation(operation, params);
		// Openings are handled after the inherited windows and after the Space-level operation.
		doOperationOnCollection(operation, ret, getOpenings());
		return ret;
	}
	
	@Override
	public FunctionalPart getFunctionalPart() {
		
		return getSpace().getFunctionalPart();
	}
	
	@Override
	public String getName() {
		
		// The owner's name is shown whenever an owner is set; the stored name is used only when
		// there is none.
		return space != null ? space.getName() : super.getName();
	}
	
	private Space space;
}
