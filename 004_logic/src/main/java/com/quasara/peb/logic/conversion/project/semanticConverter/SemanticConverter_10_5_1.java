/*
 * Normalises eight ecodesign rating attributes of heat production systems to fractions and marks
 * their delta-theta conditions as known. It also refreshes the pipe network calculation type of
 * heating project systems. A set of converted systems keeps one converter instance from processing
 * the same system twice.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SemanticConverter_10_5_1 extends SemanticConverter {
	/**
	 * Each attribute is rescaled on its own, so iteration order over this set does not matter.
	 */
	private Set<IElementAttributes> toPercentageAttributes = new HashSet<>(Arrays.asList(ElementAttributesExtend.PER_D_MINUS_7_35C, ElementAttributesExtend.PER_D_PLUS_2_35C,
			ElementAttributesExtend.PER_D_PLUS_7_35C, ElementAttributesExtend.PER_D_PLUS_12_35C, ElementAttributesExtend.PER_D_MINUS_7_55C, ElementAttributesExtend.PER_D_PLUS_2_55C, ElementAttributesExtend.PER_D_PLUS_7_55C,
			ElementAttributesExtend.PER_D_PLUS_12_55C));
	/**
	 * A system is added only after all its attributes are handled, so a later visit skips the
	 * clear, rewrite and ecodesign setter.
	 */
	private Set<HeatProductionSystem> alReadyConverted = new HashSet<>(); 
	
	public SemanticConverter_10_5_1() {
		super();
	}

	@Override
	public Object executeOnce(IContextHolder element,Object... params) {
		if(element instanceof HeatingProjectSystem) {
			ServicesFacade.getInstance().getSystemServices().updatePipeNetworkCalculationType((HeatingProjectSystem)element);
		}
		if(element instanceof HeatProductionSystem && !alReadyConverted.contains((HeatProductionSystem)element)) {
			toPercentageAttributes.forEach(iElementAttributes -> {
				// The attribute is cleared before the null check, so an empty value stays empty.
				// Example: 35.0 is stored as 0.35, while 1.5 is kept as is.
				Double value = ((HeatProductionSystem) element).getAttributeValue(iElementAttributes, Double.class);
				((HeatProductionSystem) element).clearAttributeValue(iElementAttributes);
				if (value!=null) {
					// values above 2 are still expressed in percent and are turned into a fraction
					if (value<=2D) {
						((HeatProductionSystem) element).setAttributeValue(iElementAttributes, value);
					}else {
						// Dividing by 100 always gives a terminating decimal, so divide without a
						// rounding mode cannot throw; the result is converted to double only once.
						double d = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(100L)).doubleValue();
						((HeatProductionSystem) element).setAttributeValue(iElementAttributes, d);
					}
				}
			});
			alReadyConverted.add((HeatProductionSystem)element);
			((HeatProductionSystem)element).getService().setDeltaThetaConditionsKnownForEcodesign();
		}
		return null;
	}
	

}
