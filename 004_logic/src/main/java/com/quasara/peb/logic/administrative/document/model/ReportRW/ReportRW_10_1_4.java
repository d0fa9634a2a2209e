/*
 * Turns one E_ETECH_ECS requirement and the ECS installation it points to into display strings for
 * a report entry. The constructor resolves the installation and evaluates applicability once. The
 * applicability-dependent getters then branch on the three states of that cached Boolean: null,
 * true or false. The pass/fail image and the fine come from the requirement's fine object, and the
 * area comes from an installation attribute.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_4 {

    /**
     * Tri-state: null means applicability could not be decided. The numeric getters then show '?',
     * while getExigenceApplicable shows '-'.
     */
    private final Boolean applicable;
    private E_ETECH_ECS swwExigence;
    private ET_InstallationECS installationECS;

    public ReportRW_10_1_4(E_ETECH_ECS exigence) {
        this.swwExigence = exigence;
        this.installationECS = exigence.getEt_installationECS();
        // Applicability is asked of the requirement for this specific installation and kept for
        // the object's lifetime.
        this.applicable = exigence.isApplicable(installationECS);
    }

    public String getName() {
        return installationECS.getName();
    }

    public String getExigenceApplicable() {
        if (this.applicable == null) {
            return "-";
        }

        return this.applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
    }

    public String getSurface() {
        if (this.applicable == null) {
            return "?";
        }

        if (!this.applicable) {
            return "-";
        }

        Double heatSurfaceGross = installationECS.getAttributeValue(ElementAttributesExtend.HEAT_SURFACE_GROSS,
                Double.class);
        return RoundingService.formatDouble(heatSurfaceGross, 1, "?");

    }

    public Object getExigenceOK() {

        // The fine must be an AbstractFine, because the cast has no type check. A missing result
        // yields null rather than an image.
        ExigenceResult result = ((AbstractFine) this.swwExigence.getFine()).getResult();
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        } else {
            return null;
        }
    }

    public String getFine() {
        if (this.applicable == null) {
            return "?";
        }

        if (this.applicable) {
            Double fine = this.swwExigence.getFine().getValue();

            // The fine is printed unrounded via Double.toString, unlike the area, maximum and
            // power columns, which are rounded to 1 digit.
            return fine != null ? fine.toString() : "?";
        } else {
            return "-";
        }
    }

    public String getMaximum() {
        if (this.applicable == null) {
            return "?";
        }
        // The last argument to formatDouble follows applicability: applicable=true passes '?',
        // applicable=false passes '-'. The same pattern is used in getPower.
        return RoundingService.formatDouble(this.swwExigence.getReferenceValue(), 1, this.applicable ? "?" : "-");
    }

    public String getPower() {
        if (this.applicable == null) {
            return "?";
        }
        return RoundingService.formatDouble(this.swwExigence.getCurrentValue(), 1, this.applicable ? "?" : "-");
    }

    public String getElectricalHeating() {
        boolean electricalHeating = installationECS.getAttributeBooleanValue(
                ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING);
        return electricalHeating ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
    }
}
