/*
 * Holds one row of the solar protection tab, filled by SolarProtection_ExcelImporter; identifier,
 * product IDs and validity dates are inherited from AbstractEPBDRecord.
 */
package com.quasara.peb.epbd.solar_protection;

import com.quasara.peb.epbd.AbstractEPBDRecord;

/*
process of hydrating this Record fields with tab's values and extracts
 */
class SolarProtection_Record extends AbstractEPBDRecord {
 
    String brand; 
    /**
     * Read from the exterior reflection column; after validation it is never null, and the same
     * holds for the transmission factor below.
     */
    Double FACTEUR_REFLECTION_SOLAIRE;
    Double FACTEUR_TRANSMISSION_SOLAIRE;
    String parallelType;
    String type;
    Double rsh;
  

    @Override
    public String toString() {
        return "SolarProtection_Record{" +
                "brand='" + brand + '\'' +
                ", identifier=" + identifier +
               ", FACTEUR_REFLECTION_SOLAIRE=" + FACTEUR_REFLECTION_SOLAIRE +
                ", FACTEUR_TRANSMISSION_SOLAIRE=" + FACTEUR_TRANSMISSION_SOLAIRE +
                ", parallelType=" + parallelType +
                ", type=" + type +
                ", rsh=" + rsh +
                ", validityDateStart=" + validityDateStart +
                ", validityDateEnd=" + validityDateEnd +
                '}';
    }
}
