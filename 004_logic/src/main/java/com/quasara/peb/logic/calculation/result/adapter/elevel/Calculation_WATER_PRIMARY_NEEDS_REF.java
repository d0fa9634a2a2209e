/*
 * Computes a list-valued reference water result with FormulaEp_water_m_ref for functional zones,
 * through the FormulaInvoker singleton. Only the non-residential hook is overridden. It evaluates
 * only when the VersionDependantValues singleton reports isPEN2017(), and otherwise returns null.
 * No zone flag is inspected, so the version check alone decides.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.water.FormulaEp_water_m_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_PRIMARY_NEEDS_REF extends AbstractFunctionalZoneCalculationAdapter
{
	public Calculation_WATER_PRIMARY_NEEDS_REF()
	{
		this.formulaInvokerResultClass = ValueListResult.class;
	}
	
    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final FunctionalZone zone) throws CalculationException {
    	Result result = null;
    	
    	// The version is read from a process-wide singleton on every call, so the same zone can
    	// yield a result or null depending on which version is active at that moment.
    	if (VersionDependantValues.getInstance().isPEN2017()) {
    		
            final List<Class> contextObjectsClasses = new ArrayList<Class>();
            contextObjectsClasses.add(FunctionalZone.class);

            final List<Object> contextObjects = new ArrayList<Object>();
            contextObjects.add(zone);

            final FormulaInvokerConfiguration config = new FormulaInvokerConfiguration(FormulaEp_water_m_ref.class,
                    this.formulaInvokerResultClass, contextObjectsClasses, contextObjects, zone);

            result = FormulaInvoker.getInstance().evaluate(config);
    	}
    	
        return result;
    }
}
