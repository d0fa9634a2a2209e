/*
 * Computes a functional zone's At value with the FormulaAt formula through
 * FormulaInvoker.getInstance(). The overridden evaluate decides whether the zone qualifies and
 * calls evaluate_FUNCTIONALZONE for it. Elements that are not zones raise
 * NoCalculationApplicableException. A zone that fails the test leaves the result null and raises
 * CalculationException. The zone's attribute dependency and service object are created first
 * because two of the qualifying conditions query them.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'FunctionalZone/At'
 */
public class Calculation_FZ_AT extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_FZ_AT() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof FunctionalZone) {
            AttributeDependency<FunctionalZone> funcZoneAttrDependency = AttributeDependency.attributeDependencyFactory((FunctionalZone) abstractElement, new EditorContext[0]);
            FunctionalZoneServices functionalZoneService = ((FunctionalZone) abstractElement).getService(new ServiceOptions[0]);

            // The conditions are tried left to right and stop at the first true one. An RB zone
            // qualifies at once. Otherwise the code checks, in order, the K_LEVEL exigence, the
            // service's S-level and form-efficiency flags, the visibility of
            // SURFACE_ENCODING_METHOD, and finally the pair VL and new building. For example, a
            // non-RB zone whose K_LEVEL exigence is not applicable but whose form efficiency is
            // calculated still gets the formula.
            if(((FunctionalZone) abstractElement).isRB() || ((FunctionalZone) abstractElement).getExigence(Exigence.K_LEVEL).isApplicable()
                    || functionalZoneService.isSLevelCalculated() || functionalZoneService.isFormEfficiencyCalculated() ||
                    funcZoneAttrDependency.isVisible(ElementAttributesExtend.SURFACE_ENCODING_METHOD) ||
                    (((FunctionalZone) abstractElement).isVL() && ((FunctionalZone) abstractElement).isNewBuilding())){
                result = evaluate_FUNCTIONALZONE((FunctionalZone) abstractElement);
            }

            // Any zone rejected by the test above reaches here with null.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("not applicable");
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
        // The zone type and the zone share index 0 in the type and argument lists.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new  FormulaInvokerConfiguration(FormulaAt.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }
}
