/*
 * One conversion step from a DatabaseRecord to the record passed on.
 */
package com.quasara.peb.logic.conversion.database;

import com.quasara.peb.model.libraries.DatabaseRecord;

public interface Converter {

    DatabaseRecord convert(DatabaseRecord databaseRecord);
    
}
