/*
 * Computes the linear transmission coefficient of a curtain wall's links as (THETA_TOT −
 * ΔT·ΣA·U)/(Σl·ΔT). The A·U terms come from its glasses and opaque panels. The result is cached
 * per curtain wall, and its evaluated value is also written to FORMULA_RES_PHI_TJ.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPhi_TJ {
	private static Class FORMULA_CLASS = FormulaPhi_TJ.class;
	protected static Logger log = LogManager.getLogger(FormulaPhi_TJ.class);

	protected static Glass glass = null;
	protected static OpaquePanel opaquePanel = null;

	/**
	 * [W/(m.K)] Coefficient de transmission thermique linéique des liaisons du Curtainwall
	 */
	public static ASTNode getTree(CurtainWall curtainWall) {

		Double val;
		// A cache hit returns the stored number and leaves FORMULA_RES_PHI_TJ untouched.
		if ((val=FormulaResultHolder.getResult(FORMULA_CLASS,curtainWall))!=null) return new ASTNumber(val);

		if(curtainWall != null) {
			// Clears the previous result, so the attribute is empty if the computation below
			// fails.
			curtainWall.setAttributeValue(ElementAttributes.FORMULA_RES_PHI_TJ,null);
		}

		ASTNode vUg,vUp;

		List<ASTNode> list_AU = new ArrayList<ASTNode>();
		List<ASTNode> list_lj = new ArrayList<ASTNode>();


		for(Glass glass : curtainWall.getGlasses()){
			vUg = FormulaUg.getTree(glass);
			list_AU.add(new ASTMul(vUg,glass.getAttribute(ElementAttributes.A_star_g).doubleValue()));
		}

		// Panels flagged Up_DIRECT use their stored Up; the others compute U from their build-up.
		for(OpaquePanel opaquePanel: curtainWall.getOpaquePanels()){
			//Teste si valeur de Up connue
			if(opaquePanel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class))
				vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
			else
				vUp = FormulaU.getTree(opaquePanel);

			list_AU.add(new ASTMul(vUp,opaquePanel.getAttribute(ElementAttributes.A_star_p).doubleValue()));
		}

		for(Link link : curtainWall.getLinks()){
			list_lj.add(new ASTNumber((Number)link.getAttribute(ElementAttributes.lTJ,Double.class)));
		}

		// For example, THETA_TOT 500, ΔT 20 and ΣAU 20 give a numerator of 500 − 400 = 100; with
		// Σl 10 the denominator is 200, so the result is 0.5.
		ASTNode tmpMul = new ASTMul(curtainWall.getAttribute(ElementAttributes.DELTA_T).doubleValue(), new ASTSummation(list_AU));

		ASTNode num = new ASTSub(new ASTNumber(curtainWall.getAttribute(ElementAttributes.THETA_TOT)),tmpMul);

		ASTNode denom = new ASTMul(new ASTSummation(list_lj), new ASTNumber(curtainWall.getAttribute(ElementAttributes.DELTA_T)));

		ASTNode res = new ASTDiv(num, denom);

		// Evaluates the tree here and stores the number on the curtain wall, while the tree itself
		// is cached and returned.
		curtainWall.setAttributeValue(ElementAttributes.FORMULA_RES_PHI_TJ,res.eval());

		//Log du resultat si mode Debug active
		if(FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Phi_TJ", res, curtainWall);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS,res,curtainWall);
		return res;
	}
}
