/*
 * Computes the circuit fine as 30 × |reference − current| × segment length, with the length
 * rounded to two decimals. A passed result gives 0.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;

public class E_ETECH_CIRC_fine extends AbstractFine {

    @Override
    void calculateFine() {

        fineValue=null;

        E_ETECH_CIRC e_etech_circ =(E_ETECH_CIRC) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {

            Double currentValue = e_etech_circ.getCurrentValue();
            Double referenceValue =  e_etech_circ.getReferenceValue();
            // Because the difference is absolute, the fine is the same whichever side of the
            // reference the value falls on.
            Double dif = Math.abs(referenceValue - currentValue);
            Double cost = 30d;

            Double l = getRoundedValue(e_etech_circ.getSegment().getAttributeValue(ElementAttributes.SEGMENT_LENGTH,Double.class),2);

            // Without a segment length the fine stays null, even for a failed result.
            if(l!=null) {
                fineValue = cost * dif * l;
            }

        }
    };
}
