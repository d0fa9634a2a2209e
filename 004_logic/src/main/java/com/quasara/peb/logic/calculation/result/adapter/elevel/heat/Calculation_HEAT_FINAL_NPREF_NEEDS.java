/*
 * Computes final non-preferential heating needs per energetic sector and chooses the formula by
 * the functional zone class. Schools and offices use the schoolsoffices
 * FormulaQheat_final_seci_m_npref, and residential zones use the residential class of the same
 * name. Both hooks wrap the sector as the single argument and context and ask the invoker for a
 * ValueListResult via formulaInvokerResultClass. They return that result with no guard and no
 * reduction.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_final_seci_m_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_FINAL_NPREF_NEEDS extends AbstractEnergeticSectorCalculationAdapter {

    public Calculation_HEAT_FINAL_NPREF_NEEDS() {
        // Both evaluate methods pass this field to the invoker, so a change here alters the result
        // type for both zone classes.
        this.formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
        throws CalculationException {
        // The type list and the value list are index-matched; their single entry pairs
        // EnergeticSector with the sector being evaluated.
        List<Class> objectList = new ArrayList<Class>();
        objectList.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<Object>();
        objects.add(energeticSector);
        FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
            FormulaQheat_final_seci_m_npref.class, formulaInvokerResultClass, objectList, objects, energeticSector);
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
        throws CalculationException {
        List<Class> objectList = new ArrayList<Class>();
        objectList.add(EnergeticSector.class);

        List<Object> objects = new ArrayList<Object>();
        objects.add(energeticSector);
        // The residential formula is named with its full package because the simple name already
        // refers to the imported schoolsoffices class.
        FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(
            com.quasara.peb.logic.calculation.residential.FormulaQheat_final_seci_m_npref.class,
            formulaInvokerResultClass, objectList, objects, energeticSector);
        return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
    }

}
