/*
 * Shared base for version-gated converters. A subclass supplies its version string and applies its
 * changes only when isRecordBefore reports an older record. It finds the record's top-level
 * context holders through getContextHolders.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class BaseConverter implements Converter {

    private static final Logger log = LogManager.getLogger(BaseConverter.class);

    /**
     * Both version strings go through PebVersion.findEnum. The result is true when the converter's
     * version compares greater: a record at 10.9.5 meets converter 11.4.5 and returns true, while
     * an equal version returns false and is left alone.
     */
    protected boolean isRecordBefore(DatabaseRecord databaseRecord) {
        PebVersion converterVersion = PebVersion.findEnum(getVersion());
        PebVersion recordVersion = PebVersion.findEnum(databaseRecord.getVersion());
        boolean isBefore = converterVersion.compareTo(recordVersion) > 0;
        if (isBefore) {
            log.info("usage of converter {}", getVersion());
        }
        return isBefore;

    }

    /**
     * Keeps only the top-level records that are IContextHolder, in record order, and skips any
     * other object.
     */
    protected List<IContextHolder> getContextHolders(DatabaseRecord databaseRecord) {
        List<IContextHolder> holders = new ArrayList<>();
        for (Object o : databaseRecord.getRecords()) {
            if (o instanceof IContextHolder contextHolder) {
                holders.add(contextHolder);
            }
        }
        return holders;
    }

    protected abstract String getVersion();
}
