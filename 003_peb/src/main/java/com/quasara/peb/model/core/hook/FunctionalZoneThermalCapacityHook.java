/*
 * Copies a functional zone's thermal-capacity construction type down to the thermal capacity of
 * each of its energetic sectors, after either that type or the "all sectors share one construction
 * type" flag is set. The copy happens only when the zone has exactly one sector or the flag is
 * true, and only when the zone type is non-null. Each sector gets the equivalent type from
 * AbstractElementUtil.getEsEquivalentConstructionType, tagged as an attribute dependency.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.util.AbstractElementUtil;

public class FunctionalZoneThermalCapacityHook extends Hook<FunctionalZoneThermalCapacity> {

	@Override
	public void afterSet(FunctionalZoneThermalCapacity element, IElementAttributes key, Object value, Source source) {

		switch (key.getElementAttributes()) {
		case THERMAL_CAPACITY_CONSTRUCTION_TYPE:
		case HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE:
			// synchronisation entre la function zone et les energetic sector uniquement si il n'y a pas plusieurs energetic sector ou si toutes les energetic sector ont le même type de construction
			Boolean hasSameConstrType = element.getAttributeValue(ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE, Boolean.class);
			ElementAttributes fZconstrType = element.getAttributeValue(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.class);
			// A null flag counts as false, so with two sectors and no flag nothing is copied. With
			// zero sectors the size test fails unless the flag is true, and then the loop has
			// nothing to visit.
			if ((element.getEnergeticSectorsThermalCapacity().size() == 1 || ( hasSameConstrType != null && hasSameConstrType ) ) && fZconstrType != null) {
				for (ThermalCapacity esThermalCapacity : element.getEnergeticSectorsThermalCapacity()) {
					// The sector's old value goes through both clearAttributeValue and
					// deleteAttributeValue before the derived one is written.
					esThermalCapacity.clearAttributeValue(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION);
					esThermalCapacity.deleteAttributeValue(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION);
					esThermalCapacity.setAttributeValue(ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION, AbstractElementUtil.getEsEquivalentConstructionType(fZconstrType), Source.ATTRIBUTE_DEPENDANCY);
				}
			}
			break;
		default:
		}
	}
}
