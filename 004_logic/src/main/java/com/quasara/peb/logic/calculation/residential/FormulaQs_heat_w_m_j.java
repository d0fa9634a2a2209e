/*
 * Builds an expression tree for one TranslucidElement, month and heating type. The tree is the
 * product of the SOLAR_GAIN_DIRT_REDUCTION_FACTOR reference value of the element's containing
 * Paroi with Formulag_heat, FormulaAg and FormulaIs_m_j_shad. A cached number short-circuits the
 * build. Each fresh build is traced when debugging, then its evaluated value is stored in the
 * cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQs_heat_w_m_j {

	/**
	 * The same class object keys both the cache lookup and store and the trace entry.
	 */
	private static Class FORMULA_CLASS = FormulaQs_heat_w_m_j.class;
	protected static Logger log = LogManager.getLogger(FormulaQs_heat_w_m_j.class);

	public static ASTNode getTree(TranslucidElement element, int month, HeatingType heatingType) {
		
		Double val;
		
		// The cache key is this class plus element, month and heating type. On a hit only a
		// numeric leaf is returned, so a later trace by a caller sees no subtree.
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, element, month, heatingType))!=null ) {
			return new ASTNumber(val);
		}
		
		// The reduction factor is read per Paroi, so all elements held by the same Paroi get the
		// same factor.
		Paroi paroi = element.getOneContextHolder(Paroi.class);

		ASTNode facteur_reduction = new ASTNumber(ReferenceValueService.getReferenceValue(paroi, ReferenceValues.SOLAR_GAIN_DIRT_REDUCTION_FACTOR));

		ASTNode g_j = Formulag_heat.getTree(element, month, heatingType);
		ASTNode Ag_j = FormulaAg.getTree(element);
		ASTNode Is_m_j_shad = FormulaIs_m_j_shad.getTree(element, month, heatingType);

		// g and shaded irradiance are evaluated to plain numbers here. The returned tree therefore
		// keeps only Ag_j as a subtree and the other two as values.
		ASTNode fact1 = new ASTMul(facteur_reduction,g_j.eval());
		ASTNode fact2 = new ASTMul(Ag_j,Is_m_j_shad.eval());
		ASTNode Qs_heat_w_m_j = new ASTMul(fact1, fact2);
		
		double value = Qs_heat_w_m_j.eval();
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qs_heat_w_m_j("+month+", "+heatingType+")", Qs_heat_w_m_j, paroi, element);
		}
		
		// The evaluated double, not the tree, is cached, which is why cache hits rebuild only an
		// ASTNumber.
		FormulaResultHolder.setResult(FORMULA_CLASS, value, element, month, heatingType);
		
		return Qs_heat_w_m_j;
	}

}
