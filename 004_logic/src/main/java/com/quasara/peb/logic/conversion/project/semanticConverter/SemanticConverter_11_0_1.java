/*
 * Rounds selected user-entered numeric attributes to three decimals during project conversion. The
 * targets are the lighting specific power of RW lighting installations under the 2015-or-later
 * regulation with directly entered installed power, the D1 value of fixations, and the additional
 * in and out heat-exchanger values of flow locations. executeOnce picks the attributes by element
 * type and hands each one to setAttribute3digits, which parses the encoded text, rounds it and
 * writes it back. Elements of any other type are left untouched.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.math.BigDecimal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_11_0_1 extends SemanticConverter {
	private static final Logger log = LogManager.getLogger(SemanticConverter_11_0_1.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {

		// All three conditions must hold. The installed-power choice is compared by identity with
		// the direct-input constant, so any other choice or an unset value skips the rounding.
		if (element instanceof InstallationsLighting installationsLighting
				&& (installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
						&& installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015, ElementAttributesExtend.class) == ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE)) 
		{ 
			setAttribute3digits(installationsLighting, ElementAttributesExtend.SPECIFIC_POWER_LIGHTING);
		}
	
		if (element instanceof Fixation fixation) {
			setAttribute3digits(fixation, ElementAttributes.D1);
		}
		
		if (element instanceof FlowLocation flowlocation) {
			setAttribute3digits(flowlocation, ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN);
			setAttribute3digits(flowlocation, ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT);
		}		

		// No result is produced; the changes are made on the element itself.
		return null;
	}
	

	// Re-stores a user-entered value rounded to 3 decimals, keeping the original encoded value
	private void setAttribute3digits(AbstractElement abstractElement, IElementAttributes iElementAttributes) {

	
		ValueHandler valueHandler = abstractElement.getValueHandler(iElementAttributes); 
		// Only values flagged as set by the user are rewritten; a missing handler or any other
		// value is left as it is.
		if (valueHandler != null && valueHandler.isSetByUser()) {
			String encodedValue = valueHandler.getEncodedValue(); 	
			if (encodedValue != null) {
				try {
					BigDecimal bd = new BigDecimal(encodedValue);
					Double roundedValue = RoundingService.getRoundedValue(bd.doubleValue(), 3);
					abstractElement.setAttribute(iElementAttributes, roundedValue, encodedValue);

				} catch (NumberFormatException numberFormatException) {
					// Text that BigDecimal cannot parse is only logged, and the attribute keeps
					// its old value.
					log.info("No conversion due to NumberFormatException (" + encodedValue + ")");
				} catch (Exception e) {
					// Any other failure, including one thrown by setAttribute, is logged and
					// swallowed, so conversion of the remaining elements goes on.
					log.info("No conversion due to  : " + e.getMessage());
				}
			}
		}
	}


}
