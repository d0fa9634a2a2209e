/*
 * Builds the delta U_r correction for a roof as an expression tree. Each layer whose
 * source-calculation service reports XPS contributes p × f_x × (R1/RT)², and the terms are summed,
 * traced, then replaced by a single rounded number. Per layer, p, f_x and R1 come from reference
 * values chosen by roof type when the default-values flag is set, and otherwise from the layer's
 * own attributes. RT comes from FormulaRT for the whole roof. The AbstractWall overload only casts
 * to Roof and delegates.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ParagrapheTextuel 8 formule 15bis
 *  
 */
public class FormulaDelta_U_r {

	private static Class<?> FORMULA_CLASS= FormulaDelta_U_r.class;
	protected static Logger log = LogManager.getLogger(FormulaDelta_U_r.class);

	/**
	 * R1 and R_XPS are declared outside the loop, but each XPS layer overwrites both before use,
	 * so no value carries from one layer to the next.
	 */
	public static ASTNode getTree(final Roof paroi) {
        ASTNode R1 = null;
        ASTNode R_XPS = null;
        final List<ASTNode> list = new ArrayList<ASTNode>();
        
    			for(Layer layer : paroi.getLayers()) {
                	// Tested directly below; when true, p, f_x and R1 all come from reference
                	// values instead of the layer's entries.
                	final Boolean defaultValueUsed = layer.getAttribute(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES, Boolean.class);
            		if (layer.getService(ServiceOptions.SOURCE_CALCULATION).layerHasXPS()) {
                        final ASTNode d = new ASTNumber((Number) layer.getAttribute(ElementAttributes.LAYER_D));
                        final ASTNode lambda_XPS = new ASTNumber(0.04); // [W/m.°K] invarient. valeur définie dans le PerPEn
                        // Resistance of the XPS layer from its thickness and the fixed
                        // conductivity, e.g. d = 0.1 gives 0.1 / 0.04 = 2.5; only the
                        // default-values branch divides it further into R1.
                        R_XPS = new ASTDiv(d, lambda_XPS);

                        ASTNode p, f_x;
                    	if (defaultValueUsed) {
                            /* les valeur de références
                             * LAYER_P = LAYER_P
                             * LAYER_F * LAYER_X = LAYER_F_X_TOIT_VERT si LAYER_TYPE_TOIT=LAYER_TYPE_TOIT_VERT
                             * LAYER_F * LAYER_X = LAYER_F_X_TOIT_PLAQUE_BORD_DROIT si LAYER_TYPE_TOIT!=LAYER_TYPE_TOIT_VERT et LAYER_TOIT_LESTE_TYPE=LAYER_PLAQUE_BORD_DROIT
                             * LAYER_F * LAYER_X = LAYER_F_X_TOIT_PLAQUE_AVEC_RAINURE sinon
                             * 
                             * R1 = R_XPS / LAYER_XPS_DIV_TOIT_LESTE si LAYER_TYPE_TOIT=LAYER_TYPE_TOIT_LESTE
                             * R1 = R_XPS / LAYER_XPS_DIV_TOIT_VERT sinon
                             * */
                    		
                    		ElementAttributes typeToit = layer.getAttribute(ElementAttributes.LAYER_TYPE_TOIT, ElementAttributes.class);
                    		p = new ASTNumber(ReferenceValueService.getReferenceValue(layer, ElementAttributes.LAYER_P));
                    		// Green roofs get their own f·x reference. Every other roof type is
                    		// split by its ballasted sub-type: straight-edge boards take one value
                    		// and all remaining cases take the grooved-board value.
                    		if (typeToit == ElementAttributes.LAYER_TYPE_TOIT_VERT) {
                        		f_x = new ASTNumber(ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_F_X_TOIT_VERT));
                    		} else {
                        		ElementAttributes typeToitLeste = layer.getAttribute(ElementAttributes.LAYER_TOIT_LESTE_TYPE, ElementAttributes.class);
                        		if (typeToitLeste == ElementAttributes.LAYER_PLAQUE_BORD_DROIT) {
                            		f_x = new ASTNumber(ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_F_X_TOIT_PLAQUE_BORD_DROIT));
                        		} else {
                            		f_x = new ASTNumber(ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_F_X_TOIT_PLAQUE_AVEC_RAINURE));                        			
                        		}
                    		}
                    		
                    		// Only ballasted roofs use the ballasted divisor; any other type,
                    		// green or not, falls to the green-roof divisor.
                    		if (typeToit == ElementAttributes.LAYER_TYPE_TOIT_LESTE) {
                    			R1 = new ASTDiv(R_XPS, new ASTNumber(ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_XPS_DIV_TOIT_LESTE)));
                    		} else {
                    			R1 = new ASTDiv(R_XPS, new ASTNumber(ReferenceValueService.getReferenceValue(layer, ReferenceValues.LAYER_XPS_DIV_TOIT_VERT)));
                    		}
                        	
            			} else {
            		        // A p entered on the layer wins; the reference value is used only when
            		        // LAYER_P is absent.
            		        if (!layer.isValuePresent(ElementAttributes.LAYER_P)) {
            		        	p = new ASTNumber(ReferenceValueService.getReferenceValue(layer, ElementAttributes.LAYER_P));
            		        } else {
                        		p = new ASTNumber(layer.getAttribute(ElementAttributes.LAYER_P));
            		        }

                        	ASTNode f = new ASTNumber(layer.getAttribute(ElementAttributes.LAYER_F));
                        	ASTNode x = new ASTNumber(layer.getAttribute(ElementAttributes.LAYER_X));
                        	f_x = new ASTMul(f,x);
                        	
                        	// Here R1 is read straight from the layer rather than derived from
                        	// R_XPS.
                        	R1 = new ASTNumber((Number) layer.getAttribute(ElementAttributes.LAYER_TOIT_XPS_R1, Double.class));
            			}
            		
            			// RT is rebuilt from the whole roof for every XPS layer, so each term
            			// divides by the same value.
            			final ASTNode RT = FormulaRT.getTree(paroi);
            			// Both sides are evaluated and wrapped as plain numbers, so the trace
            			// shows the ratio's values rather than the R1 and RT subtrees. Squaring
            			// multiplies the node by itself.
            			final ASTNode tmp = new ASTDiv(new ASTNumber(R1.eval()), new ASTNumber(RT.eval()));
                		
            			final ASTNode term4 = new ASTMul(tmp, tmp);
                		list.add(new ASTMul(p, new ASTMul(f_x, term4)));
            		}
    			}    		    	
            
        ASTNode delta_U_r = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
        	FormulaTracer.trace(FORMULA_CLASS, "Delta_Ur", delta_U_r, paroi);
        }

        // Rounds half up to two decimals, then zeroes anything under 0.01: a sum of 0.126 becomes
        // 0.13, while 0.004 rounds to 0.0 and a negative sum also ends as 0.0.
        final double tmp_delta_U_r = Math.round(delta_U_r.eval().doubleValue()*100.0)/100.0;
        if (tmp_delta_U_r < 0.01) {
        	delta_U_r = new ASTNumber(0.0);
        } else {
        	delta_U_r = new ASTNumber(tmp_delta_U_r);
        }
        
        if (FormulaTracer.isDebugEnabled()) {
        	FormulaTracer.trace(FORMULA_CLASS, "Delta_Ur(final)", delta_U_r, paroi);
        }

		return delta_U_r;
    }

	/**
	 * Callers must pass a Roof; any other wall type fails the cast with a ClassCastException.
	 */
	public static ASTNode getTree(final AbstractWall wall) {
		return getTree((Roof) wall);
	}
}
