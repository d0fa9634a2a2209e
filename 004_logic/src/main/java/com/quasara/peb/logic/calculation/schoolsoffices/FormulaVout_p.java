/*
 * Produces the nominal extract air flow of a flow location, mirroring the supply-side formula but
 * with the extraction attributes and FormulaV_extract_new_only_mech. The location-only entry point
 * is resolved through FormulaVersionHelper. V1 picks the design or setpoint value from the
 * automatic outward adaptation flag. V4 caches, chooses between the nominal setpoint and the
 * mechanical extract formula, and may round. The location-and-zone overload keeps its own cache
 * entry per pair and, when the 2017 systems rules are not active, reuses the versioned path
 * instead.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new_only_mech;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debit d'air nominal a extraire [$\mathrm{m^3/h}$]
 */
public class FormulaVout_p {

    /**
     * Identifies this formula in FormulaResultHolder; location-only and location-and-zone results
     * live under it with different argument keys.
     */
    private static Class FORMULA_CLASS = FormulaVout_p.class;

    protected static Logger log = LogManager.getLogger(FormulaVout_p.class);

    public static ASTNode getTree(FlowLocation flowLocation) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, flowLocation);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FlowLocation flowLocation) {
        // Uncached and unrounded: a true automatic outward adaptation flag returns the nominal
        // extraction setpoint, false returns the design extract flow.
        if (flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT, Boolean.class)) {
            return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
        } else {
            return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_DESIGN));
        }
    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(FlowLocation flowLocation) {
        Double val = null;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation)) != null) {
            return new ASTNumber(val);
        }

        Boolean shouldDisplayNominalDebitsAfter2019 = flowLocation
            .getService(ServiceOptions.SOURCE_CALCULATION)
            .shouldDisplayNominalDebitsAfter2019();
        ASTNode result;
        // The service's display flag decides the source: true takes LOCATION_VEXTR_SETPOINT_NOM
        // directly, false computes the flow from the mechanical extract formula.
        if (shouldDisplayNominalDebitsAfter2019) {
            result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
        } else {
            result = FormulaV_extract_new_only_mech.getTree(flowLocation);
        }

        // Rounding runs before caching, so later hits return the rounded value; a negative
        // VENTILATION_ROUNDING skips it.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // arrondi des exigences
            result = FormulaResultHolder.getRoundedVentilationValue(result);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation);
        return result;
    }

    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
        Double val = null;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
            return new ASTNumber(val);
        }

        // calcul si pas en cache
        ASTNode result;

        // Without the 2017 systems rules this delegates to version dispatch, which does not see
        // the zone; the result is still cached under the location-and-zone pair below.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            result = getTree(flowLocation);
        } else {
            Boolean shouldDisplayNominalDebitsAfter2019 = flowLocation
                .getService(ServiceOptions.SOURCE_CALCULATION)
                .shouldDisplayNominalDebitsAfter2019();
            if (shouldDisplayNominalDebitsAfter2019) {
                result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VEXTR_SETPOINT_NOM));
            } else {
                // Under the 2017 rules the mechanical extract formula receives the zone, so each
                // zone served by the location can yield a different flow.
                result = FormulaV_extract_new_only_mech.getTree(flowLocation, ventilationZone);
            }
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // arrondi des exigences
            result = FormulaResultHolder.getRoundedVentilationValue(result);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation, ventilationZone);
        return result;
    }
}
