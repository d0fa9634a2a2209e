/*
 * Returns the cooling ventilation factor for a ventilation zone or a functional part. No
 * ventilation or natural ventilation gives 1.0, and mechanical systems get a lower value, judged
 * from the zone's first ventilation system. The zone entry point lets FormulaVersionHelper pick
 * the method whose CalculationVersion annotation matches the active calculation version. The
 * functional-part variant looks up its sector's ventilation zone and, for mechanical types, takes
 * the heat-side factor from FormulaFvent_heat_fct_f instead of a fixed 0.3. Each path caches its
 * outcome in FormulaResultHolder, keyed by this class and the element.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFvent_cool_j {

	private static Class FORMULA_CLASS = FormulaFvent_cool_j.class;

	protected static Logger log = LogManager.getLogger(FormulaFvent_cool_j.class);

	public static ASTNode getTree(final VentilationZone ventilationZone) {

		// getTreeV1 and getTreeV2 read and write the same cache entry for a zone, so whichever
		// runs first for that zone fills it.
		return FormulaVersionHelper.invoke(FormulaFvent_cool_j.class, ventilationZone);
	}

	/**
	 * V1 : on retourne 1 pour une ventilation naturelle ou absente, ou pour un système mécanique (hors simple extraction)
	 * avec fonctionnement nocturne automatique ; sinon on retourne 0.3
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final VentilationZone ventilationZone) {

		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

        List<VentilationSystem> ventilationSystems = ventilationZone.getVentilationSystems();
        ASTNode res;

        // Requires at least one system, because next() on an empty list throws
        // NoSuchElementException. Only the first system is inspected.
        VentilationSystem ventilationSystem = ventilationSystems.iterator().next();
        ElementAttributes ventilationType = ventilationSystem
            .getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

        if((SystemServices.isNatural(ventilationType)) || (ventilationType == ElementAttributes.VENTILATION_NONE)) {

            res = new ASTNumber(1.0);
        } else {
            // Mechanical case: 1.0 only when the type is not simple extraction and the automatic
            // nocturnal attribute is true. A simple-extraction system gets 0.3 whatever that
            // attribute says.
            if(!SystemServices.isSimpleExtraction(ventilationType) &&
                (boolean) ventilationSystem.getAttribute(ElementAttributes.VENTILATOR_HAS_AUTOMATIC_NOCTURNAL_WORKING,
                    Boolean.class)) {

                res = new ASTNumber(1.0);
            } else {
                res = new ASTNumber(0.3);

            }
        }

		FormulaResultHolder.setResult(FORMULA_CLASS, res, ventilationZone);

		return res;
	}

	/**
	 * V2
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(final VentilationZone ventilationZone) {

		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result = null;

		// With no ventilation system the result stays null, and that null is what gets cached and
		// returned.
		if (!ventilationZone.getVentilationSystems().isEmpty()) {

			ElementAttributes ventilationType = ventilationZone.getVentilationSystems().get(0)
				.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

			switch (ventilationType) {

				case VENTILATION_NONE:
				case VENTILATION_NATURAL:
				case VENTILATION_NATURAL_PEN:
					result = new ASTNumber(1.0);

					break;

				case VENTILATION_SIMPLE_EXTRACTION:
				case VENTILATION_SIMPLE_EXTRACTION_PEN:
				case VENTILATION_SIMPLE_INSUFLATION:
				case VENTILATION_SIMPLE_INSUFLATION_PEN:
				case VENTILATION_DOUBLE:
				case VENTILATION_DOUBLE_PEN:
					result = new ASTNumber(0.3);

					break;

				// Any type not listed above also leaves the result null.
				default:
					break;
			}
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, ventilationZone);

		return result;
	}

	public static ASTNode getTree(final FunctionalPart functionalPart) {

		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
			return new ASTNumber(val);
		}

		// Uses the ventilation zone of the part's energetic sector, so parts sharing a zone read
		// the same first system.
		VentilationZone ventilationZone = functionalPart.getEnergeticSector().getVentilationZone();

		ASTNode result = null;

		if (!ventilationZone.getVentilationSystems().isEmpty()) {

			ElementAttributes ventilationType = ventilationZone.getVentilationSystems().get(0)
				.getAttribute(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

			switch (ventilationType) {

				case VENTILATION_NONE:
				case VENTILATION_NATURAL:
				case VENTILATION_NATURAL_PEN:
					result = new ASTNumber(1.0);

					break;
					
				case VENTILATION_SIMPLE_EXTRACTION:
				case VENTILATION_SIMPLE_EXTRACTION_PEN:
				case VENTILATION_SIMPLE_INSUFLATION:
				case VENTILATION_SIMPLE_INSUFLATION_PEN:
				case VENTILATION_DOUBLE:
				case VENTILATION_DOUBLE_PEN:
					// Mechanical types take the largest heat-side factor over all functional parts
					// of the zone, not the fixed 0.3 used by getTreeV2.
					result = FormulaFvent_heat_fct_f.getTree(ventilationZone);

					break;

				default:
					break;
			}
		}

		// Cached per functional part, separately from the zone-level entries written by the
		// versioned methods.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart);

		return result;
	}
}
