package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

/**
 *
 * Storage loss factor for the “ECS” heat production generator
 *
 */
public class Formulafstor_genwater {

	public static ASTNode getTree(HeatProductionSystem generator,AttributeDependency<HeatProductionSystem> heatProductionSystemAttributeDependency) {

		// Stays 1.0 unless the generator has heat storage and STORAGE_INCLUDED is visible for it.
		ASTNode fstor_genwater =  new ASTNumber(1.0); // default case

		if((boolean) generator.getAttribute(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class)
				&& heatProductionSystemAttributeDependency.isVisible(ElementAttributesExtend.STORAGE_INCLUDED)) {
			//fstor_genwater is taken into acccount only if STORAGE_INCLUDED is visible.
			IElementAttributes storageIncluded = generator.getAttribute(ElementAttributesExtend.STORAGE_INCLUDED, IElementAttributes.class);
			// A 2% storage loss applies when the storage is not included or not specified. Any
			// other answer keeps 1.0.
			if(storageIncluded == ElementAttributesExtend.NO || storageIncluded == ElementAttributesExtend.NOT_PRECISE) { // if the generator does not contain a storage tank or if STORAGE_INCLUDED is not precise
				fstor_genwater = new ASTNumber(1.02);
			}
		}

		return fstor_genwater;
	}

}
