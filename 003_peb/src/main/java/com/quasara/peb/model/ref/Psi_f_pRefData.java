/*
 * Looks up fixed coefficients for a filled element from enum attributes. getPsi_f_p reads the
 * frame's composition attribute. When PsiRefData.getLink finds a link between the frame and the
 * panel, it clears that link's FORMULA_RES_PSI before the lookup and stores the outcome there
 * afterwards. getPsiValue works on any user element, combines its ELEMENT_PLEIN_TYPE with a
 * boolean flag and writes nothing back.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;

public class Psi_f_pRefData extends PsiRefData {

	public static Double getPsi_f_p(final Frame frame, final OpaquePanel opaquePanel) {
		Double res = null;
		final Link link = PsiRefData.getLink(frame, opaquePanel);
		if (link != null) {
			// Clearing first means a lookup that matches no case leaves null on the link rather
			// than an earlier result.
			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, null);
		}
		// Type de composition de remplissage
		final IElementAttributes typeRemplissage = frame.getAttribute(ElementAttributes.WINDOW_COMPOSITION_ELEMENT_PLEIN_2,
				ElementAttributes.class);
		// Valeurs
		switch (typeRemplissage.getElementAttributes()) {
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU:
				res = 0.20;
				break;
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU_AVEC_REVETEMENT:
				res = 0.29;
				break;
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE:
				res = 0.18;
				break;
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE_AVEC_REVETEMENT:
				res = 0.20;
				break;
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE:
				res = 0.14;
				break;
			case WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE_AVEC_REVETEMENT:
				res = 0.18;
				break;
			// Unlisted composition types leave res null, which is then both stored on the link and
			// returned.
			default:
				break;
		}
		if (link != null) {
			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, res);
		}
		return res;
	}

	public static Double getPsiValue(final AbstractUserElement entity) {
		// The accumulator is a primitive, so the method returns 0.0 rather than null when either
		// attribute is missing or the type is not listed.
		double result = 0.0;
		final IElementAttributes elementPleinType = entity.getAttributeValue(ElementAttributes.ELEMENT_PLEIN_TYPE,
				ElementAttributes.class);
		final Boolean intercalaireIsolant = entity
				.getAttributeValue(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED, Boolean.class);
		if ((null != elementPleinType) && (null != intercalaireIsolant)) {
			switch (elementPleinType.getElementAttributes()) {
				case ELEMENT_PLEIN_TYPE_BOIS:
					result = 0;
					break;
				case ELEMENT_PLEIN_TYPE_ALU_ALU:
					// A flag of true picks the lower value of each pair: ALU_ALU gives 0.20 when
					// true and 0.29 when false.
					if (intercalaireIsolant) {
						result = 0.20d;
					} else {
						result = 0.29d;
					}
					break;
				case ELEMENT_PLEIN_TYPE_ALU_VERRE:
					if (intercalaireIsolant) {
						result = 0.18d;
					} else {
						result = 0.20d;
					}
					break;
				case ELEMENT_PLEIN_TYPE_ACIER_VERRE:
					if (intercalaireIsolant) {
						result = 0.14d;
					} else {
						result = 0.18d;
					}
					break;
				default:
					break;
			}
		}
		return result;
	}
}
