/*
 * Returns an uncached constant factor for a humidification system: 0.4 when its generator
 * humidity-transport attribute is true and 1.0 otherwise. The attribute is read as a Boolean and
 * drives only this choice.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRhum {
    private static Class FORMULA_CLASS = FormulaRhum.class;
    protected static Logger log=LogManager.getLogger(FormulaRhum.class);

	public static ASTNode getTree(HumidificationSystem humidificationSystem){
		double rhum;
		
		if (humidificationSystem.getAttribute(
				ElementAttributes.GENERATOR_HUMIDIFICATEUR_TRANSPORT_HUMIDITE_DEPUIS_AIR_REJETE_VERS_AIR_FOURNI,Boolean.class))
			rhum = 0.4;
		else
			rhum = 1.0;
		
        return new ASTNumber(rhum);
	}
}
