/*
 * Computes a single-value result, using FormulaF_cool_npref, for a cooling connection whose input
 * is a mixed production system and which is not preferential. The formula receives the energetic
 * sector reached from the connection's output end, and the connection itself is the
 * configuration's final argument. For a connection from a mixed production system, exactly one of
 * this guard and the one in Calculation_FCOOL_PREF passes.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaF_cool_npref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_FCOOL_NPREF extends AbstractCoolingConsumerConnectionCalculationAdapter {

	public Calculation_FCOOL_NPREF() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(Connection connection) throws CalculationException, NoCalculationApplicableException {
		Result ret = null;
		IConnectable in = connection.getIn();
		IConnectable out = connection.getOut();
		// A connection whose input is any other kind of connectable returns null, whatever its
		// preferential flag.
		if (in instanceof MixedProductionSystem && !connection.isPreferential()) {
			List<Class> parametersClass = new ArrayList<Class>();
			parametersClass.add(EnergeticSector.class);
			List<Object> parameters = new ArrayList<Object>();
			// The sector is taken from the output end, not the input. The output is dereferenced
			// only after the guard passes.
			parameters.add(out.getOneContextHolder(EnergeticSector.class));
			
			FormulaInvokerConfiguration formulaInvoker = new FormulaInvokerConfiguration(FormulaF_cool_npref.class,
					this.formulaInvokerResultClass,
					parametersClass,
					parameters,
					connection);
			
			ret = FormulaInvoker.getInstance().evaluate(formulaInvoker);
		}
		
		return ret;
	}
}
