/*
 * Runs each Participant found in records older than 15.0.0 through
 * DeelgemeenteToGemeenteConversion, changing the participants in place.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.libraries.DatabaseRecord;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.ref.administrative.DeelgemeenteToGemeenteConversion;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Converter_15_0_0 extends BaseConverter {

    /**
     * One shared instance, taken in the constructor. ConverterService builds this converter once
     * when that class loads, so the lookup happens then, not per record.
     */
    private DeelgemeenteToGemeenteConversion deelgemeenteConverter;

    public Converter_15_0_0() {
        deelgemeenteConverter = DeelgemeenteToGemeenteConversion.getInstance();
    }

    @Override
    protected String getVersion() {
        return "15.0.0";
    }

    @Override
    public DatabaseRecord convert(DatabaseRecord databaseRecord) {
        if (isRecordBefore(databaseRecord)) {
            // Participants are collected from all holders before any of them is converted.
            List<Participant> participants = new ArrayList<>();
            for (IContextHolder contextHolder : getContextHolders(databaseRecord)) {
                participants.addAll(AbstractElementUtil.getAllElement(contextHolder, Participant.class));
            }
            for (Participant participant : participants) {
                deelgemeenteConverter.convert(participant);
            }
        }
        return databaseRecord;
    }
}
