/*
 * Builds the display rows for a ventilation-system requirement in the results overview: a current
 * value, a reference value and an indicative net surface. Labels and values depend on whether the
 * 2022 regulation is active. If it is, the inherited f_sys labels and double-valued texts are
 * used. Otherwise the values are shown as percentages with no decimals. Each value is passed
 * through getExigenceDisplayValue, which here reads the applicability flag of the linked
 * ventilation installation rather than the requirement's own flag. One shared instance is exposed
 * through instance and getInstance.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecord;
import com.quasara.peb.ui.swing.result.overview.ExigenceResultRecordType;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.List;

public class EtechVentilationExigenceService extends EtechExigenceResultService {

    /**
     * Shared instance returned by getInstance and by ExigenceServiceFactory; the public
     * constructor still lets other instances be created.
     */
    public static final EtechVentilationExigenceService instance = new EtechVentilationExigenceService();

    public EtechVentilationExigenceService() {
    }

    public String getLabelCurrent() {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return getLabelFSys();
        }
        // Before the 2022 regulation the label is the localized efficiency text with "hr,vent" as
        // an HTML subscript.
        return getHtmlLabel(Messages.getString("e_etech.ventilation.rendement") + "<sub>" + "hr,vent" + "</sub>");
    }

    public String getLabelReference() {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return getLabelFSysMin();
        }
        return getHtmlLabel(Messages.getString("e_etech.ventilation.rendement") + "<sub>" + "hr,vent_min" + "</sub>");
    }

    public String getLabelGeneratorSurfaceNet() {
        // The unit in brackets comes from the VENTILATION_SURFACE_NET attribute, the same
        // attribute that getValueHeatSurfaceGross reads.
        return getHtmlLabel(Messages.getString("e_etech.generator.surface.net") + "<sub>" + "inst,vent,net</sub>[" + Messages.getAttribUnit("VENTILATION_SURFACE_NET") + "]");
    }

    public String getValueCurrent(E_ETECH_VENTILATION_SYSTEM exigence) {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return getValueCurrentDouble(exigence);
        }
        // The percentage text is built before applicability is checked, so getCurrentValue is read
        // even when a placeholder ends up being displayed.
        return getExigenceDisplayValue(exigence, UITools.formatPercentage(exigence.getCurrentValue(), 0));
    }

    public String getValueReference(E_ETECH_VENTILATION_SYSTEM exigence) {
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            return getValueReferenceDouble(exigence);
        }
        return getExigenceDisplayValue(exigence, UITools.formatPercentage(exigence.getReferenceValue(), 0));
    }

    public String getValueHeatSurfaceGross(E_ETECH_VENTILATION_SYSTEM exigence) {
        // Reads the net ventilation surface attribute as a Double, despite the method name, so the
        // value matches the label from getLabelGeneratorSurfaceNet.
        return getExigenceDisplayValue(exigence, RoundingService.formatDouble(
                exigence.getEt_InstallationVentilation().getAttributeValue(ElementAttributesExtend.VENTILATION_SURFACE_NET, Double.class)));
    }

    @Override
    public List<ExigenceResultRecord> getRecords(IExigence abstractExigence) {
        List<ExigenceResultRecord> records = new ArrayList<>();

        // A requirement of any other type falls through and yields an empty list, which keeps the
        // non-null return contract. A matching requirement always yields three rows, in the order
        // CURRENT, REFERENCE, INDICATIVE.
        if (abstractExigence instanceof E_ETECH_VENTILATION_SYSTEM exigence) {
            records.add(new ExigenceResultRecord(getLabelCurrent(), getValueCurrent(exigence),
                    exigence, ExigenceResultRecordType.CURRENT));
            records.add(new ExigenceResultRecord(getLabelReference(), getValueReference(exigence),
                    exigence, ExigenceResultRecordType.REFERENCE));
            records.add(new ExigenceResultRecord(getLabelGeneratorSurfaceNet(), getValueHeatSurfaceGross(exigence),
                    exigence, ExigenceResultRecordType.INDICATIVE));
        }

        return records;
    }

    @Override
    public String getExigenceDisplayValue(IExigence exigence, String applicable, String notApplicable, String notCalculate) {
        // The cast is unconditional, so a requirement of another type throws ClassCastException
        // here.
        ET_InstallationVentilation installationVentilation = ((E_ETECH_VENTILATION_SYSTEM) exigence).getEt_InstallationVentilation();
        // A null flag means applicability was never determined, and the notCalculate text is
        // returned; TRUE gives applicable and FALSE gives notApplicable.
        if (installationVentilation.isEtechApplicable() != null) {
            if (Boolean.TRUE.equals(installationVentilation.isEtechApplicable())) {
                return applicable;
            } else {
                return notApplicable;
            }
        }
        return notCalculate;
    }

    public static EtechVentilationExigenceService getInstance() {
        return instance;
    }
}
