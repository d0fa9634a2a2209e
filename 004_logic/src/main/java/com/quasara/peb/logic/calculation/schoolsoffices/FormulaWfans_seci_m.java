/*
 * Builds monthly fan energy trees at two levels, and both overloads cache their result in
 * FormulaResultHolder keyed by element and month. The sector overload multiplies P, the sector fan
 * factor and tm divided by 3.6. The functional part overload reads the first ventilation system of
 * the part's zone. It returns 0 for no or natural ventilation. Under a simplified calculation it
 * multiplies the default power, the fan factor and tm divided by 3.6. Under a detailed calculation
 * it sums hygienic, additional day cooling and additional night cooling fan energy. The additional
 * ventilation terms are dropped whenever the calculation context sets WITHOUT_VENT_ADD.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWfans_seci_m {

	/**
	 * Key under which both overloads cache their results.
	 */
	private static Class FORMULA_CLASS = FormulaWfans_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWfans_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		Double val = null;

		// A cache hit returns only the stored number for this sector and month.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode P = FormulaP.getTree(energeticSector);
		ASTNode Ffans_seci = FormulaFfans_seci_m.getTree(energeticSector, month);
		ASTNode tm = Formulatm.getTree(month);

		// calcul total
		ASTMul res = new ASTMul(P, new ASTMul(Ffans_seci, new ASTDiv(tm, 3.6)));

		// The tree is cached before it is returned, so the next call with the same sector and
		// month short-circuits.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
		return res;
	}

	/**
	 * Wfans,fctf,m
	 *
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {

		Double val = null;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		// Stays 0 when the system is null, or when its calculation type is neither simplified nor
		// detailed; that 0 is cached as well.
		ASTNode res = new ASTNumber(0.0);
		
		VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone()
				.getVentilationSystems().iterator().next();
		if (ventilationSystem != null) {
			ElementAttributes ventilationType = ventilationSystem.getAttribute(ElementAttributes.VENTILATION_TYPE,
					ElementAttributes.class);
			// Ventilation type is tested before calculation type, so systems with none or natural
			// ventilation skip the simplified-calculation check entirely.
			if (SystemServices.isNone(ventilationType) || SystemServices.isNatural(ventilationType)) {

				res = new ASTNumber(0.0);

			} else if (ventilationSystem.getAttribute(ElementAttributes.CALCULATION_TYPE,
					ElementAttributes.class) == ElementAttributes.SIMPLIFIED_CALCUL) {
				// A system not allowed for simplified calculation blocks the run. With Systems2017
				// the error goes to the first directly connected producer; otherwise it goes to
				// the system.
				if (!SystemServices.isAllowedForSimplifiedCalculation(ventilationSystem)) {
					if (VersionDependantValues.getInstance().isSystems2017()) {
						ProjectConnectionsService projectConnectionsService = ventilationSystem.getProjectConnectionsService();
						List<VentilationSystemProducer> ventilationSystemProducer = projectConnectionsService.getDirectConnectedElementsIn(VentilationSystemProducer.class);
						throw new ValidationException(new ValidationError(ventilationSystemProducer.get(0), ElementAttributes.CALCULATION_TYPE,
								"validation.error.ventilationSystem.calculationType", new Object[] {}));
					} 
					
					throw new ValidationException(new ValidationError(ventilationSystem, ElementAttributes.CALCULATION_TYPE,
							"validation.error.ventilationSystem.calculationType", new Object[] {}));
				}
				ASTNode Pdef_fctf = FormulaPdef_seci.getTree(functionalPart);
				ASTNode Ffans_fctf = FormulaFfans_seci_m.getTree(functionalPart, month);
				ASTNode tm = Formulatm.getTree(month);

				// In the simplified path the night cooling factor is added only from MC2021
				// onward, and only when the part has additional night ventilation that the context
				// does not exclude.
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()
						&& SystemServices.hasAddNightVentilation(functionalPart)
						&& !CalculationContext.getInstance()
								.getAsBoolean(CalculationContext.Key.WITHOUT_VENT_ADD)) {
					ASTNode Fv_add_night_cool_fctf = FormulaF_V_add_night_cool_fctf_m.getTree(functionalPart,
							month);
					Ffans_fctf = new ASTSummation(Ffans_fctf, Fv_add_night_cool_fctf);
				}
				res = new ASTMultiplication(Pdef_fctf, Ffans_fctf, new ASTDiv(tm, 3.6));
			} else if (ventilationSystem.getAttribute(ElementAttributes.CALCULATION_TYPE,
					ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {
				ASTNode Wfans_hyg_fctf_m = FormulaWfans_hyg_fctf_m.getTree(functionalPart, month);
				// Both additional terms default to 0, so the summation always has three operands.
				ASTNode Wfans_add_day_cool_fctf_m = new ASTNumber(0.0);
				ASTNode Wfans_add_night_cool_fctf_m = new ASTNumber(0.0);
				// Unlike the simplified path, the day and night terms here are not gated by
				// calculation version.
				if (SystemServices.hasAddDayVentilation(functionalPart)
						&& !CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.WITHOUT_VENT_ADD)) {
					Wfans_add_day_cool_fctf_m = FormulaWfans_add_day_cool_fctf_m.getTree(functionalPart, month);
				}
				if (SystemServices.hasAddNightVentilation(functionalPart)
						&& !CalculationContext.getInstance()
								.getAsBoolean(CalculationContext.Key.WITHOUT_VENT_ADD)) {
					Wfans_add_night_cool_fctf_m = FormulaWfans_add_night_cool_fctf_m.getTree(functionalPart,
							month);
				}
				res = new ASTSummation(Wfans_hyg_fctf_m, Wfans_add_day_cool_fctf_m, Wfans_add_night_cool_fctf_m);

			}

		}
		
		
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
		return res;

	}

}
