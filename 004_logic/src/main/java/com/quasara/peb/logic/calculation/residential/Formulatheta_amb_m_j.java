/*
 * Gives the monthly ambient temperature around an element, as a number leaf. The value is the
 * monthly mean outdoor temperature for exterior and ground locations, 11 + 0.4 times that
 * temperature for unheated adjoining spaces, and 18 or a heated-zone temperature for the protected
 * volume. Three overloads serve wall segments, Combilus heat exchangers and any element with a
 * storage location, and each reads its own location attribute. The heated-zone temperature from
 * FormulaTheta_i_heat replaces 18 only when the version-dependent Combilus switch is on and both
 * Combilus situation flags are true. Locations outside the handled cases leave the value at 0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaTheta_i_heat;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.ref.MonthRefData;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulatheta_amb_m_j {

    private static Class FORMULA_CLASS = Formulatheta_amb_m_j.class;
    protected static Logger log = LogManager.getLogger(Formulatheta_amb_m_j.class);

    /**
     *
     * $\theta_{amb}(m) = \begin{cases}\theta_{e}(m) \text{ pour les parois en
     * contact avec l’extérieur et avec le sol. } \\ 11+0,4\times\theta_{e}(m)
     * \text{ pour les parois en contact avec des espaces non habités}
     * ,\\\theta_{i,heat... } \text{ cf. annexe 2 pour les locaux chauffés}
     * \\18\end{cases}$
     *
     *
     */
    // Température de l'air ambiant interne an contact avec le segment du mur
    public static ASTNode getTree(Segment segment, int month) {
        // The outdoor mean is read up front for every location, although only the unheated,
        // exterior and ground cases use it.
        double theta_e_m = MonthRefData.getTempExtMoyenne(month);
        double theta_amb_m_j = 0d;

        // The location must be set, because a null value makes the switch throw
        // NullPointerException.
        ElementAttributes segment_location = segment.getAttribute(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class);
        switch (segment_location) {
            case SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME:
                // The && chain short-circuits, so the context holders and the two flags are read
                // only when the Combilus switch is on. The flags are unboxed, so each must hold a
                // value once it is reached.
                if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()
                        && (segment.getOneContextHolder(CombilusInstallation.class) != null || segment.getOneContextHolder(CombilusProjectSystem.class) != null)
                        && (boolean) segment.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class)
                        && (boolean) segment.getAttribute(ElementAttributesExtend.COMBILUS_PEN_SITUATION, Boolean.class)) {

                    // A missing functional part location is reported as a validation error on the
                    // segment instead of falling back to 18.
                    if (segment.getFunctionalPartLocation() == null) {
                        throw new ValidationException(
                                new ValidationError(segment, "functionalPartLocation", "validation.error.missing.type"));
                    }
                    theta_amb_m_j = FormulaTheta_i_heat.getTree(segment.getFunctionalPartLocation()).eval();

                } else {
                    theta_amb_m_j = 18d;
                }

                break;
            case SEGMENT_LOCATION_ECN:
                // Example: an outdoor mean of 5 gives 11 + 0.4 × 5 = 13, and a mean of 20 gives
                // 19.
                theta_amb_m_j = 11 + 0.4 * theta_e_m;
                break;
            case SEGMENT_LOCATION_EXTERIOR:
                theta_amb_m_j = theta_e_m;
                break;

            case SEGMENT_LOCATION_GROUND:
                theta_amb_m_j = theta_e_m;
                break;
            // Any other location returns 0.
            default:
                break;
        }
        return new ASTNumber(theta_amb_m_j);

    }

    /**
     * Follows the segment rules, except that the location comes from the LOCATION attribute, no
     * Combilus context holder is required and there is no ground case.
     */
    public static ASTNode getTree(CombilusHeatExchanger combilusHeatExchanger, int month) {
        double theta_e_m = MonthRefData.getTempExtMoyenne(month);
        double theta_amb_m_j = 0d;

        ElementAttributes segment_location = combilusHeatExchanger.getAttribute(ElementAttributes.LOCATION, ElementAttributes.class);
        switch (segment_location) {
            case LOCATION_INSIDE_PROTECTED_VOLUME:
                if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()
                        && (boolean) combilusHeatExchanger.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class)
                        && (boolean) combilusHeatExchanger.getAttribute(ElementAttributesExtend.COMBILUS_PEN_SITUATION, Boolean.class)) {

                    if (combilusHeatExchanger.getFunctionalPartLocation() == null) {
                        throw new ValidationException(
                                new ValidationError(combilusHeatExchanger, "functionalPartLocation", "validation.error.missing.type"));
                    }
                    theta_amb_m_j = FormulaTheta_i_heat.getTree(combilusHeatExchanger.getFunctionalPartLocation()).eval();

                } else {
                    theta_amb_m_j = 18d;
                }

                break;
            case LOCATION_ECN:
                theta_amb_m_j = 11 + 0.4 * theta_e_m;
                break;
            case LOCATION_EXTERIOR:
                theta_amb_m_j = theta_e_m;
                break;

            default:
                break;
        }
        return new ASTNumber(theta_amb_m_j);

    }

    /**
     * Maps the element's storage location to the same three temperatures. A heated space is always
     * 18 here, because this overload has no Combilus branch.
     */
    public static ASTNode getTree(AbstractElement solarEnergySystem, int month) {
        double theta_e_m = MonthRefData.getTempExtMoyenne(month);
        double theta_amb_m_j = 0d;

        ElementAttributesExtend storage_location = solarEnergySystem.getAttribute(ElementAttributesExtend.STORAGE_LOCATION, ElementAttributesExtend.class);
        switch (storage_location) {
            case STORAGE_HEATED_SPACE:
                theta_amb_m_j = 18d;
                break;
            case STORAGE_NOT_HEATED:
                theta_amb_m_j = 11 + 0.4 * theta_e_m;
                break;
            case STORAGE_EXTERIOR:
                theta_amb_m_j = theta_e_m;
                break;
            default:
                break;
        }
        return new ASTNumber(theta_amb_m_j);

    }

}
