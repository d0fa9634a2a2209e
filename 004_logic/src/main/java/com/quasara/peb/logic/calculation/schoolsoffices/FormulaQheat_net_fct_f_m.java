/*
 * Builds the monthly net heating need of one functional part as an expression tree, and reuses a
 * stored value when one already exists for the same part and month. A zero heat loss, or a
 * gain/loss ratio outside [0; 2.5[, yields 0. Otherwise the result is the loss minus the
 * utilisation factor times the gains, and it is stored before it is returned.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Qheat,net,fct,f,m = QL,heat,seci,m − nutil,heat,seci,m . Qg,heat,seci,m
 * (0 si QL,heat,seci,m est nul ou si gamma est hors de [0; 2.5[)
 */
public class FormulaQheat_net_fct_f_m {

	private static Class FORMULA_CLASS = FormulaQheat_net_fct_f_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQheat_net_fct_f_m.class);
	
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
	    
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart,
                month)) != null) {
            return new ASTNumber(val);
        }
	    
		ASTNode gamma = FormulaGamma_heat_seci_m.getTree(functionalPart, month);
		
		ASTNode QL_heat_fct_f_m = FormulaQL_heat_seci_m.getTree(functionalPart, month);;
		
		ASTNode node;

		// The loss is tested first, so a part with no loss gives 0 before the ratio bounds are
		// checked. A ratio of exactly 2.5 gives 0, while a ratio of 1.2 goes through the full
		// subtraction.
		if(QL_heat_fct_f_m.eval() == 0){
		    node = new ASTNumber(0.0);
		} else if(gamma.eval() >= 2.5 || gamma.eval() < 0){
		    
			node =  new ASTNumber(0.0);

		}else{
			ASTNode QL_heat_seci_m = FormulaQL_heat_seci_m.getTree(functionalPart, month);

			ASTNode nutil_heat_seci_m = FormulaNutil_heat_seci_m.getTree(functionalPart, month);

			ASTNode Qg_heat_seci_m = FormulaQg_heat_seci_m.getTree(functionalPart, month);
			
			node = new  ASTSub(QL_heat_seci_m, new ASTMul(nutil_heat_seci_m, Qg_heat_seci_m));

		}

		FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);

		return node ;

	}

}
