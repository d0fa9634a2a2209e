/*
 * Loads the rows of one EPBD spreadsheet tab through a subclass's importer and turns them into
 * library elements. getRecords reads the stream of the current EPBD version, the subclass's
 * constructList builds the elements, and createList then stamps each element with the current
 * version.
 */
package com.quasara.peb.epbd;

import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.services.DatabaseServices;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEPBDReferenceRecords<T extends IEPBDElement>  {
    private static final Logger log = LogManager.getLogger(AbstractEPBDReferenceRecords.class);

    public List<IEPBDRecord> getRecords(ITabDefinition tabDefinition) {
        ExcelImporter importer = getImporter();
        EPBDVersion epbdVersion = DatabaseServices.getInstance().getEpbdVersion();
        return importer.extractFromExcelStream(epbdVersion.getCurrentVersionAsStream(), tabDefinition);
    }

    public abstract ExcelImporter getImporter();

    /**
     * A record stays valid until its end date has passed, so an end date equal to now still counts
     * as valid. A null end date would throw here; the shown importer drops such rows through
     * CommonEPBDValidator.
     */
    public boolean isValidRecord(IEPBDRecord record) {
        if(record.getValidityDateEnd().before(new Date())){
            log.debug("validity end date is before current date "+record.getIdentifier());
            return false;
        }
        return true;
    }

    public List<T> createList(boolean checkValidRecord){
        EPBDVersion epbdVersion = DatabaseServices.getInstance().getEpbdVersion();
        List<T> list = constructList(checkValidRecord);
        for(T element : list){
            element.setEpbdVersionSource(epbdVersion.getCurrentVersion());
        }
        return list;
    }
    protected abstract List<T> constructList(boolean checkValidRecord);
}
