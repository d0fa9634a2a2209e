/*
 * Computes the E_ESPEC fine: 0 for a passed result, and 0.864 × (current − reference) × heated
 * floor area for a failed one.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigencewallonie.E_ESPEC;

public class E_ESPEC_fine extends AbstractFine {

    @Override
    void calculateFine() {

        fineValue=null;

        E_ESPEC e_spec =(E_ESPEC) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {
            // Values are used unrounded. For example, current 110, reference 100 and area 200 give
            // 0.864 × 10 × 200 = 1728.
            fineValue = 0.864 * (e_spec.getCurrentValue() - e_spec.getReferenceValue()) *
                               e_spec.getFunctionalZone().getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
        }
    };

}
