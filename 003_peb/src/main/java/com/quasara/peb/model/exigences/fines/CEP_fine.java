/*
 * Computes the CEP fine from the zone's current value, reference value and RBC area, each rounded
 * to two decimals. A passed result gives 0 and a failed one gives (current − reference) × area ×
 * 2.5, also rounded.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.CEP;

public class CEP_fine extends AbstractFine {

    public static final double FINE_PER_KWH_PER_YEAR = 2.5;

    @Override
    void calculateFine() {

        // Reset so that any result other than OK or NOK, such as NOT_APPLICABLE, leaves the fine
        // null.
        fineValue=null;

        CEP cep =(CEP) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {

            Double current_value = getRoundedValue(cep.getCurrentValue(),2);
            Double reference_value =  getRoundedValue(cep.getReferenceValue(),2);

            Double surface = getRoundedValue(cep.getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_AREA_RBC,Double.class),2);

            // Missing data gives 0, not null.
            if(current_value!=null && reference_value!=null && surface!=null)
            fineValue = getRoundedValue((current_value-reference_value) * surface * FINE_PER_KWH_PER_YEAR,2);
            else {
                fineValue=0d;
            }
        }
    };
}
