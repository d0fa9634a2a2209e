/*
 * Builds the expression tree for a boiler's average temperature as 6.4 + 0.63 × a design water
 * temperature, and the versioned methods differ only in which temperature feeds that line. getTree
 * hands the class and its arguments to FormulaVersionHelper, which picks between getTreeV1 and
 * getTreeV4, the two methods tagged with @CalculationVersion. V1 always uses the installation's
 * design return temperature. V4 uses the same unless the producer is a series-connected boiler
 * that is not the first. In that case it finds the generator flagged as first on the primary
 * distributor and uses the design inlet temperature for that generator.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTheta_ave_boiler {
	private static final Logger log = LogManager.getLogger(FormulaTheta_ave_boiler.class);

	/**
	 * Key handed to FormulaVersionHelper; the tagged getTreeV1 and getTreeV4 take the same two
	 * arguments as this getTree.
	 */
	private static Class FORMULA_CLASS = FormulaTheta_ave_boiler.class;


	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> installationParent, HeatProductionSystem heatProductionSystem ) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, installationParent, heatProductionSystem);
	}


	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(ISystemContainer<HeatProductionSystem> installationParent, HeatProductionSystem heatProductionSystem ) {
		// The heating producer is ignored here; only the parent installation's design return
		// temperature is used.
		ASTNode theta_return_design = FormulaThetaSupplyDesignReturn.getTree(installationParent);
		return getDefaultThetaAveBoilerCalculation(theta_return_design);
	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(ISystemContainer<HeatProductionSystem> installationParent, HeatProductionSystem heatProductionSystem ) {
		MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();

		// SOURCE_CALCULATION is passed so the producer service answers for the calculation.
		MixedProductionSystemProducerService mixedProductionSystemProducerService = new MixedProductionSystemProducerService(mixedProductionSystem, ServiceOptions.SOURCE_CALCULATION);
		if ( !mixedProductionSystemProducerService.needsThetaInDesignCalculationForSerieConnectedInstallations_NotFirstBoiler()) {
			ASTNode theta_return_design = FormulaThetaSupplyDesignReturn.getTree(installationParent);
			return getDefaultThetaAveBoilerCalculation(theta_return_design);
		}

		// Requires installationParent to be an IConnectable with at least one directly connected
		// Distributor; otherwise the cast or get(0) throws. Only the first distributor is used,
		// and only to reach the project's primary distributor.
		Distributor connectedDistributor = ((IConnectable)installationParent).getProjectConnectionsService().getDirectConnectedElementsIn(Distributor.class).get(0);
		Distributor primaryDistributor = connectedDistributor.getProjectSystem().getPrimaryDistributor();
		ProjectConnectionsService primaryDistributorConnectionService = primaryDistributor.getProjectConnectionsService(MixedProductionSystem.class);
		List<MixedProductionSystem> allMPS = primaryDistributorConnectionService.getAllConnectedElementsIn(MixedProductionSystem.class);
		// Keeps producers whose connection to the primary distributor is tagged
		// FIRST_CONNECTED_GENERATOR; a producer with no such connection is dropped. If several are
		// tagged, findFirst takes the earliest in list order.
		Optional<MixedProductionSystem> firstGeneratorInSeries = allMPS.stream().filter(producer -> {
			Connection connection = primaryDistributorConnectionService.getConnectionWith(producer);

			if ( connection != null ) {
				return connection.getAttribute(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES, ElementAttributesExtend.class) == ElementAttributesExtend.FIRST_CONNECTED_GENERATOR;
			}
			return false;
		}
		).findFirst();

		if (firstGeneratorInSeries.isPresent()) {
			// The inlet design temperature is computed for this producer but relative to the first
			// generator's heating side.
			ASTNode theta_in_design = FormulaThetaInOutDesign.getTree(installationParent, heatProductionSystem, firstGeneratorInSeries.get().getHeating());
			return getDefaultThetaAveBoilerCalculation(theta_in_design);
		}

		// No first generator was found; the error key separates an empty primary distributor from
		// one whose producers lack the first-in-series flag.
		if ( allMPS.isEmpty()) { // aucun producteur connecté au primaire
			throw new ValidationException(new ValidationError(primaryDistributor, null, "producers.missing.on.primary"));
		}
		throw new ValidationException(new ValidationError(primaryDistributor, null, "primary.distributor.first.connected.generator.missing"));
	}

	/**
	 * Variant for ET_HeatProductionSystem, which always uses the design return temperature and
	 * skips version dispatch and series handling.
	 */
	public static ASTNode getTree(ET_HeatProductionSystem system){
		ASTNode thetaReturnDesign = FormulaThetaSupplyDesignReturn.getThetaReturnDesign(system);
		return getDefaultThetaAveBoilerCalculation(thetaReturnDesign);
	}

	/**
	 * Linear in the given temperature: for 70 °C the tree evaluates to 6.4 + 0.63 × 70 = 50.5.
	 */
	public static ASTNode getDefaultThetaAveBoilerCalculation(ASTNode theta_in_design){
		return	new ASTSum(new ASTNumber(6.4), new ASTMul(new ASTNumber(0.63), theta_in_design));
	}
}
