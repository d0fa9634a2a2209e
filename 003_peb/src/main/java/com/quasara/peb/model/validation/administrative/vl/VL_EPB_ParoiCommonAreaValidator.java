/*
 * Requires an area on a paroi unless its environment is one of four adjacent-space environments;
 * the error message names the paroi and its first functional zone.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.HashSet;
import java.util.Set;

public class VL_EPB_ParoiCommonAreaValidator extends AbstractValidator<Paroi>{

	@Override
	public void validate(Paroi paroi,IErrors errors) {
		// The excluded set is rebuilt on each call. A paroi facing any other environment, or one
		// whose environment value is null, must have an area.
		Set<ElementAttributes> envToExclude = new HashSet<>();
		envToExclude.add(ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE);
		envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL);
		envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
		envToExclude.add(ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB);
		ElementAttributes ev = paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
		if (!envToExclude.contains(ev)) { 
			// The message arguments are the paroi and the first entry of its functional zones
			// list.
			ExtendedValidationUtils.rejectIfEmpty(
				errors,
				ElementAttributes.AREA,
				"empty",
				Messages.getError("validation.error.null_value_paroi_state", new Object[]{paroi, paroi.getFunctionalZones().get(0)}),
				paroi);
		}
	}

}
