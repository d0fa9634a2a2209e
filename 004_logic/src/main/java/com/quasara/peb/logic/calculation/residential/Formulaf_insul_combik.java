/*
 * Gives the insulation factor of a combilus, choosing the implementation by calculation version.
 * getTree hands off to FormulaVersionHelper, which picks between the methods tagged with
 * @CalculationVersion. V1 always yields 1.0. V3 reuses the pipe-network insulation factor of the
 * combilus loop, so it yields 2.0, 1.3 or 1.1, or throws ValidationException. Both versions trace
 * their result only when formula debugging is enabled.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulaf_insul_combik {
	
	public static final Class FORMULA_CLASS = Formulaf_insul_combik.class;
    protected static Logger log  = LogManager.getLogger( Formulaf_insul_combik.class );
    
    public static ASTNode getTree( ICombilus iCombilus ) {
    	// Callers should go through this entry point rather than the versioned methods, so that
    	// version selection applies.
    	return FormulaVersionHelper.invoke( Formulaf_insul_combik.class, iCombilus );
    }
    
    @CalculationVersion( version = CalculationsVersion.V1 )
    public static ASTNode getTreeV1( ICombilus iCombilus ) {
    	 ASTNode result = new ASTNumber(1.0);
         if ( FormulaTracer.isDebugEnabled() ) {
             FormulaTracer.trace( FORMULA_CLASS, "f_insul_combik", result, iCombilus );
         }
         
         return result;
    }

    @CalculationVersion( version = CalculationsVersion.V3 )
    public static ASTNode getTreeV3( ICombilus iCombilus ) {

    	 // All validation errors raised by Formulaf_insul for the loop network propagate to the
    	 // caller.
    	 ASTNode result = Formulaf_insul.getTree( iCombilus.getLoopCombilusPipeNetwork() );
         if ( FormulaTracer.isDebugEnabled() ) {
             FormulaTracer.trace( FORMULA_CLASS, "f_insul_combik", result, iCombilus );
         }
         
         return result;
    	

    }
}
