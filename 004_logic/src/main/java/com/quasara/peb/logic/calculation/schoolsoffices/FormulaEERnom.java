package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.ref.NgencoolRefData;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaEERnom {	
	/**
	 * Formula identifier
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaEERnom.class;
	
	/** Class logger */
	protected static Logger log =
		LogManager.getLogger(FormulaEERnom.class);

	/**
	 * @param coolingSystem
	 * the cooling production system (contains the cooling attributes)
	 * @return the detailed EER_nom, or the reference value for the sub generator type
	 */
	public static ASTNode getTree(final ColdProductionSystem coolingSystem)
	{
		// Only the detailed method uses the entered EER_NOM. Any other method uses the reference
		// value for the sub generator type. The result is not cached.
		if(coolingSystem.getAttribute(ElementAttributes.EER_NOM_METHODE,ElementAttributes.class) == ElementAttributes.EER_NOM_DETAILS_METHOD)
		{
			return new ASTNumber((Number)coolingSystem.getAttribute(ElementAttributes.EER_NOM,Double.class));
		}
		return new ASTNumber(NgencoolRefData.getEERnom(coolingSystem.getSubGeneratorType(ServiceOptions.SOURCE_CALCULATION)));
	}
}
