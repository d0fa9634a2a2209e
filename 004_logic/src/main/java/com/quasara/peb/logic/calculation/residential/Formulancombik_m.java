/*
 * Builds the monthly ncombi_k_m tree, an output-over-output-plus-losses ratio for a combilus. The
 * public entry point hands off to FormulaVersionHelper, which picks the method marked with the
 * @CalculationVersion annotation that applies (V1 or V3). Both versioned methods first run the
 * same outside-water-element validation. Both return 1 in months without heating and with
 * HEATING_WHOLE_YEAR false. The V3 method also scales the losses by a control factor. Where
 * combilus use for PEN is available, it also splits the losses into EP and nEP parts.
 */
package com.quasara.peb.logic.calculation.residential;

import static com.quasara.peb.model.attr.ElementAttributesExtend.HEATING_WHOLE_YEAR;
import static com.quasara.peb.model.versionning.CalculationsVersion.V1;
import static com.quasara.peb.model.versionning.CalculationsVersion.V3;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * ncombi_k_m
 */
public class Formulancombik_m {

    public static final Class FORMULA_CLASS = Formulancombik_m.class;

    public static ASTNode getTree(ICombilus iCombilus, int month) {
        return FormulaVersionHelper.invoke(Formulancombik_m.class, iCombilus, month);
    }

    /**
     * Does nothing outside PER2017. Otherwise it throws a ValidationException when the element
     * says outside water elements exist but the combilus lists none. With the 2017 systems, that
     * element is the primary distributor; otherwise it is the loop pipe network.
     */
    private static void validationOutsideWaterElement(ICombilus iCombilus) {
        if (VersionDependantValues.getInstance().isPER2017()) {

            AbstractElement validationElement;
            Boolean hasOutsideWaterElements;
            boolean noOutsideWaterElements;
            ElementAttributesExtend attributeToValidate = ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV;
            if (VersionDependantValues.getInstance().isSystems2017()) {
                // With the 2017 systems, the distributor decides which attribute is read, so the
                // error is reported against that attribute.
                attributeToValidate = iCombilus.getCombilusDistributor().getHAS_WATERELEMENT_OUTSIDE_PV_Attribute_used();
                validationElement = ((CombilusProjectSystem) iCombilus).getPrimaryDistributor();
                hasOutsideWaterElements = validationElement.getAttribute(attributeToValidate, Boolean.class);
                noOutsideWaterElements = iCombilus.getOutsideWaterElements().isEmpty();
            } else {
                validationElement = iCombilus.getLoopCombilusPipeNetwork();
                hasOutsideWaterElements = validationElement.getAttribute(attributeToValidate, Boolean.class);
                noOutsideWaterElements = iCombilus.getOutsideWaterElements().isEmpty();
            }

            // A null attribute counts as no outside water elements, so a value that was never set
            // does not raise the error.
            boolean displayValidationCondition = hasOutsideWaterElements != null && hasOutsideWaterElements && noOutsideWaterElements;

            // When the distributor is connected to an outside unit with E, the error is raised
            // only if no units are connected for heating.
            if ((VersionDependantValues.getInstance().isSystems2017()) && (iCombilus.getCombilusDistributor().isConnectedToUnitOutsideWithE())) {
                displayValidationCondition = displayValidationCondition && iCombilus.getCombilusDistributor().getAttribute(ElementAttributesExtend.UNITS_NUMBER_CONNECTED_FOR_HEATING, Integer.class) == 0;
            }

            if (displayValidationCondition) {
                throw new ValidationException(new ValidationError(validationElement, attributeToValidate, "validation.error.missing.outsidePEBentities", new Object[]{validationElement.getName()}));
            }
        }
    }
    
    @CalculationVersion(version = V1)
    public static ASTNode getTreeV1(ICombilus iCombilus, int month) {
        validationOutsideWaterElement(iCombilus);
        ASTNode result;
        // If HEATING_WHOLE_YEAR is true, the monthly net heat need is never built or evaluated.
        // Otherwise it is evaluated immediately to choose the branch, and the result is not kept
        // in the tree.
        if (iCombilus.getAttribute(HEATING_WHOLE_YEAR, Boolean.class) ||
            FormulaQheat_net_seci_m.getTree(iCombilus, month).eval() > 0 ) {
            ASTNode Qout_combik_m = FormulaQout_combik_m.getTree(iCombilus, month);
            ASTNode Qloss_combik_m = FormulaQloss_combik_m.getTree(iCombilus, month);
            // For example, Qout 900 and Qloss 100 give 900 / 1000 = 0.9. The same Qout node
            // appears in both the numerator and the denominator.
            result = new ASTDiv(Qout_combik_m, new ASTSum(Qout_combik_m, Qloss_combik_m));
        } else {
            // A month without heating is given an efficiency of 1, so it adds no loss.
            result = new ASTNumber(1.0);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "n_combi_k_m(" + month + ")", result);
        }
        return result;
    }
    
    @CalculationVersion(version = V3)
    public static ASTNode getTreeV3(ICombilus iCombilus, int month) {
        validationOutsideWaterElement(iCombilus);
        ASTNode result;
        if (iCombilus.getAttribute(HEATING_WHOLE_YEAR, Boolean.class) ||
            FormulaQheat_net_seci_m.getTree(iCombilus, month).eval() > 0 ) {
            if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()){
                ASTNode Qout_combik_m = FormulaQout_combik_m.getTree(iCombilus, month);
                ASTNode fctrl_combik = Formulafctrl_combik.getTree(iCombilus);
                ASTNode Qloss_combi_EP_m = FormulaQloss_combi_EP_m.getTree(iCombilus, month);
                ASTNode Qloss_combi_nEP_m = FormulaQloss_combi_nEP_m.getTree(iCombilus, month);
                // The EP and nEP losses are added before the control factor scales them. For
                // example, Qout 900, losses 60 + 40 and a factor of 0.5 give 900 / 950 ≈ 0.947.
                result = new ASTDiv(Qout_combik_m, new ASTSum(Qout_combik_m, new ASTMul(fctrl_combik,new ASTSum(Qloss_combi_EP_m, Qloss_combi_nEP_m))));
            } else {
                ASTNode Qout_combik_m = FormulaQout_combik_m.getTree(iCombilus, month);
                ASTNode fctrl_combik = Formulafctrl_combik.getTree(iCombilus);
                ASTNode Qloss_combik_m = FormulaQloss_combik_m.getTree(iCombilus, month);
                result = new ASTDiv(Qout_combik_m, new ASTSum(Qout_combik_m, new ASTMul(fctrl_combik,Qloss_combik_m)));
            }
        } else {
            result = new ASTNumber(1.0);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "n_combi_k_m(" + month + ")", result);
        }
        return result;
    }

    /**
     * Uses the combilus attached to the heating installation, then goes through the same version
     * dispatch.
     */
    public static ASTNode getTree(InstallationHeating installationHeating, int month) {
        return getTree(installationHeating.getCombilus(), month);
    }
}
