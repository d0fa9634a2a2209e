/*
 * Registered 16.0.0 step that returns every record unchanged. It never checks the version, so it
 * logs nothing.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.libraries.DatabaseRecord;

public class Converter_16_0_0 extends BaseConverter {

    @Override
    protected String getVersion() {
        return "16.0.0";
    }

    @Override
    public DatabaseRecord convert(DatabaseRecord databaseRecord) {
        //do nothing
        return databaseRecord;
    }
}
