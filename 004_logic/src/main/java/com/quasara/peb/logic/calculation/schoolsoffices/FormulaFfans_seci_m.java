/*
 * Builds a monthly fan factor for an energetic sector as an AST node and caches it in
 * FormulaResultHolder under this class, the sector or functional part, and the month. The sector
 * overload hands off to FormulaVersionHelper, which reaches the @CalculationVersion methods below.
 * V1 returns the Fvent_RefData value unless the first ventilation system is mechanical with
 * automatic nocturnal working, in which case it clamps FormulaFcalc between that value and 1. V2
 * returns the Fvent_RefData value whenever a ventilation system exists, and the functional-part
 * overload delegates to FormulaFvent_heat_fct_f.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.ref.Fvent_RefData;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFfans_seci_m {

	private static Class FORMULA_CLASS = FormulaFfans_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaFfans_seci_m.class);


	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, energeticSector, month);
	}


	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val;
		// A cache hit returns a new ASTNumber that holds only the cached value, so the subtree
		// behind it is not rebuilt.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Fvent_heat = new ASTNumber(Fvent_RefData.getFvent_heat_j()) ;

		// The 0.0 results here and the early returns at 50 and 59 are never cached, so those paths
		// are recomputed on every call.
		if ( ! energeticSector.getVentilationZone().getVentilationSystems().iterator().hasNext())
			return new ASTNumber( 0.0);
		// When the zone has several ventilation systems, only the first one the iterator yields is
		// considered.
		VentilationSystem ventilationSystem = energeticSector.getVentilationZone().getVentilationSystems().iterator().next();
		ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		// For System without nocturnal working
		if (ventilationType == ElementAttributes.VENTILATION_NONE || SystemServices.isNatural(ventilationType) || SystemServices.isSimpleExtraction(ventilationType))
		{
			return Fvent_heat;
		}
		else
		{

			// The Boolean attribute is unboxed, so a missing value throws a NullPointerException
			// here.
			boolean hasAutomaticNocturnalWorking = ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_HAS_AUTOMATIC_NOCTURNAL_WORKING, Boolean.class);

			if ( ! hasAutomaticNocturnalWorking)
			{
				return Fvent_heat;
			}
			else
			{
				// Fcalc, bounded below by Fvent_heat and above by 1
				ASTNode Fcalc = FormulaFcalc.getTree(energeticSector, month);

				ASTNode toReturn = null;

				// Clamp example with Fvent_heat 0.3: Fcalc 0.2 gives 0.3, Fcalc 0.7 gives Fcalc
				// itself, and Fcalc 1.4 gives 1.0.
				if ( Fcalc.eval() <= Fvent_heat.eval())
				{
					toReturn = Fvent_heat ;
				}
				else
				{
					if ( Fcalc.eval() < 1)
					{
						toReturn = Fcalc;
					}
					else
					{
						toReturn = new ASTNumber( 1.0);
					}
				}
				// Only the clamped result is stored in the cache.
				FormulaResultHolder.setResult(FORMULA_CLASS, toReturn, energeticSector, month);
				return toReturn ;
			}
		}
	}


	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// As in V1, a sector without a ventilation system gets an uncached 0.0; the ventilation
		// type is never checked in this version.
		if ( ! energeticSector.getVentilationZone().getVentilationSystems().iterator().hasNext()) {
			return new ASTNumber(0.0);
		}


		ASTNode f = new ASTNumber(Fvent_RefData.getFvent_heat_j());
		FormulaResultHolder.setResult(FORMULA_CLASS, f, energeticSector, month);
		return f;
	}

	/**
	 * Here the month is only part of the cache key; FormulaFvent_heat_fct_f receives just the
	 * ventilation zone.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode f = FormulaFvent_heat_fct_f.getTree(functionalPart.getEnergeticSector().getVentilationZone());
		FormulaResultHolder.setResult(FORMULA_CLASS, f, functionalPart, month);
		return f;
	}

}
