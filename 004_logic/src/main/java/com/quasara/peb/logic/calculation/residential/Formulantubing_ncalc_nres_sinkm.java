package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;

public class Formulantubing_ncalc_nres_sinkm {
	/**
	 * Fixed value 20 / (20 + 5 / 1) = 0.8. The smaller constant makes a sink lose more than a bath
	 * for the same length.
	 */
	public static ASTNode getTree() {
		/*	20/(20+(l tubing,sink/1)) = eq44 Nhyd NC SINK (minimal solution without repetition/circulation nsys) */
		ASTNode value =  new ASTNumber(20.0);
		ASTNode l_tubing_sink = new ASTNumber(5.0); /* 5 : minimal geometry */
		ASTNode r_water_sink =  new ASTNumber(1.0); /* 1 : no repetition/circulation network */
		return  new ASTDiv(value,new ASTSum(value,new ASTDiv(l_tubing_sink,r_water_sink)));
	}
}
