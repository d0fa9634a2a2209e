/*
 * Turns one E_ETECH_COOLING requirement and its cooling installation into display strings and HTML
 * column titles for a report entry. Applicability comes from the installation's isEtechApplicable
 * and is cached as a tri-state Boolean at construction. The value getters show '?' when it is
 * null. The regulation flag from VersionDependantValues is read on every call and switches both
 * the rounding of the efficiency values and the subscripts in their titles.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_6 {

    private E_ETECH_COOLING coolingExigence;
    private ET_InstallationCooling coolingSystem;

    /**
     * null when the installation cannot say whether the requirement applies. It is set once in the
     * constructor.
     */
    private final Boolean applicable;

    public ReportRW_10_1_6(E_ETECH_COOLING exigence) {
        this.coolingExigence = exigence;
        this.coolingSystem = exigence.getEt_installationCooling();
        this.applicable = coolingSystem.isEtechApplicable();
    }

    public String getName() {
        return coolingSystem.getName();
    }
    
    public String getTypeToestel() {
        // The cooling type is stored as an ElementAttributesExtend value. Its label is shown, or
        // '?' when it is unset.
        ElementAttributesExtend coolingType = coolingSystem.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE,
                ElementAttributesExtend.class);
        return coolingType != null ? coolingType.getAttribLabel() : "?";
    }

    public String getExigenceApplicable() {
        if (this.applicable == null) {
            return "?";
        }

        return this.applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
    }

    /** Rounding precision depends on the regulation version. */
    public String getRendement() {

        if (this.applicable == null) {
            return "?";
        }

        // Example: with isETMC2022Regulation true the current value is formatted with 2 digits,
        // otherwise with 1. getMinimumRendement applies the same rule, so the value and minimum
        // columns use the same precision.
        int digit = 1;
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            digit = 2;
        }
        return RoundingService.formatDouble(this.coolingExigence.getCurrentValue(), digit,
                this.applicable ? "?" : "-");
    }

    /** Rounding precision depends on the regulation version. */
    public String getMinimumRendement() {

        if (this.applicable == null) {
            return "?";
        }

        int digit = 1;
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            digit = 2;
        }
        return RoundingService.formatDouble(this.coolingExigence.getReferenceValue(), digit,
                this.applicable ? "?" : "-");
    }

    public String getSurface() {

        if (this.applicable == null) {
            return "?";
        }

        // Non-applicable installations show '-' without reading the COOL_SURFACE_NET attribute.
        if (!this.applicable)
            return "-";

        Double coolSurfaceNet = coolingSystem.getAttributeValue(ElementAttributesExtend.COOL_SURFACE_NET,
                Double.class);
        return RoundingService.formatDouble(coolSurfaceNet, 1, "?");
    }

    public Object getExigenceOK() {

        // Requires the fine to be an AbstractFine. Without a result the cell is null instead of an
        // image.
        ExigenceResult result = ((AbstractFine) this.coolingExigence.getFine()).getResult();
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
            // The fine is rounded to 2 digits here, whereas the ECS, circulation, lighting and
            // meter entries print it unrounded.
            return RoundingService.formatDouble(coolingExigence.getFine().getValue(), 2,
                    this.applicable ? "?" : "-");
        } else {
            return "-";
        }
    }

    public String getTitleRendement() {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            // Titles are HTML so that the subscript renders. The subscript is 'sys' under the 2022
            // regulation flag and 'inst' otherwise, matching the digit switch in the value
            // getters.
            return "<html>" + Messages.getString("e_etech.eta") + "<sub>sys</sub></html>";
        } else {
            return "<html>" + Messages.getString("e_etech.eta") + "<sub>inst</sub></html>";
        }
    }

    public String getTitleRendementMin() {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return "<html>" + Messages.getString("e_etech.eta") + "<sub>sys,min</sub></html>";
        } else {
            return "<html>" + Messages.getString("e_etech.eta") + "<sub>inst,min</sub></html>";
        }
    }

    public String getTitleSurface() {
        // The unit in brackets is looked up by the attribute name COOL_SURFACE_NET, the same
        // attribute that getSurface reads.
        return "<html>" + Messages.getString("e_etech.generator.surface.net") + "<sub>inst,cool,net</sub>" + "["
                + Messages.getAttribUnit("COOL_SURFACE_NET") + "]</html>";
    }

    public String getTitleFine() {
        return "<html>" + Messages.getString("exigence.fine") + "</html>";
    }

}
