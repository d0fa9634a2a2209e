/*
 * Moves the fuel precision of a mixed production system into its generator precision when the VL
 * regulation is 2019 or later and the thermal producer type is external heat supply. After the
 * per-element pass, afterExecute runs the project database conversion limited to
 * MixedProductionSystem.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Collections;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_0_4 extends SemanticConverter {

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_0_4.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof MixedProductionSystem mixedProductionSystem) {
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() &&
					mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class) ==
							ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY) {

				// The value is read before the fuel precision is cleared, so it is kept in the
				// generator precision.
				String precision = (String) mixedProductionSystem.getAttributeValue(ElementAttributesExtend.FUEL_PRECISION);
				//Move the fuel precision to the generator precision
				mixedProductionSystem.setAttribute(ElementAttributesExtend.GENERATOR_PRECISION, precision);
				mixedProductionSystem.clearAttributeValue(ElementAttributesExtend.FUEL_PRECISION);
			}
		}
		return null;
	}

	@Override
	public void afterExecute() {
		executeProjectDBConversion(Collections.singletonList(MixedProductionSystem.class));
	}
}
