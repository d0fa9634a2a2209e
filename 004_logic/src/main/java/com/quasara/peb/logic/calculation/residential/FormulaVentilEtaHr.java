/*
 * Derives a heat-recovery efficiency for a ventilation installation as an expression tree that
 * multiplies the tested efficiency by five correction factors. The result is 0.0 unless the
 * installation is mechanical central ventilation with preheating and PRODUCT_CUSTOMIZATION is
 * false. Four factors start at the neutral 1.0 and are raised by attribute flags. The insulation
 * factor starts at 0.95 and its final value depends on the duct, method and segment checks.
 * Nothing is cached or traced here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.util.AbstractElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaVentilEtaHr {

    private static Class FORMULA_CLASS = FormulaVentilEtaHr.class;

    protected static Logger log = LogManager.getLogger(FormulaVentilEtaHr.class);

    public static ASTNode getTree(ET_InstallationVentilation et_installationVentilation) {
        ASTNode eta_hr = new ASTNumber(0.0);
        if (et_installationVentilation.getAttribute(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Boolean.class)
                && et_installationVentilation.getAttribute(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Boolean.class)
                && !et_installationVentilation.getAttribute(ElementAttributesExtend.PRODUCT_CUSTOMIZATION, Boolean.class)) {

            // The tested efficiency is wrapped as a constant. With eta 0.8, the AHU, duct and
            // aerolisch factors at 1.02, fan control at 1.05 and insulation at 1.0, the product is
            // 0.8 × 1.02³ × 1.05 ≈ 0.891.
            ASTNode etaTest = new ASTNumber(et_installationVentilation.getAttribute(ElementAttributesExtend.RENDEMENT_TEST, Double.class));
            ASTNode f_at_AHU = new ASTNumber(1.0);
            ASTNode f_at_duct = new ASTNumber(1.0);
            ASTNode f_ae = new ASTNumber(1.0);
            ASTNode f_reg_vent = new ASTNumber(1.0);
            // The 1.02 air-handling-unit bonus applies only to non-residential installations whose
            // air-tightness class is known and is at least L2.
            if (!(Boolean) et_installationVentilation.isResidential()
                    && et_installationVentilation.getAttribute(ElementAttributesExtend.AIR_TIGHTNESS_CLASS_KNOWN, Boolean.class)
                    && et_installationVentilation.getAttribute(ElementAttributesExtend.L2_CLASS_AT_LEAST, Boolean.class)) {
                f_at_AHU = new ASTNumber(1.02);
            }
            if (et_installationVentilation.getAttribute(ElementAttributesExtend.AIR_PERMEABILITY_CLASS_KNOWN, Boolean.class)
                    && et_installationVentilation.getAttribute(ElementAttributesExtend.B_CLASS_AT_LEAST, Boolean.class)) {
                f_at_duct = new ASTNumber(1.02);
            }
            if (et_installationVentilation.getAttribute(ElementAttributesExtend.AEROLISCH_REGULATION, Boolean.class)) {
                f_ae = new ASTNumber(1.02);
            }
            if (et_installationVentilation.getAttribute(ElementAttributesExtend.FAN_SPEED_CONTROL, Boolean.class)) {
                f_reg_vent = new ASTNumber(1.05);
            }
            // The insulation factor defaults to the 0.95 penalty, and the branches below decide
            // when it is lifted to 1.0.
            ASTNode f_insulation = new ASTNumber(0.95);
            if (et_installationVentilation.getAttribute(ElementAttributesExtend.DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR, Boolean.class)) {
                // While ducts carry heated or cooled air, only the DETAILED_CALCUL_ET method can
                // lift the factor; any other method keeps 0.95.
                if (et_installationVentilation.getAttribute(ElementAttributesExtend.METHOD_ISOLATION_TUBE,
                        ElementAttributesExtend.class) == ElementAttributesExtend.DETAILED_CALCUL_ET) {
                    if (et_installationVentilation.getAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)) {
                        boolean allSegmentOK = true;
                        for (Segment segment : AbstractElementUtil.getAllVisibleElement(et_installationVentilation,
                                Segment.class)) {
                            // Segments located at ET_SEGMENT_LOCATION_OTHER are skipped and do not
                            // affect the check.
                            if (segment.getAttribute(ElementAttributes.SEGMENT_LOCATION,
                                    ElementAttributes.class) == ElementAttributes.ET_SEGMENT_LOCATION_OTHER) {
                                continue;
                            }
                            ASTNode R = FormulaRl_j.getTree(segment);
                            ASTNode Rmin = FormulaRl_min.getTree(segment);
                            // A segment passes only if its R is strictly greater than its minimum.
                            // The first failure ends the loop and keeps 0.95.
                            if (R.eval() <= Rmin.eval()) {
                                allSegmentOK = false;
                                break;
                            }

                        }
                        if (allSegmentOK) {
                            f_insulation = new ASTNumber(1.0);
                        }

                    }
                    else {
                        f_insulation = new ASTNumber(1.0);
                    }
                }
            }
            else {
                // Without ducts transporting heated or cooled air, no insulation correction
                // applies.
                f_insulation = new ASTNumber(1.0);
            }
            eta_hr = new ASTMultiplication(etaTest, f_at_AHU, f_at_duct, f_ae, f_reg_vent, f_insulation);
        }
        return eta_hr;
    }
}
