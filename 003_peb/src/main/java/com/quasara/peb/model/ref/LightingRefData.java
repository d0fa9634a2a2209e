/*
 * Returns a default value for a functional part: 0.02 normally, raised to 0.03 only when the
 * PEN2017 version flag is set and the part's FP_FUNCTION attribute is FP_FUNCTION_TRADE. A null
 * part keeps 0.02.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class LightingRefData implements RefData
{
	public static double getDefaultValue(FunctionalPart functionalPart)
	{
		double value = 0.02;
		
		// The version flag is checked first, and the null test guards the attribute read below it.
		if (VersionDependantValues.getInstance().isPEN2017() && functionalPart != null)
		{
			ElementAttributesExtend fpFunction = 
				functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

			if (fpFunction == ElementAttributesExtend.FP_FUNCTION_TRADE)
			{
				value = 0.03;
			}
		}

		
		return value;
	}
}
