/*
 * Turns the S_LEVEL outcome into a fine: null by default and 0 when OK. For NOK with project
 * calculation results present, the fine is 1.5 times the excess of the computed S level over the
 * reference, multiplied by the A_BOL result of the same functional zone.
 */
package com.quasara.peb.model.exigences.fines;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

public class S_LEVEL_fine extends AbstractFine {

    @Override
    void calculateFine() {
        fineValue = null;

        S_LEVEL s_level = (S_LEVEL) result.getExigence();
        if (result.getResult() == ExigenceResult.RESULT.OK) {
            fineValue = 0.0;
        }

        if (result.getResult() == ExigenceResult.RESULT.NOK
            && EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null) {

            CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance()
                                                                                        .getProject()
                                                                                        .getCalculationResultStructure();
            Double current_value = calculationResultStructure.getResultDouble(Calculation.LEVEL_S,
                                                                              s_level.getFunctionalZone());
            Double reference_value = s_level.getReferenceValue();

            Double aBol = calculationResultStructure.getResultDouble(Calculation.A_BOL, s_level.getFunctionalZone());

            // VL zones round both levels to whole numbers and A_BOL to two decimals before the
            // product; e.g. 52 against 45 with A_BOL 120.00 gives 1.5 * 7 * 120 = 1260.
            if (s_level.getFunctionalZone().isVL()) {
                current_value = getRoundedValue(current_value, 0);
                reference_value = getRoundedValue(reference_value, 0);
                aBol = getRoundedValue(aBol, 2);
            }

            // A missing S level gives 0, while a missing reference or A_BOL leaves the fine null.
            if (current_value != null) {
                if (reference_value != null && aBol != null) {
                    fineValue = 1.5 * (current_value - reference_value) * aBol;
                }
            } else {
                fineValue = 0.0;
            }
        }
    }

}
