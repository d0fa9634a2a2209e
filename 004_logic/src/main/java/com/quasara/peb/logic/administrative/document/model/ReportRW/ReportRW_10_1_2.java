package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

/**
 * One table row for a central boiler. Applicability is read once, at construction, and drives
 * every column.
 */
public class ReportRW_10_1_2 {
    private final Boolean applicable;
    private E_ETECH_HEAT_PRODUCTION_SYSTEM hpsExigence;
    private ET_HeatProductionSystem heatProductionSystem;

    public ReportRW_10_1_2(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
        hpsExigence = exigence;
        heatProductionSystem = exigence.getEt_heatProductionSystem();
        // Throws NullPointerException if the exigence has no heat production system. ReportRW_10_1
        // filters those out. A null applicability prints "?" in every column.
        applicable = heatProductionSystem.isEtechApplicable();
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getName() {
        return hpsExigence.getEt_heatProductionSystem().getName();
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getEnergieDrager() {
        ElementAttributes fuelType = heatProductionSystem.getAttributeValue(
                ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        // A system without a fuel type prints "?".
        return fuelType != null ? fuelType.getAttribLabel() : "?";
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getExigenceApplicable() {
        if (applicable == null) {
            return "?";
        } else {
            return applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getRendement() {
        if (applicable == null) {
            return "?";
        } else {
            // The boiler's current efficiency, with one decimal. The fallback is "?" when
            // applicable and "-" when not.
            return RoundingService.formatDouble(hpsExigence.getCurrentValue(), 1, applicable ? "?" : "-");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getMinimumRendement() {
        if (applicable == null) {
            return "?";
        } else {
            // The required minimum is the exigence's reference value, formatted like the current
            // efficiency.
            return RoundingService.formatDouble(hpsExigence.getReferenceValue(), 1, applicable ? "?" : "-");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getSurface() {
        if (applicable == null) {
            return "?";
        } else if (!applicable) {
            return "-";
        } else {
            Double heatSurfaceNet = heatProductionSystem.getAttributeValue(
                    ElementAttributesExtend.HEAT_SURFACE_NET, Double.class);
            // Uses the net heated surface, as the heat pump row does. Only applicable systems
            // reach this point.
            return RoundingService.formatDouble(heatSurfaceNet, 1, "?");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public Object getExigenceOK() {
        // Without a result this returns null instead of an image.
        ExigenceResult result = ((AbstractFine) hpsExigence.getFine()).getResult();
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        }
        return null;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getFine() {
        if (applicable == null) {
            return "?";
        } else if (applicable) {
            Double fine = hpsExigence.getFine().getValue();
            // The fine is printed unrounded via Double.toString. For example, 12.5 prints as
            // "12.5".
            return fine != null ? fine.toString() : "?";
        } else {
            return "-";
        }
    }
}
