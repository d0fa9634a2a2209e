/*
 * Computes auxiliary pump power for a shared solar energy system with FormulaPpumps_as. The
 * formula runs only when the system's functional zone has the e-level equivalent requirement
 * applicable and the system's service is not connected to a swimming pool; otherwise the result is
 * null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaPpumps_as;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSolarEnergySystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Calculation_P_PUMPS_AS extends AbstractSolarEnergySystemCalculationAdapter {

	public Calculation_P_PUMPS_AS() {
        formulaInvokerResultClass = ValueResult.class;
    }
	
	@Override
    protected Result evaluate_SHARED_SYSTEM(SolarEnergySystem solarEnergySystem) throws CalculationException {
    	FunctionalZone functionalZone = solarEnergySystem.getFunctionalZone();
    	// Stays null unless both conditions below hold.
    	Result result = null;
    	
    	// A system without a functional zone counts as not e-level, so it returns null instead of
    	// failing on the zone.
    	boolean isElevel = Optional.ofNullable(functionalZone)
    			.map(fz -> fz.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence()))
    			.orElse(false);
    	
    	// Evaluated whatever the outcome of the zone check, so getService() is called for every
    	// system.
    	boolean connectedToSwimmingPool = solarEnergySystem.getService()
    			.isConnectedToSwimmingPool();
    	
    	// Example: an e-level zone whose service feeds a swimming pool gives true && !true, which
    	// is false, so there is no formula call and the result is null.
    	if(isElevel && !connectedToSwimmingPool) {
    		List<Class> classList = new ArrayList<>();
    		classList.add(SolarEnergySystem.class);

    		List<Object> objectList = new ArrayList<>();
    		objectList.add(solarEnergySystem);

    		// The formula's argument is the solar system itself, while the zone is passed as the
    		// final constructor argument.
    		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration (
    				FormulaPpumps_as.class, 
    				formulaInvokerResultClass, 
    				classList, 
    				objectList,
    				functionalZone);
    		
    		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    	}
        return result;
    }

}
