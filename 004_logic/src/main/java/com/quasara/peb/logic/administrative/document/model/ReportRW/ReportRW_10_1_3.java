package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

/**
 * One table row for a local heat generator. For these systems the reference value is printed as a
 * maximum, not a minimum.
 */
public class ReportRW_10_1_3 {
    private final Boolean applicable;
    private E_ETECH_HEAT_PRODUCTION_SYSTEM hpsExigence;
    private ET_HeatProductionSystem heatProductionSystem;
    private String name;

    public ReportRW_10_1_3(E_ETECH_HEAT_PRODUCTION_SYSTEM exigence) {
        hpsExigence = exigence;
        heatProductionSystem = exigence.getEt_heatProductionSystem();
        // Throws NullPointerException if the exigence has no heat production system. ReportRW_10_1
        // filters those out.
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
    public String getTypeToestel() {
        // A missing generator type prints "-" here, not "?".
        ElementAttributesExtend typeToestel = (ElementAttributesExtend) heatProductionSystem.getAttributeValue(
                ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
        if (typeToestel != null) {
            return typeToestel.getAttribLabel();
        } else {
            return "-";
        }
    }

    public String getExigenceApplicable() {
        if (applicable == null) {
            // An unknown applicability prints "-" in this column, while the other columns print
            // "?".
            return "-";
        } else {
            return applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getSurface() {
        // Uses the gross heated surface, whereas the central heat pump and boiler rows use the net
        // one.
        if (applicable == null) {
            return "?";
        } else if (!applicable) {
            // not when not applicable
            return "-";
        } else {
            // other generators
            Double heatSurfaceGross = (Double) heatProductionSystem.getAttributeValue(
                    ElementAttributesExtend.HEAT_SURFACE_GROSS, Double.class);
            return RoundingService.formatDouble(heatSurfaceGross, 1, "?");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public Object getExigenceOK() {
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
            return fine != null ? fine.toString() : "?";
        } else {
            return "-";
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getMaximum() {
        if (applicable == null) {
            return "?";
        } else {
            // The exigence's reference value is shown as the upper limit, with one decimal.
            return RoundingService.formatDouble(hpsExigence.getReferenceValue(), 1, applicable ? "?" : "-");
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getPower() {
        if (applicable == null) {
            return "?";
        } else {
            ElementAttributesExtend generatorType = (ElementAttributesExtend) heatProductionSystem.getAttributeValue(
                    ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
            // A power is printed only for direct electrical heating. Other generator types print
            // "?" when applicable and "-" when not, even if a power is stored.
            if (generatorType == ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT) {
                return RoundingService.formatDouble((Double) heatProductionSystem.getAttributeValue(
                        ElementAttributesExtend.GENERATOR_POWER_OUT, Double.class), 1, "?");
            } else {
                return applicable ? "?" : "-";
            }
        }
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public String getPowerSurface() {
        if (applicable == null) {
            return "?";
        } else {
            // The exigence's current value is shown as the power per surface, compared against
            // getMaximum.
            return RoundingService.formatDouble(hpsExigence.getCurrentValue(), 1, applicable ? "?" : "-");
        }
    }
}
