/*
 * Sets a minimum on the PERCENTAGE_RE_VP calculation of the protected volume, for new residential
 * or non-residential zones under the 2026 regulation. The current value is floored both for
 * display and for comparison with the project level returned by ExigenceService. When the building
 * carries DEROGATION_EXIGENCE_RE, the percentage check is bypassed. Instead, EW_VP is compared
 * with EW_VP_REQ and, for volumes with a strictly residential zone, E_SPEC_VP with a fixed 55.
 * That result and its fine go on a fresh copy that replaces this exigence in the functional zone.
 */
package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.PERCENTAGE_RE_VP_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.math.RoundingMode;

public class PERCENTAGE_RE_VP extends AbstractExigence {

    /**
     * Transient, so default Java serialization skips it; it is only set and read through the
     * accessor pair at the end.
     */
    private transient CalculationResultStructure calculationResultStructure;

    public PERCENTAGE_RE_VP() {
        super();
        this.getApplicableRecords().add(
                new CalculationRecord(Calculation.PERCENTAGE_RE_VP, ProtectedVolume.class));
        this.type = Exigence.PERCENTAGE_RE_VP;
    }

    public PERCENTAGE_RE_VP(AbstractExigence origin) {
        super(origin);
        this.getApplicableRecords().add(
                new CalculationRecord(Calculation.PERCENTAGE_RE_VP, ProtectedVolume.class));
    }

    @Override
    public Double getReferenceValue() {
        Double value = null;
        Project project = EnergyStructureModel.getInstance().getProject();
        value = ExigenceService.getRePercentageLevel(project);
        return value;
    }

    @Override
    public Double getRoundedValue(Double value, int nbDigits) {
        // Floors instead of rounding to nearest, so 59.9 at zero digits becomes 59.
        return RoundingService.getRoundedValue(value, nbDigits, RoundingMode.FLOOR);
    }

    @Override
    public String getCurrentValueDisplay() {
        // The fallback text is "?" when the exigence applies and "-" when it does not.
        return RoundingService.formatRoundedDouble(getCurrentValue(), 0, isApplicable() ? "?" : "-", RoundingMode.FLOOR);
    }

    @Override
    public boolean isApplicable() {
        FunctionalZone fz = getFunctionalZone();
        // Industrial zones and common areas are excluded even when they count as residential or
        // non-residential.
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()
                && fz.isNewBuilding() && (fz.isResidential() || fz.isNonResidential()) && !fz.isIndustrial() && !fz.isCommonAreas();
    }

    @Override
    protected boolean isExigenceValueRespected(Double currentValue, Double referenceValue) {
        // The value is floored before the comparison. Example: 49.8 against a reference of 50
        // becomes 49 and fails; 50.3 becomes 50 and passes.
        return RoundingService.getRoundedValue(currentValue, 0, RoundingMode.FLOOR) >= referenceValue;
    }

    public Double getEwVpReq() {
        // Returns null whenever the derogation flag is off, so only the derogation branch of
        // engineExecute reads it meaningfully.
        return getFunctionalZone().getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)
                ? getCalculationResult(Calculation.EW_VP_REQ, getFunctionalZone().getProtectedVolume())
                : null;
    }

    public Double getEwVp() {
        return getFunctionalZone().getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)
                ? getCalculationResult(Calculation.EW_VP, getFunctionalZone().getProtectedVolume())
                : null;
    }

    public Double getEspecVp() {
        return getCalculationResult(Calculation.E_SPEC_VP, getFunctionalZone().getProtectedVolume());
    }

    public Double getEcharVp() {
        return getCalculationResult(Calculation.E_CHAR_VP, getFunctionalZone().getProtectedVolume());
    }


    public Double getEcharReqVp() {
        return getCalculationResult(Calculation.E_CHAR_REF_VP, getFunctionalZone().getProtectedVolume());
    }

    /**
     * Returns null when no result was stored; a stored result is cast to ValueResult to read its
     * value.
     */
    private Double getCalculationResult(Calculation calculation, ProtectedVolume protectedVolume) {
        Result result = getResultStructure().getResult(calculation, protectedVolume);
        return result != null
                ? ((ValueResult) result).getValue()
                : null;
    }

    public Double getEspecReq() {
        // A fixed limit, independent of regulation period, used only in the derogation branch.
        return 55.0;
    }

    @Override
    public void engineExecute() {

        // Without the derogation flag, the standard single-value processing compares
        // PERCENTAGE_RE_VP with the reference value.
        if (!getFunctionalZone().getBuilding().getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)) {
            doSingleValueProcessing(Calculation.PERCENTAGE_RE_VP, ProtectedVolume.class);
        } else {
            ProtectedVolume protectedVolume = getFunctionalZone().getProtectedVolume();
            IExigence exigence = createExigence();
            // The result starts as CANNOT_CALCULATE. It stays so if either EW value is missing, or
            // if a strictly residential zone exists but E_SPEC_VP is missing.
            ExigenceResult exigenceResult = new ExigenceResult(exigence, ExigenceResult.RESULT.CANNOT_CALCULATE);
            if (getEwVp() != null && getEwVpReq() != null) {
                // Example: Ew 40 against a requirement of 45 passes this step. A volume containing
                // a strictly residential zone then needs E_SPEC_VP of 55 or less (50 gives OK, 60
                // gives NOK); without such a zone the result is OK.
                if (getEwVp() <= getEwVpReq()) {
                    // A single strictly residential zone anywhere in the protected volume is
                    // enough to require the E_SPEC_VP check.
                    if (protectedVolume.getFunctionalZones().stream().anyMatch(AbstractElement::isResidentialStrict)) {
                        if (getEspecVp() != null) {
                            if (getEspecVp() <= getEspecReq()) {
                                exigenceResult.setResult(ExigenceResult.RESULT.OK);
                            } else {
                                exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                            }
                        }
                    } else {
                        exigenceResult.setResult(ExigenceResult.RESULT.OK);
                    }
                } else {
                    exigenceResult.setResult(ExigenceResult.RESULT.NOK);
                }
            }
            // The fine and result are attached to the new copy, not to this instance.
            AbstractFine fine = getNewFine();
            if (fine != null) {
                fine.setResult(exigenceResult);
                exigence.setFine(fine);
            }
            // The entry is keyed by the protected volume, and the copy then takes this exigence's
            // place in the functional zone.
            getExigenceResultStructure().addEntry(protectedVolume, exigenceResult);
            getFunctionalZone().replaceExigence(exigence);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " %RE min value: " + this.getReferenceValue();
    }

    @Override
    protected AbstractFine getNewFine() {
        return new PERCENTAGE_RE_VP_fine();
    }

    @Override
    protected IExigence createExigence() {
        return new PERCENTAGE_RE_VP(this);
    }

    @Override
    public String getReferenceValueDisplay() {
        if (getFunctionalZone().isRW()) {
            // RW zones show the minimum with zero decimals, matching the floored current value
            // display.
            return super.getReferenceValueDisplay(0);
        } else {
            return super.getReferenceValueDisplay();
        }
    }

    public CalculationResultStructure getCalculationResultStructure() {
        return calculationResultStructure;
    }

    public void setCalculationResultStructure(CalculationResultStructure calculationResultStructure) {
        this.calculationResultStructure = calculationResultStructure;
    }

}
