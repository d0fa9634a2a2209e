/*
 * Upgrades a parsed DatabaseRecord in memory. Each top-level context holder first gets doOperation
 * with a fresh OperationContext. The record then passes through the registered converters in turn,
 * each one's output feeding the next.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationContext;
import com.quasara.peb.model.libraries.DatabaseRecord;

import java.util.ArrayList;
import java.util.List;

public class ConverterService {

    /**
     * Filled once at class load, in ascending version order, which is the order the conversions
     * apply. Each converter checks the record version itself, so a new step goes at its place in
     * this list.
     */
    private static List<Converter> converters;
    static {
        converters = new ArrayList<>();
        converters.add(new Converter_10_9_5());
        converters.add(new Converter_11_4_5());
        converters.add(new Converter_12_2_0());
        converters.add(new Converter_15_0_0());
        converters.add(new Converter_16_0_0());
    }

    public DatabaseRecord convert(DatabaseRecord databaseRecord) {
        for (Object o : databaseRecord.getRecords()) {
            if (o instanceof IContextHolder contextHolder) {
                contextHolder.doOperation(new OperationContext());
            }
        }
        for(Converter converter : converters) {
            databaseRecord = converter.convert(databaseRecord);
        }

        return databaseRecord;
    }

}
