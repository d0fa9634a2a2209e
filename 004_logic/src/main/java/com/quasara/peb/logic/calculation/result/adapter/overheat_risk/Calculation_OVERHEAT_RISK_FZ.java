/*
 * Produces the same overheating-risk value as the energetic-sector adapter, but for a single
 * residential functional zone. It asks OverheatingCalculationServices whether the zone needs the
 * check, then runs FormulaIoverh_seci through FormulaInvoker with the zone as the only argument.
 * When no check is needed it raises NoCalculationApplicableException, so a result is either a
 * ValueResult or an exception, never null.
 */
package com.quasara.peb.logic.calculation.result.adapter.overheat_risk;

import com.quasara.peb.logic.calculation.residential.FormulaIoverh_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.result.services.OverheatingCalculationServices;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_OVERHEAT_RISK_FZ extends AbstractFunctionalZoneCalculationAdapter {
    /**
     * Must run before evaluation because the configuration below reads this inherited field as the
     * expected result type.
     */
    public Calculation_OVERHEAT_RISK_FZ() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        OverheatingCalculationServices overheatingCalculationService = OverheatingCalculationServices.getInstance();
        // This overload of needsOverheatingCalculation takes a FunctionalZone; the decision is
        // made per zone, not per sector.
        if (overheatingCalculationService.needsOverheatingCalculation(functionalZone)) {
            // One type and one value at matching positions; if the two lists ever differ in length
            // or order the formula parameters would not line up.
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaIoverh_seci.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            // The message embeds the zone's string form, so its wording depends on
            // FunctionalZone.toString().
            throw new NoCalculationApplicableException("Overheating calculations are not required for " + functionalZone);
        }
    }

}
