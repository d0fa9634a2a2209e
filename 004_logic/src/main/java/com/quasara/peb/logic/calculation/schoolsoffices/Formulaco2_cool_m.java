package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.SystemClassifier;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulaco2;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the monthly CO2 tree for the cooling of a functional zone by adding, per energetic
 * sector, a preferential term and a non-preferential term.
 */
public class Formulaco2_cool_m {

	private static Class<?> FORMULA_CLASS = Formulaco2_cool_m.class;

	protected static Logger log = LogManager.getLogger(Formulaco2_cool_m.class);

	/**
	 * Runs the getTreeVn method whose CalculationVersion matches the active calculation version.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, functionalZone, month);
	}

	/**
	 * Version V1 is the historical initial implementation
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {

		Double val = null;
		// A cached result comes back as a bare number, so later calls for the same zone and month
		// lose the sub-terms of the tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> totalPreference = new ArrayList<ASTNode>();
		List<ASTNode> totalNPreference = new ArrayList<ASTNode>();
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			InstallationCooling installationCooling = es.getInstallationCooling();
			// A sector without a cooling installation adds no term to either list.
			if (installationCooling != null) {
				// le calcul Qcool_final fait en amont doit donner une qtte
				// genere par un preferentiel si il y en a un.
				ColdProductionSystem prefSystem = PreferentialSystemServices
						.getPreferentialColdProductionSystem(installationCooling);
				// The non-preferential system is picked per month, so it can differ from one month
				// to the next.
				ColdProductionSystem nprefSystem = SystemClassifier
						.getMostValuableNonPreferentialColdProductionSystem(installationCooling,
								month);
				if (prefSystem != null) {
					totalPreference.add(new ASTMul(FormulaQ_cool_final_seci_m_pref.getTree(es, month),
							Formulaco2.getTree(prefSystem)));
				}

				// cas 1 : pas de generateur prefentiel donc on utilise le npref
				// cas 2 : on a un preferentiel et un non preferentiel, dagnostic
				// done
				if (nprefSystem != null) {
					// In V1 the CO2 factor is the one of the single non-preferential system picked
					// for this month.
					totalNPreference.add(new ASTMul(FormulaQ_cool_final_seci_m_npref.getTree(es, month),
							Formulaco2.getTree((AbstractSystem) nprefSystem)));
				}
			}
		}

		ASTNode total = new ASTSum(new ASTSummation(totalPreference), new ASTSummation(totalNPreference));

		// Caches the tree under the key (class, zone, month) that the lookup at the top reads.
		FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

		return total;

	}

	/**
	 * Version V3 uses the non preferential factor of the whole cooling installation.
	 */
	@CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		List<ASTNode> totalPreference = new ArrayList<ASTNode>();
		List<ASTNode> totalNPreference = new ArrayList<ASTNode>();
		for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
			InstallationCooling installationCooling = es.getInstallationCooling();
			if (installationCooling != null) {
				// le calcul Qcool_final fait en amont doit donner une qtte
				// genere par un preferentiel si il y en a un.
				ColdProductionSystem prefSystem = PreferentialSystemServices
						.getPreferentialColdProductionSystem(installationCooling);
				ColdProductionSystem nprefSystem = SystemClassifier
						.getMostValuableNonPreferentialColdProductionSystem(installationCooling,
								month);
				if (prefSystem != null) {
					totalPreference.add(new ASTMul(FormulaQ_cool_final_seci_m_pref.getTree(es, month),
							Formulaco2.getTree(prefSystem)));
				}

				// cas 1 : pas de generateur prefentiel donc on utilise le npref
				// cas 2 : on a un preferentiel et un non preferentiel, dagnostic
				// done
				if (nprefSystem != null) {
					// In V3 the picked system only decides whether a term is added; its factor is
					// the installation-wide non-preferential one.
					totalNPreference.add(new ASTMul(FormulaQ_cool_final_seci_m_npref.getTree(es, month),
							Formulaco2.getNpref(es.getInstallationCooling())));
				}
			}
		}

		ASTNode total = new ASTSum(new ASTSummation(totalPreference), new ASTSummation(totalNPreference));

		FormulaResultHolder.setResult(FORMULA_CLASS, total, functionalZone, month);

		return total;

	}
}
