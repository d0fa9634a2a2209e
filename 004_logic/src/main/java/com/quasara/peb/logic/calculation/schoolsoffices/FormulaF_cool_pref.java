/*
 * Computes the weighting factor of the preferential cooling system for an energetic sector from
 * the cooling generation ratio Beta_gen_cool. getTree delegates to getF_cool_pref and only adds
 * tracing. Unlike the neighbouring formulas it writes nothing to FormulaResultHolder, so each call
 * re-runs the validation and recomputes Beta. The ratio is mapped to a stepped factor, and which
 * ladder applies depends on whether the MC2022 rules are active.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;
import com.quasara.peb.model.services.systems.systems2017.DistributorServiceFactory;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * F-cool,pref
 * 
 * Computes the preferential system calculation factor for a given energetic sector
 * from the cooling generation ratio Beta_gen_cool.
 */
public class FormulaF_cool_pref {

	private static Class FORMULA_CLASS = FormulaF_cool_pref.class;

	protected static Logger log = LogManager.getLogger(FormulaF_cool_pref.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {

		ASTNode result = getF_cool_pref(energeticSector);

		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "fcool,pref", result, energeticSector);

		return result;

	}


	/**
	 * Every branch returns a plain number node, so callers see only the chosen step, not the Beta
	 * tree.
	 */
	private static ASTNode getF_cool_pref(EnergeticSector energeticSector) {

		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);
				
		// No cooling installation gives factor 1, before any validation.
		if (installationCooling == null) {
			return new ASTNumber(1.0);
		}

		Distributor distributorIn = installationCooling.getProjectConnectionsService().getDistributorIn();

		// With 2017 systems and a connected inbound distributor, any cold-distributor validation
		// error aborts the calculation with a ValidationException before a factor is chosen.
		if((VersionDependantValues.getInstance().isSystems2017())
				&& (distributorIn != null)) {
			DistributorService distributorService = DistributorServiceFactory.createForCalculation(distributorIn);

			List<ValidationError> validationErrors = distributorService.getColdDistributorValidationErrors();

			if(validationErrors.size() > 0)
				throw new ValidationException(validationErrors);

		}


		// If only 1 cooling production system, no matter what f_cool_pref is.
		if(installationCooling.getColdProductionSystems().size() == 1)
			return new ASTNumber(1.0);


		// Beta is evaluated to a number right away because only its value selects the step.
		double Beta_gen_cool = FormulaBeta_gen_cool.getTree(installationCooling).eval();
			
		// MC2022 ladder with inclusive upper bounds: ≤0.1 gives 0.2, ≤0.2 gives 0.5, ≤0.3 gives
		// 0.8, anything above gives 1. Example: Beta = 0.25 gives 0.8 here but 0.5 under the older
		// ladder.
		if(VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
		
			if (Beta_gen_cool <= 0.1) {
				return new ASTNumber(0.2);
			} else if (Beta_gen_cool <= 0.2) {
				return new ASTNumber(0.5);
			} else if (Beta_gen_cool <= 0.3) {
				return new ASTNumber(0.8);
			} else if (Beta_gen_cool <= 0.5){
				return new ASTNumber(1.);
			} 
			return new ASTNumber(1.);
		}
		
		// Older ladder: ≤0.1 gives 0.1, ≤0.2 gives 0.2, ≤0.3 gives 0.5, ≤0.5 gives 0.8, above 0.5
		// gives 1. Example: Beta = 0.1 sits on the boundary and gives 0.1.
		if (Beta_gen_cool <= 0.1) {
			return new ASTNumber(0.1);
		} else if (Beta_gen_cool <= 0.2) {
			return new ASTNumber(0.2);
		} else if (Beta_gen_cool <= 0.3) {
			return new ASTNumber(0.5);
		} else if (Beta_gen_cool <= 0.5){
			return new ASTNumber(0.8);
		} 
		return new ASTNumber(1.);

	}
}
