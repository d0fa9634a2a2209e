package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;

public class Formulantubing_ncalc_nres_bathm {
	/**
	 * Fixed value 100 / (100 + 5 / 1) ≈ 0.952, independent of any element or version.
	 */
	public static ASTNode getTree() {
		/*	100/(100+(l tubing,bath/1)) = eq44 Nhyd NC BATH (minimal solution without repetition/circulation network) */
		ASTNode value =  new ASTNumber(100.0);
		ASTNode l_tubing_bath = new ASTNumber(5.0); /* 5 : minimal geometry */
		ASTNode r_water_bath =  new ASTNumber(1.0); /* 1 : no repetition/circulation network */
		return  new ASTDiv(value,new ASTSum(value,new ASTDiv(l_tubing_bath,r_water_bath))); 
	}
}
