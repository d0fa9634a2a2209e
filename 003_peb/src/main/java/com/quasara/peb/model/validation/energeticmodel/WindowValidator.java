/*
 * Checks a window's areas against the area of the wall (paroi) that holds it, then, in new
 * strictly residential buildings, keeps the solar factor within limits. The area rule depends on
 * how the window is described. With a directly given U-value, only the glazing area is compared.
 * For a simple window whose two layers share glazing, profile and ventilation, railing plus opaque
 * panel is compared. For any other window, the sum of glass, frame, railing and panel areas of its
 * first layer is compared. Missing areas count as zero throughout, and the solar-factor errors are
 * tagged CERTIFICATE.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.math.BigDecimal;

public class WindowValidator extends AbstractValidator<Window> {

    @Override
    public void validate(final Window window, final IErrors errors) {

        // Generic checks run before the early returns, so windows with no wall and windows in a
        // wall group still get them.
        ExtendedValidationUtils.validateElement(window, errors);

        if (window.getParoi() == null) {
            // some windows exist without any parent
            return;
        }

        // Windows whose wall is a group get no area or solar-factor check.
        if (window.getParoi() instanceof ParoiTypeGroup) {
            return;
        }

        Double aw = window.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
        // A wall without an area becomes 0, so any positive glazing area in the U_DIRECT branch is
        // then reported as too large.
        if (aw == null) {
            aw = Double.valueOf(0.0);
        }

        if (window.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            Double ag = window.getAttributeValue(ElementAttributes.Ag, Double.class);
            if (ag != null) {
                // The comparison is strict, so glazing equal to the wall area passes.
                if (ag.doubleValue() > aw.doubleValue()) {
                    errors.extendedRejectValue(ElementAttributes.Ag, "biggerThan", Messages.getError("validation.error.window.Aireglass.biggerThan", new Object[0]), window);
                }
            }
        } else if (window.getAttributeValue(ElementAttributes.WINDOW_TYPE) == ElementAttributes.WINDOW_FENETRE_SIMPLE && (window.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class).booleanValue())) {
            // 2 layers behave like a window with only one layer formed with a glass, a frame and air in specific case
            // only if 2 layers of window are the same, one window, the glass and frame of both windows are the same
            WindowLayer windowLayer = window.getWindowLayers().get(0);
            // Only the first window layer is read, and its glass and frame areas are left out of
            // this sum.
            Railing railing = windowLayer.getRailing();
            Double ar = Double.valueOf(0.0);

            if (railing != null) {
                ar = railing.getAttributeValue(ElementAttributes.Ar, Double.class);
                if (ar == null) {
                    ar = Double.valueOf(0.0);
                }
            }

            OpaquePanel opaquePanel = windowLayer.getOpaquePanel();
            Double ap = Double.valueOf(0.0);

            if (opaquePanel != null) {
                ap = opaquePanel.getAttributeValue(ElementAttributes.Ap, Double.class);
                if (ap == null) {
                    ap = Double.valueOf(0.0);
                }
            }

            // BigDecimal.valueOf builds each term from the double's shortest decimal text, so 0.1
            // + 0.2 sums to exactly 0.3 and matches a wall area of 0.3.
            BigDecimal sumA = BigDecimal.valueOf(ar.doubleValue()).add(BigDecimal.valueOf(ap.doubleValue()));

            // Here the error fires when the parts exceed the wall area, the opposite direction
            // from the general branch below.
            if (sumA.compareTo(BigDecimal.valueOf(aw.doubleValue())) > 0) {
                errors.extendedRejectValue(ElementAttributes.AREA, "different",
                        Messages.getError("validation.error.window.Aire2.different", new Object[]{sumA, aw}), window);
            }
        } else {
            // if only one window layer

            WindowLayer windowLayer = window.getWindowLayers().get(0);

            // The first layer and its glass are required here; both are dereferenced without a
            // null check.
            Double ag = windowLayer.getGlass().getAttributeValue(ElementAttributes.Ag, Double.class);
            if (ag == null) {
                ag = Double.valueOf(0.0);
            }

            Frame frame = windowLayer.getFrame();
            Double af = Double.valueOf(0.0);

            if (frame != null) {
                Double af_i = frame.getAttributeValue(ElementAttributes.Af_i, Double.class);
                if (af_i == null) {
                    af_i = Double.valueOf(0.0);
                }

                Double af_e = frame.getAttributeValue(ElementAttributes.Af_e, Double.class);
                if (af_e == null) {
                    af_e = Double.valueOf(0.0);
                }

                // Only the larger of the inner and outer frame areas counts, e.g. Af_i 0.30 and
                // Af_e 0.42 contribute 0.42.
                af = Math.max(af_i, af_e);
            }


            Railing railing = windowLayer.getRailing();
            Double ar = Double.valueOf(0.0);

            if (railing != null) {
                ar = railing.getAttributeValue(ElementAttributes.Ar, Double.class);
                if (ar == null) {
                    ar = Double.valueOf(0.0);
                }
            }

            OpaquePanel opaquePanel = windowLayer.getOpaquePanel();
            Double ap = Double.valueOf(0.0);

            if (opaquePanel != null) {
                ap = opaquePanel.getAttributeValue(ElementAttributes.Ap, Double.class);
                if (ap == null) {
                    ap = Double.valueOf(0.0);
                }
            }

            BigDecimal sumA = BigDecimal.valueOf(ag.doubleValue()).add(BigDecimal.valueOf(af.doubleValue())).add(BigDecimal.valueOf(ar.doubleValue())).add(BigDecimal.valueOf(ap.doubleValue()));

            // The error fires when the wall area exceeds the sum. Example: aw 2.0 against Ag 1.5 +
            // Af 0.42 + Ar 0 + Ap 0 = 1.92 gives an error, while a sum above the wall area is
            // accepted.
            if (BigDecimal.valueOf(aw.doubleValue()).compareTo(sumA) > 0) {
                errors.extendedRejectValue(ElementAttributes.AREA, "different",
                        Messages.getError("validation.error.window.Aire.different", new Object[]{sumA, aw}), window);
            }
        }
        // Runs after whichever area branch applied, but only for windows with a directly given
        // U-value in a new, strictly residential building.
        if (window.isNewBuilding() && window.isResidentialStrict() && window.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            Double g = window.getAttributeValue(ElementAttributes.GG_I, Double.class);
            // The bounds are inclusive: for a window that is not VL, g of 0.35 or 0.8 passes and
            // 0.3 fails; a null g is not checked.
            if (!window.isVL() && g != null && (g.doubleValue() < 0.35 || g.doubleValue() > 0.8))
                errors.extendedRejectValue(ElementAttributes.GG_I, "",
                        Messages.getError("validation.error.certification.g.out.limit", new Object[]{window.getParoi(), g}), window, ErrorType.CERTIFICATE);

            // VL windows get a lower floor of 0.2, so g = 0.3 passes here.
            if (window.isVL() && g != null && (g.doubleValue() < 0.2 || g.doubleValue() > 0.8))
                errors.extendedRejectValue(ElementAttributes.GG_I, "",
                        Messages.getError("validation.error.certification.g.out.limit.vl", new Object[]{window.getParoi(), g}), window, ErrorType.CERTIFICATE);
        }
    }
}
