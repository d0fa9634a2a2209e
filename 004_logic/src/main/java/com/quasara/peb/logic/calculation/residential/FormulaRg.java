/*
 * Computes the thermal resistance Rg of an air layer and writes its evaluated value to the layer's
 * R attribute as a calculation result. An air layer that is not strongly ventilated and is thicker
 * than 0.300 is logged as an error and given 0. Otherwise getRgValue chooses by the air type and
 * the total ventilation opening area. The poorly ventilated interpolation case runs FormulaRT
 * twice on the whole element. Between those runs it temporarily changes the material type, sets a
 * CalculationContext flag and clears, saves and restores paroi and layer attributes.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.ref.RgRefData;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRg {

	private static final Class FORMULA_CLASS = FormulaRg.class;
	
    protected static Logger log = LogManager.getLogger(FormulaRg.class);

	public static ASTNode getTree(AbstractLayeredElement layeredElement, Layer layer) {

		ASTNode Rg = null;

		
		// A strongly ventilated air layer skips the thickness check and goes straight to
		// getRgValue, where it resolves to 0.
		if ( (layer.getMainMaterial() != null) && (layer.getMainMaterial().getAttribute(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class) == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE) ) {

			Rg = getRgValue( layeredElement, layer );

		} else {
			

			final double d = layer.getAttribute(ElementAttributes.LAYER_D).doubleValue();
			
			if (d > 0.300) {
								
				log.error(Messages.getErrorDetails("air_layer_greater_than_300mm_treated_as_ENC", layer.getName(),  layer.getParoi() != null ? layer.getParoi().getName() : ("?") ));		
				
				Rg = new ASTNumber(0.000);

			} else {
								
				Rg = getRgValue( layeredElement, layer );
			}
		}
		
		// Evaluating here also records the value on the layer, which callers read back as the
		// layer's R.
		final Double val = Rg.eval();

		layer.setAttributeValue(ElementAttributes.R, val, Source.CALCUL_RESULT);

		if (FormulaTracer.isDebugEnabled()) {			
			FormulaTracer.trace(FORMULA_CLASS, "Rg", val, layeredElement.getParoi(), layeredElement, layer );			
		}
    	
		return Rg;
	}
	
	private static ASTNode getRgValue(AbstractLayeredElement layeredElement, Layer layer) {
		
		ASTNode Rg = null;
		
		final ElementAttributes heat_flow_direction = layeredElement.getParoi()
								.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
		
		Material mat = null;
		
		final ElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		
		// For a layer of combined materials, the first material in the air group is used; any
		// other layer type uses its main material.
		if ( layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS ) {
			
			for (Material material : layer.getMaterials()) {
				
				
				if ( material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR ) {
					
					mat = material;
					break;
				}
			}
			
		} else {

			mat = layer.getMainMaterial();			
		}
			
		final ElementAttributes airType = mat.getAttribute(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
			
		// Opening area of 500 or less counts as non-ventilated, and more than 1500 counts as
		// strongly ventilated. For example, Av = 400 gives the table value, Av = 2000 gives 0, and
		// Av = 1000 falls to the last branch. A poorly ventilated layer with no area value also
		// falls to the last branch.
		if ( airType == ElementAttributes.MATERIAL_AIR_NON_VENTILE || ( (airType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE) && (layer.isValuePresent(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) && (layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) <= 500)) ) ) {
			
			checkAirLayerPosition(layer);
			
			Rg = new ASTNumber(RgRefData.getRg(layeredElement.getParoi(), layer, heat_flow_direction));

		} else if ( airType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE || ( (airType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE) && (layer.isValuePresent(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) && (layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) > 1500)) ) ) {
	
			Rg = new ASTNumber(0.0);
			
		} else {

			checkAirLayerPosition(layer);

			// The flag chooses between interpolating two full RT computations and simply halving
			// the table value.
			if ((boolean) layer.getAttribute(ElementAttributes.LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD, Boolean.class)) {
			

			ASTNode RT = null;
			
			final Paroi paroi = layeredElement.getParoi();
			
			try {
				
				// The first pass treats the layer as non-ventilated, with POORLY_VENTILATED_LAYER
				// set, to get the total resistance Rt_u.
				mat.setAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.MATERIAL_AIR_NON_VENTILE);
				CalculationContext.getInstance().addBoolean(CalculationContext.Key.POORLY_VENTILATED_LAYER, true);
				final ASTNode Rt_u = FormulaRT.getTree(layeredElement);
				if (FormulaTracer.isDebugEnabled()) {			
					FormulaTracer.trace(FORMULA_CLASS, "Rt_u", Rt_u, layeredElement );			
				}
				// PAROI_RSE is cleared before the ventilated pass and is recomputed with
				// FormulaRse once both passes are done.
				paroi.clearAttributeValue(ElementAttributes.PAROI_RSE);

				// Layer R values are captured after the non-ventilated pass and restored after the
				// ventilated pass, so the layers keep their non-ventilated R values.
				Map <Layer, Double> savedRvalues = new HashMap<Layer, Double>();
				for (Layer savedLayer : layeredElement.getLayers()) {
					savedRvalues.put(savedLayer, savedLayer.getAttributeValue(ElementAttributes.R, Double.class));
				}	
				

				mat.setAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE);
				final ASTNode Rt_v = FormulaRT.getTree(layeredElement);
				CalculationContext.getInstance().addBoolean(CalculationContext.Key.POORLY_VENTILATED_LAYER, false);
				if (FormulaTracer.isDebugEnabled()) {			
					FormulaTracer.trace(FORMULA_CLASS, "Rt_v", Rt_v, layeredElement );			
				}
				
				
				mat.setAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.MATERIAL_AIR_PEU_VENTILE);

				
				for (Layer savedLayer : layeredElement.getLayers()) {
					savedLayer.setAttributeValue(ElementAttributes.R, savedRvalues.get(savedLayer), Source.CALCUL_RESULT);
				}					
				 				
				Double Av = ((Number) layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA)).doubleValue();
				
				// Rg = ((1500 − Av)·Rt_u + (Av − 500)·Rt_v) / 1000. With Av = 1000, Rt_u = 3 and
				// Rt_v = 2, this gives 500·0.003 + 500·0.002 = 2.5.
				RT = new ASTSum(
				             new ASTMul(
				                  new ASTSub(new ASTNumber (1500.0),Av),
				                  new ASTDiv(Rt_u.eval(),1000.0)
				             ),
						     new ASTMul(
						              new ASTSub(Av, new ASTNumber ( 500.0) ),
						              new ASTDiv(Rt_v.eval(),1000.0)
						     )
						);
				
				if (FormulaTracer.isDebugEnabled()) {			
					FormulaTracer.trace(FORMULA_CLASS, "Rg", RT, layeredElement );			
				}
										
				Rg = RT;
				
			} finally {
				
				// The finally block puts the poorly ventilated type back even if an RT computation
				// throws.
				mat.setAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.MATERIAL_AIR_PEU_VENTILE);
				
			}

			paroi.setAttributeValue(ElementAttributes.PAROI_RSE, FormulaRse.getTree(paroi).eval());

			} else {		
			
				// Here Rg is half the reference table value.
				Rg = new ASTDiv(RgRefData.getRg(layeredElement.getParoi(), layer, heat_flow_direction), 2d);
			}
		}
		
		return Rg;
	}
	
	private static void checkAirLayerPosition(Layer layer) {
		
		// An air layer of this kind at index 0 is rejected, and the message reports the 1-based
		// position, so index 0 is shown as 1.
		if (layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class) == 0.0) {
			throw new ValidationException( new ValidationError( layer, 
					ElementAttributes.LAYER_POSITION,			
					"validation.air.layer.not.ventilated.wrong.position", 
					new Object[] {layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class).intValue() + 1}));					
		}
	}
	
}
