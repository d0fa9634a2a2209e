package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.ref.ChiRefData;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.function.DoubleUnaryOperator;

/** 
 * Linear punctual thermal bridge
 * @see ChiRefData
 * 
 */
public class FormulaChi_e_l {
	
	private FormulaChi_e_l() {
	}
	
	/**
	 * Return the ASTNode for the given PunctualConstructiveNode, depending on the
	 * CHI calculation type.<br>
	 * 
	 * If calcul type is Numeric, return here the CHI attribute value<br>
	 * Otherwise, calculate the CHI using a {@link ChiRefData} depending on the
	 * punctual link type<br>
	 * 
	 * @param pcn
	 *            (not <code>null</code>)
	 * @return The tree
	 */
	public static ASTNode getTree(final PunctualConstructiveNode pcn) {
		ElementAttributes calcType = pcn.getAttribute(ElementAttributes.CN_CHI_CALCULATION_TYPE, ElementAttributes.class);
		final ASTNode chi;
		
		// A numeric calculation type uses the entered CHI as is, with no range check.
		if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
			chi = new ASTNumber(pcn.getAttribute(ElementAttributes.CHI));
		} else {
			final ElementAttributes linkType = pcn.getAttribute(ElementAttributes.CN_PUNCTUAL_LINK_TYPE, ElementAttributes.class);
			
			// A metal link derives chi from the side length of the square hole. Any other link
			// type, including none, derives it from the hole surface.
			if (linkType == ElementAttributes.CN_PUNCTUAL_LINK_TYPE_METAL) {
				chi = getChiDefaultValue(pcn, ElementAttributes.CN_LONGUEUR_COTE_CARRE_PERCEMENT, ChiRefData::getChiFromZ);
			} else {
				chi = getChiDefaultValue(pcn, ElementAttributes.CN_SURFACE_PERCEMENT, ChiRefData::getChiFromA);
			}
		}
		
		return chi;
	}

	private static ASTNode getChiDefaultValue(PunctualConstructiveNode pcn, ElementAttributes fromAttribute, DoubleUnaryOperator chiFunction)
	{
		double value = pcn.getAttribute(fromAttribute);
		// Zero or negative input is rejected with a validation error, so the reference function
		// only ever sees positive values.
		if (value <= 0) {
			throw new ValidationException(new ValidationError(pcn, fromAttribute, "validation.error.value.inferior.to", 0));
		}
		return new ASTNumber(chiFunction.applyAsDouble(value));
	}
}
