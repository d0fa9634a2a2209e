package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.ref.ReferenceValueService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation of beam linearic heat loss coefficient (Um_t) <br>
 */
public class FormulaUm_t {

	private static Class   FORMULA_CLASS = FormulaUm_t.class;
	protected static Logger log         = LogManager.getLogger( FormulaUm_t.class );

	/**
	 * @param beam
	 *           {@link Beam} element.
	 * @return ASTNode created based on {@link Beam}
	 */
	public static ASTNode getTree( Beam beam ) {
		ASTNode res = null;
		Double val = null;

		/*
		 * check and see in the cache if we already read the value.
		 */
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, beam)) != null ){
			return new ASTNumber(val);
		}

		// Check if there is already calculated Um_t
		if( beam.isValuePresent( ElementAttributes.Um_t ) ) {
			return new ASTNumber( beam.getAttribute( ElementAttributes.Um_t ) );
		}

		Double vUm0 = beam.getAttribute( ElementAttributes.Um0 );
		double DeltaU = 0.;

		if( beam.getAttribute( ElementAttributes.U_CORRECTION, Boolean.class  ) ) {
			DeltaU = ReferenceValueService.getReferenceValue(beam, "DELTA_U");
		}

		// The sum is evaluated at once, so the returned node is a constant with no tree behind it.
		res = new ASTNumber( vUm0+DeltaU );

		/*
		 * set the calculated result in the cache and, if debug is enable, add to the trace file.
		 */
		Double resValue = res.eval();

		if ( FormulaTracer.isDebugEnabled() ) {
			FormulaTracer.trace( FORMULA_CLASS, "Um_t", resValue, beam);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, resValue, beam);

		return res;
	}

}
