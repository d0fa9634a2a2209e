/*
 * Thermal capacity element tied to one functional part, from which it takes its functional zone
 * and its spaces. Operations run on it are then run on each space's thermal capacity. For
 * residential functional parts it is hidden, and its display goes to the functional zone's thermal
 * capacity. For other parts its attachment attributes can include an externally supplied thermal
 * capacity input.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;

import java.util.ArrayList;
import java.util.List;

public class ThermalCapacity extends AbstractElement implements AttachmentHolder{

	// ===========================================================
	// Attributes
	// ===========================================================

	private FunctionalPart functionalPart;
	
	@Deprecated
	private EnergeticSector energeticSector;
	
	// ===========================================================
	// Constructor
	// ===========================================================
	
	public ThermalCapacity(FunctionalPart functionalPart) {
		this.functionalPart = functionalPart;
	}

	
	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public FunctionalPart getFunctionalPart() {
		return functionalPart;
	}
	
	public void setFunctionalPart(FunctionalPart functionalPart) {
		this.functionalPart = functionalPart;
	}
	
	@Override
	public FunctionalZone getFunctionalZone() {
		// Throws NullPointerException when no functional part is set.
		return getFunctionalPart().getFunctionalZone();
	}


	// ===========================================================
	// Business methods
	// ===========================================================


	@Override
	public Object doOperation(Operation operation, Object ...params) {
		Object ret = super.doOperation(operation, params);
		// Without a functional part there are no spaces to reach, so only the element's own
		// operation runs.
		if(getFunctionalPart() != null) {
			for(Space space : getFunctionalPart().getSpaces()){
				doOperationOnElement(operation,ret,space.getSpaceThermalCapacity());
			}
		}
		return ret;
	}

	// ===========================================================
	// Display / screens
	// ===========================================================

	@Override
	public boolean isInvisible() {
		// Unlike doOperation, this needs a functional part to be set.
		return getFunctionalPart().isResidential();
	}

	@Override
	public IContextHolder getDisplayElement() {
		if (isInvisible()) {
			return getFunctionalPart().getFunctionalZone().getFunctionalZoneThermalCapacity();
		} else {
			return super.getDisplayElement();
		}
	}
	
	@Deprecated
	public void setEnergeticSector(EnergeticSector energeticSector) {
		this.energeticSector = energeticSector;
	}


	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// Adds to a copy of the inherited list rather than to the list the superclass returned.
		List<IElementAttributes> attachmentAttributes = new ArrayList<IElementAttributes>(super.getAttachmentAttributes());
		if (!isResidential()) {
			IElementAttributes calcType = this.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
			// The external input attribute is attached only for a non-residential element whose
			// calculation type is DETAILED_CALCUL and that already holds the attribute.
			if (calcType == ElementAttributes.DETAILED_CALCUL && this.hasAttribute(ElementAttributes.CAPACITE_THERMIQUE_INPUT_EXTERNE)) {
				attachmentAttributes.add(ElementAttributes.CAPACITE_THERMIQUE_INPUT_EXTERNE);
			}
		}
		return attachmentAttributes;
	}
		

}
