/*
 * Returns the power correction factor for the cold water circuit type of a sector's functional
 * zone: 0.5 when the zone's CIRCUIT_COLD_WATER_FCTRL flag is true and 1.0 when it is false. The
 * tree is traced and cached per sector. A choice the user has not yet made is reported as a
 * validation error attached to the sector's cooling installation.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFctrl_cool {

	private static Class FORMULA_CLASS = FormulaFctrl_cool.class;

	/** Logger */
	protected static Logger log = LogManager.getLogger(FormulaFctrl_cool.class);

	/**
	 * Facteur de correction de la puissance par type de circuit d'eau froide
	 * 
	 * @return Fctrl_cool
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		ASTNode Fctrl_cool;

		// ----- Check for already calculated value

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
			return new ASTNumber(val);
		}

		FunctionalZone functionalZone = energeticSector.getFunctionalZone();

		// This first read only probes the attribute. A UserChoiceNeededException becomes a
		// ValidationException that carries the cooling installation and the attribute's label, so
		// the missing answer surfaces as a validation error rather than a model exception.
		try {
			functionalZone.getAttribute(ElementAttributes.CIRCUIT_COLD_WATER_FCTRL, Boolean.class);
		} catch (UserChoiceNeededException e) {
			throw new ValidationException(new ValidationError(energeticSector
					.getInstallation(InstallationCooling.class), null, functionalZone
					.getAttributeLabel("CIRCUIT_COLD_WATER_FCTRL"), new Object[] { energeticSector
					.getInstallation(InstallationCooling.class) }));
		}

		// This second read is reached only when the probe did not throw, so it returns the flag
		// that was already checked.
		if (functionalZone.getAttribute(ElementAttributes.CIRCUIT_COLD_WATER_FCTRL, Boolean.class)) {
			Fctrl_cool = new ASTNumber(0.5);
		} else {
			Fctrl_cool = new ASTNumber(1.0);
		}

		// ----- Tracing

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Fctrl_cool(" + energeticSector + ")", Fctrl_cool, energeticSector);
		}

		// ----- Set result into cache

		FormulaResultHolder.setResult(FORMULA_CLASS, Fctrl_cool, energeticSector);

		// ----- Return the generated formula

		return Fctrl_cool;

	}

}
