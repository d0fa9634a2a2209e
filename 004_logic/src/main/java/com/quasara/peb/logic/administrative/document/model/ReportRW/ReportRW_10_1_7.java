/*
 * Turns one E_ETECH_VENTILATION_SYSTEM requirement and its ventilation installation into display
 * strings and column titles for a report entry. Applicability is taken from the installation once
 * at construction and kept as a tri-state Boolean. Most value getters print '?' when it is null.
 * The central-system and heat-recovery columns read the VersionDependantValues regulation flag on
 * each call. Under the 2022 regulation they take their answer from the installation's service,
 * otherwise from plain attributes. The title getters only look up localized messages and do not
 * depend on the requirement.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class ReportRW_10_1_7 {

    /**
     * null when the installation cannot decide whether the requirement applies.
     */
    private final Boolean applicable;

    private E_ETECH_VENTILATION_SYSTEM ventilationExigence;
    private ET_InstallationVentilation ventilationSystem;

    public ReportRW_10_1_7(E_ETECH_VENTILATION_SYSTEM exigence) {
        this.ventilationExigence = exigence;
        this.ventilationSystem = exigence.getEt_InstallationVentilation();
        this.applicable = ventilationSystem.isEtechApplicable();
    }

    public String getName() {
        return ventilationSystem.getName();
    }

    public String getExigenceApplicable() {
        if (this.applicable == null) {
            return "?";
        }

        return this.applicable ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
    }

    public String getRendement() {
        if (this.applicable == null) {
            return "?";
        }

        // Unlike getMinimumRendement, a non-applicable system still formats the current value,
        // with '-' instead of '?' as the last argument.
        return RoundingService.formatDouble(ventilationExigence.getCurrentValue(), 2, this.applicable ? "?" : "-");
    }

    public String getMinimumRendement() {
        if (this.applicable == null) {
            return "?";
        }

        // Non-applicable systems show '-' directly, so the reference value is only formatted for
        // applicable ones.
        if (!this.applicable) {
            return "-";
        }
        return RoundingService.formatDouble(ventilationExigence.getReferenceValue(), 2,
                this.applicable ? "?" : "-");
    }

    public String getSurface() {
        if (this.applicable == null) {
            return "?";
        }

        if (!this.applicable) {
            return "-";
        }

        Double ventilationSurfaceNet = this.ventilationSystem
                .getAttributeValue(ElementAttributesExtend.VENTILATION_SURFACE_NET, Double.class);
        // The net ventilated area is rounded to 1 digit, while the efficiencies and the fine use
        // 2.
        return RoundingService.formatDouble(ventilationSurfaceNet, 1, "?");
    }

    public Object getExigenceOK() {

        // The fine must be an AbstractFine. A missing result gives null, not an image.
        ExigenceResult result = ((AbstractFine) this.ventilationExigence.getFine()).getResult();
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
            // The fine is rounded to 2 digits.
            return this.applicable ? RoundingService.formatDouble(ventilationExigence.getFine().getValue(), 2, "?")
                    : "-";
        } else {
            return "-";
        }
    }

    public String getCentralSystem() {
        if (this.applicable == null) {
            return "?";
        }
        // Under the 2022 regulation flag the service decides: the answer is yes only for a central
        // system with both supply and extraction. Otherwise the MECHANICAL_CENTRAL_VENTILATION
        // attribute decides, with '?' when it is unset.
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            if (this.ventilationSystem.getService().isCentralWithSupplyAndExtraction()) {
                return Messages.getString("yesno.true");
            } else {
                return Messages.getString("yesno.false");
            }
        } else {
            Boolean centralSystem = this.ventilationSystem
                    .getAttributeValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Boolean.class);
            if (centralSystem == null) {
                return "?";
            }
            return centralSystem ? Messages.getString("yesno.true") : Messages.getString("yesno.false");
        }
    }

    public String getHeatExchanger() {
        if (this.applicable == null) {
            return "?";
        }
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            // Heat recovery is only asked for central systems with supply and extraction. Any
            // other service shows the not-applicable message instead of yes or no.
            if (this.ventilationSystem.getService().isCentralWithSupplyAndExtraction()) {
                Boolean heatExchanger = this.ventilationSystem
                        .getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Boolean.class);
                if (heatExchanger == null) {
                    return "?";
                }
                // applicable is non-null here, so a non-applicable system shows 'no' even when a
                // preheater is recorded. For example, applicable=false with heatExchanger=true
                // gives yesno.false.
                return this.applicable && heatExchanger ? Messages.getString("yesno.true")
                        : Messages.getString("yesno.false");
            } else {
                return Messages.getString("result.not.applicable");
            }
        } else {
            // Outside the 2022 regulation the attribute is read for every service type.
            Boolean heatExchanger = this.ventilationSystem
                    .getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED, Boolean.class);
            if (heatExchanger == null) {
                return "?";
            }
            return this.applicable && heatExchanger ? Messages.getString("yesno.true")
                    : Messages.getString("yesno.false");
        }
    }

    public String getTitleName() {
        return Messages.getString("ET_ventilationSystem.name");
    }

    public String getTitleSupply() {
        return Messages.getString("e_etech.ventilation.supply");
    }

    public String getTitleExtract() {
        return Messages.getString("e_etech.ventilation.extract");
    }

    public String getTitleCentral() {
        // This title uses the MC2022 message key regardless of the regulation flag.
        return Messages.getString("e_etech.ventilation.central.MC2022");
    }

    public String getTitleWTW() {
        return Messages.getString("e_etech.ventilation.preheatpresent");
    }

    public String getTitleApplicable() {
        return Messages.getString("e_etech.applicable");
    }

    public String getTitleRendement() {
        return Messages.getString("e_etech.fsys");
    }

    public String getTitleRendementMin() {
        return Messages.getString("e.etech.fsys.min");
    }

    public String getTitleApplies() {
        return Messages.getString("e_etech.result");
    }

    public String getTitleSurface() {
        // HTML lets the 'inst,vent,net' subscript render. The unit comes from the
        // VENTILATION_SURFACE_NET attribute that getSurface formats.
        return "<html>" + Messages.getString("e_etech.generator.surface.net") + "<sub>inst,vent,net</sub>" + "["
                + Messages.getAttribUnit("VENTILATION_SURFACE_NET") + "]</html>";
    }

    public String getTitleFine() {
        return "<html>" + Messages.getString("exigence.fine") + "</html>";
    }

    public String getSupplySystem() {
        // The supply and extraction columns ignore applicability and read the boolean attribute
        // directly.
        if (this.ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_SUPPLY)) {
            return Messages.getString("yesno.true");
        } else {
            return Messages.getString("yesno.false");
        }
    }

    public String getExtractSystem() {
        if (this.ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION)) {
            return Messages.getString("yesno.true");
        } else {
            return Messages.getString("yesno.false");
        }
    }

}
