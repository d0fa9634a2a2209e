/*
 * Computes the HT_seci value of a functional zone as a ValueResult through FormulaHT_seci_m. It
 * overrides evaluate_FUNCTIONALZONE, so one gate applies to every zone class. The gate ORs two
 * flags derived from the protected volume, the zone's E_LEVEL exigence and its services. The
 * method returns null when both flags are false.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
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

public class Calculation_HT_SECI_FZ extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_HT_SECI_FZ() {
        super();
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;

        ProtectedVolume pv = functionalZone.getProtectedVolume();
        // The protected volume, the attribute and the services are fetched before either flag is
        // evaluated. getProtectedVolume() and getService() are therefore called even when the
        // formula is skipped.
        Boolean cnIsApplicable = pv.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
        FunctionalZoneServices fzService = functionalZone.getService();

        // Same rule as in the junction calculation: isRB(), constructive nodes enabled, and a
        // non-null, true CN_IS_APPLICABLE attribute. The null test sits before the unboxing
        // operand.
        boolean visibilityRB = functionalZone.isRB() && pv.areConstructiveNodesEnabled() && cnIsApplicable != null && cnIsApplicable;
        // This flag depends on neither constructive nodes nor K_LEVEL. Any one of an applicable
        // E_LEVEL exigence, a calculated S level or a calculated form efficiency is enough. For
        // example, nodes disabled with E_LEVEL applicable still runs the formula.
        boolean visibilityRW_RF = functionalZone.getExigence(Exigence.E_LEVEL).isApplicable() || fzService.isSLevelCalculated() || fzService.isFormEfficiencyCalculated();

        // A zone that fails both flags keeps result null.
        if (visibilityRB || visibilityRW_RF) {
            List<Class> parameterTypes = new ArrayList<Class>();
            parameterTypes.add(FunctionalZone.class);

            List<Object> parameterValues = new ArrayList<Object>();
            parameterValues.add(functionalZone);

            FormulaInvokerConfiguration f_iConfiguration = new FormulaInvokerConfiguration(FormulaHT_seci_m.class, this.formulaInvokerResultClass, parameterTypes, parameterValues, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(f_iConfiguration);
        }
        return result;
    }
}
