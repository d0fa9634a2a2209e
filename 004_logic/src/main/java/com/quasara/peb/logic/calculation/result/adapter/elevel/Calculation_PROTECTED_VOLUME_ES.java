/*
 * Computes the protected volume of an energetic sector with FormulaVolume, called through the
 * FormulaInvoker with the sector as its sole argument. The residential method holds the only real
 * implementation; the non-residential, school-and-office, other and common-area methods all
 * delegate to it, so each of the five zone classes overridden here gets the same ValueResult
 * computed from the sector.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaVolume;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_PROTECTED_VOLUME_ES extends AbstractEnergeticSectorCalculationAdapter {
    
    /**
     * ValueResult is fixed here and shared by all five override paths.
     */
    public Calculation_PROTECTED_VOLUME_ES() {
        formulaInvokerResultClass = ValueResult.class;
    }


    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
        // Declares EnergeticSector as the formula's single parameter type, matching the sector
        // placed in objectList below.
        List<Class> classList = new ArrayList<>();
        classList.add(EnergeticSector.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(energeticSector);


        // The sector is also the final constructor argument, in the same position where the
        // functional-zone adapters pass their zone.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                                                                            FormulaVolume.class,
                                                                            formulaInvokerResultClass,
                                                                            classList,
                                                                            objectList,
                                                                            energeticSector);

        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
        // Volume is computed the same way for this class, so delegation keeps one configuration to
        // maintain; editing the residential method changes all five paths at once.
        return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
            throws CalculationException, NoCalculationApplicableException {
        // Same delegation for school-and-office sectors.
        return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(EnergeticSector energeticSector) throws CalculationException, NoCalculationApplicableException {
        // Same delegation for the other zone class.
        return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
    }


    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(EnergeticSector energeticSector) throws CalculationException, NoCalculationApplicableException {
        // Same delegation for common areas, the last of the five paths.
        return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(energeticSector);
    }


}
