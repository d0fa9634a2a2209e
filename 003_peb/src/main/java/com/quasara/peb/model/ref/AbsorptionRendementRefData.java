package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;

/**
 * Reference values to get the default value of the yield of absorption chillers.
 */
public class AbsorptionRendementRefData {

	/**
	 * Gets the default rendement for these type generators
	 * 
	 * @param genType
	 * @return Rendement linked under this generator.
	 */
	public static Double getRendement(IElementAttributes genType) {
		// Only the two absorption generator types have a default value; any other type throws
		// instead of returning null.
		switch (genType.getElementAttributes()) {
			case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE :
				return 0.7;
			case GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION :
				return 1d;
			default :
				throw new IllegalArgumentException("Not supported : " + genType); //$NON-NLS-1$
		}
	}

}
