/*
 * Loads solar protection reference components from the EPBD workbook into a list built once per
 * instance and shared through the eagerly created getInstance singleton. constructList reads tab
 * records with getRecords, copies identifier, brand, names, the two solar factors tagged with
 * Source.EPBD and validity dates into ProtectionComponentEPBD objects, and times the load with a
 * Chrono. With no EPBD file the list is empty.
 */
package com.quasara.peb.epbd.solar_protection;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SolarProtection_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<ProtectionComponentEPBD> {

    /**
     * Assigned during class initialization before log, so log is still null while this constructor
     * and anything it reaches run.
     */
    private static SolarProtection_EPBDReferenceRecords instance = new SolarProtection_EPBDReferenceRecords();

    public static SolarProtection_EPBDReferenceRecords getInstance() {
        return instance;
    }

    private static final Logger log = LogManager.getLogger(SolarProtection_EPBDReferenceRecords.class);

    private final List<ProtectionComponentEPBD> solarProtections;

    public SolarProtection_EPBDReferenceRecords() {
        // When false reaches constructList, the isValidRecord check short-circuits and each parsed
        // record is converted.
        solarProtections = createList(false);

    }

    public List<ProtectionComponentEPBD> getProtectionComponents() {
        return solarProtections;
    }

    /**
     * Hands back the same list object as getProtectionComponents.
     */
    public List<ProtectionComponentEPBD> getProtectionComponentsForTest() {
        return solarProtections;
    }

    @Override
    public ExcelImporter getImporter() {
        return new SolarProtection_ExcelImporter();
    }

    @Override
    protected List<ProtectionComponentEPBD> constructList(boolean checkValidRecord) {
        // No EPBD file means nothing to read; an empty mutable list is returned without starting
        // the timer.
        if (!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()) {
            return new ArrayList<>();
        }

        final Chrono chrono = Chrono.at(SolarProtection_EPBDReferenceRecords.class)
                .measure("Loading EPBD from excel")
                .start();

        final List<IEPBDRecord> records = getRecords(new SolarProtection_TabDefinition());
        chrono.slice("after get Records ProtectionComponents");
        final List<ProtectionComponentEPBD> protectionComponentEPBDs = new ArrayList<>();
        for (IEPBDRecord iepbdRecord : records) {

            if (Boolean.TRUE.equals(checkValidRecord) && !isValidRecord(iepbdRecord)) {
                continue;
            }

            // The cast needs every record to be a SolarProtection_Record, the type
            // SolarProtection_ExcelImporter builds.
            final SolarProtection_Record record = (SolarProtection_Record) iepbdRecord;
            final ProtectionComponentEPBD protectionComponentEPBD = new ProtectionComponentEPBD();
            protectionComponentEPBD.setId(record.identifier);
            protectionComponentEPBD.setManufacturer(record.brand);
            // The French product ID doubles as manufacturer identifier and default reference name.
            protectionComponentEPBD.setManufacturerIdentifier(record.productId_fr);
            protectionComponentEPBD.setReferenceName(record.productId_fr);
            protectionComponentEPBD.setReferenceName_fr(record.productId_fr);
            protectionComponentEPBD.setReferenceName_nl(record.productId_nl);
            // Both factors are non-null for rows from SolarProtection_ExcelImporter, whose
            // validator drops rows lacking either.
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE, record.FACTEUR_REFLECTION_SOLAIRE, Source.EPBD);
            protectionComponentEPBD.setAttributeValue(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, record.FACTEUR_TRANSMISSION_SOLAIRE, Source.EPBD);
            protectionComponentEPBD.setValidityStartDateEPBD(record.validityDateStart);
            protectionComponentEPBD.setValidityEndDateEPBD(record.validityDateEnd);

            protectionComponentEPBDs.add(protectionComponentEPBD);
        }
        chrono.stop("All operation completed").report().summarizeToLog();
        return protectionComponentEPBDs;
    }

}
