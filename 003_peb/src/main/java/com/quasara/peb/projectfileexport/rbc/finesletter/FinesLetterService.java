/*
 * Builds the fines letter CSV text for a project. The row mapper first extracts fine data rows,
 * then the letter CSV mapper renders them under a new header row. Both collaborators are supplied
 * through the constructor.
 */
package com.quasara.peb.projectfileexport.rbc.finesletter;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRow;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRowMapper;

import java.util.List;

public class FinesLetterService {

    private final FinesLetterCsvMapper finesLetterCsvMapper;
    private final FinesDataRowMapper finesDataRowMapper;

    public String createCsvContents(Project project) {
        List<FinesDataRow> dataRows = finesDataRowMapper.mapDataRows(project);
        // A null or empty row list produces an empty string with no header or total.
        return finesLetterCsvMapper.mapToCsv(dataRows, new FinesLetterHeaderRow());
    }

    public FinesLetterService(FinesLetterCsvMapper finesLetterCsvMapper,
                              FinesDataRowMapper finesDataRowMapper) {
        this.finesLetterCsvMapper = finesLetterCsvMapper;
        this.finesDataRowMapper = finesDataRowMapper;
    }
}
