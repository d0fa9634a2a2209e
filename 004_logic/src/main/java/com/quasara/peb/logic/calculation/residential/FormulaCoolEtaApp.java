/*
 * Builds the appliance efficiency tree for a cooling installation. When the eco-design flag of the
 * calculation service is set, the entered ETA_SC is range-checked and used directly. Otherwise the
 * tested EER is scaled by a part-load factor. The ValidationException thrown by the check
 * propagates out of getTree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula evaluate eta_app (coefficient η) : appliance's efficiency (η_app)
 *
 */
public class FormulaCoolEtaApp {

	private static Class FORMULA_CLASS = FormulaCoolEtaApp.class;

	protected static Logger log = LogManager.getLogger(FormulaCoolEtaApp.class);


	/**
	 * Return ASTNode for the current installtion energy efficiency
	 * @param system Technical Installation
	 * @return The tree
	 */
	public static ASTNode getTree(ET_InstallationCooling system) {
		ASTNode result;

		if(system.getEcoDesignService(ServiceOptions.SOURCE_CALCULATION).isHeatingUnderEcoDesignRegulation()){
			validateEtaSAttribute(system);
			result =  new ASTNumber(system.getAttribute(ElementAttributesExtend.ETA_SC, Double.class));
		}
		else{

			ASTNode eer = new ASTNumber(system.getAttribute(ElementAttributesExtend.EER_TEST, Double.class));
			ASTNode f_part = new ASTNumber(0.8);
			if(system.getAttribute(ElementAttributesExtend.ET_SEER_KNOWN, Boolean.class)){
				// EERnom reads the same EER_TEST attribute as eer, so the ratio compares SEER with
				// the tested EER.
				ASTNode EERnom = new ASTNumber(system.getAttribute(ElementAttributesExtend.EER_TEST, Double.class));
				ASTNode SEER = new ASTNumber(system.getAttribute(ElementAttributesExtend.ET_SEER, Double.class));
				ASTNode term = new ASTMul(1.19,new ASTDiv(SEER,EERnom));
				// f_part = 1 / min(1.25, max(0.5, 2.64 - 1.19·SEER/EER)), which keeps it between
				// 0.8 and 2.0. Example: SEER 5 and EER 3 give 1.19·5/3 ≈ 1.983 and 2.64 - 1.983 ≈
				// 0.657. That is inside the clamp, so f_part ≈ 1.523 and the result is 3 × 1.523 ≈
				// 4.57.
				f_part=new ASTDiv(1.0,new ASTMin(1.25,new ASTMax(0.5,new ASTSub(2.64,term))));
			}
			result = new ASTMultiplication(eer, f_part);
		}

		return result;
	}

	/**
	 * Validate Eta_s attribute
	 * A value must be entered for eta,s. A minimum value of 100% and a maximum value of 400% must be respected 
	 * @param generator Technical Installation
	 */
	public static void validateEtaSAttribute(ET_InstallationCooling generator) {
		AttributeDependency<ET_InstallationCooling> attributeDependency= AttributeDependency.attributeDependencyFactory(generator);
		// The range check runs only when ETA_SC is visible and editable; otherwise getTree uses
		// the value without it.
		if(attributeDependency.isVisibleAndEditable(ElementAttributesExtend.ETA_SC)) {
			Double attributeValue = generator.getAttribute(ElementAttributesExtend.ETA_SC, Double.class);
			// The bounds are fractions 1 and 4, matching the 100 and 400 percent in the message.
			// Both ends are inclusive, so 4.0 passes and 4.01 throws.
			if(attributeValue > 4 || attributeValue < 1) {
				throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.ETA_SC,
						"error.eta_s.limit", "100", "400"));
			}
		}
	}
}
