/*
 * Computes the photovoltaic primary-energy figure for a functional zone by running FormulaEp_pv_m
 * through the FormulaInvoker and expecting a ValueListResult. Residential and school-and-office
 * zones each build an identical configuration with the zone as the only argument, so both classes
 * produce the same kind of result from the same formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEp_pv_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PV_PRIMARY_NEEDS extends AbstractFunctionalZoneCalculationAdapter {



    /**
     * List result type fixed at construction and read by both override paths.
     */
    public Calculation_PV_PRIMARY_NEEDS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    /* (non-Javadoc)
     * @see com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter#evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(com.quasara.peb.model.core.FunctionalZone)
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Same configuration as the residential method below; the two are separate copies, so an
        // edit to one must be repeated in the other.
        List<Class> classList = new ArrayList<Class>();
        classList.add(FunctionalZone.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(functionalZone);


        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                                                                            FormulaEp_pv_m.class,
                                                                            formulaInvokerResultClass,
                                                                            classList,
                                                                            objectList,
                                                                            functionalZone);

        // Returned uncast, so the caller receives whatever Result subtype the invoker builds.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
    
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Duplicate of the school-and-office setup: one FunctionalZone parameter bound to this
        // zone.
        List<Class> classList = new ArrayList<Class>();
        classList.add(FunctionalZone.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(functionalZone);


        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaEp_pv_m.class,
                formulaInvokerResultClass,
                classList,
                objectList,
                functionalZone);

        // Same formula and arguments as the school-and-office path, so both zone classes return
        // equivalent results.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
