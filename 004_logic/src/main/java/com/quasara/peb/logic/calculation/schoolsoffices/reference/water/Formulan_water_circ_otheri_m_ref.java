/*
 * Computes the reference circulation factor for an "other" water element in one month, which the
 * zone formula uses as a divisor. The factor stays at 1 unless three things hold: the element is
 * considered for the reference value, its installation has a pipe network, and a circulation pipe
 * is set. When they hold, the factor is 1.6 times the combined per-pipe factor from
 * Formulanwater_circ_k_m_ref. An element without a connected functional part raises a validation
 * exception.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.water;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.services.systems.WaterElementService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class Formulan_water_circ_otheri_m_ref {

    private static final Class<?> FORMULA_CLASS = Formulan_water_circ_otheri_m_ref.class;

    public static ASTNode getTree(WaterElement waterElement, int month) {

        // Default of 1 is returned whenever the circulation condition below fails, leaving the
        // divided term unchanged.
        ASTNode result = new ASTNumber(1.0);
        FunctionalPart connectedFunctionalPart = waterElement.getConnectedFunctionalPart();

        if (connectedFunctionalPart != null) {

            // The Boolean is unboxed in the condition below, so a null return would throw
            // NullPointerException.
            Boolean shouldBeConsideredForRefValue = WaterElementService.shouldBeConsideredForRefValue(waterElement);

            // Short-circuit order means the installation and circulation pipe are only queried
            // when the element counts for the reference value.
            if (shouldBeConsideredForRefValue && waterElement.getInstallationECS().withPipeNetwork() && waterElement.circulationPipeIsNull() == false) {

                ASTNode multiplicationFactor = new ASTNumber(1.6);
                ASTNode nwater_circ_k_m_ref = get_nwater_circ_k_m_ref(waterElement, month);
                // For example, a combined pipe factor of 0.5 gives 1.6 × 0.5 = 0.8.
                result = new ASTMul(multiplicationFactor, nwater_circ_k_m_ref);
            }

            // Only connected elements reach the trace, since the other branch throws.
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "n_water_circ_otheri_m_ref(" + month + ")", result, waterElement);
            }

            return result;
        }
        else {
            // The error points at the connectedFunctionalPart field and carries the element as the
            // message argument.
            throw new ValidationException(new ValidationError(waterElement, "connectedFunctionalPart",
                    "validation.error.waterElement.associatedFunctionalPartNotDefined", new Object[] {waterElement}));
        }
    }

    /**
     * Combines the circulation pipe factors according to the systems 2017 version flag.
     */
    private static ASTNode get_nwater_circ_k_m_ref(WaterElement waterElement, int month) {
        ASTNode toReturn = new ASTNumber(1.0);

        // Under the flag, the factors of every pipe are multiplied starting from 1, so an element
        // with no pipes keeps 1.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            for (PipeNetwork pipeNetwork : waterElement.getCirculationPipes()) {
                toReturn = new ASTMultiplication(toReturn, Formulanwater_circ_k_m_ref.getTree(pipeNetwork, month));
            }
        }
        else {
            // Without the flag, only the single circulation pipe's factor is used, replacing the
            // initial 1.
            toReturn = Formulanwater_circ_k_m_ref.getTree(waterElement.getCirculationPipe(), month);
        }

        return toReturn;
    }
}
