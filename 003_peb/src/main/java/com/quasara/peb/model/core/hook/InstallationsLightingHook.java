/*
 * Keeps lighting power inputs consistent with the chosen installed-power mode. Direct entry clears
 * the specific power and the auxiliary variable. Default values fill both, taking the specific
 * power from reference data for the installation's functional part.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.ref.LightingRefData;

public class InstallationsLightingHook extends Hook<InstallationsLighting> {

	@Override
	public void afterSet(InstallationsLighting element, IElementAttributes key, Object newValue, Source source) {

		switch (key.getElementAttributesExtend()) {
		case ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015:

			// Tests the stored mode rather than newValue, so the rules follow the element's state
			// after the set has been applied.
			if (element.getAttributeValue(
					ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE) {
				element.clearAttributeValue(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING);
				element.clearAttributeValue(ElementAttributesExtend.AUXILIARY_VARIABLE);
			}

			if (element.getAttributeValue(
					ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015) == ElementAttributesExtend.INSTALLED_POWER_DEFAULT_VALUES) {

				// les valeurs par defaut se trouve dans ref
				FunctionalPart functionalPart = element.getFunctionalPart();
				element.setAttributeValue(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING,
						LightingRefData.getDefaultValue(functionalPart));
				// Fixed default set alongside the reference specific power whenever default values
				// are chosen.
				element.setAttributeValue(ElementAttributesExtend.AUXILIARY_VARIABLE, 500.0);
			}

			break;
		default:
			break;
		}

		notifyChildHandler(element, key, newValue, source);
	}
}
