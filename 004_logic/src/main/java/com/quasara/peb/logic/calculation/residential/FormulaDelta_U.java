/*
 * Builds the expression tree for a wall's U-value correction as the sum of three parts: a fixed
 * zero, the fixation term delta_U_f and the roof term delta_U_r. The wall overload picks each part
 * from the wall's calculation service and its fixations. The Paroi overload decides whether any
 * correction applies before delegating to it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Le delta U c'est la somme du delta U_f et du delta U_r
 */
public class FormulaDelta_U {
	private static Class FORMULA_CLASS = FormulaDelta_U.class; 
	protected static Logger log = LogManager.getLogger( FormulaDelta_U.class );

	public static ASTNode getTree( AbstractWall wall ) {
		// The delta_U_g part is a constant zero, so it never changes the sum.
		ASTNode delta_U_g = new ASTNumber( 0.0 );  
		ASTNode delta_U_f, delta_U_r;

		/* déterminer delta_U_f
		 * si des fixations sont associées à la paroi
		 */
		if ( wall.hasFixations() ) {
			delta_U_f = FormulaDelta_U_f.getTree( wall );
			// The message string is built before log.debug is called, so delta_U_f is evaluated
			// here even when debug output is off.
			log.debug( "delta_U_f: " + delta_U_f.eval() );
		} else delta_U_f = new ASTNumber( 0.0 );
		
		/* déterminer delta_U_r */
		if ( wall instanceof Roof && wall.getService(ServiceOptions.SOURCE_CALCULATION ).hasCorrectionEcoulementU() )
			delta_U_r = FormulaDelta_U_r.getTree( (Roof) wall );
		else delta_U_r = new ASTNumber( 0.0 );
		
		// Nesting gives delta_U_g + (delta_U_f + delta_U_r); each branch above has already put a
		// zero node in any part that does not apply.
		ASTNode delta_U = new ASTSum( delta_U_g, new ASTSum( delta_U_f, delta_U_r ) );
		if( FormulaTracer.isDebugEnabled() )
			FormulaTracer.trace( FORMULA_CLASS, "Ui", delta_U, wall );

		return delta_U;
	}	

	/**
	 * Yields zero unless the paroi's type is an AbstractWall whose calculation service asks for a
	 * U correction; the instanceof test comes first, so the cast is only reached for walls.
	 */
	public static ASTNode getTree(Paroi paroi) {
		ASTNode delta_U;
		if (paroi.getType() instanceof AbstractWall && ((AbstractWall) paroi.getType()).getService( ServiceOptions.SOURCE_CALCULATION ).hasCorrectionU()) {
			delta_U = getTree((AbstractWall) paroi.getType());
		} else {
			delta_U = new ASTNumber( 0.0 );	
 		}
		return delta_U;
	}
}
