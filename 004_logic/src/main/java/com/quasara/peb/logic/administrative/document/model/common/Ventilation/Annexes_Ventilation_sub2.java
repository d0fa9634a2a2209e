/*
 * Supplies report data for one functional zone in the ventilation annex: its name, its class label
 * for the zone's region, its ventilation requirement image and totals summed over its ventilation
 * zones. getAnnexesVentilationsub3s wraps each ventilation zone in an Annexes_Ventilation_sub3,
 * which in turn wraps each space's requirement result in an Annexes_Ventilation_sub4, giving a
 * three-level zone, ventilation zone and space hierarchy. Totals and results are read from the
 * current project held by the EnergyStructureModel singleton, so a project must be loaded before
 * these getters run.
 */
package com.quasara.peb.logic.administrative.document.model.common.Ventilation;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class Annexes_Ventilation_sub2 extends AbstractReport {

    private FunctionalZone functionalZone;
    private String name;

    public Annexes_Ventilation_sub2(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    public String getName() {
        return functionalZone.getName();
    }

    /**
     * Builds a new list on each call, with one child row per ventilation zone in the order the
     * functional zone returns them.
     */
    public List<Annexes_Ventilation_sub3> getAnnexesVentilationsub3s() {
        List<Annexes_Ventilation_sub3> annexes_ventilation_sub3s = new ArrayList<>();
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            annexes_ventilation_sub3s.add(new Annexes_Ventilation_sub3(ventilationZone));
        }
        return annexes_ventilation_sub3s;
    }

    /**
     * Each region keeps the class type under its own attribute. For example, a zone in BRUXELLES
     * reads FUNCTIONALZONE_CLASS_TYPE_RB. Any region outside the three cases throws
     * IllegalArgumentException.
     */
    public String getFunctionZoneType() {
        ElementAttributes region = functionalZone.getRegion();
        switch (region) {
            case WALLONIE:
                IElementAttributes ClassFZ = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW);
                return ClassFZ.getAttribLabel();
            case BRUXELLES:
                ClassFZ = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB);
                return ClassFZ.getAttribLabel();
            case VLAANDEREN:
                 ClassFZ = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL);
                return ClassFZ.getAttribLabel();
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
    }

    public Boolean getIsResidencial2() {
        return functionalZone.isResidential();
    }

    /**
     * Returns null when the ventilation requirement does not apply, so no image is shown. In every
     * other case it returns the icon stream for the summarised result.
     */
    public Object getFunctionZoneVentilationExigence() {
        if (functionalZone.getExigenceResultResume(Exigence.VENTILATION) == ExigenceResult.RESULT.NOT_APPLICABLE) {
            return null;
        } else {
            return DocumentToolsUtil.getExigenceResultImg(functionalZone.getExigenceResultResume(Exigence.VENTILATION));
        }
    }

    /**
     * The calculation argument must be the exact name of a Calculation constant, or valueOf throws
     * IllegalArgumentException. For each ventilation zone the result of its first ventilation
     * system is added. One missing value, or a missing result structure, returns "?" at once.
     * Example: two zones with 12.5 and 7.25 give 19.75, formatted with that calculation's minimum
     * and maximum fraction digits. A zone with no ventilation zones formats 0.0.
     */
    public Object getFunctionalZoneTotal(String calculation) {

        CalculationResultStructure resStruct = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
        Double result = 0.0;
        for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
            // Only the first system of each ventilation zone is counted, and get(0) needs at least
            // one system in the list.
            VentilationSystem vs = ventilationZone.getVentilationSystems().get(0);
            Double value = resStruct != null ? resStruct.getResultDouble(Calculation.valueOf(calculation), vs) : null;
            if (value == null) {
                return "?";
            }
            result += value;
        }
        return RoundingService.formatDouble(result, Calculation.valueOf(calculation).getMinimumFractionDigits(), Calculation.valueOf(calculation).getMaximumFractionDigits());
    }


}
