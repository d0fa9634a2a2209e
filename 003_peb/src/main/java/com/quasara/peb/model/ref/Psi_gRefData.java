/*
 * Derives a Psi_g coefficient for a glass set in a frame from the glass's coating and
 * INTERCALAIRE_IS_ISOLANT flags and the frame's profile. When the frame's AttributeDependency
 * reports WINDOW_PROFILE_TYPE as visible, IERRefData supplies the value. Otherwise a built-in
 * table keyed on WINDOW_PROFILE_GROUP is used. The linking element's FORMULA_RES_PSI is cleared up
 * front and refilled with the table result.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;

public class Psi_gRefData extends PsiRefData {

	private static final double Ug_threshold_E2 = 2d,
	        Uf_threshold_E2 = 5.9d;

	public static Double getTree(final Glass glass, final Frame frame) {

		Double res = 0d;
		// When either input is missing, the method returns 0 without any lookup and without
		// touching a link.
		if ((null == glass) || (null == frame)) {
			return res;
		}

		final Link link = PsiRefData.getLink(glass, frame);
		if (null != link) {

			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, null);
		}

		final Boolean vitrageCoating = glass.getAttribute(ElementAttributes.WINDOW_IS_VITRAGE_AVEC_COATING,
		        Boolean.class);
		final Boolean interclaireIsolant = glass.getAttribute(ElementAttributes.INTERCALAIRE_IS_ISOLANT, Boolean.class);
		// A null coating flag skips every lookup, so 0 is stored on the link and returned.
		if (null != vitrageCoating) {

			final AttributeDependency<Frame> frameAttributeDependency = AttributeDependency
			        .attributeDependencyFactory(frame);

			if (frameAttributeDependency.isVisible(ElementAttributesExtend.WINDOW_PROFILE_TYPE)) {

				// This path returns directly, so the link's FORMULA_RES_PSI keeps the null set
				// above.
				return IERRefData.instance.getPsi_g(frame.getAttribute(ElementAttributesExtend.WINDOW_PROFILE_TYPE,
				        IElementAttributes.class), vitrageCoating, interclaireIsolant);
			}

			final IElementAttributes groupProfile = frame.getAttribute(ElementAttributes.WINDOW_PROFILE_GROUP,
			        IElementAttributes.class);

			switch (groupProfile.getElementAttributes()) {

				case WINDOW_PROFILE_TYPE_BOIS:
				case PROFILE_PLASTIQUE_TYPE:
					if (!vitrageCoating) {

						// A null INTERCALAIRE_IS_ISOLANT counts as not true, so it takes the
						// higher value of each pair, here 0.06 rather than 0.05.
						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.06d;
						} else {
							res = 0.05d;
						}
					} else {

						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.08d;
						} else {
							res = 0.06d;
						}
					}

					break;
				// Example: with coating true and the flag not true, the result is 0.11; with the
				// flag true, it is 0.08.
				case WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE:
					if (!vitrageCoating) {

						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.08d;
						} else {
							res = 0.06d;
						}
					} else {

						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.11d;
						} else {
							res = 0.08d;
						}
					}

					break;
				case WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE:
					if (!vitrageCoating) {

						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.02d;
						} else {
							res = 0.01d;
						}
					} else {

						if (!Boolean.TRUE.equals(interclaireIsolant)) {
							res = 0.05d;
						} else {
							res = 0.04d;
						}
					}
					break;
				// Profile groups outside the three cases keep the initial 0, which is stored and
				// returned.
				default:
					break;
			}
		}
		if (null != link) {

			link.setAttributeValue(ElementAttributes.FORMULA_RES_PSI, res);
		}
		return res;
	}
}
