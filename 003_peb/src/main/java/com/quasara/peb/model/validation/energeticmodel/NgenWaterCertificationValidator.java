/*
 * Checks the combustion heat production systems of a hot water installation for required fields,
 * adding one empty-value error against the sub-system for each missing field. A combustion machine
 * type is required for every combustion system. For boilers, the storage flag then decides whether
 * a storage type or an exchanger type is also required.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class NgenWaterCertificationValidator extends AbstractValidator<InstallationECS> {

	@Override
	public void validate(final InstallationECS instance, final IErrors errors) {
		for (final HeatProductionSystem heatProductionSystem : instance.getHeatProductionSystems()) {
			if (heatProductionSystem.isCombustion()) {
				if (heatProductionSystem.getAttributeValue(ElementAttributes.COMBUSTION_MACHINE_TYPE) == null) {
					errors.extendedRejectValue("COMBUSTION_MACHINE_TYPE", "empty",
							Messages.getError("validation.error.null_value"), heatProductionSystem);
				}

				ElementAttributes combustionType = heatProductionSystem
						.getAttributeValue(ElementAttributes.COMBUSTION_MACHINE_TYPE, ElementAttributes.class);
				Boolean hasECSStorage = heatProductionSystem
						.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class);
				AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency = AttributeDependency
						.attributeDependencyFactory(heatProductionSystem);
				// A missing combustion type leaves combustionType null, so the boiler checks are
				// skipped and only the error above is reported.
				if (combustionType != null && combustionType == ElementAttributes.CHAUDIERE) {
					// With storage, the storage type is required only while the storage exchanger
					// configuration field is hidden; when that field is visible, no storage type
					// error is raised here.
					if (hasECSStorage != null && hasECSStorage
							&& !heatProductionSystemAttributeDependency
									.isVisible(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION)
							&& heatProductionSystem.getAttributeValue(ElementAttributes.STORAGE_TYPE) == null) {
						errors.extendedRejectValue("STORAGE_TYPE", "empty",
								Messages.getError("validation.error.null_value"), heatProductionSystem);
					}
					// Without storage, the exchanger type is required; a null storage flag
					// triggers neither check.
					if (hasECSStorage != null && !hasECSStorage
							&& heatProductionSystem.getAttributeValue(ElementAttributes.EXCHANGER_TYPE) == null) {
						errors.extendedRejectValue("EXCHANGER_TYPE", "empty",
								Messages.getError("validation.error.null_value"), heatProductionSystem);
					}
				}
			}
		}
	}
}
