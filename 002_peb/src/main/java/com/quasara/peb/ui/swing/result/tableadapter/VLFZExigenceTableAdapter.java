/*
 * Defines the columns of a functional-zone requirement table: a zone column followed by one
 * requirement result per column, with some columns present only when version-dependent flags
 * allow. setColumHeaders and getColumnValue must add columns in the same order under the same flag
 * checks, because getColumnValue finds a column by counting past the earlier ones. The superclass
 * headers are appended last, and indices past this class's columns are shifted and handed to the
 * superclass.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class VLFZExigenceTableAdapter extends AbstractFZExigenceTableAdapter {

    public VLFZExigenceTableAdapter(boolean showTableHeader, boolean showInDetailResultWindow,
                                    boolean showExigenceUnitInHeader, AbstractElement element) {
        super(showTableHeader, showInDetailResultWindow, showExigenceUnitInHeader, element);
    }


    @Override
    protected void setColumHeaders() {
        // In the detail result window the ".long" message keys are used, giving longer header
        // texts.
        String labelPrecision = showInDetailResultWindow ? ".long" : "";
        columns.add(Messages.getString("name")); //$NON-NLS-1$
        columns.add(Messages.getString("exigenceBar.U" + labelPrecision));
        columns.add(Messages.getString("exigenceBar.K" + labelPrecision));
        if (VersionDependantValues.getInstance().isSLevelApplicable()) {
            columns.add(Messages.getString("exigenceBar.SLevel"));
        }
        columns.add(Messages.getString("exigenceBar.E" + labelPrecision));
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
            columns.add(Messages.getString("exigenceBar.Et" + labelPrecision));
        }

        // These two headers get a unit suffix from getUnitForHeader for their calculation.
        columns.add(Messages.getString("exigenceBar.HEAT_NET_NEEDS_BY_SURFACE" + labelPrecision) + getUnitForHeader(Calculation.HEAT_NET_NEEDS_BY_SURFACE));
        columns.add(Messages.getString("exigenceBar.V" + labelPrecision));
        columns.add(Messages.getString("exigenceBar.S" + labelPrecision) + getUnitForHeader(Calculation.OVERHEAT_RISK_FZ));

        if (VersionDependantValues.getInstance().isHECouldPresent()) {
            columns.add(Messages.getString("exigenceBar.HE" + labelPrecision));
        }
        // The energetic-class header is added only in the detail result window.
        if (showInDetailResultWindow) {
            columns.add(Messages.getString("exigenceBar.Label" + labelPrecision));
        }
        super.setColumHeaders();
    }

    @Override
    public Object getColumnValue(FunctionalZone entity, int index) {
        // i counts the columns already passed, and each `index == i++` both tests and advances it;
        // e.g. with S-level and the 2015 flag both on, E_LEVEL is index 4 and E_ETECH index 5.
        int i = 0;
        if (entity != null) {
            if (index == i++) {
                return entity;
            }
            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.U_R_VALUE);
            }
            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.K_LEVEL);
            }
            if (VersionDependantValues.getInstance().isSLevelApplicable()) {
                if (index == i++) {
                    return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.S_LEVEL);
                }
            }
            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.E_LEVEL);
            }
            if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2015()) {
                if (index == i++) {
                    return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.E_ETECH);
                }

            }

            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.HEAT_NET_NEEDS_BY_SURFACE);
            }
            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.VENTILATION);
            }
            if (index == i++) {
                return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.OVERHEATING);
            }

            if (VersionDependantValues.getInstance().isHECouldPresent()) {
                if (index == i++) {
                    return ConceptInnovationServices.getExigenceResultWithCI(entity, Exigence.HE_LEVEL);
                }
            }
            if (index == i++) {
                if (showInDetailResultWindow) {
                    // An energetic class is shown only for residential zones where the E_LEVEL
                    // requirement applies; any other zone shows a dash.
                    if (entity.getExigence(Exigence.E_LEVEL).isApplicable() && entity.isResidential()) {
                        return entity.getEnergeticClass().getEnum();
                    } else {
                        return "-";
                    }
                }
            }
        }
        // The superclass receives an index counted from its own first column, e.g. index 11 with i
        // at 11 becomes 0; for a null entity i stays 0 and the index passes through unchanged.
        return super.getColumnValue(entity, index - i);
    }
}
