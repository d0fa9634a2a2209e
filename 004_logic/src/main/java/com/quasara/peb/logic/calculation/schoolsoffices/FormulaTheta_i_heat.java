/*
 * Builds the expression tree for an indoor heating temperature. The no-argument overload is a
 * fixed 19.0. The functional-part overload returns the average temperature directly for guest,
 * health-with-stay, health-operation and sport-gymnasium functions. Every other function evaluates
 * the tau, t_unocc_min and t_unocc_max trees eagerly and compares them to choose among three
 * results: the average, the reference setpoint, or a logarithmic blend of the two.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog10;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * Calculation class for Theta_i_heat
 */
public class FormulaTheta_i_heat
{

	private static Class<?> FORMULA_CLASS = FormulaTheta_i_heat.class;

	/**
	 * Constant fallback that needs no model data.
	 */
	public static ASTNode getTree ()
	{
		return new ASTNumber(19.0);
	}
	public static ASTNode getTree (FunctionalPart functionalPart)
	{

		switch (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class))
		{

			case FP_FUNCTION_GUEST:
			case FP_FUNCTION_HEALTH_WITH_STAY:
			case FP_FUNCTION_HEALTH_OPERATION:
			case FP_FUNCTION_SPORT_GYMNASIUM:
				return FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart);
			default:
				// Lower bound: tau below 0.2 times t_unocc_min keeps the average. For example,
				// t_unocc_min = 60 gives a threshold of 12, so tau = 10 returns the average tree.
				if (FormulaTau_heat_seci_m.getTree(functionalPart).eval() < 0.2
						* FormulaT_unocc_min_fct_f.getTree(functionalPart).eval())
				{
					return FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart);
				}

				else if
				(FormulaTau_heat_seci_m.getTree(functionalPart).eval()
						> 3.0 * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval())
				{
					// Upper bound: tau above 3 times t_unocc_max uses the setpoint from reference
					// data as a plain number.
					return new ASTNumber(FunctionalPartRefData.getTheta_i_heat_fct_f_setpoint(functionalPart));
				}
				else
				{
					// logarithmic interpolation between the average and the setpoint temperature
					Double theta_i_heat_fct_f_setpoint = FunctionalPartRefData
							.getTheta_i_heat_fct_f_setpoint(functionalPart);
					Double theta_i_heat_fct_f_avg = FormulaTheta_i_heat_fct_f_avg.getTree(functionalPart).eval();
					Double t_unocc_min_fct_f = FormulaT_unocc_min_fct_f.getTree(functionalPart).eval();
					Double t_unocc_max_fct_f = FormulaT_unocc_max_fct_f.getTree(functionalPart).eval();
					Double tau_heat_seci_m = FormulaTau_heat_seci_m.getTree(functionalPart).eval();
					// The log argument is (2·tmin − 3·tmax − 9·tau) / (0.2·tmin − 3·tmax). At tau
					// = 0.2·tmin the ratio is 1, so log10 is 0 and the result is the average. At
					// tau = 3·tmax the ratio is 10, so log10 is 1 and the result is the setpoint.
					// The blend therefore joins both outer branches without a jump.
					ASTNode term1 = new ASTSub(new ASTMul(2.0, t_unocc_min_fct_f),new ASTMul(3.0, t_unocc_max_fct_f));
					ASTNode term2 = new ASTSub(term1, new ASTMul(9.0, tau_heat_seci_m));
					ASTNode term3 = new ASTSub(new ASTMul(0.2, t_unocc_min_fct_f),new ASTMul(3.0, t_unocc_max_fct_f));
					ASTNode term4 = new ASTDiv(term2, term3);
					ASTNode term5 = new ASTLog10(term4);
					ASTNode term6 = new ASTSub(theta_i_heat_fct_f_setpoint, theta_i_heat_fct_f_avg);
					ASTNode term7 = new ASTMul(term6, term5);
					return new ASTSum(theta_i_heat_fct_f_avg, term7);
				}
		}

	}

}
