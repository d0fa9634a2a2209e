package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * U est en W/m²K, ce coefficient est le transmetteur du flux de chaleur par conduction, convection, et rayonnement, rapporté à la surface. U= (RSi + SOMMES(Ei/li) + RSe) ^-1
 */
public class FormulaU {

	private static Class FORMULA_CLASS = FormulaU.class;

	protected static Logger log = LogManager.getLogger(FormulaU.class);

	/**
	 * U en W/m²K. Le résultat est mis en cache et enregistré sur l'élément.
	 */
	public static ASTNode getTree(AbstractLayeredElement layeredElement) {
		
		Double val = null;
		// A cache hit returns a bare number and skips both the trace and the U attribute write
		// below.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, layeredElement)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode U = null;

		ASTNode RT = FormulaRT.getTree(layeredElement);

		if ( layeredElement instanceof Roof) {
			// Only roofs with an inclined layer use U_var. Every other element uses 1 / RT; for
			// example, RT = 4 m²K/W gives U = 0.25 W/m²K.
			if (layeredElement.getService(ServiceOptions.SOURCE_CALCULATION).hasInclinedLayer() ) {
				U = FormulaU_var.getTree((Roof) layeredElement);
			} else {
				// U = 1d/RT
				U = new ASTDiv(new ASTNumber(1.0d), RT);
			}
		} else {
			U = new ASTDiv(new ASTNumber(1.0d), RT);
		}

		// Evaluated once here, so the cache, the trace and the stored attribute all hold the same
		// number, while the caller still receives the tree.
		double value = U.eval();

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "U", value, layeredElement.getParoi(), layeredElement);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, value, layeredElement);
		// Overwrites the element's U attribute and marks its source as a calculation result.
		layeredElement.setAttributeValue(ElementAttributes.U, value, Source.CALCUL_RESULT);

		return U;
	}
}
