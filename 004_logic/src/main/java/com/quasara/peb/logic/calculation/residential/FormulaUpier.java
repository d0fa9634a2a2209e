/*
 * Builds the U value of an opaque panel, with no caching. A panel marked not insulated, or with
 * unknown insulation, gets the default Up from IERRefData. Any other insulation value uses one
 * insulation layer plus surface resistances, with defaults for any thickness or lambda that is not
 * known.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.ref.IERRefData;

public class FormulaUpier {

	private static Class FORMULA_CLASS = FormulaUpier.class;

	public static ASTNode getTree(OpaquePanel opaquePanel) {
		ASTNode res;

		// Only the UNKNOWN and NO values select the default Up; any other value, including null,
		// goes to the insulated branch.
		IElementAttributes insulation = opaquePanel.getAttribute(ElementAttributesExtend.PANEL_ISOLATED, IElementAttributes.class);


		// A. le panneau opaque n'est pas isolé (ou isolation inconnue)
		if( insulation == ElementAttributesExtend.UNKNOWN || insulation == ElementAttributesExtend.NO ) {
			res = new ASTNumber(IERRefData.instance.getDefaultUp());
		}
		else {
			// B. le panneau opaque est isolé

			ASTNode lambdaPanel;
			// The known flag is unboxed, so it must be set; when false, the lambda entered on the
			// panel is ignored in favour of the default.
			if( opaquePanel.getAttribute( ElementAttributesExtend.PANEL_INSULATION_MATERIAL_KNOWN, Boolean.class ) ) {
				lambdaPanel = new ASTNumber(opaquePanel.getAttribute( ElementAttributesExtend.PANEL_LAMBDA_ISOLATION ));
			}
			else {
				lambdaPanel = new ASTNumber(IERRefData.instance.getDefaultLambda());
			}

			ASTNode dPanel;
			// The thickness follows the same rule: the entered value is used only when its known
			// flag is true.
			if( opaquePanel.getAttribute( ElementAttributesExtend.PANEL_INSULATION_D_KNOWN, Boolean.class ) ) {
				dPanel = new ASTNumber(opaquePanel.getAttribute( ElementAttributesExtend.PANEL_INSULATION_D ));
			}
			else {
				dPanel = new ASTNumber(IERRefData.instance.getDefaultDPanel());
			}

			ASTNode Rs = FormulaRs.getTree(opaquePanel);

			// U = 1 / (d / lambda + Rs). Example: d = 0.06 and lambda = 0.04 give 1.5, and with Rs
			// = 0.17 the result is 1 / 1.67 ≈ 0.599.
			res = new ASTDiv( 1.0, new ASTSum( new ASTDiv( dPanel, lambdaPanel ), Rs ) );
		}

		return res;
	}
}
