/*
 * Gives monthly and yearly primary energy consumption of a functional zone as AST trees, letting
 * FormulaVersionHelper pick the implementation by calculation version. Discriminator 1 marks the
 * (zone, month) variants and discriminator 2 the yearly ones. Monthly variants add heating,
 * cooling and auxiliary terms, with V2 and V3 also adding lighting and V3 water, and subtract
 * photovoltaic and cogeneration terms. Yearly variants sum the twelve dispatched monthly results,
 * apply concept innovation, then trace and cache the result. Every variant first returns a cached
 * value when one exists.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.residential.FormulaEp_pv_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.FunctionalPartService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Yearly primary energy needs <br>
 * This formula sums the monthly
 * primary energy needs (Echar_m), then remove the part
 * due to electricity produced on site.
 * <p>
 */
public class FormulaEchar_ann_prim_en_cons {

	/**
	 * Formula identifier used as result cache key
	 */
	@SuppressWarnings("unused")
	private static Class FORMULA_CLASS=FormulaEchar_ann_prim_en_cons.class;

	public static ASTNode getTree(FunctionalZone functionalZone, int month)
	{
		// Forwards the zone and month unchanged to the discriminator-1 variant that
		// FormulaVersionHelper selects.
		return FormulaVersionHelper.invoke(FormulaEchar_ann_prim_en_cons.class, Discriminator.DISCRIMINATOR_1, functionalZone, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone, int month)
	{
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month))!=null)
		{
			return new ASTNumber(val);
		}
		ASTNode sum=new ASTNumber(Double.valueOf(0.0));
		sum=new ASTSum(sum,FormulaEp_heat_m.getTree(functionalZone, month));
		sum=new ASTSum(sum,FormulaEp_cool_m.getTree(functionalZone, month));
		sum=new ASTSum(sum,FormulaEp_aux_m.getTree(functionalZone, month));
		// On-site production is subtracted, so a month's value can be negative when photovoltaic
		// and cogeneration exceed the consumption terms.
		sum=new ASTSub(sum,FormulaEp_pv_m.getTree(functionalZone, month));
		sum=new ASTSub(sum,FormulaEp_cogen_m.getTree(functionalZone, month));
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone, month);
		return sum;
	}


	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_1)
	public static ASTNode getTreeV2(FunctionalZone functionalZone, int month)
	{
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month))!=null)
		{
			return new ASTNumber(val);
		}
		ASTNode sum=new ASTNumber(Double.valueOf(0.0));
		sum=new ASTSum(sum,FormulaEp_heat_m.getTree(functionalZone, month));
		sum=new ASTSum(sum,FormulaEp_cool_m.getTree(functionalZone, month));
		sum=new ASTSum(sum,FormulaEp_aux_m.getTree(functionalZone, month));
		sum=new ASTSub(sum,FormulaEp_pv_m.getTree(functionalZone, month));
		sum=new ASTSub(sum,FormulaEp_cogen_m.getTree(functionalZone, month));
		// V2 moves lighting into each month, which is why the V2 yearly variant adds no separate
		// lighting term.
		sum=new ASTSum(sum,FormulaEp_light.getTree(functionalZone, month));
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone, month);
		return sum;
	}

	/**
	 * Yearly entry point; forwards the zone to the discriminator-2 variant that
	 * FormulaVersionHelper selects.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone)
	{
		return FormulaVersionHelper.invoke(FormulaEchar_ann_prim_en_cons.class, Discriminator.DISCRIMINATOR_2, functionalZone);
	}

	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.DISCRIMINATOR_2)
	public static ASTNode getTreeV1(FunctionalZone functionalZone)
	{
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone))!=null)
		{
			return new ASTNumber(val);
		}
		ASTNode sum=new ASTNumber(Double.valueOf(0.0));
		for (int month=1;month<=12;month++)
		{
			// Goes through the dispatching getTree, so each month uses the monthly variant the
			// helper selects and comes from the monthly cache when already computed.
			sum=new ASTSum(sum,getTree(functionalZone, month));
		}
		// Yearly lighting is added once after the loop, matching V1 months that leave lighting
		// out. Example: twelve months of 100 MJ plus 300 MJ of lighting give 1500 MJ before
		// concept innovation.
		ASTNode res=new ASTSum(sum,FormulaEp_light.getTree(functionalZone));
		// Concept innovation
		res = ConceptInnovationServices.applyConceptInnovation(functionalZone, res, ElementAttributes.E_CHAR);
		
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Echar_ann_prim_en_cons", res, functionalZone);
		}
		// Concept innovation
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone);
		return res;
	}

	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.DISCRIMINATOR_2)
	public static ASTNode getTreeV2(FunctionalZone functionalZone)
	{
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone))!=null)
		{
			return new ASTNumber(val);
		}
		ASTNode sum=new ASTNumber(Double.valueOf(0.0));
		for (int month=1;month<=12;month++)
		{
			sum=new ASTSum(sum,getTree(functionalZone, month));
		}
		// No lighting term here, because the V2 months already include it; adding it again would
		// count it twice.
		ASTNode res=sum;
		// Concept innovation
		res = ConceptInnovationServices.applyConceptInnovation(functionalZone, res, ElementAttributes.E_CHAR);

		// The cache entry stores the most recently applied concept innovation along with the
		// value.
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Echar_ann_prim_en_cons", res, functionalZone);
		}
		// Concept innovation
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone);
		return res;

	}

	/**
	 * V3 adds monthly water and lighting, and runs blocking validations before building the tree,
	 * only on a cache miss.
	 */
	@CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.DISCRIMINATOR_1)
	public static ASTNode getTreeV3(final FunctionalZone functionalZone, final int month)
	{
		Double val = null;
		if ( (val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
		{
			return new ASTNumber(val);
		}
		// Throws before any sub-formula is evaluated, so an invalid zone leaves no partial results
		// from this formula.
		blockingValidations(functionalZone);

		ASTNode sum = new ASTNumber(Double.valueOf(0.0));
		sum = new ASTSum(sum, FormulaEp_heat_m.getTree(functionalZone, month));
		sum = new ASTSum(sum, FormulaEp_cool_m.getTree(functionalZone, month));
		sum = new ASTSum(sum, FormulaEp_water_m.getTree(functionalZone, month));
		sum = new ASTSum(sum, FormulaEp_aux_m.getTree(functionalZone, month));
		sum = new ASTSum(sum, FormulaEp_light.getTree(functionalZone, month));
		sum = new ASTSub(sum, FormulaEp_pv_m.getTree(functionalZone, month));
		sum = new ASTSub(sum, FormulaEp_cogen_m.getTree(functionalZone, month));

		FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone, month);
		return sum;
	}

	/**
	 * Stops at the first functional part that needs room spaces but has none, and throws one
	 * ValidationException with two errors under the same key, attached to the part and to its
	 * spaces handler.
	 */
	private static void blockingValidations(final FunctionalZone functionalZone) {
		for (final FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
			final FunctionalPartService functionalPartService = new FunctionalPartService(functionalPart);
			if (functionalPartService.isRoomSpaceNeeded() && !functionalPartService.hasRoomSpaces()) {
				final ValidationError validationError1 = new ValidationError(functionalPart, "", "functionalPart_with_stay_need_room_space");
				final ValidationError validationError2 = new ValidationError(functionalPart.getSpacesHandler(), "", "functionalPart_with_stay_need_room_space");
				final List<ValidationError> validationErrors = new ArrayList<>();
				validationErrors.add(validationError1);
				validationErrors.add(validationError2);
				throw new ValidationException(validationErrors);
			}
		}
	}
}
