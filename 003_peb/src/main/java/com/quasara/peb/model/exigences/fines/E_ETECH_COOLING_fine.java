/*
 * Computes the cooling fine as 14 × |reference − current| × the installation's net cooled surface,
 * with the surface rounded to two decimals. A passed result gives 0.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;

public class E_ETECH_COOLING_fine extends AbstractFine {

    @Override
    void calculateFine() {

        fineValue=null;

        E_ETECH_COOLING e_etech_cooling =(E_ETECH_COOLING) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {

            Double currentValue = e_etech_cooling.getCurrentValue();
            Double referenceValue =  e_etech_cooling.getReferenceValue();
            Double dif = Math.abs(referenceValue - currentValue);
            Double cost = 14d;

            Double surface = getRoundedValue(e_etech_cooling.getEt_installationCooling().getAttributeValue(ElementAttributesExtend.COOL_SURFACE_NET,Double.class),2);

            // A missing surface leaves the fine null rather than 0. For example, a difference of
            // 0.5 over surface 200 gives 14 × 0.5 × 200 = 1400.
            if(surface!=null) {
                fineValue = cost * dif * surface;
            }

        }
    };
}
