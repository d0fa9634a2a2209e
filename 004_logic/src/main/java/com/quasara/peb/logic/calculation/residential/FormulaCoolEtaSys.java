/*
 * Builds the seasonal system efficiency tree for a cooling installation. It multiplies the
 * appliance efficiency from FormulaCoolEtaApp by the factors from Formulaf_dim, Formulaf_install,
 * Formulaf_adj and Formulaf_control. The same ice-water and cooling-type test as
 * FormulaCoolEtaInst gives a constant 0 instead.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula evaluate eta_s eta,app . eta,dim . eta,install . eta,adj . eta,control
 *
 */
public class FormulaCoolEtaSys {

	private static Class FORMULA_CLASS = FormulaCoolEtaSys.class;

	protected static Logger log = LogManager.getLogger(FormulaCoolEtaSys.class);
	/**
	 * Return ASTNode for the current installation energy efficiency
	 * 
	 * @param generator Technical Installation
	 * @return The tree
	 */
	public static ASTNode getTree(ET_InstallationCooling generator) {
		ASTNode result = null;

		// The cooling type is checked only when ice water is used, because a false first test
		// already gives 0.
		if (((Boolean) generator.getAttribute(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)
				.booleanValue() == false) || 
				generator.getAttribute(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class)==ElementAttributesExtend.ET_COOLING_TYPE_OTHER) {
			result = new ASTNumber(0.0);					

		}
		else
		{
			// This call can throw ValidationException when the eco-design path finds ETA_SC
			// outside 1 to 4, and then no factor tree is built.
			ASTNode eta_app = FormulaCoolEtaApp.getTree(generator);
			
			ASTNode fdim = Formulaf_dim.getTree(generator);
			ASTNode finstall = Formulaf_install.getTree(generator);
			ASTNode fadj = Formulaf_adj.getTree(generator);
			ASTNode fcontrol = Formulaf_control.getTree(generator);
			result = new ASTMultiplication(eta_app, fdim,finstall, 
					fadj,
					fcontrol);
		}
		return result;

	}
}
