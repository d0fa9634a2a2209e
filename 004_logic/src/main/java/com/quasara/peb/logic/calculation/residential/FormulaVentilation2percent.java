package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.util.RoundingService;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class implements the EME formula Vventil:ventilation,2%
 * The flow rate is two percent of the required ventilation flow rate, rounded.
 */
public class FormulaVentilation2percent {

    private static Class FORMULA_CLASS = FormulaVentilation2percent.class;

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param fz the functional zone
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(FunctionalZone fz) {
        // attempt to return the cached result
        final Double val;
        // Only a cached result is read here. This method does not store one.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, fz)) != null) {
            return new ASTNumber(val);
        }


        // The required flow is evaluated to a plain number first, so the trace shows a flat
        // product, not the sub-tree. For example, 300 gives 6.0 before rounding.
        ASTNode result = new ASTMul(new ASTNumber(FormulaRequiredDebitFor2percent.getTree(fz).eval()),
                new ASTNumber(0.02));

        // apply rounding scale for the 2% flow rate
        result = new ASTNumber(RoundingService.getRoundedValue(result.eval(), VENTILATION.get2PercentDebitRoundingScale()));

        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ventilation2percent", result, fz);
        }

        return result;
    }

    /**
     * Returns residential spaces that count and are not treated as non-residential. These are the
     * complement of the spaces handled by FormulaV_transfer_non_residential_space.
     */
    public static List<Space> get2PercentSpaces(FunctionalZone fz) {
        return fz.getVentilationZones().stream()
                .map(VentilationZone::getSpaces).flatMap(Collection::stream)
                .filter(AbstractElement::isResidential)
                .filter(space -> !SpaceServices.isEspaceNotTakenIntoAccount(space) && !space.shouldBeTreatedAsNonResidentialSpace())
                .collect(Collectors.toList());
    }
}
