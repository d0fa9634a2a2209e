/*
 * Provides a subtotal row for the sun-related renewable energy amount of a functional zone. Its
 * only figure is the SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN result read in getQrePart. It has no
 * threshold, always reports no renewable system as present, always gives a NOK qualitative result,
 * and shows "-" for both value and level.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;

public class HE_SUB_TOTAL_ENERGY_SUN extends HE_AbstractExigence {

    @Override
    protected IExigence createExigence() {
        return new HE_SUB_TOTAL_ENERGY_SUN(this);
    }

    public HE_SUB_TOTAL_ENERGY_SUN(AbstractExigence abstractExigence) {
        super(abstractExigence);
    }

    public HE_SUB_TOTAL_ENERGY_SUN() {
        super();

        type = Exigence.HE_SUB_TOTAL_ENERGY_SUN;
    }

    /**
     * the reference value of exigence HE_SUB_TOTAL_ENERGY_SUN is always null
     */
    @Override
    public Double getReferenceValue() {
        return null;
    }

    @Override
    public String getNameOFRenewableSystem() {
        return Messages.getString("energy.renewable.system.subtotal.sun");
    }

    @Override
    public boolean isPresentRenewableSystem() {
        // Constant false, so this row never counts as a present renewable system.
        return false;
    }

    @Override
    public Double getQrePart() {
        Double resultValue = null;
        // Returns null when the sun subamount has not been calculated for the zone.
        Result calculationResult = getResultStructure().getResult(Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY_SUN, getFunctionalZone());
        if (calculationResult != null) {
            resultValue = ((ValueResult) calculationResult).getValue();
        }
        return resultValue;
    }

    @Override
    public ExigenceResult.RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
        // Constant NOK, independent of the zone and of serviceOptions.
        return ExigenceResult.RESULT.NOK;
    }

    @Override
    public String getValueAndUnit() {
        return "-";
    }

    @Override
    public String getLevelAndUnit() {
        return "-";
    }

    @Override
    public boolean isTotalSubtotal() {
        return true;
    }
}
