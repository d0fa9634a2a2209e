/*
 * Turns one E_ETECH_METER requirement and the subsystem it concerns into display strings for a
 * report entry. The type and area columns branch on whether the subsystem is a heat production
 * system or a cooling installation. The subsystem's meter list drives both the fine column and the
 * list of mandatory meters.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_9 {

    private E_ETECH_METER meterExigence;
    private ET_SubSystemWithMeters subSystemWithMeters;

    public ReportRW_10_1_9(E_ETECH_METER exigence) {
        this.meterExigence = exigence;
        this.subSystemWithMeters = exigence.getEt_system();
    }

    public String getName() {
        // Reads the system through the requirement again rather than through the cached field;
        // both come from getEt_system.
        return this.meterExigence.getEt_system().getName();
    }

    public String getTypeToestel() {

        // A heat production system shows its generator type label only when that attribute is set.
        // Without it, the system falls through to the cooling check below.
        if (subSystemWithMeters instanceof ET_HeatProductionSystem
                && this.subSystemWithMeters.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE,
                        ElementAttributesExtend.class) != null) {
            return (this.subSystemWithMeters
                    .getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class))
                            .getAttribLabel();
        } else if (subSystemWithMeters instanceof ET_InstallationCooling) {
            return Messages.getString("InstallationTechnicCooling");
        } else {
            return "-";
        }
    }

    public String getSurface() {
        boolean applicable = this.meterExigence.isApplicable();
        if (!applicable) {
            return "-";
        }

        // Heat production systems report the net heated area with 1 digit, and cooling
        // installations the net cooled area with 2 digits. Any other subsystem shows '-'.
        if (subSystemWithMeters instanceof ET_HeatProductionSystem) {
            Double heatSurfaceNet = this.subSystemWithMeters
                    .getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_NET, Double.class);
            return RoundingService.formatDouble(heatSurfaceNet, 1, "?");
        } else if (subSystemWithMeters instanceof ET_InstallationCooling) {
            Double coolSurfaceNet = this.subSystemWithMeters
                    .getAttributeValue(ElementAttributesExtend.COOL_SURFACE_NET, Double.class);
            return RoundingService.formatDouble(coolSurfaceNet, 2, "?");
        }
        return "-";
    }

    public Object getExigenceOK() {

        // The fine must be an AbstractFine. Without a result the cell is null instead of an image.
        ExigenceResult result = ((AbstractFine) this.meterExigence.getFine()).getResult();
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        } else {
            return null;
        }
    }

    public String getFine() {
        // Without any meters the fine column shows '-', whatever the fine object holds. Otherwise
        // the fine is printed unrounded.
        if (this.subSystemWithMeters.getMeters().isEmpty()) {
            return "-";
        }

        Double fine = this.meterExigence.getFine().getValue();

        return fine != null ? fine.toString() : "?";
    }

    public String getMandatoryMeter() {
        StringBuilder txt = new StringBuilder();
        if (!this.subSystemWithMeters.getMeters().isEmpty()) {
            // prefix starts empty and becomes ', ' after the first meter, so meters of types A and
            // B give 'A, B' with no leading separator. Each meter must have a METER_TYPE set,
            // because its label is read without a null check.
            String prefix = "";
            for (ET_Meter meter : this.subSystemWithMeters.getMeters()) {
                txt.append(prefix);
                prefix = ", ";
                txt.append(meter.getAttributeValue(ElementAttributesExtend.METER_TYPE, ElementAttributesExtend.class)
                        .getAttribLabel());
            }
        } else {
            // An empty meter list shows the geen.meters message instead of an empty string.
            txt.append(Messages.getString("geen.meters"));
        }
        return txt.toString();
    }

    public String getPower() {
        // Generator power is read from the subsystem for every subsystem type and rounded to 1
        // digit.
        return RoundingService.formatDouble(
                this.subSystemWithMeters.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class), 1, "?");
    }

}
