/*
 * Renders fine data rows as semicolon-separated text for a letter: a header, one six-column line
 * per row with a non-negligible fine, and a closing total line. The public mapToCsv filters the
 * rows, formats each one with a private overload, builds the footer from the unfiltered list, and
 * joins everything with an empty delimiter. The shared helper joins each line's elements with ";".
 */
package com.quasara.peb.projectfileexport.rbc.finesletter;

import com.quasara.peb.projectfileexport.rbc.common.RBCProjectFileExportHelper;
import com.quasara.peb.projectfileexport.rbc.fines.FinesDataRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinesLetterCsvMapper {

    private RBCProjectFileExportHelper rbcProjectFileExportHelper
            = new RBCProjectFileExportHelper();

    public String mapToCsv(List<FinesDataRow> dataRows, FinesLetterHeaderRow headerRow) {
        // Null or empty input returns "" with no header and no total line.
        if (dataRows == null || dataRows.isEmpty()) {
            return "";
        }

        List<String> csvRows = new ArrayList<>();

        String headerRowAsCsv = mapToCsv(headerRow.getHeaderElements());
        csvRows.add(headerRowAsCsv);

        // Drops rows whose fine is null or has an absolute value below 0.01. For example, 0.004 is
        // dropped, while 0.01 and -5.0 are kept.
        List<FinesDataRow> filteredDataRows = dataRows.stream()
                .filter(finesDataRow -> finesDataRow.fine() != null
                        && Math.abs(finesDataRow.fine() - 0.0) >= 0.01)
                .toList();

        for (FinesDataRow dataRow : filteredDataRows) {
            if (dataRow != null) {
                String rowAsCsv = mapToCsv(dataRow);
                csvRows.add(rowAsCsv);
            }
        }

        // The total is built from dataRows, not the filtered list. Fines smaller than 0.01 still
        // count toward it, and only null fines are left out.
        String footerRowAsCsv = mapFooterRow(dataRows);
        csvRows.add(footerRowAsCsv);

        return String.join("", csvRows);
    }

    private String mapToCsv(FinesDataRow dataRow) {
        // When the exigence name equals the localized ventilation label, the space or wall type is
        // appended in parentheses. equals is called on exigenceName, so it must be non-null.
        String concernedExigence = dataRow.exigenceName()
                .equals(rbcProjectFileExportHelper.getMessageString("Exigences.VENTILATION"))
                ? dataRow.exigenceName() + " (" + dataRow.spaceOrParoisType() + ")"
                : dataRow.exigenceName();

        // The reference and current values each get the SI unit appended after a space. String
        // concatenation renders a null part as "null".
        List<String> dataRowAsElements = Arrays.asList(
                dataRow.unitName(),
                dataRow.spaceOrParoisName(),
                concernedExigence,
                dataRow.exigenceReferenceValue() + " " + dataRow.exigenceUnitSI(),
                dataRow.exigenceCurrentValue() + " " + dataRow.exigenceUnitSI(),
                rbcProjectFileExportHelper.getValueAsString(dataRow.fine(), true) + " €"
        );

        return mapToCsv(dataRowAsElements);
    }

    private String mapFooterRow(List<FinesDataRow> dataRows) {
        // Sums every non-null fine. The sum is 0.0 when there are none, and the total line is
        // still written.
        Double totalFine = dataRows.stream()
                .filter(finesDataRow -> finesDataRow.fine() != null)
                .mapToDouble(FinesDataRow::fine)
                .sum();

        // The label in the first column and four empty cells place the total under the amount
        // column.
        List<String> dataRowAsElements = Arrays.asList(
                rbcProjectFileExportHelper.getMessageString("AbstractElementResultView.Total"),
                "",
                "",
                "",
                "",
                rbcProjectFileExportHelper.getValueAsString(totalFine, true) + " €"
        );

        return mapToCsv(dataRowAsElements);
    }

    private String mapToCsv(List<String> rowElements) {
        return rbcProjectFileExportHelper.concatenateRowDataWithSeparator(rowElements, ";");
    }
}
