/*
 * Fills the outer lambda (LAMBDA_Ue) of materials in layers whose paroi type is not one where
 * thermal data is directly introduced. Empty materials and those flagged MATERIAL_R_DIRECT are
 * skipped. Roof XPS materials always get their LAMBDA_Ui value copied over. Other materials are
 * filled only under the conditions below, and only when LAMBDA_Ue is still absent.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.util.ParoiClassifier;

public class SemanticConverter_12_5_7 extends SemanticConverter {

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		if (element instanceof Layer layer) {
			// A layer with no paroi type is skipped entirely.
			if (layer.getParoiType() != null && !ParoiClassifier.isThermalDataDirectlyIntroduced(layer.getParoiType())) {
				Paroi paroi = layer.getParoi();
				layer.getMaterials().stream()
				.filter(m -> !MaterialServices.isEmpty(m))
				.filter(m -> !m.getAttributeValue(ElementAttributes.MATERIAL_R_DIRECT, Boolean.class))
				.forEach(material -> {
					ElementAttributes matGrp = material.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
					// Depends only on the layer, so it has the same value for every material in
					// the loop.
					boolean isFirstlLayer = layer.getService().isLayerOutsideOrConsideredAsOutside();
					// For a roof, XPS overrides any existing LAMBDA_Ue with the material's stored
					// LAMBDA_Ui attribute.
					if (layer.getParoiType().getTypeOf() == ParoiType.TypeOf.ROOF && MaterialServices.isXPS(material)) {
						material.setAttributeValue(ElementAttributes.LAMBDA_Ue, material.getAttributeValue(ElementAttributes.LAMBDA_Ui, Double.class), new Source[0]);
					} else if ((paroi == null || ParoiClassifier.isExternalEnvironment(paroi) || ParoiClassifier.isGroundEnvironment(paroi))
							&& matGrp != ElementAttributes.MATERIAL_GRP_AIR && (material.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class)
									|| material.getService().isCoated()) && !material.isValuePresent(ElementAttributes.LAMBDA_Ue) && isFirstlLayer
							&& paroi != null && !ParoiClassifier.isSpecialUierCalculationWithLayers(paroi.getType())) {
						// Unlike the roof case, this value comes from the material service's
						// getLambdaUi rather than the raw attribute.
						material.setAttributeValue(ElementAttributes.LAMBDA_Ue, material.getService().getLambdaUi(), new Source[] {});
					}
				});
			}
		}
		return null;
	}
}
