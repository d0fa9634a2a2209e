/*
 * Picks a coefficient for the junction between a beam and a frame. It uses the frame's material
 * family and the JONCTION_PROFILE_TRAVERSE_TYPE stored on the link between them, and writes the
 * outcome to that link's FORMULA_RES_PSI.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.services.FrameServices;

public class Psi_m_t_fRefData extends PsiRefData {

	public static Double getPsi_m_t_f(final Beam beam, final Frame frame) {
		Double res = null;
		// All work depends on the link; without one, the method returns null and writes nothing.
		final Link link = PsiRefData.getLink(beam, frame);
		if (null != link) {
			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, null);
			/* Fenêtre */
			// Type de profile
			final IElementAttributes typeProfile = frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP,
					ElementAttributes.class);
			// Type de jonction de profile
			final IElementAttributes typeJonctionProfile = link.getAttributeValue(
					ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPE, ElementAttributes.class);
			// Valeurs
			if (typeProfile == null) {
				// This returns before the final write, so the link keeps the null set above.
				return null;
			}
			// The aluminium-or-steel test runs before the wood test, so a frame passing both uses
			// the first table.
			if (FrameServices.isFrameTypeAluminiumOrSteel(frame)) {
				if (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEA) {
					res = 0.11;
				} else if (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEB) {
					res = 0.05;
				} else if ((typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEC1)
						|| (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEC2)) {
					res = 0.07;
				} else if (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPED) {
					res = 0.07;
				}
			} else if (FrameServices.isFrameTypeWoodOrWoodAluminium(frame)) {
				if (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEA_E6) {
					res = 0.02;
				} else if (typeJonctionProfile == ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPEB_E6) {
					res = 0.04;
				}
			}
		}
		if (null != link) {

			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, res);
		}
		return res;
	}

}
