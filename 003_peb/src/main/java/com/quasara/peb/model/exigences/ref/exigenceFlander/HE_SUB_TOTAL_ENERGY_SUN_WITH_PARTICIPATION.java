/*
 * Provides a total row whose figure is the per-surface renewable amount
 * AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING scaled by the functional zone's area.
 * getQrePartBySurface reads the per-surface result, getQrePart multiplies it by the zone area, and
 * getDisplayQrePart formats that product. There is no threshold. Presence is always false, the
 * qualitative result is always NOK, and value and level display as "-".
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public class HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION extends HE_AbstractExigence {

    @Override
    protected IExigence createExigence() {
        return new HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION(this);
    }

    public HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION(AbstractExigence abstractExigence) {
        super(abstractExigence);
    }

    public HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION() {
        super();

        type = Exigence.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION;
    }

    /**
     * the reference value of exigence HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION is always null
     */
    @Override
    public Double getReferenceValue() {
        return null;
    }

    @Override
    public void engineExecute() {

    }

    @Override
    public String getNameOFRenewableSystem() {
        return Messages.getString("energy.renewable.system.subtotal.sun.with.participation");
    }

    @Override
    public boolean isPresentRenewableSystem() {
        return false;
    }

    @Override
    public Double getQrePart() {
        Double QrePartBySurface = getQrePartBySurface();
        FunctionalZone functionalZone = getFunctionalZone();
        Double Surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class);
        // Null if either the per-surface amount or the zone area is missing. For example, 12.5 per
        // unit of area over an area of 200 gives 2500.0.
        return ((QrePartBySurface == null || Surface == null) ? null
                : QrePartBySurface * Surface);
    }

    @Override
    public Double getQrePartBySurface() {
        Double resultValue = null;
        // Returns null when the amount was not calculated for the zone, which also makes
        // getQrePart null.
        Result calculationResult = getResultStructure().getResult(Calculation.AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING, getFunctionalZone());
        if (calculationResult != null) {
            resultValue = ((ValueResult) calculationResult).getValue();
        }
        return resultValue;
    }

    @Override
    public ExigenceResult.RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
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
    public boolean isTotal() {
        // Overrides isTotal, whereas the other subtotal requirements in this package override
        // isTotalSubtotal.
        return true;
    }

    @Override
    public String getDisplayQrePart() {
        // Formats the area-scaled amount from getQrePart, not the per-surface value.
        return RoundingService.formatDouble(getQrePart(), 2, "?");
    }
}
