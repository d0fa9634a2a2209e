/*
 * Computes a list result with FormulaW_electr_gen_m for a cold production system in a school or
 * office zone, passed through the FormulaInvoker singleton. Three conditions must all hold first.
 * The system must have an InstallationCooling context holder, that installation's generator
 * bearing-fluid type must be air, and the system services must accept the system as a valid
 * auxiliary device with HAS_ELECTRONIC. If any condition fails, the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractColdProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaW_electr_gen_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.ArrayList;
import java.util.List;

public class Calculation_W_ELECTR_GEN_CPS extends AbstractColdProductionSystemCalculationAdapter {

    public Calculation_W_ELECTR_GEN_CPS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ColdProductionSystem coldProductionSystem)
            throws CalculationException {

        // This may be null, so the check below tests it before reading any attribute.
        InstallationCooling coolingInstallation = coldProductionSystem
                .getOneContextHolder(InstallationCooling.class);
        Result result = null;
        // The && short-circuits in order: a null installation stops evaluation before
        // getAttributeValue, and a non-air fluid stops it before the service lookup runs.
        if (coolingInstallation != null
                && coolingInstallation.getAttributeValue(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE,
                        ElementAttributes.class) == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR
                && ServicesFacade.getInstance().getSystemServices()
                        .isValidAuxToestel((AbstractReplicableElement) coldProductionSystem, ElementAttributesExtend.HAS_ELECTRONIC)) {

            List<Class> classList = new ArrayList<Class>();
            classList.add(ColdProductionSystem.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(coldProductionSystem);

            // The system is both the single argument and the final constructor argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaW_electr_gen_m.class, formulaInvokerResultClass, classList, objectList, coldProductionSystem);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }
}
