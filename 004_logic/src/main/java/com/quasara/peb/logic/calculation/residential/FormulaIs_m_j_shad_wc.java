/*
 * Forwards translucent elements and glass to FormulaIs_m_j_shad with considerProtectionSolaire set
 * to true, so outside-plan protection overhangs can raise ALPHA_V on the detailed path. Tracing
 * and version choice happen in that class.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.Glass;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_shad_wc
{
	private static Class FORMULA_CLASS = FormulaIs_m_j_shad_wc.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_shad_wc.class.getName());

	///////////////////////// OVERLOAD METHOD

	public static ASTNode getTree(TranslucidElement element,
		int month,
		HeatingType heatingType)
	{
		return FormulaIs_m_j_shad.getTree(element,
			month,
			heatingType,
			true);
	}

	/**
	 * The glass is passed through its own overload, which also hands the glass to the tracer.
	 */
	public static ASTNode getTree(Glass glass,
		int month,
		HeatingType heatingType)
	{
		return FormulaIs_m_j_shad.getTree(glass,
			month,
			heatingType,
			true);
	}
}
