/*
 * Computes the window U fine as (current value - reference value) * sum of Aw * 60 for NOK and
 * NOK_WITH_DEROGATION results. OK gives 0, and RS_RBC zones under pre-2015 RBC rules always get 0.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.common.U_WINDOW;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class U_WINDOW_Fine extends U_R_Abstract_fine {

    @Override
    void calculateFine() {
        fineValue = null;
        U_WINDOW u_window = (U_WINDOW) result.getExigence();
        if (result.getResult() == ExigenceResult.RESULT.OK) {
            fineValue = 0.0;
        }
        if (u_window.getFunctionalZone()
                    .isRS_RBC()
            && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            fineValue = 0.0;
        } else if ((result.getResult() == ExigenceResult.RESULT.NOK || result.getResult() == ExigenceResult.RESULT.NOK_WITH_DEROGATION)
                   && (result.getResult() == ExigenceResult.RESULT.NOK || result.getResult() == ExigenceResult.RESULT.NOK_WITH_DEROGATION)) {
            fineValue = calculateFine(Double.valueOf(u_window.getSumAw()), null);
        }
    }

    /**
     * area_G is ignored, and the computed value is also stored in fineValue.
     */
    @Override
    public Double calculateFine(Double area, Double area_G) {
        fineValue = calculateFine(area, false);
        return fineValue;
    }

    /**
     * VL zones round the area and current value to two decimals. With current 1.8, reference 1.5
     * and area 12 the fine is 0.3 * 12 * 60 = 216. A missing value or a null result gives null.
     */
    private Double calculateFine(Double area, boolean isBenFine) {
        Double value = null;
        if (result != null) {
            U_WINDOW u_window = (U_WINDOW) result.getExigence();
            Double currentValue = u_window.getCurrentValue();
            Double referenceValue = u_window.getReferenceValue();

            if (u_window.getFunctionalZone().isVL()) {
                area = getRoundedValue(area, 2);
                if (currentValue != null) {
                    currentValue = getRoundedValue(currentValue, 2);
                }
            }
            if (currentValue != null && referenceValue != null) {
                value = (currentValue - referenceValue) * area * 60.d;
            }
        }

        return value;
    }
}
