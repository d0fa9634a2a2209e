/*
 * Supplies default-driven values for a Fixation and fills in default data while its default mode
 * is on. getAttribute looks up the Layer held as context and, when it applies, reads D1 or the
 * cross-isolation flag from that layer instead of from the fixation itself. afterSet writes the
 * defaults, then passes the change to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.MechanicalFixationService;

import java.util.Arrays;

public class FixationHook extends Hook<Fixation> {

	@Override
	public <V> V getAttribute(Fixation element, IElementAttributes key, Class<V> type, Source source) {
		
		Layer layer = element.getOneContextHolder(Layer.class);

        // With default values on and a layer present, D1 mirrors the layer thickness. The D1
        // written in afterSet is therefore only read back when no layer is found.
        if (key == ElementAttributes.D1 && element.getAttributeValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES, Boolean.class) && layer != null) {
            return (V) layer.getAttributeValue(ElementAttributes.LAYER_D, Double.class);
        }

        switch (key.getElementAttributes()) {
	        case FIXATION_CROSS_ISOLATION:
	        	MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
	
	        	if (mechanicalFixationService.isApplicable(layer)) {
	        		return (V) layer.getAttributeValue(ElementAttributesExtend.LAYER_WITH_FIXATIONS, Boolean.class);
	        	}
	        	break;
	        default:
	        	break;
        }

		return super.getAttribute(element, key, type, source);
	}
	
	@Override
	public void afterSet(Fixation fixation, IElementAttributes key, Object value, Source source) {

		// Changes that come from the library return before both the default filling and
		// notifyChildHandler.
		if (source == Source.LIBRARY) {
			return;
		}
		
		// Si on coche use défaut values on attribut au nombre de fixations(et d) les valeurs par défaut.
		if (Arrays.asList(ElementAttributes.FIXATION_CROSS_ISOLATION, ElementAttributes.FIXATION_IS_SYNTHETIC, ElementAttributes.FIXATION_USE_DEFAULT_VALUES).contains(key.getElementAttributes()) && fixation.getAttributeBooleanValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES)) {
			
			fixation.setAttributeValue(ElementAttributes.D1, 0.99);
			
			
			// Number, section and the material's lambda come from ReferenceValueService for this
			// fixation. They are rewritten each time one of the three listed keys changes while
			// defaults are on.
			fixation.setAttributeValue(ElementAttributes.NUMBER_OF_FIXATIONS, ReferenceValueService.getReferenceValue(fixation, ElementAttributes.NUMBER_OF_FIXATIONS));
			fixation.setAttributeValue(ElementAttributes.FIXATION_SECTION, ReferenceValueService.getReferenceValue(fixation, ElementAttributes.FIXATION_SECTION));
			fixation.getMaterial().setAttributeValue(ElementAttributes.LAMBDA_Ue, ReferenceValueService.getReferenceValue(fixation, ReferenceValues.FIXATION_LAMBDAU_MUR_CREUX_MACONNE));
		}

		notifyChildHandler(fixation, key, value, source);
	}
	
}
