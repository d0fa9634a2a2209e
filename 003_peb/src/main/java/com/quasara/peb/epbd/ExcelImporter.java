/*
 * Contract for turning one tab of an EPBD Excel stream into records.
 */
package com.quasara.peb.epbd;

import java.io.InputStream;
import java.util.List;

public abstract class ExcelImporter {

    public abstract List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition);

}
