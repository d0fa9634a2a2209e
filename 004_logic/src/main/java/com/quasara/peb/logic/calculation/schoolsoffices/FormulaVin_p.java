/*
 * Builds the nominal fresh supply air flow of a flow location, either alone or within one
 * ventilation zone. The single-argument entry point goes through FormulaVersionHelper to the
 * @CalculationVersion variants. V1 reads a design or setpoint attribute directly. V4 adds caching,
 * a choice between the nominal setpoint and FormulaV_supply_new_only_mech, and optional rounding.
 * The zone-aware overload caches per location-and-zone pair and, when the 2017 systems rules are
 * off, falls back to the versioned single-argument path.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new_only_mech;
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
 * Debit d'air neuf nominal d'alimentation à introduire [$\mathrm{m^3/h}$]
 */
public class FormulaVin_p {

    /**
     * Key for FormulaResultHolder; results for the location alone and for the location-and-zone
     * pair are stored under it with different argument keys.
     */
    private static Class FORMULA_CLASS = FormulaVin_p.class;

    protected static Logger log = LogManager.getLogger(FormulaVin_p.class);

    public static ASTNode getTree(FlowLocation flowLocation) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, flowLocation);
    }

    public static ASTNode getTree(FlowLocation flowLocation, VentilationZone ventilationZone) {
        Double val = null;

        // liaison directe et cache
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, flowLocation, ventilationZone)) != null) {
            return new ASTNumber(val);
        }

        // calcul si pas en cache
        ASTNode result;

        // Outside the 2017 systems rules the zone plays no part in the value; it only keys the
        // cache entry written below.
        if (!VersionDependantValues.getInstance().isSystems2017()) {
            result = getTree(flowLocation);
        } else {
            Boolean shouldDisplayNominalDebitsAfter2019 = flowLocation
                .getService(ServiceOptions.SOURCE_CALCULATION)
                .shouldDisplayNominalDebitsAfter2019();
            // When nominal flows are to be shown, the stored nominal setpoint attribute is used as
            // is; otherwise the flow for this zone comes from the mechanical supply formula.
            if (shouldDisplayNominalDebitsAfter2019) {
                result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
            } else {
                result = FormulaV_supply_new_only_mech.getTree(flowLocation, ventilationZone);
            }
        }

        // A negative VENTILATION_ROUNDING disables rounding; zero or more sends the tree through
        // FormulaResultHolder's ventilation rounding before it is cached.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // arrondi des exigences
            result = FormulaResultHolder.getRoundedVentilationValue(result);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation, ventilationZone);
        return result;
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FlowLocation flowLocation) {
        // This version has no cache and no rounding: automatic inward adaptation selects the
        // nominal setpoint, and otherwise the design flow is returned.
        if (flowLocation.getAttribute(ElementAttributes.LOCATION_HAS_AUTOMATIC_ADAPTATION_IN, Boolean.class)) {
            return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
        } else {
            return new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_DESIGN));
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
        if (shouldDisplayNominalDebitsAfter2019) {
            result = new ASTNumber(flowLocation.getAttribute(ElementAttributes.LOCATION_VSUPPLY_SETPOINT_NOM));
        } else {
            // Without a zone, the mechanical supply formula is called on the location alone.
            result = FormulaV_supply_new_only_mech.getTree(flowLocation);
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // arrondi des exigences
            result = FormulaResultHolder.getRoundedVentilationValue(result);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, flowLocation);
        return result;
    }
}
