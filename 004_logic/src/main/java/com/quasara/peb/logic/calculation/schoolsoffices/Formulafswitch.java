/*
 * Derives a switching factor for a lighting controller from its commutation type and, when it is
 * known, the largest area one of its sensors controls, rounded up. Results are cached per
 * controller. getMax_fswitch reduces a set of controllers to the largest of these cached factors.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Controller;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulafswitch {
    private static Class FORMULA_CLASS = Formulafswitch.class;

    protected static Logger log = LogManager.getLogger(Formulafswitch.class);


    public static ASTNode getTree(Controller controller) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, controller)) != null) {
            return new ASTNumber(val);
        }

        double fswitch;

        ElementAttributes commutation_type =
                controller.getAttribute(ElementAttributes.CONTROLLER_COMMUTATION_TYPE, ElementAttributes.class);

        // Needs a non-null commutation type, because switching on a null enum throws
        // NullPointerException. Types without a case, and any branch where the area is unknown,
        // give 1.
        switch (commutation_type) {
            case CONTROLLER_COMMUTATION_TYPE_MANUAL:
                if (controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN, Boolean.class)) {
                    double As = Math.ceil(controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED));
                    // Linear between As = 8 (0.9) and As = 30 (1.0), clamped to that range. A
                    // measured 19.2 rounds up to 20 and gives 0.9 + 0.1·12/22 ≈ 0.955.
                    fswitch = Math.max(0.9, Math.min(1, 0.9 + (0.1 * (As - 8)) / (30 - 8)));
                } else {
                    fswitch = 1;
                }
                break;

            case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF:

            case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING:
                if (controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN, Boolean.class)) {

                    double As = Math.ceil(controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED));

                    // Only a rounded area under 30 earns a reduction: 0.8 without dimming, 0.9
                    // with it; 30 or more gives 1.
                    if (As < 30) {
                        if (commutation_type == ElementAttributes.CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING) {
                            fswitch = 0.9;
                        } else {
                            fswitch = 0.8;
                        }
                    } else {
                        fswitch = 1;
                    }

                } else {
                    fswitch = 1;
                }
                break;

            case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF:

            case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING:

                if (controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN, Boolean.class)) {

                    double As = Math.ceil(controller.getAttribute(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED));

                    // Same threshold of 30 as the automatic case, with 0.7 without dimming and
                    // 0.85 with it.
                    if (As < 30) {
                        if (commutation_type == ElementAttributes.CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING) {
                            fswitch = 0.85;
                        } else {
                            fswitch = 0.7;
                        }
                    } else {
                        fswitch = 1;
                    }

                } else {
                    fswitch = 1;
                }
                break;

            default:
                fswitch = 1;
        }

        ASTNode res = new ASTNumber(fswitch);
        FormulaResultHolder.setResult(FORMULA_CLASS, res, controller);
        return res;
    }


    /**
     * Returns 1 for an empty set. Otherwise it returns the largest per-controller factor, which
     * lies between 0.7 and 1 because every branch of getTree stays in that range. Each controller
     * goes through getTree, so its cached value is reused.
     */
    public static double getMax_fswitch(Set<Controller> ctrls) {
        double max_fswitch = 0;
        if (ctrls.size() == 0) return 1;
        for (Controller ctrl : ctrls) {
            double fswitch_ctrl = getTree(ctrl).eval();
            if (fswitch_ctrl >= max_fswitch)
                max_fswitch = fswitch_ctrl;
        }
        return max_fswitch;
    }
}
