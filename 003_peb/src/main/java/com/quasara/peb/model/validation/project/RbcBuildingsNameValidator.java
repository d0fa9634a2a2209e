package com.quasara.peb.model.validation.project;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports one project-level error when two buildings share a name. The seen names are kept in a
 * HashSet, so two null names also count as a duplicate, and the scan stops at the first repeat.
 */
public class RbcBuildingsNameValidator extends AbstractValidator<Project> {

	@Override
	public void validate(Project target, IErrors errors) {
		Set<String> namesSet = new HashSet<String>();
		boolean uniqueNames = true;

		for (Building building : target.getBuildings()) {
			if(namesSet.contains(building.getName())){
				uniqueNames = false;
				break;
			}else{
				namesSet.add(building.getName());
			}
		}

		if(! uniqueNames ){
			errors.extendedRejectValue("buildings", "notUniqueName", 
					Messages.getError("validation.error.declarationPEB.buildings.notUniqueName"), target);
		}
	}
}
