/*
 * Builds the fines administration CSV text for a project in two steps. The row mapper first
 * extracts fine data rows from the project, then the CSV mapper renders them under a new header
 * row. Both collaborators are supplied through the constructor.
 */
package com.quasara.peb.projectfileexport.rbc.finesadministration;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRow;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRowMapper;

import java.util.List;

public class FinesAdministrationService {

    private final FinesAdministrationCsvMapper finesAdministrationCsvMapper;
    private final FinesDataRowMapper finesDataRowMapper;

    public String createCsvContents(Project project) {
        List<FinesDataRow> dataRows = finesDataRowMapper.mapDataRows(project);
        // If mapDataRows returns a null or empty list, the result is an empty string with no
        // header.
        return finesAdministrationCsvMapper.mapToCsv(dataRows, new FinesAdministrationHeaderRow());
    }

    public FinesAdministrationService(FinesAdministrationCsvMapper finesAdministrationCsvMapper,
                                      FinesDataRowMapper finesDataRowMapper) {
        this.finesAdministrationCsvMapper = finesAdministrationCsvMapper;
        this.finesDataRowMapper = finesDataRowMapper;
    }
}
