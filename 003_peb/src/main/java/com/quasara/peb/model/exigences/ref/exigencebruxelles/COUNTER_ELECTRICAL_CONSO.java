/*
 * Records whether a functional zone meets the electrical consumption counter requirement, based on
 * a yes/no answer stored on the zone's exigence element. isApplicable is false from 2019 onward
 * and otherwise defers to the parent. Each engine method makes a fresh copy as the result owner
 * and adds one entry to the shared result structure.
 */
package com.quasara.peb.model.exigences.ref.exigencebruxelles;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class COUNTER_ELECTRICAL_CONSO extends TECHNICAL_SYSTEM_AbstractExigence {

    public COUNTER_ELECTRICAL_CONSO() {
        super();
        type = Exigence.COUNTER_ELECTRICAL_CONSO;
    }

    public COUNTER_ELECTRICAL_CONSO(COUNTER_ELECTRICAL_CONSO counter) {
        super(counter);
    }

    // ***************************TECH - DEBUT**************************
    @Override
    public boolean isApplicable() {
        // The requirement is dropped from 2019 onward.
        if(VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()){
            return false;
        }
        return super.isApplicable();
    }

    @Override
    public void TECHNICAL_SYSTEM_engineExecute() {
        ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
        COUNTER_ELECTRICAL_CONSO counter = new COUNTER_ELECTRICAL_CONSO(this);
        ExigenceResult exigenceResult = new ExigenceResult(counter, ExigenceResult.RESULT.CANNOT_CALCULATE);
        try {
            // A pending user choice raises UserChoiceNeededException, which keeps the result at
            // CANNOT_CALCULATE.
            Boolean respect = exigenceElement.getAttribute(ElementAttributes.EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE, Boolean.class);
            if (respect) {

                exigenceResult.setResult(ExigenceResult.RESULT.OK);
            } else {
                exigenceResult.setResult(ExigenceResult.RESULT.NOK);
            }
        } catch (UserChoiceNeededException e) {
            exigenceResult.setResult(ExigenceResult.RESULT.CANNOT_CALCULATE);
        }
        getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
    }

    // ***************************PEB - DEBUT**************************
    @Override
    public void TECHNICAL_SYSTEM_engineExecute_after2015() {

        ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
        COUNTER_ELECTRICAL_CONSO counter = new COUNTER_ELECTRICAL_CONSO(this);
        ExigenceResult exigenceResult = new ExigenceResult(counter, ExigenceResult.RESULT.CANNOT_CALCULATE);

        // Uses the 2015 attribute through getAttributeValue; a null answer leaves CANNOT_CALCULATE
        // instead of throwing.
        Boolean respect = exigenceElement.getAttributeValue(ElementAttributesExtend.EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE_2015, Boolean.class);
        if (respect != null) {
            exigenceResult.setResult(respect ? ExigenceResult.RESULT.OK : ExigenceResult.RESULT.NOK);
        }

        getExigenceResultStructure().addEntry(getFunctionalZone(), exigenceResult);
    }
    // ***************************PEB - FIN**************************

}
