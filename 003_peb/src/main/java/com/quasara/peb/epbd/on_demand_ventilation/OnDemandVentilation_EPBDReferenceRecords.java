/*
 * Loads on-demand ventilation reference products from the EPBD workbook into a list built once per
 * instance. constructList reads tab records through getRecords, turns each into an
 * OnDemandVentilationEPBD carrying names, reduction factors, a derived bypass flag and validity
 * dates, and times the work with a Chrono. With no EPBD file the list is empty. getInstance shares
 * one eagerly created instance.
 */
package com.quasara.peb.epbd.on_demand_ventilation;

import com.quasara.peb.epbd.AbstractEPBDReferenceRecords;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnDemandVentilation_EPBDReferenceRecords extends AbstractEPBDReferenceRecords<OnDemandVentilationEPBD> {

    /**
     * Created while the class initializes, before the logger below is assigned, so any code
     * reached from the constructor that used log would see null.
     */
    private static OnDemandVentilation_EPBDReferenceRecords instance = new OnDemandVentilation_EPBDReferenceRecords();

    public static OnDemandVentilation_EPBDReferenceRecords getInstance() {
        return instance;
    }

    private static final Logger log = LogManager.getLogger(OnDemandVentilation_EPBDReferenceRecords.class);

    private final List<OnDemandVentilationEPBD> onDemandVentilations;

    public OnDemandVentilation_EPBDReferenceRecords() {
        // When false reaches constructList, the isValidRecord check short-circuits and every
        // parsed record is converted.
        onDemandVentilations = createList(false);
    }

    public List<OnDemandVentilationEPBD> getOnDemandVentilations() {
        return onDemandVentilations;
    }

    @Override
    public ExcelImporter getImporter() {
        return new OnDemandVentilation_ExcelImporter();
    }

    @Override
    protected List<OnDemandVentilationEPBD> constructList(boolean checkValidRecord) {
        // Without an EPBD file there is nothing to read, so an empty mutable list is returned and
        // no timing is recorded.
        if (!DatabaseServices.getInstance().getEpbdVersion().isEPBDFilePresent()) {
            return new ArrayList<>();
        }

        final Chrono chrono = Chrono.at(OnDemandVentilation_EPBDReferenceRecords.class)
                .measure("Loading EPBD from excel")
                .start();

        final List<IEPBDRecord> records = getRecords(new OnDemandVentilation_TabDefinition());
        chrono.slice("after get records of On Demand Ventilation");
        final List<OnDemandVentilationEPBD> onDemandVentilationEPBDs = new ArrayList<>();
        for (final IEPBDRecord iepbdRecord : records) {

            if (Boolean.TRUE.equals(checkValidRecord) && !isValidRecord(iepbdRecord)) {
                continue;
            }

            // The cast requires each record to be an OnDemandVentilation_Record, the only type
            // OnDemandVentilation_ExcelImporter creates.
            final OnDemandVentilation_Record record = (OnDemandVentilation_Record) iepbdRecord;
            final OnDemandVentilationEPBD onDemandVentilationEPBD = new OnDemandVentilationEPBD();
            onDemandVentilationEPBD.setId(record.identifier);
            onDemandVentilationEPBD.setManufacturer(record.brand);
            // The French product ID serves as manufacturer identifier and as the default reference
            // name; the Dutch ID only fills the Dutch name.
            onDemandVentilationEPBD.setManufacturerIdentifier(record.productId_fr);
            onDemandVentilationEPBD.setReferenceName(record.productId_fr);
            onDemandVentilationEPBD.setReferenceName_fr(record.productId_fr);
            onDemandVentilationEPBD.setReferenceName_nl(record.productId_nl);
            onDemandVentilationEPBD.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, record.freducHeat);
            onDemandVentilationEPBD.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_COOL, record.freducCool);
            // Bypass is true only when freducCool is exactly 1.0; a null factor or, say, 0.8 gives
            // false.
            onDemandVentilationEPBD.setAttributeValue(ElementAttributesExtend.VENTILATION_SYSTEM_HAS_A_BYPASS, record.freducCool != null && record.freducCool == 1);
            onDemandVentilationEPBD.setAttributeValue(ElementAttributes.REDUCTION_FACTOR_VENT_OVERHEAT, record.freducOverHeat);
            onDemandVentilationEPBD.setValidityStartDateEPBD(record.validityDateStart);
            onDemandVentilationEPBD.setValidityEndDateEPBD(record.validityDateEnd);

            onDemandVentilationEPBDs.add(onDemandVentilationEPBD);
        }
        chrono.stop("All operation completed").report().summarizeToLog();
        return onDemandVentilationEPBDs;
    }

}
