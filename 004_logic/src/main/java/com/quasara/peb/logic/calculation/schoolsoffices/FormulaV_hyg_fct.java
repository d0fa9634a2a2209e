/*
 * Builds the hygienic airflow of a ventilator by summing per-space flows over its linked spaces.
 * One getTree overload uses only the spaces belonging to a given functional part; the other uses
 * all linked spaces. Both feed resultForSpaces. That method reads whether the ventilator supplies
 * or extracts and whether its air is external or recycled, validates the ventilator, and then sums
 * the matching per-space formula. Recycled flows are halved.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new;
import com.quasara.peb.logic.calculation.residential.FormulaV_extract_recycled;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_recycled;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;
import java.util.stream.Collectors;

public class FormulaV_hyg_fct
{

	/**
	 * Hygienic flow of the ventilator for the spaces linked to the functional part
	 * 
	 * @param functionalPart
	 * @param ventilator
	 * @return ASTNode with the formula
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, Ventilator ventilator)
	{
		List<Space> linkedSpaces = ventilator.getLinkedSpaces(functionalPart);
		return resultForSpaces(linkedSpaces, ventilator);
	}

	/**
	 * Hygienic flow of the ventilator for all its linked spaces
	 * 
	 * @param ventilator
	 * @return ASTNode with the formula
	 */
	public static ASTNode getTree(Ventilator ventilator)
	{
		List<Space> linkedSpaces = ventilator.getLinkedSpaces();
		return resultForSpaces(linkedSpaces, ventilator);
	}

	/**
	 * The four branches below cover every true/false combination of the two flags, so one of them
	 * always replaces the initial zero.
	 */
	public static ASTNode resultForSpaces(List<Space> linkedSpaces, Ventilator ventilator)
	{
		ASTNode res = new ASTNumber(0.0);

		// Any value other than VENTILATOR_SUPPLY, including a missing one, counts as extract.
		// Likewise, anything other than VENTILATOR_EXTERNAL counts as recycled.
		boolean supply = (ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT, IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_SUPPLY);
		boolean external = (ventilator.getAttribute(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED,
				IElementAttributes.class) == ElementAttributesExtend.VENTILATOR_EXTERNAL);

		// Validation comes before any per-space tree is built, so a rejected ventilator produces
		// an exception rather than a partial sum.
		validateVentilator(ventilator);
		if (supply && external)
		{
			res = new ASTSummation(linkedSpaces.stream().map(linkedSpace -> FormulaV_supply_new.getTree(linkedSpace))
					.collect(Collectors.toList()));
		}
		else if (supply && !external)
		{

			// Recycled supply is half the summed flows. For example, spaces of 100 and 60 give 160
			// / 2 = 80.
			res = new ASTDiv(new ASTSummation(linkedSpaces
					.stream().map(linkedSpace -> FormulaV_supply_recycled.getTree(linkedSpace))
					.collect(Collectors.toList())), new ASTNumber(2.0));
		}
		else if (!supply && external)
		{
			res = new ASTSummation(linkedSpaces.stream().map(linkedSpace -> FormulaV_extract_new.getTree(linkedSpace))
					.collect(Collectors.toList()));
		}
		else if (!supply && !external)
		{
			res = new ASTDiv(new ASTSummation(linkedSpaces
					.stream().map(linkedSpace -> FormulaV_extract_recycled.getTree(linkedSpace))
					.collect(Collectors.toList())), new ASTNumber(2.0));
		}
		return res;
	}

	/**
	 * Only applies under the PEN2017 version. A ventilator with no connected space raises a
	 * ValidationException keyed to its debit table; under other versions nothing is checked.
	 */
	private static void validateVentilator(Ventilator ventilator)
	{
		if (VersionDependantValues.getInstance().isPEN2017() && new VentilatorService(ventilator, new ServiceOptions[0]).isNoSpaceConnected())
		{
			throw new ValidationException(new ValidationError(ventilator, "VentilatorDebitTable",
					"validation.error.ventilator.debit.fp.not.connected", ventilator));
		}
	}

}
