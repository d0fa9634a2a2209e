/*
 * Builds a monthly ratio tree for a combilus and caches it per combilus and month through
 * FormulaResultHolder. The numerator sums the gross heating demand of each connected heating
 * installation and the gross hot water demand of each water element of each connected hot water
 * installation. The denominator holds, for each such demand and each mixed production on the
 * combilus's primary distributor, the demand times f times fp, divided by a generation divisor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly generation efficiency of a combilus, weighted over the heating and
 * hot water demands connected to it [-]
 * 
 */
public class Formulanp_gen_combi_m extends
	AbstractFormulaNGenCombiM {

    /**
     * Key for the result cache and the tracer.
     */
    private static final Class<Formulanp_gen_combi_m> FORMULA_CLASS = Formulanp_gen_combi_m.class;

    /**
     * Example: a heating demand of 100 and one water element of 50, with one mixed production
     * where f = 1 and fp = 1 for both, and divisors 0.9 for heating and 0.8 for water, give 150 /
     * (100/0.9 + 50/0.8) = 150 / 173.6 ≈ 0.864.
     */
    public static ASTNode getTree(ICombilus combilus, int currentMonth) {
	Double val;
	// On a cache hit only the stored value comes back, as a plain number node, so the subtree is
	// not rebuilt and nothing is traced.
	if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, combilus, currentMonth)) != null) {
	    return new ASTNumber(val);
	}

	List<InstallationHeating> installationHeatingDirectlyConnected = combilus
		.getAllConnectedSystem(InstallationHeating.class);
	List<InstallationECS> installationECSDirectlyConnected = combilus
		.getAllConnectedSystem(InstallationECS.class);

	// numerator: sum of the gross demands
	// denominator: sum over the demands and mixed productions of f * fp * demand / divisor
	List<ASTNode> termNumerator = new ArrayList<>();
	List<ASTNode> termDenominator = new ArrayList<>();

	// The combilus must be a CombilusProjectSystem; any other ICombilus makes this cast throw
	// ClassCastException.
	CombilusProjectSystem combilusProjectSystem = (CombilusProjectSystem) combilus;
	// get primaryDistributer and then the connected MixedProductionSytem
	ProjectConnectionsService primaryDis = combilusProjectSystem.getPrimaryDistributor()
		.getProjectConnectionsService();
	// This one list of mixed productions is reused for every heating installation and every water
	// element below.
	List<MixedProductionSystem> mixedProductions = primaryDis.getDirectConnectedElementsIn(
		MixedProductionSystem.class);

	for (InstallationHeating installationHeating : installationHeatingDirectlyConnected) {

	    // The same demand node goes into the numerator and into each denominator term for this
	    // installation.
	    ASTNode QhGrossSeric = getQHeatGrossSecIM(installationHeating, currentMonth);

	    termNumerator.add(QhGrossSeric);

	    for (MixedProductionSystem mixedProduction : mixedProductions) {
		HeatProductionSystem heating = mixedProduction.getHeating();
		HeatProductionSystem ecs = mixedProduction.getEcs();
		ASTNode fgenHeater = getFHeat(primaryDis, mixedProduction, heating, installationHeating,
			currentMonth);
		ASTNode fp = Formulafp.getTree((AbstractSystem) heating, currentMonth);

		// The factor is evaluated here to decide whether the term is added. A null or zero factor
		// leaves this production out of the denominator, while the demand stays in the numerator.
		if (fgenHeater != null && fgenHeater.eval().doubleValue() != 0.0) {
		    ASTNode aux = new ASTDiv(
			    new ASTMultiplication(fgenHeater, fp, QhGrossSeric),
			    getNgenHeatDivisor(installationHeating, heating, ecs, currentMonth));
		    termDenominator.add(aux);
		}
	    }
	}

	for (InstallationECS installationECS : installationECSDirectlyConnected) {
	    for (WaterElement waterElement : installationECS.getWaterElements()) {
		ASTNode QwWaterGross = getQWaterGrossWaterElementM(waterElement, currentMonth);

		termNumerator.add(QwWaterGross);

		for (MixedProductionSystem mixedProduction : mixedProductions) {
		    HeatProductionSystem ecs = mixedProduction.getEcs();
		    // Unlike the heating branch, the water factor takes only the production's hot water
		    // generator and the installation, not the primary distributor.
		    ASTNode fgenWW = getFWater(ecs, installationECS, currentMonth);
		    ASTNode fp = Formulafp.getTree((AbstractSystem) ecs, currentMonth);

		    if (fgenWW != null && fgenWW.eval().doubleValue() != 0.0) {
			ASTNode aux = new ASTDiv(
				new ASTMultiplication(fgenWW, fp, QwWaterGross),
				getNgenWaterDivisor(installationECS, ecs, currentMonth));
			termDenominator.add(aux);
		    }
		}
	    }
	}

	ASTNode astNpgen_combi_m = new ASTDiv(new ASTSummation(termNumerator),
		new ASTSummation(termDenominator));

	if (FormulaTracer.isDebugEnabled()) {
	    FormulaTracer.trace(FORMULA_CLASS, "npgen_combi_m(" + currentMonth + ")", astNpgen_combi_m,
		    combilus);
	}
	// The tree is stored here; later calls with the same key get its value back from the lookup above.
	FormulaResultHolder.setResult(FORMULA_CLASS, astNpgen_combi_m, combilus, currentMonth);

	return astNpgen_combi_m;
    }

}
