/*
 * Derives some attributes of linear constructive nodes at read time instead of using stored
 * values. An unset volume count defaults according to the node version. The limit and delta psi
 * values always come from formula calculators. Psi itself is calculated only when the node uses
 * the default calculation type under a sufficiently detailed zone method; otherwise the base hook
 * supplies the value.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.ServiceOptions;

public class LinearConstructiveNodeHook extends Hook<LinearConstructiveNode> {

	@Override
	public <V> V getAttribute(LinearConstructiveNode element, IElementAttributes key, Class<V> type, Source source) {
	
		// An unset count reads as 0 for V2 nodes and 1 for others; a stored value continues down
		// and is returned by the base hook.
		if (key.getElementAttributes() == ElementAttributes.CN_VOLUME_K_NUMBER) {
			Integer realValue = (Integer) super.getAttribute(element, key, type, source);
			if (realValue == null) {
				if(element.isV2())
				return (V) Integer.valueOf(0);
				else
					return (V) Integer.valueOf(1);
			}
		}
		if (key.getElementAttributes() == ElementAttributes.CN_PSI_LIM) {
			return (V) FormulaCalculatorService.getInstance().getAbstractConstructiveNodePsiLim().calculate(element);
		}
		if (key.getElementAttributes() == ElementAttributes.CN_DELTA_PSI) {
			return (V) FormulaCalculatorService.getInstance().getLinearConstructiveNodeDeltaPsi().calculate(element);
		}
	
		if (key.getElementAttributes() == ElementAttributes.PSI) {
			ElementAttributes psiCalcType = element.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE,
					ElementAttributes.class);
			FunctionalZone functionalZone = element.getOneContextHolder(FunctionalZone.class);
	
			ElementAttributes calculationType = ConstructiveNodeServices.getCalculationType(functionalZone,
					ServiceOptions.SOURCE_CALCULATION);
	
			// Psi is calculated when the node's type is default and either the V2 scheme is active
			// with a detailed zone method, or it is not active and the zone method is anything but
			// flat-rate. For example, a non-V2 project with a detailed method calculates psi,
			// while a flat-rate one reads the stored psi.
			if (psiCalcType == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT
					&& (ConstructiveNodeV2Services.isConstructiveNodeV2()
							&& calculationType == ElementAttributes.CN_CALCULATION_DETAILED
							|| (!ConstructiveNodeV2Services.isConstructiveNodeV2()
									&& calculationType != ElementAttributes.CN_CALCULATION_FORFAIT))) {
				return (V) FormulaCalculatorService.getInstance().getAbstractConstructiveNodePsi().calculate(element);
			}
		}
		return super.getAttribute(element, key, type, source);
	}

}
