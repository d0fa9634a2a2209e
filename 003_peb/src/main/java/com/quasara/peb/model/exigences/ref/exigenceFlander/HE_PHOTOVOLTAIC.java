/*
 * Evaluates the photovoltaic renewable-energy requirement for one functional zone. The value
 * checked is the PV_RENEW_PRIMARY_NEEDS_BY_SURFACE result already in the result structure for that
 * zone. The threshold comes from getReferenceValue, which picks 7, 10 or 15 by the regulation
 * period of the request date. engineExecute compares the two and stores one ExigenceResult per
 * zone. getQrePart, getQualitativeRequirementResult and isPresentRenewableSystem read further
 * figures from the result structure and QualitativeRequirementServices for reporting.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class HE_PHOTOVOLTAIC extends HE_AbstractExigence {

    /** class constructor */
    public HE_PHOTOVOLTAIC() {
        super();
        // Declares that this requirement works on the PV_RENEW_PRIMARY_NEEDS_BY_SURFACE result
        // computed per FunctionalZone.
        getApplicableRecords().add(new CalculationRecord(Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE, FunctionalZone.class));

        type = Exigence.HE_PHOTOVOLTAIC;
    }

    @Override
    protected IExigence createExigence() {
        return new HE_PHOTOVOLTAIC(this);
    }

    public HE_PHOTOVOLTAIC(AbstractExigence abstractExigence) {
        super(abstractExigence);
        // Registers the same calculation record as the no-argument constructor, so instances built
        // by createExigence declare the same input.
        getApplicableRecords().add(new CalculationRecord(Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE, FunctionalZone.class));
    }

    /**
     * @return the reference value for the result of {@link Calculation#PV_RENEW_PRIMARY_NEEDS_BY_SURFACE},
     *         depending on the regulation period of the request date
     */
    @Override
    public Double getReferenceValue() {
        // The threshold depends on the regulation period of the request date: periods 01 to 06
        // give 7.0, 07 to 09 give 10.0, and 10 to 25 give 15.0, so period 08 yields 10.0. A
        // missing request date or any other period falls through to null, which engineExecute
        // grades as NOK.
        VersionDependantValues vdv = VersionDependantValues.getInstance();
        final ElementAttributes period = vdv.getRequestDate();
        if (period != null) {
            switch (period) {
            case VL_REGULATION_PERIODE_01:
            case VL_REGULATION_PERIODE_02:
            case VL_REGULATION_PERIODE_03:
            case VL_REGULATION_PERIODE_04:
            case VL_REGULATION_PERIODE_05:
            case VL_REGULATION_PERIODE_06:
                return 7.0;
            case VL_REGULATION_PERIODE_07:
            case VL_REGULATION_PERIODE_08:
            case VL_REGULATION_PERIODE_09:
                return 10.0;
            case VL_REGULATION_PERIODE_10:
            case VL_REGULATION_PERIODE_11:
            case VL_REGULATION_PERIODE_12:
            case VL_REGULATION_PERIODE_13:
            case VL_REGULATION_PERIODE_14:
            case VL_REGULATION_PERIODE_15:
            case VL_REGULATION_PERIODE_16:
            case VL_REGULATION_PERIODE_17:
            case VL_REGULATION_PERIODE_18:
            case VL_REGULATION_PERIODE_19:
            case VL_REGULATION_PERIODE_20:
            case VL_REGULATION_PERIODE_21:
            case VL_REGULATION_PERIODE_22:
            case VL_REGULATION_PERIODE_23:
            case VL_REGULATION_PERIODE_24:
            case VL_REGULATION_PERIODE_25:
                return 15.0;
            default:
                break;
            }
        }
        return null;
    }

    @Override
    public void engineExecute() {
        // Starts as CANNOT_CALCULATE, and that stays the stored outcome when no PV result exists
        // for the zone.
        final ExigenceResult exigenceResult = new ExigenceResult(getFunctionalZone().getExigence(Exigence.HE_PHOTOVOLTAIC),
                ExigenceResult.RESULT.CANNOT_CALCULATE);

        final Result result = getResultStructure().getResult(Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE, getFunctionalZone());
        if (result != null) {
            final Double resultValue = ((ValueResult) result).getValue();
            // Stores the measured value before grading, so getValueAndUnit can show it whatever
            // the outcome.
            setCurrentValue(resultValue);
            // OK needs a known threshold and a value at or above it. A value of 12.3 in period 08
            // (threshold 10.0) is OK, and the same 12.3 in period 12 (threshold 15.0) is NOK. A
            // null threshold also yields NOK rather than CANNOT_CALCULATE.
            if (getReferenceValue() != null && resultValue >= getReferenceValue()) {
                exigenceResult.setResult(ExigenceResult.RESULT.OK);
            } else {
                exigenceResult.setResult(ExigenceResult.RESULT.NOK);
            }
        }
        // An entry is added on every run, including the CANNOT_CALCULATE case.
        getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);

    }

    @Override
    public String getNameOFRenewableSystem() {
        return Messages.getString("photovoltaic.renewable.system.name");
    }

    @Override
    public boolean isPresentRenewableSystem() {
        return QualitativeRequirementServices.getInstance().isPVPresent(getFunctionalZone());
    }

    @Override
    public Double getQrePart() {
        Double resultValue = null;
        // Returns null when the photovoltaic renewable amount has not been calculated for the
        // zone.
        Result calculationResult = getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_PHOTOVOLTAIC, getFunctionalZone());
        if (calculationResult != null) {
            resultValue = ((ValueResult) calculationResult).getValue();
        }
        return resultValue;
    }

    @Override
    public ExigenceResult.RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
        return QualitativeRequirementServices.getInstance().getExigenceResultForPV(getFunctionalZone());
    }

    @Override
    public String getValueAndUnit() {
        // The value and the threshold (getLevelAndUnit) are printed with the unit of the same
        // calculation, so both read in matching units.
        return RoundingService.formatDouble(getCurrentValue(), 2, "?") + " " + Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE.getUnit();
    }

    @Override
    public String getLevelAndUnit() {
        return RoundingService.formatDouble(getReferenceValue(), 2, "?") + " " + Calculation.PV_RENEW_PRIMARY_NEEDS_BY_SURFACE.getUnit();
    }
}
