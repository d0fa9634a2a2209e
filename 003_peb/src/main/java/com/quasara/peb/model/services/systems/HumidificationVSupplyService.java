/*
 * Builds one record per functional part of the humidification system's energetic sector when the
 * service is constructed, pairing each part with the supply airflow the system reports for it.
 * Records are read through getRecords. Setting a record's value also writes it back into the
 * system's functional-part map, so an edit made through a record changes the system itself.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.HumidificationSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * This service is used to get VSupply for all its functional parts
 */
public class HumidificationVSupplyService {

    private HumidificationSystem humidificationSystem;
    
    private List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();
    
    private List<Record> records;
    
    public HumidificationVSupplyService(HumidificationSystem humidificationSystem) {
       
        this.humidificationSystem = humidificationSystem;
        // Requires an EnergeticSector context holder. The parts are copied into this list, so
        // parts added to the sector later get no record.
        functionalParts.addAll(humidificationSystem.getOneContextHolder(EnergeticSector.class).getFunctionalParts());
       
        records = new ArrayList<Record>();
        
        for (FunctionalPart functionalPart : functionalParts) {
            records.add(new Record(functionalPart, humidificationSystem.getFunctionalPartVSupply(functionalPart)));
        }
    }
    
    public List<Record> getRecords() {
        return records;
    }

    public class Record {
        FunctionalPart functionalPart;
        Double v_Supply;

        private Record(FunctionalPart functionalPart, Double v_Supply) {
            this.functionalPart = functionalPart;
            this.v_Supply = v_Supply;
        }

        public FunctionalPart getFunctionalPart() {
            return functionalPart;
        }

        public Double getV_Supply() {
            return v_Supply;
        }

        public void setV_Supply(Double v_Supply) {
            this.v_Supply = v_Supply;
            // Writes through to the outer system's functional-part map, keyed by this part, so the
            // record and the system hold the same value after the call.
            HumidificationVSupplyService.this.humidificationSystem.getFunctionalParts().put(functionalPart, v_Supply);
        }
    }

}
