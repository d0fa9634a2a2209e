/*
 * Builds an expression tree for the fAHU factor of a generator. It picks one of three fraction
 * formulas from the generator's heat source and emission mode, or uses the constant 1.0 when no
 * case matches. The source and mode are read only when the attribute dependency reports them
 * visible, so a hidden attribute stays null and falls through to 1.0. Each matched case returns
 * its constant term alone when the flow conditions are unknown, and otherwise a ratio of two
 * linear expressions in the flow values. The finished tree is passed to FormulaTracer when its
 * debug flag is on, then returned without being evaluated.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulafAHU {
	
	/**
	 * Class identity handed to FormulaTracer so that traced trees are labelled with this formula.
	 */
	private static Class FORMULA_CLASS = FormulafAHU.class;
				
	protected static Logger log = LogManager.getLogger(FormulafAHU.class);
		
	/**
	 * This overload and the next one only cast to IGenerator, so both kinds of heat production
	 * system share the single implementation below.
	 */
	public static ASTNode getTree(HeatProductionSystem heatPump) {
		return getTree((IGenerator)heatPump);
	}
	
	public static ASTNode getTree(ET_HeatProductionSystem heatPump) {
		return getTree((IGenerator)heatPump);
	}
		
	public static ASTNode getTree(IGenerator heatPump) {
	
		ASTNode result;
		
		// The dependency is built with no editor contexts; its visibility checks decide which of
		// the two attributes below are actually read.
		AttributeDependency<IGenerator> iGeneratorAttributeDependency = AttributeDependency.attributeDependencyFactory(heatPump, new EditorContext[]{});
		
		//Get attributes values
		ElementAttributes sourceChalleur = null;
		ElementAttributes heatMode = null;
		if (iGeneratorAttributeDependency.isVisible(ElementAttributes.SOURCE_CHALLEUR)) {
			sourceChalleur =  heatPump.getAttribute(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
		}
		
		if (iGeneratorAttributeDependency.isVisible(ElementAttributes.EMISSION_HEAT_MODE)) {
			heatMode = heatPump.getAttribute(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
		}
		
		// The comparisons use == on enum constants, so a null source or mode matches no branch and
		// ends in the final else.
		if (sourceChalleur == ElementAttributes.AIR_REJECTED
				&& heatMode == ElementAttributes.AIR_VENTILATION) {
					
			// The attribute is unboxed to boolean here, so it must yield a non-null Boolean in
			// each branch that reads it.
			if (heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, Boolean.class)) {
				ASTNode Vsupply = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VSUPPLY));
				ASTNode Vextr = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VEXTR));
				ASTNode Vtest = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VTEST));
				ASTNode Vmax = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VMAX));
				// Computes (0.51 + 0.70·min(Vsupply, Vextr)/Vmax) / (0.51 + 0.70·Vtest/Vmax).
				// Example: Vsupply 150, Vextr 120, Vmax 200 and Vtest 100 give (0.51 + 0.42) /
				// (0.51 + 0.35) = 0.93 / 0.86 ≈ 1.081. When the smaller flow equals Vtest, the
				// ratio is exactly 1.
				ASTNode term2 = new ASTDiv(new ASTMin(Vsupply, Vextr), Vmax);
				ASTNode term1 = new ASTMul(new ASTNumber(0.70), term2);
				ASTNode dividend =  new ASTSum(new ASTNumber(0.51), term1);
				ASTNode term4 = new ASTDiv(Vtest, Vmax);
				ASTNode term3 = new ASTMul(new ASTNumber(0.70), term4);
				ASTNode divisor = new ASTSum(new ASTNumber(0.51), term3);
				result = new ASTDiv(dividend, divisor);				
			} else{
				// With unknown flow conditions, only the constant term of the formula above is
				// used.
				result = new ASTNumber(0.51);
			}
			
		} else if (sourceChalleur == ElementAttributes.AIR_REJECTED
				&& heatMode == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED) {
				
			if (heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, Boolean.class)) {
				ASTNode Vextr = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VEXTR));
				ASTNode Vtest = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VTEST));
				ASTNode Vmax = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VMAX));
				// This has the same shape as the first case, but with the constants 0.75 and 0.35
				// and only the extraction flow in the numerator.
				ASTNode term2 = new ASTDiv(Vextr, Vmax);
				ASTNode term1 = new ASTMul(new ASTNumber(0.35), term2);
				ASTNode dividend =  new ASTSum(new ASTNumber(0.75), term1);
				ASTNode term4 = new ASTDiv(Vtest, Vmax);
				ASTNode term3 = new ASTMul(new ASTNumber(0.35), term4);
				ASTNode divisor = new ASTSum(new ASTNumber(0.75), term3);
				result = new ASTDiv(dividend, divisor);
			} else{
				result = new ASTNumber(0.75);
			}
			
		} else if (sourceChalleur == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW
				&& heatMode == ElementAttributes.AIR_VENTILATION) {
			if (heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_V_CONDITIONS_KNOWN, Boolean.class)) {
				ASTNode Vsupply = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VSUPPLY));
				ASTNode Vtest = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VTEST));
				ASTNode Vmax = new ASTNumber(heatPump.getAttribute(ElementAttributes.PUMPING_SYSTEM_VMAX));
				// This uses the supply flow instead of the extraction flow; otherwise it matches
				// the recycled-air case.
				ASTNode term2 = new ASTDiv(Vsupply, Vmax);
				ASTNode term1 = new ASTMul(new ASTNumber(0.35), term2);
				ASTNode dividend =  new ASTSum(new ASTNumber(0.75), term1);
				ASTNode term4 = new ASTDiv(Vtest, Vmax);
				ASTNode term3 = new ASTMul(new ASTNumber(0.35), term4);
				ASTNode divisor = new ASTSum(new ASTNumber(0.75), term3);
				result = new ASTDiv(dividend, divisor);
			}  else {
				result = new ASTNumber(0.75);
			}
		}  else {
			// Any other combination, including attributes that were not visible, gives a neutral
			// 1.0.
			result = new ASTNumber(1.0);
		}
		
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "fAHU", result, heatPump);
		}

		return result;
	}
}
