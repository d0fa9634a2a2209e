/*
 * Builds a localized message that names the affectation whose UPEB characteristic is missing,
 * using the affectation's label as the only message argument.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.util.Messages;

/**
 * Message signalant une caracteristique UPEB manquante pour une affectation
 */
public class RBC_FZ_No_UPEBCarac {
	
	
	Building building;
	ElementAttributes affectation;
	
	
	public RBC_FZ_No_UPEBCarac(Building building,
								ElementAttributes affectation) {
		super();
		this.building = building;
		this.affectation = affectation;
	}

	/**
	 * The message key takes a single argument, the affectation's label, so a null affectation
	 * fails here.
	 */
	public String getMessage() {	
		return Messages.getString("rbc.proposition.building.upeb_carac.missing", new Object[]{affectation.getAttribLabel()});
	}
	

}
