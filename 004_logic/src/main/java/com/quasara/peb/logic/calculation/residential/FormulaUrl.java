/*
 * Computes the U of a lanterneau as an area-weighted value, the element's area divided by the
 * paroi area Ap and multiplied by its U. The AVEC_COSTIERE flag chooses the with-côtière
 * attributes A_RC and U_RC or the plain A_R and U_R. The TranslucidElement overload only routes
 * lanterneaux to that method and rejects every other translucid element.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Url for lanterneaux
 *
 */

public class FormulaUrl {

	private static Class FORMULA_CLASS = FormulaUrl.class;
	
	protected static Logger log = LogManager.getLogger(FormulaUrl.class);

	public static ASTNode getTree(Lanterneau translucidElement) {

		// Ap is read from the owning paroi, not from the lanterneau itself, so the ratio compares
		// the element's area to the whole paroi.
		Double Ap = translucidElement.getParoi().getAttribute(ElementAttributes.AREA, Double.class);

		/*
		avec côtière : A_RC/Ap*U_RC
		 */
		if( translucidElement.getAttribute(ElementAttributesExtend.AVEC_COSTIERE, Boolean.class) ) {
			// Example: A_RC = 1.2, Ap = 1.0 and U_RC = 2.0 give 1.2 / 1.0 × 2.0 = 2.4. U_RC is
			// unboxed, so it must be set.
			return new ASTMul( new ASTDiv( translucidElement.getAttribute(ElementAttributesExtend.A_RC, Double.class), Ap), translucidElement.getAttribute(ElementAttributesExtend.U_RC, Double.class).doubleValue() );
		}
		/*
		sans côtière : A_R/Ap*U_R
		 */
		else {
			// Same weighting with the plain area and U, e.g. A_R = 0.8, Ap = 1.0, U_R = 2.5 gives
			// 2.0.
			return new ASTMul(new ASTDiv(translucidElement.getAttribute(ElementAttributesExtend.A_R, Double.class), Ap), translucidElement.getAttribute(ElementAttributesExtend.U_R, Double.class).doubleValue());
		}

	}

	/**
	 * @return the U for a {@link Lanterneau}; other translucid elements are not supported
	 */
	public static ASTNode getTree(TranslucidElement translucidElement) {

		ASTNode Uir = null;

		if( translucidElement instanceof Lanterneau ) {

			// The cast makes overload resolution choose the Lanterneau method, so this does not
			// recurse.
			Uir = getTree( (Lanterneau)translucidElement );
		}
		else {
			throw new RuntimeException( "Unsupported translucide element : "+translucidElement );
		}

		return Uir;
	}

}
