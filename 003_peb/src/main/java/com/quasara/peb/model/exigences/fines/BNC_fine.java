/*
 * For a failed result, computes the BNC fine as (current − reference) × zone RBC area × 2.5; a
 * passed result gives 0.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.exigencebruxelles.BNC;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class BNC_fine extends AbstractFine {

    public static final double FINE_PER_KWH_PER_YEAR = 2.5;

    @Override
    void calculateFine() {

        // The whole calculation is skipped for non-residential zones when the regulation version
        // check holds. fineValue then keeps its previous value, which is null on first
        // computation.
        if(!(result.getExigence().getFunctionalZone().isNonResidential() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017())) {

            fineValue=null;

            // After the reset, any result other than OK or NOK leaves the fine null.
            BNC bnc =(BNC) result.getExigence();

            if(result.getResult()==ExigenceResult.RESULT.OK)
                fineValue=0d;

            if(result.getResult()==ExigenceResult.RESULT.NOK) {

                Double current_value = bnc.getCurrentValue();
                Double reference_value = bnc.getReferenceValue();

                Double surface = bnc.getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_AREA_RBC,Double.class);

                // Any missing input gives 0 rather than null, so a NOK result with incomplete data
                // carries no fine.
                if(current_value!=null && reference_value!=null && surface!=null) {

                    // RB zones round each input and the product to two decimals, while other zones
                    // use raw values. For example, current 120.5, reference 100.25 and area 50
                    // give 20.25 × 50 × 2.5 = 2531.25.
                    if(bnc.getFunctionalZone().isRB()) {
                        current_value = getRoundedValue(bnc.getCurrentValue(), 2);
                        reference_value = getRoundedValue(bnc.getReferenceValue(), 2);
                        surface = getRoundedValue(bnc.getFunctionalZone().getAttributeValue(ElementAttributes.FUNCTIONALZONE_AREA_RBC, Double.class), 2);

                        fineValue = getRoundedValue((current_value-reference_value) * surface * FINE_PER_KWH_PER_YEAR, 2);
                    } else {
                        fineValue = (current_value-reference_value) * surface * FINE_PER_KWH_PER_YEAR;
                    }
                }
                else {
                    fineValue=0d;
                }
            }
        }
    };
}
