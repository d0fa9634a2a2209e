/*
 * Builds the auxiliary pump power tree for a solar energy system and caches it per system. With
 * default calculation the power is estimated from the collector area term. Otherwise it is the sum
 * of the POWER attribute of each listed circulator pump. A cached result is returned as a plain
 * number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class FormulaPpumps_as {
    private static final Class FORMULA_CLASS = FormulaPpumps_as.class;

    public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
        Double val;
        ASTNode p_pumps_as;
        // A cache hit returns a bare number, so the formula structure is not rebuilt.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, solarEnergySystem)) != null)
            return new ASTNumber(val);
        if (solarEnergySystem.getService(ServiceOptions.SOURCE_CALCULATION).isCalculationByDefault()) {
            // Default estimate is 25 + 2 × Aas; for example Aas = 4.0 gives 33.0.
            p_pumps_as = new ASTSum(25.0, new ASTMul(2.0, FormulaFas_m.getAas(solarEnergySystem)));
        } else {
            List<ASTNode> nodeList = new ArrayList<ASTNode>();
            ArrayList<CirculatorPump> circulatorPumps = solarEnergySystem.getCirculatorPumps();
            // Without the default method at least one pump is required; an empty list raises a
            // validation error rather than yielding zero power.
            if (circulatorPumps.isEmpty()){
                throw new ValidationException(new ValidationError(solarEnergySystem, "CirculatorPump", "validation.error.solarenergysystem.circulatorPumps.empty"));
            }
            for (CirculatorPump circulatorPump : circulatorPumps) {
                nodeList.add(new ASTNumber(circulatorPump.getAttribute(ElementAttributesExtend.POWER, Double.class)));
            }
            // The summation and the default sum are both stored under this class and the system
            // below.
            p_pumps_as = new ASTSummation(nodeList);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS,p_pumps_as,solarEnergySystem);
        return p_pumps_as;
    }
}
