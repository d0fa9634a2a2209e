/*
 * Resets a concept innovation when its CI_POSTE attribute changes. The use choice, the
 * all-energy-sector impact flag, the impacted sector, the twelve monthly values, the yearly value
 * and the percentage are removed. For VL elements the use choice is then set to percentage value,
 * so those elements start from a set choice rather than none. No other key triggers anything.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;

/**
 * hook de la class ConceptInnovation.
 *
 */
public class ConceptInnovationHook extends Hook<ConceptInnovation> {

	@Override
	public void afterSet(ConceptInnovation element, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {

		case CI_POSTE:
			element.deleteAttributeValue(ElementAttributes.CI_USE_CHOICE);
			element.deleteAttributeValue(ElementAttributes.CI_ISIMPAC_ALLENERGYSECTOR);
			element.setImpactEnergeticSector(null);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_1);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_2);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_3);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_4);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_5);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_6);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_7);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_8);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_9);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_10);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_10);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_11);
			element.deleteAttributeValue(ElementAttributes.CI_MONTH_VALUE_12);
			element.deleteAttributeValue(ElementAttributes.CI_YEAR_VALUE);
			element.deleteAttributeValue(ElementAttributes.CI_PERCENTAGE_VALUE);
			// The percentage choice is written after the deletions, so the earlier removal of
			// CI_USE_CHOICE does not undo it.
			if (element.isVL()) {
				element.setAttributeValue(ElementAttributes.CI_USE_CHOICE, ElementAttributes.CI_USE_PERCENTAGE_VALUE);
			}
			break;



		default:
			break;
		}
	}
}
