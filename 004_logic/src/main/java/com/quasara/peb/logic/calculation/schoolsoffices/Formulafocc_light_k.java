/*
 * Works out an occupancy factor for one light as an expression node. getTree first checks the
 * per-light result cache. It then either uses the light's own functional part or, for a
 * common-function part, takes the largest factor over its linked parts. getMaxFocc supplies each
 * per-part factor: it validates the controllers inside the light's space and takes the largest
 * reference value among the controllers that drive this light. The finished node is written back
 * to the cache, so a repeated call for the same light skips the work.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Formulafocc_light_k {
    private static Class FORMULA_CLASS = Formulafocc_light_k.class;


    public static ASTNode getTree(Light light) {
        Double val = null;
        // A cached value returns early and so also skips the validation in getMaxFocc.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, light)) != null) {
            return new ASTNumber(val);
        }

        ASTNode valn = null;
        FunctionalPart functionalPart = light.getSpace().getFunctionalPart();
        if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)
                == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            Double Focc = null;
            // A common part has no factor of its own, so each linked part is evaluated and the
            // largest wins. With no linked parts, or only null results, Focc stays null and the
            // default of 1.0 applies.
            for (FunctionalPart linkedFunctionalPart : functionalPart.getLinkedFunctionalParts()) {
                Double Focc_TEMP = getMaxFocc(light, linkedFunctionalPart).eval();
                // Keeps the first non-null value, then replaces it only with a strictly larger
                // one; for 0.8, null, 0.9 the result is 0.9.
                if (Focc == null && Focc_TEMP != null || Focc != null && Focc_TEMP != null && Focc < Focc_TEMP)
                    Focc = Focc_TEMP;
            }
            if (Focc == null)
                Focc = 1.0;
            valn = new ASTNumber(Focc);
        } else {
            valn = getMaxFocc(light, functionalPart);
        }
        FormulaResultHolder.setResult(Formulafocc_light_k.FORMULA_CLASS, valn, light);
        return valn;
    }

    public static ASTNode getMaxFocc(Light light, FunctionalPart functionalPart) {

        // Stays 1.0 unless the zone is a new building and the space has at least one inside
        // controller.
        ASTNode result = new ASTNumber(1.0);

        Set<Controller> controllers = light.getSpace().getSpaceLighting().getInsideControllers();
        List<Controller> linkedControllers = new ArrayList<Controller>();

        List<ValidationError> errorList = new ArrayList<ValidationError>();

        if (light.getFunctionalZone().isNewBuilding() && controllers != null && !controllers.isEmpty()) {

            double max_fswitch = 0;
            // Problems are collected before anything is thrown, so one ValidationException reports
            // every controller with an empty light set together with a light that no controller
            // drives.
            for (Controller controller : controllers) {
                Set<Light> lights = controller.getLights();
                if (!lights.isEmpty()) {
                    if (lights.contains(light))
                        linkedControllers.add(controller);
                } else {
                    errorList.add(new ValidationError(controller, null, Messages.getString("no.linkedLights", controller)));
                }
            }

            if (linkedControllers.isEmpty()) {
                errorList.add(new ValidationError(light, null, Messages.getString("no.linkedControllers", light)));
            }

            if (!errorList.isEmpty()) {
                throw new ValidationException(errorList);
            }

            // The maximum starts at 0, so if every reference lookup returns null the factor is
            // 0.0, not the 1.0 default.
            for (Controller linkedController : linkedControllers) {


                SpaceLighting spaceLighting = (SpaceLighting) (Object) light.getSpace();


                linkedController.getAttribute(
                        ElementAttributes.CONTROLLER_COMMUTATION_TYPE, ElementAttributes.class
                );


                Double fswitch_ctrl = FunctionalPartRefData.getFocc_light_fcf_f_m(functionalPart, spaceLighting.getSpace(), linkedController);

                if (fswitch_ctrl != null && fswitch_ctrl >= max_fswitch)
                    max_fswitch = fswitch_ctrl;
            }

            result = new ASTNumber(max_fswitch);
        }

        return result;
    }
}
