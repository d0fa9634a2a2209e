package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.residential.FormulaNutil_cool_seci_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaN_util_cool_seci_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * This class gets the value of Calculation nutil_cool_seci_m.
 */
public class Calculation_COOL_USE_RATE extends AbstractEnergeticSectorCalculationAdapter {

	public Calculation_COOL_USE_RATE() {

		// The constructor sets this field, but both hooks below pass ValueListResult.class
		// directly, so changing the field alone does not change what they request.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector) throws CalculationException {

	  // Stays null under PEN2017, since the formula call sits inside the negated version check;
	  // residential sectors have no such check.
	  Result result = null;

	  if (!VersionDependantValues.getInstance().isPEN2017()) {
  		// create lists for method signature and parameters
  		// the number and order must be exactly identical
  		List<Class> formulaParameterClasses = new ArrayList<Class>();
  		// The school formula FormulaN_util_cool_seci_m is addressed with one EnergeticSector
  		// parameter, and the same sector goes in both as the argument and as the configuration's
  		// last argument.
  		formulaParameterClasses.add(EnergeticSector.class);
  		List<Object> formulaParameters = new ArrayList<Object>();
  		formulaParameters.add(energeticSector);
  
  		// create configuration for formula invoker
  		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration( 
  				FormulaN_util_cool_seci_m.class, 
  				ValueListResult.class,
  				formulaParameterClasses,
  				formulaParameters,
  				energeticSector);
  
  		// invoke calculation
  		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	  }

	  return result;
	}

	/**
	 * Residential sectors use FormulaNutil_cool_seci_m, whose name differs from the school formula
	 * only by the underscore; both are imported, so an accidental swap would still compile.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector) throws CalculationException {
		// create lists for method signature and parameters
		// the number and order must be exactly identical
		List<Class> formulaParameterClasses = new ArrayList<Class>();
		// The signature and argument lists each hold the sector once, so their sizes and order
		// agree.
		formulaParameterClasses.add(EnergeticSector.class);
		List<Object> formulaParameters = new ArrayList<Object>();
		formulaParameters.add(energeticSector);

		// create configuration for formula invoker
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration( 
				FormulaNutil_cool_seci_m.class, 
				ValueListResult.class,
				formulaParameterClasses,
				formulaParameters,
				energeticSector);

		// invoke calculation
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
