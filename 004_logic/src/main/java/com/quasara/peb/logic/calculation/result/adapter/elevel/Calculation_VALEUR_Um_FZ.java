/*
 * Computes a Um value result for a functional zone with FormulaUm, after deciding whether the zone
 * qualifies from its protected volume, its K-level exigence and flags on its
 * FunctionalZoneServices. It overrides the general evaluate_FUNCTIONALZONE hook rather than a
 * per-class one, and the code checks no zone class. Two independent conditions are built first and
 * either one triggers the evaluation. The result is null whenever neither condition holds.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaUm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_VALEUR_Um_FZ extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_VALEUR_Um_FZ() {
        formulaInvokerResultClass = ValueResult.class;
    }
    
    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        // The zone must have a protected volume, since it is used at once for the CN attribute and
        // again for areConstructiveNodesEnabled().
        ProtectedVolume protectedVolume = functionalZone.getProtectedVolume();
        Boolean cnIsApplicable = protectedVolume.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);

        FunctionalZoneServices functionalZoneService = functionalZone.getService();

        // A null attribute counts as false. The && chain short-circuits, so the attribute value is
        // only tested for isRB() zones whose protected volume has constructive nodes enabled.
        boolean visibilityRB = functionalZone.isRB()
                               && protectedVolume.areConstructiveNodesEnabled()
                               && (cnIsApplicable != null && cnIsApplicable);

        // Example: a common-areas zone with K_LEVEL applicable still qualifies here if the service
        // reports the S level or form efficiency as calculated. With both service flags false,
        // such a zone can only qualify through visibilityRB.
        boolean visibilityRW_RF = (functionalZone.getExigence(Exigence.K_LEVEL).isApplicable()
                                   && !functionalZone.isCommonAreas())
                                  || functionalZoneService.isSLevelCalculated()
                                  || functionalZoneService.isFormEfficiencyCalculated();

        if (visibilityRB
            || visibilityRW_RF) {
            List<Class> contextObjectsClasses = new ArrayList<Class>();
            contextObjectsClasses.add(FunctionalZone.class);
            List<Object> contextObjects = new ArrayList<Object>();
            contextObjects.add(functionalZone);
            FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaUm.class,
                    formulaInvokerResultClass, contextObjectsClasses, contextObjects, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(config);
        }
        return result;
    }
}
