/*
 * Enforces two document rules for RS or RL buildings under the RBC rules, and only when the
 * work-surface-missing-thermal flag is true. First it requires a non-zero stored AT ratio. Then it
 * scans the building's visible walls, skipping those whose environment is in the set excluded from
 * AT calculation, and requires each remaining wall to have an area. Both errors are filed under
 * the flag attribute on the building and can appear together.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Set;

public class DocRBCBuildingValidator extends AbstractValidator<Building> {

	public DocRBCBuildingValidator() {
		super(Building.class);
	}

	@Override
	public void validate(Building building, IErrors errors) {

		if (building.isRS_RBC() || building.isRL_RBC()) {
			Boolean withThermiqueDepertion = building
					.getAttributeValue(
							ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM,
							Boolean.class);
			// A null or false flag skips both rules; only an explicit true triggers them.
			if (withThermiqueDepertion != null && withThermiqueDepertion) {
				Double ATResult = building
						.getAttributeValue(ElementAttributes.BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT,
								Double.class);
				// A ratio of 0 counts as missing, so a stored 0.0 gives the needNewParoi error
				// just like an absent value.
				if (ATResult == null || ATResult == 0) {
					errors.extendedRejectValue(
							ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM,
							"needNewParoi",
							Messages.getError("validation.error.building.RBC_rules.needNewParoi"),
							building);
				}
				Set<ElementAttributes> envToExclude = ParoiServices
						.getEnvironmentsToExcludeForAtCalculation();
				List<Paroi> buildingParois = AbstractElementUtil
						.getAllVisibleElement(building, Paroi.class);
				for (Paroi p : buildingParois) {
					ElementAttributes env = p
							.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
									ElementAttributes.class);
					if (!envToExclude.contains(env)) {
						if (p.getAttributeValue(ElementAttributes.AREA) == null) {
							errors.extendedRejectValue(
									ElementAttributes.BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM,
									"paroiNeedSurface",
									Messages.getError("validation.error.building.RBC_rules.paroiNeedSurface"),
									building);
							// Stops at the first wall without an area, so at most one
							// paroiNeedSurface error is added however many walls lack one.
							return;
						}
					}
				}
			}
		}
	}
}
