/*
 * Holds the values of one material row. Material_ExcelImporter writes the fields directly and
 * Material_EPBDReferenceRecords reads them, while the identifier and validity dates come from
 * AbstractEPBDRecord.
 */
package com.quasara.peb.epbd.material;

import com.quasara.peb.epbd.AbstractEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;

public class Material_Record extends AbstractEPBDRecord {


    protected String brand;
    /**
     * Package-private fields, so only classes in this package, such as the importer, can set them.
     */
    ElementAttributes MATERIAL_GRP;
    ElementAttributes MATERIAL_TYPE;
    /**
     * Boxed Doubles can be null. A null lambdaUi makes Material_EPBDReferenceRecords treat the
     * material as non-homogeneous.
     */
    Double rui;
    Double rue;
    Double lambdaUi;
    Double lambdaUe;
    Double minThickness;
    public Double thickness;
    Double maxThickness;
    /**
     * Kept as the cell text and passed on unparsed as the VOLUMIC_MASS attribute.
     */
    String volumicMass;

    @Override
    public String toString() {
        // Includes the inherited identifier and validity dates, so one line shows the whole row.
        return "Record{" +
                "brand='" + brand + '\'' +
                ", identifier=" + identifier +
                ", MATERIAL_GRP=" + MATERIAL_GRP +
                ", MATERIAL_TYPE=" + MATERIAL_TYPE +
                ", rui=" + rui +
                ", rue=" + rue +
                ", lambdaUi=" + lambdaUi +
                ", lambdaUe=" + lambdaUe +
                ", validityDateStart=" + validityDateStart +
                ", validityDateEnd=" + validityDateEnd +
                ", minThickness=" + minThickness +
                ", thickness=" + thickness +
                ", maxThickness=" + maxThickness +
                ", volumicMass=" + volumicMass +
                '}';
    }
}
