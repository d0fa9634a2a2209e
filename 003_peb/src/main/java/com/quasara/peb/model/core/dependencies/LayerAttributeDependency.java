/*
 * Works out the attribute visibility for one layer of a wall build-up. The layer's paroi is cached
 * in initialize and then decides whether any layer-specific attribute appears at all. Inside a
 * visible layer, thickness follows the layer service, and the XPS drainage-correction attributes
 * form a nested tree driven by two boolean attributes and the roof type. The PUR in-situ flag is
 * set outside that check.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;

import java.util.HashMap;
import java.util.Map;

public class LayerAttributeDependency extends AttributeDependency<Layer> {

	/**
	 * initialize sets this, and isLayerVisible reads it, so initialize has to run before the keys
	 * map is built.
	 */
	protected Paroi paroi;

	public LayerAttributeDependency(Layer element, EditorContext... contexts) {
		super(element, contexts);
	}

	@Override
	protected void initialize(Layer element) {
		paroi = element.getParoi();
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(Layer layer) {

		// The map is seeded with every attribute from getAllAttributes, and the puts below
		// override single entries.
		Map<IElementAttributes, Visibility> visibilityMap = initializeVisibilityMap(getAllAttributes());

		// paroi must be non-null here, because isLayerVisible calls its service directly.
		if (isLayerVisible(paroi)) {
			if(layer.getService().isThicknessNeeded()){
				// The thickness is editable when the layer has no ParoiTypeGroup context holder or
				// the paroi is itself a group.
				boolean layersEditable = (layer.getOneContextHolder(ParoiTypeGroup.class)==null || paroi instanceof ParoiTypeGroup);
				visibilityMap.put(ElementAttributes.LAYER_D, convertBooleanToVisible_Editable(true, layersEditable));
			}

			boolean isXpsCorrectionOptionAllowed = layer.getOptionHandler().getOptions(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS).isAllowed();
			if (isXpsCorrectionOptionAllowed) {
				// Shown but passed false for editing, so the user cannot change the correction
				// flag.
				visibilityMap.put(ElementAttributes.CORRECTIONS_ECOULEMENT, convertBooleanToVisible_Editable(true,false));

				// Show or Hide nested fields depending of the value of CorrectionEcoulement boolean attribute
				if (layer.getAttributeBooleanValue(ElementAttributes.CORRECTIONS_ECOULEMENT)) {
					// With the correction on, the def-values flag chooses a branch: true shows the
					// roof type, plus the ballast type only for LAYER_TYPE_TOIT_LESTE; false shows
					// P, X, F and R1.
					visibilityMap.put(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES, convertBooleanToVisibleAndMandatory(true));
					if (layer.getAttributeBooleanValue(ElementAttributes.CORRECTIONS_ECOULEMENT_DEF_VALUES)) {
						IElementAttributes typeToitVert = layer.getAttributeValue(ElementAttributes.LAYER_TYPE_TOIT, ElementAttributes.class);
						visibilityMap.put(ElementAttributes.LAYER_TYPE_TOIT, convertBooleanToVisibleAndMandatory(true));
						visibilityMap.put(ElementAttributes.LAYER_TOIT_LESTE_TYPE, convertBooleanToVisibleAndMandatory(typeToitVert == ElementAttributes.LAYER_TYPE_TOIT_LESTE));
					} else {
						visibilityMap.put(ElementAttributes.LAYER_P, convertBooleanToVisible(true));
						visibilityMap.put(ElementAttributes.LAYER_X, convertBooleanToVisibleAndMandatory(true));
						visibilityMap.put(ElementAttributes.LAYER_F, convertBooleanToVisibleAndMandatory(true));
						visibilityMap.put(ElementAttributes.LAYER_TOIT_XPS_R1, convertBooleanToVisibleAndMandatory(true));
					}
				}
			}
		}
		// This is set whether or not the layer is visible. It uses the serviceOptions overload of
		// getService, unlike the thickness check above.
		visibilityMap.put(ElementAttributesExtend.PUR_APPLIED_ON_TOP, convertBooleanToVisibleAndMandatory(layer.getService(serviceOptions).isPurInSituCorrectionVisible()));
		return visibilityMap;
	}

	/**
	 * CORRECTIONS_ECOULEMENT_DEF_VALUES is not in this list, so the map holds an entry for it only
	 * when the correction flag is on.
	 */
	public IElementAttributes[] getAllAttributes() {
		return new IElementAttributes[] {
				ElementAttributes.LAYER_D,
				ElementAttributes.CORRECTIONS_ECOULEMENT,
				ElementAttributes.LAYER_P,
				ElementAttributes.LAYER_X,
				ElementAttributes.LAYER_F,
				ElementAttributes.LAYER_TOIT_XPS_R1,
				ElementAttributes.LAYER_TOIT_XPS_R1,
				ElementAttributes.CORRECTIONS_ECOULEMENT,
				ElementAttributes.LAYER_TYPE_TOIT,
				ElementAttributes.LAYER_TOIT_LESTE_TYPE,
		};
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(Layer element) {
		return new HashMap<String, Visibility>();
	}

	/**
	 * Subclasses can override this to change the top-level visibility rule for layers.
	 */
	protected boolean isLayerVisible(Paroi paroi) {
		return paroi.getService().isLayerVisible();
	}
}
