/*
 * Keeps a construction layer coherent. A read of its thickness may come from the main material's
 * service. Writes reshape materials, joints, fixations and joint fractions according to the layer
 * type and related flags, then refresh the layer's name. Edits coming from the library skip these
 * rules and only reach the child handlers.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.util.EditorContextHandler;

public class LayerHook extends Hook<Layer> {

	/**
	 * Holds the layered element last looked up when a layer was marked structural; it is set only
	 * in that case.
	 */
	private AbstractLayeredElement layeredItem;

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getAttribute(Layer element, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributes()) {
		case LAYER_D:
			// Combined-material layers always keep their stored thickness. Other layers use the
			// computed not-encoded thickness when their main material says thickness is not
			// entered.
			if (element.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class)
					!= ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
				Material mainMaterial = element.getMainMaterial();
				if (mainMaterial.getService().isThicknessNotToBeEncoded())
					return (V) element.getService().getNotEncodedThickness();
			}
			break;
		default:
			break;
		}

		return super.getAttribute(element, key, type, source);
	}

	@Override
	public void afterSet(Layer layer, IElementAttributes key, Object newValue, Source source) {
		// Library-sourced sets bypass the type rules and the name update.
		if (source == Source.LIBRARY) {
			notifyChildHandler(layer, key, newValue, source);
			return;
		}

		switch (key.getElementAttributes()) {
		case LAYER_TYPE:
			// Simple layers hold one material and no joint. Masonry layers hold one material with
			// no fixations. Combined layers lose the joint and gain one empty material fraction at
			// 0.0.
			if (newValue == ElementAttributes.LAYER_TYPE_SIMPLE) {
				layer.setMaterialsCount(1);
				layer.setJoint(null);
			} else if (newValue == ElementAttributes.LAYER_TYPE_MASONRY) {
				layer.setMaterialsCount(1);
				layer.getFixations().clear();
			} else if (newValue == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
				layer.setJoint(null);
				MaterialFraction materialFraction = new MaterialFraction(new Material(), 0.0, layer);
				layer.addMaterialFraction(materialFraction);
			}
			break;
		case LAYER_JOINT_WIDTH_LOWER_THAN_3_MM:
			Boolean choice = (Boolean) newValue;
			if (choice) {
				// A joint material flagged as joint is created only if missing, so repeated
				// selections reuse it; the fraction is then forced to 0.0. Unchecking recomputes
				// the fraction instead.
				if (layer.getJoint() == null) {
					Material joint = new Material();
					joint.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
					layer.setJoint(joint);
					EditorContextHandler.refreshContext();
				}
				layer.setAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION, 0.0);
			} else {
				LayerServices.setLayerJointFraction(layer);
			}
			break;
		case LAYER_JOINT_METHOD:
			LayerServices.setLayerJointFraction(layer);
			break;
		case LAMBDA_Ui:
		case LAMBDA_Ue:
			LayerServices.setLayerJointFraction(layer);
			break;
		case MATERIAL_IS_STRUTURAL:
			// Only one layer of the layered element may be structural, so marking this one clears
			// the flag on all the others.
			if ((boolean) newValue) {
				layeredItem = layer.getLayeredElement();
				for (Layer otherLayer : layeredItem.getLayers()) {
					if (otherLayer != layer) {
						otherLayer.setAttributeValue(ElementAttributes.MATERIAL_IS_STRUTURAL, false);
					}
				}
			}
			break;
		case BRIQUES_ARE_PERFORATED:
			if (!(boolean) newValue) {
				Material material = layer.getMainMaterial();
				if (material.getReference() != null) {
					double rho_plain_min, rho_plain_max;
					rho_plain_min = (double) material.getAttribute(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN);
					rho_plain_max = (double) material.getAttribute(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX);

					// Uses the mean of the reference density range; for example, a range of 1000
					// to 1400 passes 1200.
					MaterialServices.getLamndaUBrique(material, ((rho_plain_max + rho_plain_min) / 2));
				}
			}
			break;
		default:
			break;
		}

		// update le name
		LayerServices.updateLayerName(layer);

		// Child handlers are notified only after the name has been refreshed.
		notifyChildHandler(layer, key, newValue, source);
	}
}
