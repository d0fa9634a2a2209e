/*
 * Turns fine data rows into semicolon-separated text: a fixed header row, then one fourteen-column
 * line for each non-null row. The public mapToCsv drives two private overloads. One flattens a row
 * into strings. The other hands any string list to the shared helper, which joins it with ";".
 * Rows are concatenated with an empty delimiter, so any line breaks come from the helper's output.
 */
package com.quasara.peb.projectfileexport.rbc.finesadministration;

import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinesAdministrationCsvMapper {

    private RBCProjectFileExportHelper rbcProjectFileExportHelper
            = new RBCProjectFileExportHelper();

    public String mapToCsv(List<FinesDataRow> dataRows, FinesAdministrationHeaderRow headerRow) {
        // A null or empty list yields "" with no header at all, so an export with no rows is empty
        // rather than header-only.
        if (dataRows == null || dataRows.isEmpty()) {
            return "";
        }

        List<String> csvRows = new ArrayList<>();

        // headerRow is dereferenced here, so it must be non-null whenever there are rows.
        String headerRowAsCsv = mapToCsv(headerRow.getHeaderElements());
        csvRows.add(headerRowAsCsv);

        for (FinesDataRow dataRow : dataRows) {
            // Null entries are skipped silently and produce no line.
            if (dataRow != null) {
                String rowAsCsv = mapToCsv(dataRow);
                csvRows.add(rowAsCsv);
            }
        }

        return String.join("", csvRows);
    }

    private String mapToCsv(FinesDataRow dataRow) {
        // The element order must match the fourteen labels in FinesAdministrationHeaderRow.
        // Surface goes through the helper's string conversion, and the fine goes through mapFine.
        List<String> dataRowAsElements = Arrays.asList(
                mapPermisUrbanismeReference(dataRow.permisUrbanismeReference()),
                dataRow.unitIdentifier(),
                dataRow.encodingDate(),
                dataRow.buildingName(),
                dataRow.unitName(),
                dataRow.constructionType(),
                dataRow.functionalZoneClassTypeLabel(),
                dataRow.exigenceName(),
                dataRow.spaceOrParoisName(),
                dataRow.spaceOrParoisType(),
                rbcProjectFileExportHelper.getValueAsString(dataRow.surface()),
                dataRow.exigenceReferenceValue(),
                dataRow.exigenceCurrentValue(),
                mapFine(dataRow.fine())
        );

        return mapToCsv(dataRowAsElements);
    }

    /**
     * Keeps only the trailing run of digits by scanning from the end and stopping at the first
     * non-digit. For example, "AB-12/345" gives "345", while "12X" gives "" because its last
     * character is not a digit. Null or blank input also gives "".
     */
    private String mapPermisUrbanismeReference(String permisUrbanismeReference) {
        if (permisUrbanismeReference == null || permisUrbanismeReference.trim().isEmpty()) {
            return "";
        } else {
            StringBuilder result = new StringBuilder();

            for (int i = permisUrbanismeReference.length() - 1; i >= 0; i--) {
                char character = permisUrbanismeReference.charAt(i);

                if (!Character.isDigit(character)) {
                    break;
                } else {
                    // Inserting at index 0 while scanning backwards rebuilds the digits in their
                    // original order.
                    result.insert(0, character);
                }
            }

            return result.toString();
        }
    }

    private String mapFine(Double fine) {
        // Appends " €" after the helper's formatting of the amount.
        return rbcProjectFileExportHelper.getValueAsString(fine, true) + " €";
    }

    private String mapToCsv(List<String> rowElements) {
        return rbcProjectFileExportHelper.concatenateRowDataWithSeparator(rowElements, ";");
    }
}
