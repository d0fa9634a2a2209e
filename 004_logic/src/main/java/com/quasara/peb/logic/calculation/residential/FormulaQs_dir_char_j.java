/*
 * Builds the same 240.0-scaled sum of clipped direct terms as the horizontal version, but for a
 * surface given by phi and teta, stepping the angle down by 15 from Omega1 to Omega2. The result
 * is evaluated and cached per phi, teta and month in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQs_dir_char_j {
	
	//Used for tracer
    private static Class FORMULA_CLASS = FormulaQs_dir_char_j.class;	
	
	//Logger
	protected static Logger log = LogManager.getLogger( FormulaQs_dir_char_j.class );
	
	public static ASTNode getTree(double phi, double teta, int month) {	
		
		// Result already in cache?
        Double val = null;
        // A cache hit returns only the number, so the first call returns the full tree and later
        // calls return a number node.
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, phi, teta, month)) != null)
            return new ASTNumber(val);
		
		double delta_w = 15;
		
		ASTNode Omega1 = null;
		Omega1 = FormulaOmega1.getTree(phi, teta, month);
		ASTNode Omega2 = null;
		Omega2 = FormulaOmega2.getTree(phi, teta, month);

		//Facteur externe
		ASTNode facteur = new ASTNumber(240.0);
		
		//Somme des trucs
		List<ASTNode> list = new ArrayList<>();
		// Omega2 is evaluated again at each test; a range from 60 down to 0 runs five steps: 60,
		// 45, 30, 15 and 0.
		for (double omega=Omega1.eval(); omega>=Omega2.eval(); omega-=delta_w) {
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, omega);
			double cosXs = Math.cos(Math.toRadians(Xs_j.eval())); //TODO: En attendant l'appel résultat
			ASTNode qs_dir_n = Formulaqs_dir_n.getTree(omega, month);
			ASTNode fact1 = new ASTMul(qs_dir_n, new ASTNumber(cosXs));
			ASTNode fact2 = new ASTMul(fact1, new ASTNumber(delta_w));
			ASTNode term = new ASTMax( new ASTNumber(0.0), fact2);
			list.add(term);
		}

		ASTNode Qs_dir_char_j = new ASTMul( facteur, new ASTSummation(list) );
		
		// Evaluated once here so that the trace and the cache both use the number rather than the
		// tree.
		double value = Qs_dir_char_j.eval();
				
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qs_dir_char_j(" + month + ")", value);
		}
		
		// Save result into cache
        FormulaResultHolder.setResult(FORMULA_CLASS, value, phi, teta, month);
		
		return Qs_dir_char_j;
	}

}
