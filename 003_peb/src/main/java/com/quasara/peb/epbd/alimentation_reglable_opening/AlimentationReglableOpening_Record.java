/*
 * Holds one row of the opening tab on top of the shared EPBD fields: a type, a brand, L0 and q1
 * values at 2 Pa, 10 Pa and 50 Pa, a regulation text and a comfort criterion.
 */
package com.quasara.peb.epbd.alimentation_reglable_opening;

import com.quasara.peb.epbd.AbstractEPBDRecord;

/**
 * The importer in this package assigns these package-private fields directly, without setters.
 */
class AlimentationReglableOpening_Record extends AbstractEPBDRecord {
    String type;
    String brand;
    Double l0_2pa;
    Double q1_2pa;
    Double l0_10pa;
    Double q1_10pa;
    Double l0c_50pa;
    Double q1c_50pa;
    String autoregulationType;
    String confortCriteria;

    /**
     * Lists every field, inherited ones included.
     */
    @Override
    public String toString() {
        return "AlimentationReglableOpening_Record{" +
                "identifier=" + identifier +
                ", type='" + type + '\'' +
                ", brand='" + brand + '\'' +
                ", productId_nl='" + productId_nl + '\'' +
                ", productId_fr='" + productId_fr + '\'' +
                ", validityDateStart=" + validityDateStart +
                ", validityDateEnd=" + validityDateEnd +
                ", l0_2pa=" + l0_2pa +
                ", q1_2pa=" + q1_2pa +
                ", l0_10pa=" + l0_10pa +
                ", q1_10pa=" + q1_10pa +
                ", l0c_50pa=" + l0c_50pa +
                ", q1c_50pa=" + q1c_50pa +
                ", autoregulationType='" + autoregulationType + '\'' +
                ", confortCriteria='" + confortCriteria + '\'' +
                '}';
    }
}
