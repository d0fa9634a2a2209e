/*
 * Holds one ventilator sheet row, adding type code, brand, motor types and two electrical powers
 * to the inherited identifier, product ids and validity dates; toString lists them all.
 */
package com.quasara.peb.epbd.ventilator;

import com.quasara.peb.epbd.AbstractEPBDRecord;

import java.text.SimpleDateFormat;

class Ventilator_Record extends AbstractEPBDRecord {

    /**
     * The raw type code, such as "4.4.1", which is later mapped to a classification.
     */
    String type;
    String brand;
    String typeMoteur1;
    String typeMoteur2;
    /**
     * Either power may be null, but a record is accepted only when it has at least one.
     */
    Double pElec1;
    Double pElec2;

    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        return "Ventilator_Record{" +
                "identifier=" + identifier +
                ", type='" + type + '\'' +
                ", brand='" + brand + '\'' +
                ", productId_fr='" + productId_fr + '\'' +
                ", productId_nl='" + productId_nl + '\'' +
                ", typeMoteur1='" + typeMoteur1 + '\'' +
                ", typeMoteur2='" + typeMoteur2 + '\'' +
                ", pElec1=" + pElec1 +
                ", pElec2=" + pElec2 +
                ", validityDateStart=" + validityDateStart + '\'' +
                ", validityDateEnd=" + validityDateEnd + '\'' +
                '}';
    }
}
