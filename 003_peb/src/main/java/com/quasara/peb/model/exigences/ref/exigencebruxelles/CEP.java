/*
 * Checks a functional zone's characteristic energy figure against a computed ceiling and records
 * pass or fail for that zone. engineExecute reads the zone's E_CHAR_SURFACE_RB result and compares
 * it with getReferenceValue. It stores an ExigenceResult in the shared result structure, swaps a
 * fresh CEP copy into the zone and attaches a CEP_fine to that copy. The ceiling comes from the
 * zone type, the regulation version and earlier results (DENSITY_FZ, E_CHAR_REF,
 * HEAT_NET_NEEDS_LEVEL_X), so those must already be in the result structure or the outcome stays
 * CANNOT_CALCULATE. For older non-residential rules, the zone's BNC requirement decides whether an
 * overheating term is added.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.CEP_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.ref.RBC_CEP_FACTOR_FP_ReferenceRecords;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CEP extends AbstractExigence {

    /**
     * Registers the nine calculation/element pairs this requirement depends on, and tags the
     * instance as Exigence.CEP.
     */
    public CEP() {
        super();
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_E, FunctionalZone.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_K, VolumeK.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UWINDOW_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UG_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.A_UEQ_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.B_UEQ_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.R_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_CHAR_SURFACE_RB, FunctionalZone.class));
        type = Exigence.CEP;
    }

    /**
     * Copy constructor used by createExigence; it re-adds the same nine records but does not
     * assign type itself.
     */
    public CEP(AbstractExigence origin) {
        super(origin);
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_E, FunctionalZone.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.LEVEL_K, VolumeK.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UVALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UWINDOW_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.UG_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.A_UEQ_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.B_UEQ_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.R_VALUE, Paroi.class));
        getApplicableRecords().add(new CalculationRecord(Calculation.E_CHAR_SURFACE_RB, FunctionalZone.class));
    }

    @Override
    public void engineExecute() {
        IExigence functionZoneExigence = createExigence();

        // Starts as CANNOT_CALCULATE and only moves to OK or NOK when both the ceiling and the
        // zone's measured value exist.
        ExigenceResult functionZoneExigenceResult = new ExigenceResult(functionZoneExigence, ExigenceResult.RESULT.CANNOT_CALCULATE);
        Result result = getResultStructure().getResult(Calculation.E_CHAR_SURFACE_RB, getFunctionalZone());
        if (getReferenceValue() != null && result != null) {
            Double resultValue = ((ValueResult)result).getValue();
            functionZoneExigence.setCurrentValue(resultValue);
            if (resultValue != null) {
                // The ceiling is inclusive: a value exactly equal to the reference passes.
                if (resultValue <= getReferenceValue()) {
                    functionZoneExigenceResult.setResult(ExigenceResult.RESULT.OK);
                } else {
                    functionZoneExigenceResult.setResult(ExigenceResult.RESULT.NOK);
                }
            }
        }
        // Recording the entry and replacing the zone's exigence happen in every case, including
        // CANNOT_CALCULATE, so the zone always holds the latest copy.
        getExigenceResultStructure().addEntry(getFunctionalZone(), functionZoneExigenceResult);
        getFunctionalZone().replaceExigence(functionZoneExigence);


        // The fine receives the same result object, so it reflects the outcome decided above; the
        // null check guards against an override returning no fine.
        AbstractFine fine = getNewFine();
        if (fine != null) {
            fine.setResult(functionZoneExigenceResult);
            functionZoneExigence.setFine(fine);
        }
    }

    /**
     * Returns the maximum allowed value for the zone, or null when inputs are missing, when a user
     * choice is pending, or when the zone is non-residential after 2023 without a known public
     * organisation.
     */
    @Override
    public Double getReferenceValue() {
        // Multiplier applied at the end; a BAN-renovated zone gets 1.2 unless the after-2023
        // public non-residential case overrides it with 1.6.
        double referenceMultiplier = 1.0;
        if (getFunctionalZone().isBANrenoved() != null && getFunctionalZone().isBANrenoved()) {
            referenceMultiplier = 1.2;
        }

        // The residential after-2023 branch returns a fixed 150.0 before the multiplier is
        // applied, so BAN renovation does not raise it.
        if (getFunctionalZone().isURLNonResidentialAfter2023() && !getFunctionalZone().isPublicOrganisationKnown()) {
            return null; // On ne calcule rien sauf si le public est connu (tertiaire)
        } else if (getFunctionalZone().isRBCURLResidentialOrNotResidentialWithPublicOrganisationAfter2023()) {
            if (getFunctionalZone().isResidential()) {
                return 150.0;
            } else if (getFunctionalZone().isURLNotResidentialAndPublicOrganisationAfter2023()){
                referenceMultiplier = 1.6;
            }
        }

        Double referenceValue = null;
        // Residential ceiling example: V = 192 and density C = 2 give 45 + max(0, 30 - 15) + 15 ×
        // max(0, 1 - 1) = 60, then 72 with the 1.2 multiplier.
        if (getFunctionalZone().isResidential()) {
            Double V = getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC, Double.class);
            Result C = getResultStructure().getResult(Calculation.DENSITY_FZ, getFunctionalZone());
            if(V != null && C != null) {
                Double cValue = ((ValueResult)C).getValue();
                referenceValue = 45.0
                        + Math.max(0.0, 30.0 - 7.5 * cValue)
                        + 15.0 * Math.max(0.0, 192.0 / V - 1);
            }
        } else {
            Result c = getResultStructure().getResult(Calculation.DENSITY_FZ, getFunctionalZone());
            if(c != null) {
                Double cValue = ((ValueResult)c).getValue();
                // Density is capped at 4, so a density of 5 is treated as 4 in every
                // non-residential formula below.
                cValue = cValue > 4 ? 4 : cValue;
                // From July 2017 the ceiling is the zone's reference consumption per unit area,
                // weighted by a per-function factor of each functional part.
                if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                    BigDecimal totalSurfaceGross = new BigDecimal(0.0);
                    BigDecimal surfaceGrossFp_cepFactorFp = new BigDecimal(0.0);


                    try {
                        // E_CHAR_REF must already be computed, so this requirement has to run
                        // after that calculation.
                        if (getResultStructure().getResult(Calculation.E_CHAR_REF, getFunctionalZone()) == null) {
                            // ne pas continuer si E_CHAR_REF n'est pas encore calculé
                            return null;
                        }

                        BigDecimal Etot_ann_prim_en_cons_refBD = new BigDecimal(((ValueResult)getResultStructure().getResult(Calculation.E_CHAR_REF, getFunctionalZone())).getValue().doubleValue());
                        BigDecimal functionalZoneArea = new BigDecimal(getFunctionalZone().getAttributeValue(ElementAttributesExtend.FUNCTIONAL_ZONE_AREA, Double.class).doubleValue());

                        if (functionalZoneArea.equals(new BigDecimal(0.0))) {
                            // ne pas continuer si aire de zone fonctionnelle est a 0
                            return null;
                        }
                        // Divides the reference energy by 3.6 and then by the zone area; for
                        // example, 36000 / 3.6 / 100 gives 100.
                        BigDecimal Etot_ann_prim_en_cons_ref = Etot_ann_prim_en_cons_refBD.divide(new BigDecimal(3.6), MathContext.DECIMAL64).divide(functionalZoneArea, MathContext.DECIMAL64);


                        // Accumulates the total gross surface and the surface-weighted CEP factor
                        // over all functional parts; the factor is looked up by function type and
                        // request date.
                        for (FunctionalPart functionalPart: getFunctionalZone().getFunctionalParts()) {

                            ElementAttributesExtend functionType = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
                            BigDecimal surfaceGrossFp = new BigDecimal(functionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class), MathContext.DECIMAL64);
                            BigDecimal cepFactorFp = new BigDecimal(RBC_CEP_FACTOR_FP_ReferenceRecords.getReferenceCEP_FACTOR(functionType, VersionDependantValues.getInstance().getRequestDate()).doubleValue(), MathContext.DECIMAL64);
                            totalSurfaceGross = totalSurfaceGross.add(surfaceGrossFp, MathContext.DECIMAL64);
                            BigDecimal cepFactorFP = surfaceGrossFp.multiply(cepFactorFp, MathContext.DECIMAL64);
                            surfaceGrossFp_cepFactorFp = surfaceGrossFp_cepFactorFp.add(cepFactorFP, MathContext.DECIMAL64);
                        }

                        if (totalSurfaceGross.equals(new BigDecimal(0.0))) {
                            // ne pas continuer si somme des aires de parties fonctionnelles est a 0
                            return null;
                        }

                        // Area-weighted mean factor; for example, 60 m² at 0.8 and 40 m² at 1.0
                        // give (48 + 40) / 100 = 0.88, times 100 gives 88.
                        BigDecimal surfaceFactor = surfaceGrossFp_cepFactorFp.divide(totalSurfaceGross, MathContext.DECIMAL64);
                        BigDecimal referenceValueBD = surfaceFactor.multiply(Etot_ann_prim_en_cons_ref, MathContext.DECIMAL64);
                        // Rounds up to two decimals with CEILING, so 87.001 becomes 87.01.
                        referenceValue = referenceValueBD.setScale(2, RoundingMode.CEILING).doubleValue();

                    } catch (UserChoiceNeededException e) {
                        // ne pas continuer si choix utilisateur est requis
                        return null;
                    }
                } else {
                    // Before July 2017: for example, capped density 4 gives 95 - 10 = 85.
                    if (!hasBncCalculatedX()) { //if no BNC, consider X=0 (no summer overheating)
                        referenceValue = 95 - 2.5* cValue;
                    } else {
                        Result x = getResultStructure().getResult(Calculation.HEAT_NET_NEEDS_LEVEL_X, getFunctionalZone());
                        if(x != null) { //if BNC has been calculated
                            Double xValue = ((ValueResult) x).getValue();
                            // Adds the overheating term: with X = 25 the ceiling becomes 85 + 1.2
                            // × 10 = 97; if X is absent the ceiling stays null.
                            referenceValue = 95 - 2.5 * cValue + Math.max(0.0, 1.2 * (xValue - 15.0));
                        }
                    }
                }
            }
        }
        // A null ceiling is passed through unchanged so that callers see that it could not be
        // computed.
        if (referenceValue != null) {
            return referenceValue * referenceMultiplier;
        } else {
            return referenceValue;
        }
    }

    /**
     * For RB zones from 2015 onward, shows the current value with two decimals and uses "?" as the
     * empty marker when applicable or "-" when not; other zones use the parent display.
     */
    @Override
    public String getCurrentValueDisplay() {
        if (getFunctionalZone().isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            return RoundingService.formatDouble(getCurrentValue(), 2, isApplicable() ? "?" : "-");
        } else {
            return super.getCurrentValueDisplay();
        }
    }

    /**
     * True for non-residential zones after 2023 whose public organisation is unknown, or for RB
     * zones from 2015 onward shown in long view mode; otherwise false.
     */
    @Override
    public boolean isApplicable() {
        FunctionalZone fz = getFunctionalZone();
        if (getFunctionalZone().isURLNonResidentialAfter2023() && !getFunctionalZone().isPublicOrganisationKnown()) {
            return true;
        } else if (fz != null && fz.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015() && fz.getStructureViewMode().isLong()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Supplies the copy that engineExecute fills and places into the zone.
     */
    protected IExigence createExigence() {
        return new CEP(this);
    }

    /**
     * Includes the computed ceiling, which may print as null.
     */
    public String toString() {
        return super.toString() + " CEP max value: " + getReferenceValue();
    }

    /**
     * True only when the zone's BNC requirement is applicable and has computed X; this selects the
     * pre-2017 formula with the overheating term.
     */
    public boolean hasBncCalculatedX(){
        BNC bnc = (BNC)getFunctionalZone().getExigence(Exigence.BNC);
        if(bnc.isApplicable() && bnc.isxCalculated()) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the zone's BNC requirement.
     */
    public double getBNCStandardReferenceValue() {
        BNC bnc = (BNC)getFunctionalZone().getExigence(Exigence.BNC);
        return bnc.getStandardReferenceValue();
    }

    @Override
    protected AbstractFine getNewFine() {
        return new CEP_fine();
    }

}
