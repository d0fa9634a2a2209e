/*
 * Parent node that owns the ordered list of non-PEB entities. It runs each operation on itself,
 * passes it down to them, and reorders them on request.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Node for the entities which are not PEB
 *
 */
public class OutsidePEBNode extends AbstractElement implements IMoveChildPossible<OutsidePEBEntity>{

	List<OutsidePEBEntity> outsidePEBEntityList = new ArrayList<>();
	
	public List<OutsidePEBEntity> getOutsidePEBEntitys(){
		// Recreates the list if it was set to null; add, remove and the moves read the field
		// directly.
		if (outsidePEBEntityList == null) {
			outsidePEBEntityList = new ArrayList<>();
		}
		return outsidePEBEntityList;
	}
	
	public boolean addOutsidePEBEntity(OutsidePEBEntity outsidePEBEntity)
	{
		return outsidePEBEntityList.add(outsidePEBEntity);
	}
	
	public boolean remove(OutsidePEBEntity outsidePEBEntity){
		return outsidePEBEntityList.remove(outsidePEBEntity);
	}
	
	public boolean canBeRemoved() {
		// The node can be removed only when it holds no entities.
		return getOutsidePEBEntitys().isEmpty();
	}
	
	@Override
	public Object doOperation(Operation operation, Object...params){
		Object ret=super.doOperation(operation, params);
		// The node's own operation runs first, and its result is handed along to every child.
		doOperationOnCollection(operation, ret, getOutsidePEBEntitys());
		
		return ret;
	}

	@Override
	public boolean moveUpChildElement(OutsidePEBEntity element) {
		return genericTreeMove(outsidePEBEntityList, element, true);
	}

	@Override
	public boolean moveDownChildElement(OutsidePEBEntity element) {
		return genericTreeMove(outsidePEBEntityList, element, false);
	}

}
