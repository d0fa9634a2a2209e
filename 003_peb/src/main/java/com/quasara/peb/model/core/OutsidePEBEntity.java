/*
 * Movable element lying outside the PEB scope. It holds a free-text description and reorders
 * itself within the OutsidePEBNode found among its context holders.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.services.CoreServices;

public class OutsidePEBEntity extends AbstractElement implements IMoveable {
	
	private String description;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public OutsidePEBNode getOutsidePEBNode(){
		return getOneContextHolder(OutsidePEBNode.class);
	}


	@Override
	public void moveUpInTree(EditorContext context) {
		// Delegates to CoreServices with the owning node; true moves up, and false (below) moves
		// down.
		CoreServices.moveElementInTree(getOutsidePEBNode(), this, true);
	}

	@Override
	public void moveDownInTree(EditorContext context) {
		CoreServices.moveElementInTree(getOutsidePEBNode(), this, false);
	}

	@Override
	public Object doOperation(Operation operation, Object...params){
		Object ret=super.doOperation(operation, params);

		return ret;
	}

}
