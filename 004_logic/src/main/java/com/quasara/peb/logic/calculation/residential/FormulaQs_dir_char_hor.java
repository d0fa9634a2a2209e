/*
 * Builds the characteristic monthly direct solar quantity for a horizontal surface as 240.0 times
 * a sum over hour angles. The angle steps down by 15 from Omega3 to Omega4, and each step adds
 * max(0, qs_dir_n × cos(Xs_hor) × 15), with Xs_hor taken in degrees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQs_dir_char_hor {
	
	//Used for tracer
    private static Class FORMULA_CLASS = FormulaQs_dir_char_hor.class;	
	
	//Logger
	protected static Logger log = LogManager.getLogger( FormulaQs_dir_char_hor.class );
	
	public static ASTNode getTree(int month) {	
		
		double delta_w = 15;
		
		double Omega3 = FormulaOmega3.getTree(month).eval();
		double Omega4 = FormulaOmega4.getTree(month).eval();

		//Facteur externe
		ASTNode facteur = new ASTNumber(240.0);
		
		//Somme des trucs
		List<ASTNode> list = new ArrayList<>();
		// The end is included only when hit exactly: going from 45 down to -45 gives 45, 30, …,
		// -45, seven terms, and if Omega3 is below Omega4 the sum has no terms; nothing is cached,
		// so each call rebuilds the loop.
		for (double omega=Omega3; omega>=Omega4; omega-=delta_w) {
			//Phi/teta passent à null depuis ce niveau !
			ASTNode qs_dir_n = Formulaqs_dir_n.getTree(omega, month);
			double Xs_hor = FormulaXs_hor.getTree(month, omega).eval(); //TODO: En attendant l'appel résultat
			double cosXs = Math.cos(Math.toRadians(Xs_hor));
			ASTNode fact1 = new ASTMul(qs_dir_n, new ASTNumber(cosXs));
			ASTNode fact2 = new ASTMul(fact1, new ASTNumber(delta_w));
			ASTNode term = new ASTMax( new ASTNumber(0.0), fact2);
			list.add(term);
			
		}

		ASTNode Qs_dir_char_hor = new ASTMul( facteur, new ASTSummation(list) );
				
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qs_dir_char_hor(" + month + ")", Qs_dir_char_hor);
		}
		
		return Qs_dir_char_hor;
	}

}
