/*
 * Clears negative values on numeric attributes of each AbstractElement whose attribute does not
 * allow negative values. correctNegativeValue is static, so one attribute can be checked on its
 * own. It looks at the user value first and then at a library reference value.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;

public class OperationCleanNegativeValues extends OperationUniqueAll {

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof AbstractElement ae) {
			for (IElementAttributes key : new ArrayList<>(ae.getAttributes())) {

				correctNegativeValue(ae, key);
			
			}
		}
		return null;
	}

	public static void correctNegativeValue(AbstractElement ae, IElementAttributes key) {


		ValueHandler vh = ae.getValueHandler(key);
		// These three feasibility-study attributes are skipped when VersionDependantValues reports
		// regulation 2015 or later.
		ElementAttributesExtend[] ignore = new ElementAttributesExtend[] {ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2,
				ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE, 
				ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE };
		
		if (Arrays.asList(ignore).contains(key) && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
			return;
		}
		
		// Only Double or Integer attributes that have a value present and do not allow negative
		// values go further.
		if (!vh.isValuePresent() ||
				(key.getJavaType() != Double.class && key.getJavaType() != Integer.class) || key.isNegativeValueAllowed()) 
				{
			return;
		}
		
		Number value = null;
		// A user value wins, and a reference value counts only when its source is LIBRARY. For
		// example, a user value of -1.0 gives Double.compare(-1.0, 0.0) < 0, so the attribute is
		// cleared. -0.0 also compares below 0.0 under Double.compare.
		if (vh.isSetByUser() ) {
			value = (Number)vh.getUserValue();
		} else if (vh.getSource() == Source.LIBRARY && vh.hasReferenceValue()){
			value = (Number)vh.getReferenceValue();
		}
		if (value != null && Double.compare(value.doubleValue(),  0) < 0){
			ae.clearAttributeValue(key);
		}
	}
}
