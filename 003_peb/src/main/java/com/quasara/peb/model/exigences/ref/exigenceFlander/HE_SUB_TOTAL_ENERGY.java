/*
 * Acts as the subtotal row over five renewable-energy requirements: biomass, external energy, heat
 * pump, photovoltaic and solar system. It checks no measured value against a threshold. Instead,
 * engineExecute records OK or NOK per zone from isApplicable. The qualitative result is built from
 * the per-requirement results that QualitativeRequirementServices returns for the same five
 * requirements. The display methods return "-" because the row has no value or level of its own.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.List;

public class HE_SUB_TOTAL_ENERGY extends HE_AbstractExigence {

    @Override
    protected IExigence createExigence() {
        return new HE_SUB_TOTAL_ENERGY(this);
    }

    public HE_SUB_TOTAL_ENERGY(AbstractExigence abstractExigence) {
        super(abstractExigence);
    }

    public HE_SUB_TOTAL_ENERGY() {
        super();

        type = Exigence.HE_SUB_TOTAL_ENERGY;
    }

    /**
     * the reference value of exigence HE_SUB_TOTAL_ENERGY is always null
     */
    @Override
    public Double getReferenceValue() {
        return null;
    }

    @Override
    public void engineExecute() {
        // The initial CANNOT_CALCULATE is always replaced below, so the stored entry is only ever
        // OK or NOK.
        final ExigenceResult functionZoneExigenceResult = new ExigenceResult(getFunctionalZone().getExigence(Exigence.HE_SUB_TOTAL_ENERGY),
                ExigenceResult.RESULT.CANNOT_CALCULATE);

        if (isApplicable()) {
            functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
        } else {
            functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
        }

        getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);
    }

    @Override
    public String getNameOFRenewableSystem() {
        return Messages.getString("external.energy.renewable.system.subtotal");
    }

    @Override
    public boolean isPresentRenewableSystem() {
        // This list of five requirements matches the one in getQualitativeRequirementResult;
        // changing one without the other makes presence and result disagree.
        return QualitativeRequirementServices.getInstance().isOneOfSubHeExigencesPresent(getFunctionalZone(), Exigence.HE_BIOMASS, Exigence.HE_EXTERNAL_ENERGY, Exigence.HE_HEATPUMP, Exigence.HE_PHOTOVOLTAIC, Exigence.HE_SOLAR_SYSTEM);
    }

    @Override
    public Double getQrePart() {
        Double resultValue = null;
        // Returns null when the renewable-energy subamount has not been calculated for the zone.
        Result calculationResult = getResultStructure().getResult(Calculation.SUBAMOUNT_OF_RENEWABLE_ENERGY, getFunctionalZone());
        if (calculationResult != null) {
            resultValue = ((ValueResult) calculationResult).getValue();
        }
        return resultValue;
    }

    @Override
    public ExigenceResult.RESULT getQualitativeRequirementResult(ServiceOptions... serviceOptions) {
        final List<Exigence> subExigences = Arrays.asList(Exigence.HE_BIOMASS, Exigence.HE_EXTERNAL_ENERGY, Exigence.HE_HEATPUMP, Exigence.HE_PHOTOVOLTAIC, Exigence.HE_SOLAR_SYSTEM);
        // The serviceOptions are passed straight through to the service, and the list it returns
        // is reduced to a single result by getOrResultCombination.
        List<ExigenceResult.RESULT> listResult = QualitativeRequirementServices.getInstance().getSubHE_ExigenceResultResume(getFunctionalZone(), subExigences, serviceOptions);
        return getOrResultCombination(listResult);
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
        // Marks this requirement as a subtotal row rather than a single renewable system.
        return true;
    }
}
