/*
 * Builds the U tree of a wall that has a variable-thickness inclined layer. It first rejects a
 * layer whose inclination exceeds the reference maximum, then takes R0 from FormulaRT. The layer's
 * chosen mode then decides the result: either 1/R0, or an area-weighted sum over the layer's
 * inclined elements, where each element's Ui is a closed-form expression for its shape. In the
 * detailed mode the element areas must add up to the paroi area within 0.1, and the layer's R
 * attribute is reset to NaN. Intermediate trees are traced when debugging is enabled, and nothing
 * is cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du U des parois à épaisseur variable
 */
public class FormulaU_var {
    private static Class FORMULA_CLASS = FormulaU_var.class;
    protected static Logger log = LogManager.getLogger(FormulaU_var.class);

    public static ASTNode getTree(AbstractWall wall) {
    	ASTNode U_var = null;
    	
    	// The layer is dereferenced straight away, so any wall reaching this method must have an
    	// inclined layer.
    	Layer inclined_layer = wall.getService(ServiceOptions.SOURCE_CALCULATION).getInclinedLayer();
		// An inclination above the reference limit raises a ValidationException on the paroi's
		// LAYER_IS_INCLINED attribute instead of producing a U.
		if (inclined_layer.getAttribute(ElementAttributes.LAYER_INCLINATION_PERCENTAGE) > ReferenceValueService.getReferenceValue(inclined_layer, ReferenceValues.LAYER_MAX_INCLINATION_PERCENTAGE)) {
			throw new ValidationException(new ValidationError( wall.getParoi(), ElementAttributes.LAYER_IS_INCLINED, "wall_layer_inclinaison_unsupported", wall.getParoi().getName(), inclined_layer.getName()));
		}
    	
    	// Calcul de R0
    	ASTNode R0 = FormulaRT.getTree(wall);
        if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R0", R0, wall.getParoi(), wall );    	

		// Détermination du mode calcul U_var
		ElementAttributes uVarCalculation = inclined_layer.getAttribute(ElementAttributes.LAYER_VARIABLE_THICKNESS_CALCULATION, ElementAttributes.class);
		// Only the simplified and detailed modes assign U_var; any other mode leaves it null, and
		// null is returned.
		switch(uVarCalculation) {
			case SIMPLIFIED_CALCUL:
				// The simplified mode ignores the inclined elements; for example, R0 = 2.5 gives U
				// = 0.4.
				U_var = new ASTDiv(1.0, R0);
				break;
			case DETAILED_CALCUL:
				{
					// validation du matériau et du lambda
					if (inclined_layer.getMainMaterial() == null) {
						throw new ValidationException(new ValidationError( wall.getParoi(), null, "layer_needs_to_have_a_material", inclined_layer.getName(), wall.getParoi().getName()));
					}
					
					// lambda is shared by every element, and it is checked for zero once here
					// because every R1 and R2 below divides by it.
					double lambda = inclined_layer.getMainMaterial().getAttribute(ElementAttributes.LAMBDA_U);
					DivisionByZeroChecker.checkDivByZero(wall.getParoi(), inclined_layer, lambda, "lambda (conductivité thermique de la partie inclinée de la couche de construction");
					// Surface totale St
					Double St = inclined_layer.getParoi().getAttribute(ElementAttributes.AREA);
					List<ASTNode> sum = new ArrayList<>();
					// i numbers the elements from 1 for trace labels and the R1 error message.
					// sumSi accumulates the element areas for the consistency check after the
					// loop.
					int i = 1;
					Double sumSi = 0.0d;
					for ( InclinedElement inclinedElement : inclined_layer.getInclinedElements()) {
						ElementAttributes attribute = inclinedElement.getAttribute(ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, ElementAttributes.class);
						Double Si = inclinedElement.getAttribute(ElementAttributes.AREA);
						sumSi = sumSi + Si;
						ASTNode Ui = null;
						ASTDiv R1;
						double d1, d2;
						switch (attribute) {
						case LAYER_TICKNESS_VARIABLE_RECTANGULAR:
							d1 = inclinedElement.getAttribute(ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS);
							// R1 is the resistance of the layer at its maximal thickness; for
							// example, d1 = 0.1 with lambda 0.04 gives R1 = 2.5.
							R1 = new ASTDiv(d1, lambda);
							if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R1("+i+")", R1, wall.getParoi(), wall );
	
							// validation de la valeur
							DivisionByZeroChecker.checkDivByZero_nores(wall.getParoi(), inclined_layer, R1, Messages.getString("R1_zero_div", i));
							
							// Rectangular element: Ui = ln(1 + R1/R0) / R1, so R0 = R1 = 2.5 gives
							// 0.4·0.693 ≈ 0.277.
							Ui = new ASTMul(new ASTDiv(1.0, R1), new ASTLog(new ASTSum(1.0,new ASTDiv(R1, R0))));
							break;
						case LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THICK:
							d1 = inclinedElement.getAttribute(ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS);
							R1 = new ASTDiv(d1, lambda);
							if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R1("+i+")", R1, wall.getParoi(), wall );
	
							// validation de la valeur
							DivisionByZeroChecker.checkDivByZero_nores(wall.getParoi(), inclined_layer, R1, Messages.getString("R1_zero_div", i));
	
	
							ASTNode tmpSum = new ASTSum(1.0,new ASTDiv(R1, R0));
							// Ui = (2/R1)·((1 + R0/R1)·ln(1 + R1/R0) − 1), so R0 = R1 = 2.5 gives
							// 0.8·(2·0.693 − 1) ≈ 0.309.
							Ui = new ASTMul(new ASTDiv(2.0, R1),  new ASTSub(new ASTMul(new ASTSum(1.0, new ASTDiv(R0, R1)),new ASTLog(tmpSum)),1.0));
							break;
						case LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THIN:
							d1 = inclinedElement.getAttribute(ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS);
							R1 = new ASTDiv(d1, lambda);
							if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "R1("+i+")", R1, wall.getParoi(), wall );
	
							// validation de la valeur
							DivisionByZeroChecker.checkDivByZero_nores(wall.getParoi(), inclined_layer, R1, Messages.getString("R1_zero_div", i));
	
							// Ui = (2/R1)·(1 − (R0/R1)·ln(1 + R1/R0)), so R0 = R1 = 2.5 gives
							// 0.8·(1 − 0.693) ≈ 0.245.
							Ui = new ASTMul(new ASTDiv(2.0, R1), new ASTSub(1.0, new ASTMul(new ASTDiv(R0, R1), new ASTLog(new ASTSum(1.0, new ASTDiv(R1, R0))))));
							break;
						case LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE:
							d1 = inclinedElement.getAttribute(ElementAttributes.INCLINED_LAYER_INTERMEDIARY_THICKNESS_D1);
							R1 = new ASTDiv(d1, lambda);
							d2 = inclinedElement.getAttribute(ElementAttributes.INCLINED_LAYER_MAXIMAL_THICKNESS_D2);
							ASTNode R2 = new ASTDiv(d2, lambda);
							// Two thicknesses give R1 and R2, and Ui = 2·[R0·R1·ln(1 + R2/R0) −
							// R0·R2·ln(1 + R1/R0) + R1·R2·ln((R0 + R2)/(R0 + R1))] / (R1·R2·(R2 −
							// R1)). The denominator needs d1 and d2 to be nonzero and different.
							Ui = new ASTMul(2.0, new ASTDiv(new ASTSummation(new ASTMultiplication(R0,R1,new ASTLog(new ASTSum(1.0, new ASTDiv(R2, R0)))),
									new ASTMultiplication(new ASTNumber(-1.0), R0, R2, new ASTLog(new ASTSum(1.0, new ASTDiv(R1, R0)))),
									new ASTMultiplication(R1, R2, new ASTLog(new ASTDiv(new ASTSum(R0,R2), new ASTSum(R0,R1))))),
									new ASTMultiplication(R1, R2, new ASTSub(R2,R1))));
							break;
						// Any other shape type leaves Ui null for that element.
						default:
							break;
						}
	
						if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "U"+i, Ui, wall.getParoi(), wall );
						// Each term weights Ui by the element's share of the wall area St; for
						// example, Ui 0.3 on 4 m² of a 10 m² wall contributes 0.12.
						ASTNode UiSi_St = new ASTDiv(new ASTMul(Ui, Si), St);
						if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "U-S/St("+i+")", UiSi_St, wall.getParoi(), wall );
						sum.add(UiSi_St);
						i++;
					}
	
					// Petit test de cohérence entre la somme des Si et la surface St.
					// Permet de détecter des incohérences entre les surfaces du déroulé.
					// On prend une tolérance à 0.1 (à la louche).
					if (!(sumSi <= St + 0.1 && sumSi >= St - 0.1)) {
						// With St = 10, any element total from 9.9 to 10.1 passes; outside that
						// range the error is raised on the paroi's AREA attribute.
						throw new ValidationException(new ValidationError( wall.getParoi(), ElementAttributes.AREA, "validation.error.roof.area.biggerThan", wall.getParoi().getName(), inclined_layer.getName()));
					} else {
						inclined_layer.setAttributeValue(ElementAttributes.R, Double.NaN, Source.CALCUL_RESULT); //raz du résultat R
						// U_var is Σ Ui·Si / St, built only once every element has passed its
						// checks and the areas agree.
						U_var = new ASTSummation(sum);
					}
				}
				break;
		}

		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "U_var", U_var, wall.getParoi(), wall );
        return U_var;
    }

}
