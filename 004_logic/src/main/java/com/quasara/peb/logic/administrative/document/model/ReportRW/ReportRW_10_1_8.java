/*
 * Turns one E_ETECH_LIGHTING requirement into display strings for a report entry about the space
 * it refers to. Space name, function, type, installed power and net area are read as attributes of
 * that ET_Space. The equivalent power, its maximum, the pass/fail image and the fine come from the
 * requirement. Applicability is asked of the requirement on each getSurface call rather than
 * cached.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_8 {

    private E_ETECH_LIGHTING lightingExigence;
    private ET_InstallationLighting installationLighting;
    private ET_Space et_space;
    private String name;

    public ReportRW_10_1_8(E_ETECH_LIGHTING exigence) {
        this.lightingExigence = exigence;
        this.et_space = exigence.getEt_space();
    }

    public String getName() {
        return et_space.getName();
    }

    public String getFunction() {
        ElementAttributesExtend function = this.et_space.getAttributeValue(ElementAttributesExtend.ET_SPACE_FZ,
                ElementAttributesExtend.class);
        // Function and type are stored as ElementAttributesExtend values. Their label is shown, or
        // null (not '?') when unset.
        return function != null ? function.getAttribLabel() : null;
    }

    public String getType() {
        ElementAttributesExtend type = this.et_space.getAttributeValue(ElementAttributesExtend.ET_SPACE_TYPE,
                ElementAttributesExtend.class);
        return type != null ? type.getAttribLabel() : null;
    }

    public String getPower() {
        // Installed power comes from the space attribute, whereas getEquivalentPower and
        // getPowerEquivalentMax use the requirement's current and reference values.
        return RoundingService.formatDouble(
                this.et_space.getAttributeValue(ElementAttributesExtend.INSTALLED_POWER, Double.class), 1, "?");
    }

    public String getEquivalentPower() {
        return RoundingService.formatDouble(this.lightingExigence.getCurrentValue(), 1, "?");
    }

    public String getPowerEquivalentMax() {
        return RoundingService.formatDouble(this.lightingExigence.getReferenceValue(), 1, "?");
    }

    public String getSurface() {
        boolean applicable = this.lightingExigence.isApplicable();
        // Only the area column hides its value for non-applicable spaces; the power columns are
        // shown either way.
        if (!applicable) {
            return "-";
        }

        Double lightSurfaceNet = this.et_space.getAttributeValue(ElementAttributesExtend.LIGHT_SURFACE_NET,
                Double.class);
        return RoundingService.formatDouble(lightSurfaceNet, 1, "?");

    }

    public Object getExigenceOK() {

        // The fine must be an AbstractFine. No result yields null rather than an image.
        ExigenceResult result = ((AbstractFine) this.lightingExigence.getFine()).getResult();
        if (result != null) {
            return DocumentToolsUtil.getExigenceResultImg(result.getResult());
        } else {
            return null;
        }
    }

    public String getFine() {
        Double fine = this.lightingExigence.getFine().getValue();

        // The fine is printed unrounded via Double.toString, or '?' when absent.
        return fine != null ? fine.toString() : "?";
    }
}
