/*
 * Holds one parsed row of the on-demand ventilation tab; identifier, product IDs and validity
 * dates come from AbstractEPBDRecord, and toString prints only the fields declared here.
 */
package com.quasara.peb.epbd.on_demand_ventilation;

import com.quasara.peb.epbd.AbstractEPBDRecord;

class OnDemandVentilation_Record extends AbstractEPBDRecord {
    String type;
    String brand;
    Boolean bypass;
    Double freducHeat;
    Double freducCool;
    Double freducOverHeat;

    @Override
    public String toString() {
        return "OnDemandVentilation_Record(" +
                "type=" + type +
                ", brand=" + brand +
                ", bypass=" + bypass +
                ", freducHeat=" + freducHeat +
                ", freducCool=" + freducCool +
                ", freducOverHeat=" + freducOverHeat +
                ')';
    }
}
