/*
 * Computes the ECS fine as 0.75 × |current − reference| for a failed result and 0 for a passed
 * one, with no surface factor.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;

public class E_ETECH_ECS_fine extends AbstractFine {

    @Override
    void calculateFine() {

        fineValue=null;

        E_ETECH_ECS e_etech_ecs =(E_ETECH_ECS) result.getExigence();

        if(result.getResult()==ExigenceResult.RESULT.OK)
            fineValue=0d;

        if(result.getResult()==ExigenceResult.RESULT.NOK) {

            Double currentValue = e_etech_ecs.getCurrentValue();
            Double referenceValue =  e_etech_ecs.getReferenceValue();
            Double dif = Math.abs(currentValue - referenceValue);
            Double cost = 0.75d;

            // For example, current 60 and reference 40 give 0.75 × 20 = 15. Any result other than
            // OK or NOK leaves the fine null.
            fineValue=cost*dif;

        }
    };
}
