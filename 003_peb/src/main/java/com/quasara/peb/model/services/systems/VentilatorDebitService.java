/*
 * Builds one editable row per envelope served by a ventilator and writes row edits straight back
 * into the ventilator's flow maps. Under the 2017 version the rows are the functional parts the
 * ventilator can connect to, each carrying a hygienic and an additional flow; otherwise they are
 * the energetic sectors of its ventilation zone, carrying a hygienic flow only. The static helper
 * separately picks the calculation for the hygienic flow from the ventilator's supply/extract and
 * external/recycled attributes.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class VentilatorDebitService {


    /**
     * POJO pour remplir le tableau des debits de ventilation
     */
    public class Record {
        AbstractEnvelope abstractEnvelope;
        Double v_Hyg;
        Double v_Add;

        /**
         * Private, so rows are only built by the enclosing service; being an inner class, each row
         * reaches the ventilator of the service that created it.
         */
        private Record(AbstractEnvelope _abstractEnvelope, Double _v_Hyg, Double _v_Add) {
            abstractEnvelope = _abstractEnvelope;
            v_Hyg = _v_Hyg;
            v_Add = _v_Add;
        }

        public AbstractEnvelope getAbstractEnvelope() {
            return abstractEnvelope;
        }
        public Double getV_Hyg() {
            return v_Hyg;
        }
        /**
         * The stored value and the ventilator map are kept in step: sectors go to the sector debit
         * map, functional parts to the hygienic map, and any other envelope only updates this row.
         */
        public void setV_Hyg(Double v_Hyg) {
            this.v_Hyg = v_Hyg;
            if (abstractEnvelope instanceof EnergeticSector) {
                ventilator.getEnergeticSectorsDebits().put((EnergeticSector)abstractEnvelope, v_Hyg);
            } else if (abstractEnvelope instanceof FunctionalPart) {
                ventilator.getFp_Vhyg().put((FunctionalPart) abstractEnvelope, v_Hyg);
            }
        }
        public Double getV_Add() {
            return v_Add;
        }
        /**
         * Only functional parts keep an additional flow in the ventilator; for a sector the value
         * lives in this row alone and is lost with it.
         */
        public void setV_Add(Double v_Add) {
            this.v_Add = v_Add;
            if (abstractEnvelope instanceof FunctionalPart) {
                ventilator.getFp_Vadd().put((FunctionalPart) abstractEnvelope, v_Add);
            }
        }

        public Ventilator getVentilator(){
            return VentilatorDebitService.this.ventilator;
        }
    }

    private final Ventilator ventilator;
    private final List<Record> records;

    /**
     * 
     * @param _ventilator the ventilator whose flow values per functional part (2017) or per energetic sector will be edited
     */
    public VentilatorDebitService(Ventilator _ventilator) {
        ventilator = _ventilator;
        List<AbstractEnvelope> abstractEnvelopes = new ArrayList<AbstractEnvelope>();

        // The version flag decides which kind of envelope becomes a row, so under one setting the
        // list never mixes sectors and functional parts.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            abstractEnvelopes.addAll(new VentilatorService(ventilator).getConnectableFunctionalParts());
        } else {
            abstractEnvelopes.addAll(ventilator.getVentilationSystem().getVentilationZone().getEnergeticSectors());
        }

        records = new ArrayList<VentilatorDebitService.Record>();

        // Envelopes that are neither a sector nor a functional part get no row.
        for (AbstractEnvelope abstractEnvelope : abstractEnvelopes) {
            if (abstractEnvelope instanceof EnergeticSector){
            Record record;
                // A sector with no stored debit shows 0.0 instead of null, and its additional flow
                // always starts at 0.0.
                if (ventilator.getEnergeticSectorsDebits().containsKey(abstractEnvelope)) {
                    record = new Record(abstractEnvelope, ventilator.getEnergeticSectorDebit((EnergeticSector)abstractEnvelope), 0.0);
                } else {
                    record = new Record(abstractEnvelope, 0.0, 0.0);
                }
                records.add(record);
            } else if (abstractEnvelope instanceof FunctionalPart) {
                Record record = new Record(
                    abstractEnvelope,
                    ventilator.getVhyg((FunctionalPart) abstractEnvelope),
                    ventilator.getVadd((FunctionalPart) abstractEnvelope));
                records.add(record);
            }
        }
    }

    /**
     * Calculation to use for the hygienic flow, depending on whether the ventilator
     * supplies or extracts and on whether the air is external or recycled
     * @param _ventilator
     * @return the calculation, or null if the ventilator neither supplies nor extracts
     */
    public static Calculation getCalculationForVhyg(Ventilator _ventilator){

        // Example: an extracting ventilator with external air gives the extract-new-space
        // calculation; a supplying one whose air attribute is anything but external gives the
        // supply-recycled-space one.
        if (_ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT) == ElementAttributesExtend.VENTILATOR_EXTRACT) {//EXTRACT

            if(_ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED) == ElementAttributesExtend.VENTILATOR_EXTERNAL) {// NEW
                return Calculation.ENERGETIC_CALCULATION_EXTRACT_NEW_SPACE;
            } else {
                return Calculation.ENERGETIC_CALCULATION_EXTRACT_RECYCLED_SPACE;
            }

        } else if (_ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT) == ElementAttributesExtend.VENTILATOR_SUPPLY) {//SUPPLY

            if(_ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED) == ElementAttributesExtend.VENTILATOR_EXTERNAL){// NEW
                return Calculation.ENERGETIC_CALCULATION_SUPPLY_NEW_SPACE;
            } else {
                return Calculation.ENERGETIC_CALCULATION_SUPPLY_RECYCLED_SPACE;
            }
        }

        // Reached when the supply/extract attribute matches neither constant, so callers must
        // handle null.
        return (null);
    }


    /**
     * The list built in the constructor is returned as is, so changes to it are seen by this
     * service.
     */
    public List<Record> getRecords() {
        return records;
    }

}
