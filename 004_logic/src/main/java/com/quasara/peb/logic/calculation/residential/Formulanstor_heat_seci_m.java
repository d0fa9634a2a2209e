/*
 * Produces the monthly storage efficiency tree for the heating installation of an energetic sector
 * and chooses between two calculation versions. Version 1 uses the installation's own storage
 * value, or 1.0 for a local or absent heating type, and can combine it through ASTMin with the
 * combilus installation's value. Version 4 starts from 1.0 and combines it with the storage of
 * each heating distributor. For a combilus-connected installation it uses each combilus
 * distributor instead. getRendStorageValue turns an element into a number node, either from a
 * directly set efficiency or from a reference value.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Storage efficiency of the heating installation of an energetic sector [-]
 * 
 */
public class Formulanstor_heat_seci_m {

    /**
     * Passed to the version helper and the tracer to identify this formula.
     */
    private static Class FORMULA_CLASS = Formulanstor_heat_seci_m.class;
    protected static Logger log = LogManager.getLogger(Formulanstor_heat_seci_m.class);

    /**
     * Uses the three-argument form with combilus storage included.
     */
    public static ASTNode getTree(EnergeticSector energeticSector,
				  int currentMonth) {
	return getTree(energeticSector, currentMonth, true);
    }

    public static ASTNode getTree(EnergeticSector energeticSector, int currentMonth,
				  boolean considerCombilusStorage) {
	return FormulaVersionHelper
		.invoke(FORMULA_CLASS, energeticSector, currentMonth, considerCombilusStorage);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(EnergeticSector energeticSector, int currentMonth,
				    boolean considerCombilusStorage) {

	InstallationHeating installationHeating = energeticSector.getInstallationHeating();
	ASTNode astNstorHeatSeci;
	// Local or absent heating has no storage of its own, so its value is 1.0.
	if (installationHeating.isHeatingTypeLocalOrNone()) {
	    astNstorHeatSeci = new ASTNumber(1.0);
	} else {
	    astNstorHeatSeci = getRendStorageValue(installationHeating);
	}

	// With considerCombilusStorage false, the combilus is ignored and only the installation's own
	// value remains.
	if (considerCombilusStorage && installationHeating.isConnectedToCombilus()) {
	    // go up to combilus to get storage performance
	    ASTNode astNstor = getRendStorageValue(installationHeating.getCombilusInstallation());
	    astNstorHeatSeci = new ASTMin(astNstorHeatSeci, astNstor);
	}

	if (FormulaTracer.isDebugEnabled()) {
	    FormulaTracer.trace(FORMULA_CLASS, "nstor_heat_seci_m(" + currentMonth + ")", astNstorHeatSeci,
		    energeticSector);
	}

	return astNstorHeatSeci;
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(EnergeticSector energeticSector, int currentMonth,
				    boolean considerCombilusStorage) {

	InstallationHeating installationHeating = energeticSector.getInstallationHeating();
	// Seeding with 1.0 makes the result 1.0 when no storage is found. Each value that is found is
	// chained into a further ASTMin: storages of 0.95 and 0.9 give ASTMin(ASTMin(1.0, 0.95), 0.9),
	// which evaluates to 0.9.
	ASTNode astNstorHeatSeci = new ASTNumber(1.0);

	// The two branches exclude each other. A combilus-connected installation never reads heating
	// distributors, and if considerCombilusStorage is false it keeps the 1.0 seed.
	if (!installationHeating.isHeatingTypeLocalOrNone() && !installationHeating.isConnectedToCombilus()) {
	    // get all systemStorages of Heatdistributer and check if one is plugged to heating
	    // if yes build min over all

		ProjectConnectionsService pCS = installationHeating.getProjectConnectionsService();
	    List<? extends Distributor> heatingDis = pCS.getAllConnectedElementsIn(HeatingDistributor.class);

	    for (Distributor distributor : heatingDis) {
		// A distributor without a storage passes null here, which fails every type check in
		// getRendStorageValue and raises a ValidationException.
		ASTNode astNStor = getRendStorageValue(distributor.getStorage());
		astNstorHeatSeci = new ASTMin(astNstorHeatSeci, astNStor);
	    }

	}

	if (considerCombilusStorage && installationHeating.isConnectedToCombilus()) {

		ProjectConnectionsService pCS2 = installationHeating.getProjectConnectionsService();
	    List<? extends Distributor> combilusDis = pCS2.getAllConnectedElementsIn(CombilusDistributor.class);

	    for (Distributor distributor : combilusDis) {
		ASTNode astNStor = getRendStorageValue(distributor.getStorage());
		astNstorHeatSeci = new ASTMin(astNstorHeatSeci, astNStor);
	    }
	}

	if (FormulaTracer.isDebugEnabled()) {
	    FormulaTracer.trace(FORMULA_CLASS, "nstor_heat_seci_m(" + currentMonth + ")", astNstorHeatSeci,
		    energeticSector);
	}

	return astNstorHeatSeci;
    }

    /**
     * Only storage, heating installation and combilus installation elements are accepted. Anything
     * else, including null, raises a ValidationException with the key no_allowed_abstractElement.
     */
    public static ASTNode getRendStorageValue(AbstractElement elem) {
	ASTNode astVal;
	if (!(elem instanceof ProjectSystemStorage) && !(elem instanceof InstallationHeating)
		&& !(elem instanceof CombilusInstallation)) {
	    throw new ValidationException(new ValidationError("no_allowed_abstractElement"));
	}

	// When the direct flag is set, the HEATING_STORAGE_RENDEMENT attribute is used as is.
	// Otherwise the value comes from ReferenceValueService for the element's HEATING_STORAGE
	// attribute.
	if (elem.getAttribute(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)) {
	    Double aux = elem.getAttribute(ElementAttributes.HEATING_STORAGE_RENDEMENT);
	    astVal = new ASTNumber(aux);
	} else {
	    elem.getAttribute(ElementAttributes.HEATING_STORAGE, ElementAttributes.class);
	    astVal = new ASTNumber(
		    ReferenceValueService.getReferenceValue(elem, ElementAttributes.HEATING_STORAGE));
	}
	return astVal;
    }

}
