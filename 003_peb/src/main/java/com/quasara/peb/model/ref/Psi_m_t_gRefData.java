/*
 * Picks a coefficient for the junction between a beam and a glass and writes it to the link's
 * FORMULA_RES_PSI. The inputs are the beam's TRAVERSE_TYPE, the glass's coating and
 * INTERCALAIRE_IS_ISOLANT flags and, for types other than TRAVERSE_ALU_BOIS, the TRAVERSE_D1 class
 * stored on the link.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;

public class Psi_m_t_gRefData extends PsiRefData {

	public static Double getPsi_m_t_g(final Beam beam, final Glass glass) {
		Double res = null;
		// Without a link, the method returns null and computes nothing.
		final Link link = PsiRefData.getLink(beam, glass);
		if (null != link) {

			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, null);
			final IElementAttributes typeTraverse = beam.getAttribute(ElementAttributes.TRAVERSE_TYPE,
					ElementAttributes.class);
			// Boolean.TRUE.equals turns a missing flag into false, so a null attribute takes the
			// non-insulated values.
			final boolean interclaireIsolant = Boolean.TRUE.equals(glass.getAttribute(ElementAttributes.INTERCALAIRE_IS_ISOLANT,
					Boolean.class));
			final boolean vitrageCoating = Boolean.TRUE.equals(glass.getAttribute(ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING,
					Boolean.class));

			// This branch does not read TRAVERSE_D1 at all.
			if (typeTraverse == ElementAttributes.TRAVERSE_ALU_BOIS) {
				if (!vitrageCoating) {
					if (!interclaireIsolant) {
						res = 0.08;
					} else {
						res = 0.06;
					}
				} else {
					if (!interclaireIsolant) {
						res = 0.11;
					} else {
						res = 0.08;
					}
				}
			} else {
				// Any D1 other than TRAVERSE_D1_SMALLER_100, null included, takes the larger
				// value. With coating on and the flag off, this gives 0.17 for the small class and
				// 0.19 otherwise.
				final IElementAttributes vDi = link.getAttribute(ElementAttributes.TRAVERSE_D1,
						ElementAttributes.class);
				if (!vitrageCoating) {
					if (!interclaireIsolant) {
						if (vDi == ElementAttributes.TRAVERSE_D1_SMALLER_100) {
							res = 0.13;
						} else {
							res = 0.15;
						}
					} else {
						if (vDi == ElementAttributes.TRAVERSE_D1_SMALLER_100) {
							res = 0.09;
						} else {
							res = 0.10;
						}
					}
				} else {
					if (!interclaireIsolant) {
						if (vDi == ElementAttributes.TRAVERSE_D1_SMALLER_100) {
							res = 0.17;
						} else {
							res = 0.19;
						}
					} else {
						if (vDi == ElementAttributes.TRAVERSE_D1_SMALLER_100) {
							res = 0.11;
						} else {
							res = 0.12;
						}
					}
				}
			}
		}
		if (null != link) {

			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, res);
		}
		return res;
	}

}
