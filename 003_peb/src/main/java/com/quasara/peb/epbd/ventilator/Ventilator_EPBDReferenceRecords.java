/*
 * Builds the in-memory list of EPBD reference ventilators from records described by
 * Ventilator_TabDefinition. One shared instance holds the list, created through createList(false)
 * when that instance is constructed. constructList fetches raw records with the inherited
 * getRecords and turns each into a VentilatorEPBD carrying ids, names, manufacturer,
 * classification, powers and validity dates, and it times the load with Chrono. getNameSuffix adds
 * a power suffix to the display names, and getElementAttributeFromId maps the type code to a
 * classification.
 */
package com.quasara.peb.epbd.ventilator;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Ventilator_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<VentilatorEPBD> {
    private static final Logger log = LogManager.getLogger(Ventilator_EPBDReferenceRecords.class);

    /**
     * The instance is created eagerly when the class loads, so the ventilator list is built on
     * first use of this class.
     */
    private static Ventilator_EPBDReferenceRecords instance = new Ventilator_EPBDReferenceRecords();

    public static Ventilator_EPBDReferenceRecords getInstance() {
        return instance;
    }

    private final List<VentilatorEPBD> ventilators = createList(false);

    public List<VentilatorEPBD> getVentilators() {
        return ventilators;
    }

    /**
     * Returns the same list object as getVentilators, not a copy.
     */
    public List<VentilatorEPBD> getVentilatorsForTest() {
        return ventilators;
    }

    @Override
    public ExcelImporter getImporter() {
        return new Ventilator_ExcelImporter();
    }

    @Override
    protected List<VentilatorEPBD> constructList(boolean checkValidRecord) {
        // Without an EPBD file the result is an empty list, and no loading or timing happens.
        if(!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()) return new ArrayList<>();

        Chrono chrono = Chrono.at(Ventilator_EPBDReferenceRecords.class).measure("Loading EPBD from excel").start();
        List<IEPBDRecord> records = getRecords(new Ventilator_TabDefinition());
        chrono.slice("after get records of Ventilator");

        List<VentilatorEPBD> ventilatorEPBDs = new ArrayList<>();
        for (IEPBDRecord iepbdRecord : records) {

            // When checking is off, every record is kept.
            if(checkValidRecord == true && !isValidRecord(iepbdRecord)) continue;

            Ventilator_Record record = (Ventilator_Record) iepbdRecord;
            VentilatorEPBD ventilatorEPBD = new VentilatorEPBD();

            ventilatorEPBD.setId(record.identifier);
            ventilatorEPBD.setManufacturer(record.brand);
            ventilatorEPBD.setManufacturerIdentifier(record.productId_fr);
            // The French and default names are identical; for example, id "ABC" with powers 24.6
            // and 30.2 becomes "ABC_25+30W".
            ventilatorEPBD.setReferenceName(record.productId_fr + this.getNameSuffix(record));
            ventilatorEPBD.setReferenceName_fr(record.productId_fr + this.getNameSuffix(record));
            ventilatorEPBD.setReferenceName_nl(record.productId_nl + this.getNameSuffix(record));
            // An unknown type code gives a null classification value.
            ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION, getElementAttributeFromId(record.type), Source.EPBD);

            // Powers 20.0 and 15.0 give supply 20.0, extract 15.0 and maximum 35.0; with only
            // pElec2 = 15.0, supply is null and maximum is 15.0.
            if(record.pElec2 != null) {
                ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER_ALIM, record.pElec1, Source.EPBD);
                ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER_EXTRACT, record.pElec2, Source.EPBD);
                ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, record.pElec1 == null ? record.pElec2 : record.pElec1 + record.pElec2, Source.EPBD);
            } else {
                // Without pElec2, pElec1 alone is the maximum power, and no supply or extract
                // value is set.
                ventilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, record.pElec1, Source.EPBD);
            }

            ventilatorEPBD.setValidityStartDateEPBD(record.validityDateStart);
            ventilatorEPBD.setValidityEndDateEPBD(record.validityDateEnd);

            ventilatorEPBDs.add(ventilatorEPBD);
        }

        chrono.stop("All operation completed").report().summarizeToLog();

        return ventilatorEPBDs;
    }

    /**
     * Simple-flux types and records missing a power get no suffix. Other types get "_2xNW" when both powers are equal,
     * otherwise "_N+MW", rounded to whole watts. For example, 24.6 and 24.6 give "_2x25W", and
     * 24.6 and 30.2 give "_25+30W".
     */
    private String getNameSuffix(Ventilator_Record record) {
        // An unknown type code maps to null, which does not count as simple flux, so such records
        // still get a suffix when both powers exist.
        Boolean isSimpleFlux = getElementAttributeFromId(record.type) == ElementAttributes.VENTILATOR_CLASSIFICATION_SIMPLE_FLUX;
        String suffix;

        if(!isSimpleFlux && record.pElec1 != null && record.pElec2 != null) {
            // Double.equals compares exact values, so 24.6 and 24.61 take the "+" form and give
            // "_25+25W".
            if (record.pElec1.equals(record.pElec2)) {
                suffix = "_2x" + Math.round(record.pElec1) + "W";
            } else {
                suffix = "_" + Math.round(record.pElec1) + "+" + Math.round(record.pElec2) + "W";
            }
        } else {
            suffix = "";
        }

        return suffix;
    }

    private static ElementAttributes getElementAttributeFromId(String id) {
        // A null type code throws NullPointerException here, as switching on a null String does.
        switch (id) {
            case "4.4.1":
                return ElementAttributes.VENTILATOR_CLASSIFICATION_SIMPLE_FLUX;
            case "4.4.2":
                return ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC;
            default:
                log.debug("Category id is unknown for epbd ventilator. Id = " + id);
                return null;
        }
    }
}
