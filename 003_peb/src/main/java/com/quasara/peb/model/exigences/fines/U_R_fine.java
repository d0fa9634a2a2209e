/*
 * Computes the fine for a Paroi whose U or R value misses its limit. calculateFine() decides
 * whether a fine applies and which area to use, then calls calculateFine(area, area_G). That
 * method applies the formula of the ParoiClassification, stores the U, R, Ug and Url parts in
 * fields and passes the total through applyFineCoefficientAndSplit. The exempt methods reuse those
 * stored parts, so they depend on an earlier calculation on the same instance. Values are rounded
 * to two decimals in VL and RB zones.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class U_R_fine extends U_R_Abstract_fine {

    // The fine parts for U, R, Ug and Url are kept separately
    private double fine_U = 0.;
    private double fine_R = 0.;
    private double fine_Ug = 0.;
    private double fine_Url = 0.;
    /**
     * Every computed excess is multiplied by this factor, e.g. an excess of 1.1 becomes 66.
     */
    private static final double fineCoefficient = 60.;

    public double getFine_R() {
        return fine_R;
    }

    public double getFine_U() {
        return fine_U;
    }

    public double getFine_Ug() {
        return fine_Ug;
    }

    /**
     * Starts from null, and OK or NOT_APPLICABLE set 0. When isApplicable holds, the area depends
     * on the classification. Ug and Url use the AG calculation result of the Paroi, and area stays
     * 0 when that result is absent. UgUcw uses the Paroi AREA plus the glazed area from
     * FunctionalZoneServices, which becomes 0 when null. Every other classification uses AREA
     * alone.
     */
    @Override
    void calculateFine() {
        fineValue = null;
        U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();

        if (result.getResult() == ExigenceResult.RESULT.OK) {
            fineValue = 0.0;
        }

        if (result.getResult() == ExigenceResult.RESULT.NOT_APPLICABLE) {
            fineValue = 0.0;
        }
        if (isApplicable(u_r_value)) {
            Double area = 0.;
            Double area_G = null;

            ParoiClassification classification =  u_r_value.getParoiClassification();
            if (classification.isUg() || classification.isUrl()) {
                Result agResult =
                        EnergyStructureModel.getInstance()
                                .getProject()
                                .getCalculationResultStructure()
                                .getResult(Calculation.AG, u_r_value.getParoi());
                if (agResult != null) {
                    area = ((ValueResult) agResult).getValue();
                }

            } else if (classification.isUgUcw()) {
                area_G = FunctionalZoneServices.getAGFromTranslucidElement(u_r_value.getParoi());
                area_G = area_G == null ? 0. : area_G;
                area = u_r_value.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);

            } else {
                area = u_r_value.getParoi().getAttributeValue(ElementAttributes.AREA, Double.class);
            }

            // hasFine is checked first, so an exempted case gives 0 even for NOK. A computed fine
            // needs the main result itself to be NOK, so a Paroi failing only the ben result keeps
            // the value set earlier.
            if (!hasFine()) {
                fineValue = 0.0;
            } else if (result.getResult() == ExigenceResult.RESULT.NOK && area != null) {
                if (u_r_value.getFunctionalZone().isRB()) {
                    fineValue = calculateFine(area, getRoundedValue(area_G, 2));
                } else {
                    fineValue = calculateFine(area, area_G);
                }

            }
        }
    }

    /**
     * True for a main result of NOK, or when the ben check applies and its result is NOK.
     */
    public boolean isApplicable(U_R_VALUE u_r_value) {
        return result.getResult() == ExigenceResult.RESULT.NOK
               || (u_r_value.isBenapplicable() && result.getBenresult() == ExigenceResult.BENRESULT.NOK);
    }

    /**
     * Returns false in four cases: RS_RBC zones under pre-2015 RBC rules; the two interior or
     * between-protected-volume classifications under pre-2019 RBC rules; those same
     * classifications from 2019 outside new buildings; and class 3 Paroi in common areas with fine
     * distribution.
     */
    private boolean hasFine() {
        U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();

        if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()
                && u_r_value.getFunctionalZone().isRS_RBC()) {
            return false;
        } else if (VersionDependantValues.getInstance().isRegulationRBCBefore2019()
                && (u_r_value.getParoiClassification() == ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE
                        || u_r_value.getParoiClassification() == ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES)) {
            return false;
        } else if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
            if (!u_r_value.getFunctionalZone().isNewBuilding()
                    && (u_r_value.getParoiClassification() == ParoiClassification.PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE
                            || u_r_value.getParoiClassification() == ParoiClassification.PAROI_ENTRE_DEUX_VOLUMES_PROTEGES)) {
                return false;
            }
        }
        if (u_r_value.getParoiClassification().isClass3() && u_r_value.getFunctionalZone().isCommonAreaWithFineDistribution()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Only the first matching branch runs, and with no match the value stays 0. For example, a U
     * classification with value 0.35, limit 0.24 and area 10 gives 0.11 * 10 = 1.1, and about 66
     * after the coefficient.
     */
    @Override
    public Double calculateFine(Double area, Double area_G) {
        Double value = 0.;
        U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();

        Double u_r_value1 = getURValue1(u_r_value);
        Double u_r_value2 = getURValue2(u_r_value);

        if (u_r_value.getFunctionalZone().isVL() || u_r_value.getFunctionalZone().isRB()) {
            area = getRoundedValue(area, 2);
        }

        if (u_r_value.getParoiClassification().isU() && u_r_value1 != null) {
            fine_U = (u_r_value1 - u_r_value.getParoiClassification().getUMax()) * area;
            value = fine_U;
        } else if (u_r_value.getParoiClassification().isR() && u_r_value1 != null) {
            if (u_r_value1 == 0d) {
                u_r_value1 = 0.01d; // avoids a division by zero
            }
            // An R of 0 is replaced by 0.01 above, so 1/R becomes 100. With R 2.0, limit 2.5 and
            // area 10 the result is (0.5 - 0.4) * 10 = 1, giving 60 after the coefficient.
            fine_R = (1 / u_r_value1 - 1d / u_r_value.getParoiClassification().getR()) * area;
            value = fine_R;
        } else if (u_r_value.getParoiClassification().isUg() && u_r_value2 != null) {
            fine_Ug = (u_r_value2 - u_r_value.getParoiClassification().getUgMax()) * area;
            value = fine_Ug;
        } else if (u_r_value.getParoiClassification().isUrl() && u_r_value2 != null) {
            fine_Url = (u_r_value2 - u_r_value.getParoiClassification().getUtpMax()) * area;
            value = fine_Url;
        } else if (u_r_value.getParoiClassification().isUgUcw() && u_r_value1 != null && u_r_value2 != null) {
            // The two UgUcw parts are clipped at zero separately, so a part under its limit cannot
            // offset the other.
            fine_Ug = Math.max(0, (u_r_value2 - u_r_value.getParoiClassification().getUgMax()) * area_G);
            fine_U = Math.max(0, (u_r_value1 - u_r_value.getParoiClassification().getUwMax()) * area);
            value = fine_U + fine_Ug;
        } else if (u_r_value.getParoiClassification().isUR() && u_r_value1 != null && u_r_value2 != null) {
            if (u_r_value2 == 0d) {
                u_r_value2 = 0.01d; // avoids a division by zero
            }

            fine_U = (u_r_value1 - u_r_value.getParoiClassification().getUMax()) * area;
            fine_R = (1 / u_r_value2 - 1d / u_r_value.getParoiClassification().getR()) * area;
            // For a UR classification the smaller of the U-based and R-based excess is charged.
            value = Math.min(fine_U, fine_R);
        }

        fineValue = applyFineCoefficientAndSplit(u_r_value, value);

        return fineValue;
    }

    /**
     * RB zones round the excess to two decimals before multiplying. For a Paroi whose environment
     * is an adjacent other PEB unit, they may also halve it through splitFineBetweenFzForRBC.
     */
    private Double applyFineCoefficientAndSplit(U_R_VALUE u_r_value, Double value) {
        // multiply the fine by the fine coefficient
        if (!u_r_value.getFunctionalZone().isRB()) {
            value *= fineCoefficient;
        } else {
            value = getRoundedValue(value, 2) * fineCoefficient;
            if (u_r_value.getParoi()
                         .getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB) {
                value = splitFineBetweenFzForRBC(u_r_value, value);
            }
        }
        return value;
    }

    /**
     * Recomputes only the Ug part with the exempted glazed area and adds the fine_U left by the
     * last calculation. It then sets the exempt status to YES when the total is 0, otherwise
     * PARTIAL.
     */
    public void exemptUgFineForUgUcw(Double areaGAfterExemption) {
        U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();
        Double u_r_value2 = getURValue2(u_r_value);

        fine_Ug = Math.max(0, (u_r_value2 - u_r_value.getParoiClassification().getUgMax()) * areaGAfterExemption);
        fineValue = applyFineCoefficientAndSplit(u_r_value, fine_Ug + fine_U);

        SetExemptWhenExemption();
    }

    /**
     * Counterpart of exemptUgFineForUgUcw: recomputes fine_U with the exempted area and keeps the
     * stored fine_Ug.
     */
    public void exemptUFineForUgUcw(Double areaAfterExemption) {
        U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();
        Double u_r_value1 = getURValue1(u_r_value);

        fine_U = Math.max(0, (u_r_value1 - u_r_value.getParoiClassification().getUwMax()) * areaAfterExemption);
        fineValue = applyFineCoefficientAndSplit(u_r_value, fine_Ug + fine_U);

        SetExemptWhenExemption();
    }

    /**
     * Reflects the last computed or exempted U part and is true only for an exact zero.
     */
    public boolean isUFineEqualToZero() {
        return fine_U == 0.;
    }

    private Double getURValue1(U_R_VALUE u_r_value) {
        Double u_r_value1 = u_r_value.getValue1();
        if ((u_r_value.getFunctionalZone().isVL() || u_r_value.getFunctionalZone().isRB()) && u_r_value1!=null) {
            u_r_value1 = getRoundedValue(u_r_value1, 2);
        }
        return u_r_value1;
    }

    private Double getURValue2(U_R_VALUE u_r_value) {
        Double u_r_value2 = u_r_value.getValue2();
        if ((u_r_value.getFunctionalZone().isVL() || u_r_value.getFunctionalZone().isRB()) && u_r_value2!=null) {
            u_r_value2 = getRoundedValue(u_r_value2, 2);
        }
        return u_r_value2;
    }

    /**
     * Takes the last context-holding zone that is not the same object as the Paroi's own zone. If
     * that zone exists and is neither RS_RBC nor RL_RBC, the fine is halved (e.g. 132 becomes 66);
     * otherwise it is kept whole.
     */
    private Double splitFineBetweenFzForRBC(U_R_VALUE u_r_value, Double value) {
        FunctionalZone mainFz = u_r_value.getFunctionalZone();
        FunctionalZone otherFz = null;
        Paroi paroi = u_r_value.getParoi();
        for (FunctionalZone functionalZone : paroi.getContextHolders(FunctionalZone.class)) {
            if (functionalZone != mainFz) {
                otherFz = functionalZone;
            }
        }
        if (otherFz != null && !otherFz.isRS_RBC() && !otherFz.isRL_RBC()) {
            value /= 2;
        }
        return value;
    }
    
    private double rbcFineValue = 0.;

    public double getRbcFineValue() {
        return rbcFineValue;
    }

    public void setRbcFineValue(double rbcFineValue) {
        this.rbcFineValue = rbcFineValue;
    }

}
