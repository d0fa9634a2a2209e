/*
 * Sums the natural daytime cooling airflow through openable exterior glazing of a functional part
 * and caches the result per functional part. Each visible window or curtain wall counts only if
 * its wall faces the exterior and has no break-in risk. Each one adds 3.6·500·0.163·c·A, where c
 * is 0.174 for tilt-turn (oscillo-battant) openings and 0.9 otherwise, and A is the extra daytime
 * opening area. The trace is written before the sum is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class FormulaV_v_nat_day_cool_fctf_m
{

	private static Class FORMULA_CLASS = FormulaV_v_nat_day_cool_fctf_m.class;
	
	public static ASTNode getTree (FunctionalPart functionalPart)
	{
		// use cache
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
		{

			return new ASTNumber(val);

		}

		List<ASTNode> list = new ArrayList<>();

		// add all exterior windows or curtain walls of the functional part
		for (ParoiType paroiType : AbstractElementUtil.getAllVisibleElement(functionalPart, ParoiType.class))
		{
			if ((paroiType instanceof Window || (paroiType instanceof CurtainWall)))
			{
				if (paroiType.getParoi().getAttribute(ElementAttributes.PAROI_ENVIRONMENT,
						ElementAttributes.class) == ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
				{
					// only add when break-in risk is not enabled
					if (!paroiType.getParoi().getAttribute(ElementAttributes.HAS_BREAK_IN_RISK, Boolean.class))
					{
						ASTNode c_ow_day_j;
						ASTNode A_w_day_fctf_j;
						if (paroiType.getParoi().getAttribute(ElementAttributesExtend.WINDOW_OPENING_TYPE,
								ElementAttributesExtend.class) == ElementAttributesExtend.WINDOW_OPENING_OSCILLO_BATTANT)
						{
							c_ow_day_j = new ASTNumber(0.174);
						}
						else
						{
							c_ow_day_j = new ASTNumber(0.9);
						}
						A_w_day_fctf_j = new ASTNumber((Number) paroiType.getParoi().getAttribute(
								ElementAttributesExtend.WINDOW_OPENING_SURFACE_ADD_NATURAL_DAY, Double.class));
						// The fixed factors multiply to 293.4. With c = 0.9 and A = 2, the term is
						// 264.06 · 2 = 528.12.
						ASTNode l = new ASTMultiplication(new ASTNumber(3.6), new ASTNumber(500.0), new ASTNumber(0.163),
								c_ow_day_j,
								A_w_day_fctf_j);
						list.add(l);
					}
				}
			}

		}


		// If no element qualifies, the summation is built over an empty list.
		ASTNode result = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "V_v_nat_day_cool_fctf_m", result, functionalPart);
		}

		//Add to cache
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart);
		return result;
	}

}
