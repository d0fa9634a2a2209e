/*
 * Computes the thermal resistance of a wall's air cavities, either as a sum over its air layers or
 * from reference data. The one-argument getTree reads the wall type's air-layer flags. With no or
 * unknown air layers it returns 0. With known thicknesses it sums the per-layer resistance from
 * the two-argument getTree. Otherwise it uses a default R for the declared air-layer situation.
 * The per-layer method picks the air material and looks up Rg for the wall's heat-flow direction.
 * It keeps all, half or none of that Rg depending on ventilation, and writes the result to the
 * layer's R unless the context disables that.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.ref.IERRefData;
import com.quasara.peb.model.ref.RgRefData;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public class FormulaRcav {

	private static Class FORMULA_CLASS = FormulaRcav.class;

	/**
	 * Episse thermal resistance of all cavities. Based on paroi.hasAirLayers otherwise on default value depending on situation parameter of paroi.
	 * 
	 * @param paroi the paroi.
	 * @return R value.
	 */
	public static ASTNode getTree(Paroi paroi) {
		ParoiType paroiType = paroi.getType();

		ASTNode R;

		// Any value other than UNKNOWN and NO, including null, counts as having air layers.
		IElementAttributes hasAirLayers = paroiType.getAttribute(ElementAttributesExtend.PAROI_HAS_AIR_LAYERS, IElementAttributes.class);
		if (hasAirLayers != ElementAttributesExtend.UNKNOWN && hasAirLayers != ElementAttributesExtend.NO) {
			Boolean airLayersDKnown = paroiType.getAttribute(ElementAttributesExtend.AIR_LAYERS_D_KNOWN, Boolean.class);
			if (airLayersDKnown) {
				// Sum of the resistances of each air layer
				List<ASTNode> list = new ArrayList<ASTNode>();
				if (paroiType != null) {
					// Each air layer also gets its own R written by the per-layer getTree, as a
					// side effect of building the sum.
					for (Layer layer : ((AbstractLayeredElement) paroiType).getService(ServiceOptions.SOURCE_CALCULATION).getAirLayers(false)) {
						list.add(getTree(paroi, layer));
					}
				}
				R = new ASTSummation(list);
			} else {
				// When thicknesses are unknown, the default comes from IERRefData keyed by the
				// air-layer situation, not from the layers themselves.
				R = new ASTNumber(IERRefData.instance.getDefaultR(paroiType.getAttribute(ElementAttributesExtend.AIR_LAYERS_SITUATION, IElementAttributes.class)));
			}
		} else {
			R = new ASTNumber(0.0);
		}

		return R;
	}

	/**
	 * Thermal resistance of an air layer, depending on how much the air is ventilated.
	 * 
	 * @param paroi the paroi.
	 * @param layer the layer.
	 * @return R value.
	 */
	public static ASTNode getTree(Paroi paroi, Layer layer) {
		ASTNode Rg = null;

		ElementAttributes heat_flow_direction = paroi.getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
		Material mat = null;

		// For combined-material layers the first material in group AIR is used; any other layer
		// type uses its main material.
		ElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
		if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
			for (Material material : layer.getMaterials()) {
				if (material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_AIR) {
					mat = material;
					break;
				}
			}
		} else {
			mat = layer.getMainMaterial();
		}
		
		ElementAttributes airType = mat.getAttribute(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
		// Because && binds tighter than ||, non-ventilated air always takes the full Rg, while
		// slightly ventilated air takes it only when an opening area is present and at most 500.
		if (airType == ElementAttributes.MATERIAL_AIR_NON_VENTILE || airType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE && layer.isValuePresent(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) && layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) <= 500.0) {
			Rg = new ASTNumber(RgRefData.getRg(paroi, layer, heat_flow_direction));
		} else if (airType == ElementAttributes.MATERIAL_AIR_FORTEMENT_VENTILE || airType == ElementAttributes.MATERIAL_AIR_PEU_VENTILE && layer.isValuePresent(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) && layer.getAttribute(ElementAttributes.LAYER_TOTAL_VENTILATION_OPENINGS_AREA) > 1500.0) {
			Rg = new ASTNumber(0.0);
		} else {
			// All remaining cases take half of Rg: slightly ventilated air with an area between
			// 500 and 1500 or with no area recorded, and any other material type. For example, an
			// area of 1000 with Rg = 0.18 gives 0.09.
			Rg = new ASTDiv(new ASTNumber(RgRefData.getRg(paroi, layer, heat_flow_direction)), new ASTNumber(2.0));
		}
		
		// The same context flag as in the other resistance formulas decides whether R is written
		// to the layer.
		if (!com.quasara.peb.logic.calculation.CalculationContext.getInstance()
				.getAsBoolean(com.quasara.peb.logic.calculation.CalculationContext.Key.R_VALUE_WITHOUT_SET_ATTRIBUT)) {
			layer.setAttributeValue(ElementAttributes.R, Rg.eval(), Source.CALCUL_RESULT);
		}
		
		return Rg;
	}
}
