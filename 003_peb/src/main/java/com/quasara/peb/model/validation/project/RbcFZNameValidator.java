package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports one error on the building when two functional zones, in any of its protected volumes,
 * share a name. Names are compared across all volumes through one HashSet, so a zone named "A" in
 * two different volumes is a duplicate.
 */
public class RbcFZNameValidator extends AbstractValidator<Building> {

	@Override
	public void validate(Building target, IErrors errors) {
		Set<String> namesSet = new HashSet<String>();
		boolean uniqueNames = true;

			for (ProtectedVolume pv : target.getProtectedVolumes()) {
				for (FunctionalZone fz : pv.getFunctionalZones()) {
					if(namesSet.contains(fz.getName())){
						uniqueNames = false;
						// This break leaves only the current volume's zone loop, and later volumes
						// are still scanned. The flag stays false, so at most one error is added.
						break;
					}else{
						namesSet.add(fz.getName());
					}
				}
			}
		
		if(! uniqueNames ){
			errors.extendedRejectValue("functionalZones", "notUniqueName", 
					Messages.getError("validation.error.declarationPEB.functionalZones.notUniqueName"), target);
		}
			
	}
}
