/*
 * Reacts to material edits by recalculating the joint fraction of the containing layer or
 * rerunning the in-situ calculation, and computes lambda U on read. On each set, both attribute
 * families are checked in turn before child handlers are notified.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.LayerServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MaterialHook extends Hook<Material> {
	private static Logger log = LogManager.getLogger(MaterialHook.class);

	@Override
	public void afterSet(Material material, IElementAttributes key, Object newValue, Source source) {

		switch (key.getElementAttributes()) {
		case LAMBDA_Ui:
		case LAMBDA_Ue:
			// A lambda change on the material changes the joint fraction of the layer that holds
			// it.
			LayerServices.setLayerJointFraction(material.getOneContextHolder(Layer.class));
			break;
		case MATERIAL_GRP:
		case MATERIAL_TYPE:
			// Changing group or type invalidates both in-situ inputs, which are cleared before the
			// calculation is rerun.
			material.clearAttributeValue(ElementAttributesExtend.F_IN_SITU_INCLUDED_IN_LAMBDA);
			material.clearAttributeValue(ElementAttributesExtend.F_IN_SITU_FORMATION);
			material.getService().triggerFInSituCalculation();
			break;
		default:
			break;
		}

		switch (key.getElementAttributesExtend()) {
		case F_IN_SITU_FORMATION:
		case F_IN_SITU_INCLUDED_IN_LAMBDA:
			material.getService().triggerFInSituCalculation();
			break;
		default:
			break;

		}

		notifyChildHandler(material, key, newValue, source);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getAttribute(Material material, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributes()) {

		case LAMBDA_U: {
			// Lambda U is always taken from the material service, bypassing the base hook, even
			// when it is null. A non-null result also removes lambda U from the material's unset
			// attributes.
			Double val = material.getService().getLambdaU();
			if (val != null) {
				material.removeUnsetAttribute(ElementAttributes.LAMBDA_U);
			}
			return (V) val;
		}

		default:
			break;
		}

		return super.getAttribute(material, key, type, source);
	}

}
