/*
 * Sums the monthly reference net heating needs of all functional parts of an energetic sector into
 * one node. Each part's need is taken from the functional-part formula, which keeps its own cache.
 * The sector total is cached per sector and month, and traced when debug tracing is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.heat;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

public class FormulaQheat_net_seci_m_ref
{

	private static Class FORMULA_CLASS = FormulaQheat_net_seci_m_ref.class;

	public static ASTNode getTree(EnergeticSector energeticSector, int month)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null)
		{
			return new ASTNumber(val);

		}
		else
		{
			List<ASTNode> list = new ArrayList<ASTNode>();

			for (FunctionalPart functionalPart : energeticSector.getFunctionalParts())
			{
				// Parts whose need is 0, such as technical spaces, still add an entry; needs of
				// 571.5, 0 and 200 give a total of 771.5.
				list.add(FormulaQheat_net_fct_f_m_ref.getTree(functionalPart, month));
			}

			ASTNode node = new ASTSummation(list);

			if (FormulaTracer.isDebugEnabled())
			{
				FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_seci_m_ref(" + month + ")", node, energeticSector);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector, month);
			return node;

		}

	}

}
