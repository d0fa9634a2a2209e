/*
 * Builds an expression tree for the U of a curtain wall's junctions by an energy balance. The
 * numerator is the total flow THETA_TOT minus DELTA_T times the area-weighted U of the glazing and
 * opaque panels. The denominator is the summed junction areas ATJ times DELTA_T. Glass Ug comes
 * from FormulaUg, and panel Up is either a direct value or comes from FormulaU. The result is
 * cached per curtain wall in FormulaResultHolder, written to the wall's FORMULA_RES_U_JONCTION
 * attribute and traced when debugging is enabled.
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
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du U des jonctions d'un mur-rideau (UTJ)
 */
public class FormulaUTJ {
	/**
	 * Key under which this formula's results are cached and traced.
	 */
	private static Class FORMULA_CLASS = FormulaUTJ.class;
	protected static Logger log = LogManager.getLogger(FormulaUTJ.class);

	public static ASTNode getTree(CurtainWall curtainWall) {
		Double val;
		// A cached result ends the build early and comes back as a plain number node, so the
		// subtree is not rebuilt and the attribute is not rewritten.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, curtainWall)) != null) return new ASTNumber(val);

		// remise à zéro du résultat avant calcul, au cas où le calcul échoue à ce niveau
		if (curtainWall != null) curtainWall.setAttributeValue(ElementAttributes.FORMULA_RES_U_JONCTION, null, new Source[0]);

		// list_AU collects the area-weighted U terms of glass and panels, and list_Aj collects the
		// junction areas that form the denominator.
		List<ASTNode> list_AU = new ArrayList<>();
		List<ASTNode> list_Aj = new ArrayList<>();
		//Somme des Ug
		ASTNode vUg;
		for (Glass glass : curtainWall.getGlasses()) {
			vUg = FormulaUg.getTree(glass);
			list_AU.add(new ASTMul(vUg, glass.getAttribute(ElementAttributes.Ag).doubleValue()));
		}
		//Somme des Up
		ASTNode vUp;
		for (OpaquePanel opaquePanel : curtainWall.getOpaquePanels()) {
			// The Up_DIRECT flag chooses between an entered Up and a computed one; the Boolean is
			// unboxed, so the attribute must be set on every panel.
			if (opaquePanel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class)) {
				vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
			} else {
				vUp = FormulaU.getTree(opaquePanel);
			}
			list_AU.add(new ASTMul(vUp, opaquePanel.getAttribute(ElementAttributes.Ap).doubleValue()));
		}

		//Somme des ATJ
		for (Link link : curtainWall.getLinks()) {
			list_Aj.add(new ASTNumber(link.getAttribute(ElementAttributes.ATJ, Double.class)));
		}

		// Worked example: THETA_TOT 120, DELTA_T 20, summed A·U 4.5 and summed ATJ 2 give (120 −
		// 20·4.5) / (2·20) = 30/40 = 0.75.
		ASTNode tmpMul = new ASTMul(curtainWall.getAttribute(ElementAttributes.DELTA_T).doubleValue(), new ASTSummation(list_AU));
		ASTNode num = new ASTSub(new ASTNumber(curtainWall.getAttribute(ElementAttributes.THETA_TOT)), tmpMul);
		ASTNode denom = new ASTMul(new ASTSummation(list_Aj), new ASTNumber(curtainWall.getAttribute(ElementAttributes.DELTA_T)));

		ASTNode res = new ASTDiv(num, denom);

		// The value is stored only after the full tree is built, so if any step above throws, the
		// attribute cleared at the start stays empty.
		curtainWall.setAttributeValue(ElementAttributes.FORMULA_RES_U_JONCTION, res.eval(), new Source[0]);

		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "UTJ", res, curtainWall);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, curtainWall);
		return res;
	}

}
