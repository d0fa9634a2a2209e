/*
 * Sets a maximum on the E_CHAR_SURFACE calculation of each functional zone. It applies only to RW
 * zones that are new and strictly residential. The limit comes from the regulation period of the
 * request date and drops from 170 to 85 across the listed periods. engineExecute hands the check
 * to doSingleValueProcessing, and the fine and copy factories supply the objects that processing
 * attaches.
 */
package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.E_ESPEC_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class E_ESPEC extends AbstractExigence {

    public E_ESPEC() {
        super();
        // The record is registered in both constructors, so a copy made through createExigence
        // declares the same calculation.
        this.getApplicableRecords().add(
                new CalculationRecord(Calculation.E_CHAR_SURFACE, FunctionalZone.class));
        this.type = Exigence.E_ESPEC;
    }

    public E_ESPEC(AbstractExigence origin) {
        super(origin);
        this.getApplicableRecords().add(
                new CalculationRecord(Calculation.E_CHAR_SURFACE, FunctionalZone.class));
    }

    @Override
    public Double getReferenceValue() {
        // Stays null when the project is not RW, when no request date is set, or when the period
        // is not listed in the switch (the default branch). Example: RW_REGULATION_PERIODE_05
        // gives 130.0.
        Double value = null;
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project.isRW() && VersionDependantValues.getInstance().getRequestDate() != null) {
            switch (VersionDependantValues.getInstance().getRequestDate()) {
                case RW_REGULATION_PERIODE_01:
                    value = 170.0;
                    break;
                case RW_REGULATION_PERIODE_02:
                case RW_REGULATION_PERIODE_03:
                case RW_REGULATION_PERIODE_04:
                case RW_REGULATION_PERIODE_05:
                case RW_REGULATION_PERIODE_06:
                    value = 130.0;
                    break;
                case RW_REGULATION_PERIODE_07:
                case RW_REGULATION_PERIODE_08:
                case RW_REGULATION_PERIODE_09:
                case RW_REGULATION_PERIODE_10:

                    value = 115.0;
                    break;
                case RW_REGULATION_PERIODE_11:
                case RW_REGULATION_PERIODE_12:
                case RW_REGULATION_PERIODE_13:
                    value = 85.0;
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    @Override
    public boolean isApplicable() {
        FunctionalZone fz = getFunctionalZone();
        // All three conditions must hold on the zone; for example, a new non-residential RW zone
        // is not covered.
        return fz.isRW() && fz.isNewBuilding() && fz.isResidentialStrict();
    }

    @Override
    public void engineExecute() {
        doSingleValueProcessing(Calculation.E_CHAR_SURFACE, FunctionalZone.class);
    }

    @Override
    public String toString() {
        return super.toString() + " Espec max value: " + this.getReferenceValue();
    }

    @Override
    protected AbstractFine getNewFine() {
        return new E_ESPEC_fine();
    }

    @Override
    protected IExigence createExigence() {
        return new E_ESPEC(this);
    }

    @Override
    public String getReferenceValueDisplay() {
        if (getFunctionalZone().isRW()) {
            // RW zones show the limit with zero decimals; other zones use the parent's default
            // formatting.
            return super.getReferenceValueDisplay(0);
        } else {
            return super.getReferenceValueDisplay();
        }
    }

    /**
     * Labels come from the message bundle under "Exigences.ESPEC." plus the constant name, for
     * example "Exigences.ESPEC.OVER_ESPEC".
     */
    public enum ESPECCLASSIFICATION {
        OVER_ESPEC,
        NOOVER_ESPEC;

        @Override
        public String toString() {
            return Messages.getString("Exigences.ESPEC." + name());
        }
    }

}
