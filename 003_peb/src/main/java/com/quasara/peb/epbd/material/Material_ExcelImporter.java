/*
 * Reads one worksheet tab of the EPBD workbook into Material_Record objects, one per non-empty row
 * from the second row on. The tab definition supplies the sheet name, column indexes and either a
 * fixed group or none. The subtype cell sets the type through Material_TypeAndSubTypeConverter
 * and, when no group is fixed, the group through MaterialGroupConverter. Only records accepted by
 * EPBDValidatorEngine.validate are returned.
 */
package com.quasara.peb.epbd.material;

import com.quasara.peb.epbd.EPBDValidatorEngine;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.epbd.ITabDefinition;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.util.ExcelHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Material_ExcelImporter extends ExcelImporter {

    private static final Logger log = LogManager.getLogger(Material_ExcelImporter.class);

    /**
     * Zero-based POI row index, so sheet row 0 is never read.
     */
    private static final int ROW_START = 1;


    @Override
    public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {
        List<IEPBDRecord> excelRows = new ArrayList<>();


        XSSFWorkbook wb = null;
        try {
            // If an IOException occurs, it is logged and the rows collected so far, possibly none,
            // are returned instead of the error being propagated.
            wb = DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
            // The tab named by tabName must exist, since POI's getSheet returns null for an
            // unknown name and the next line would then fail.
            XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());

            final int lastRowNum = sheet.getLastRowNum();

            // getLastRowNum is the zero-based index of the last row, so the bound is inclusive.
            // For example, a last index of 5 reads rows 1 to 5.
            for (int i = ROW_START; i <= lastRowNum; i++) {

                final XSSFRow sheetRow = sheet.getRow(i);
                // POI returns null for rows that were never written; they are skipped rather than
                // turned into empty records.
                if (sheetRow == null) {
                    continue;
                }

                // Only Material_TabDefinition constants are accepted. Any other ITabDefinition
                // throws ClassCastException on the first non-empty row.
                Material_TabDefinition tabDefinition = (Material_TabDefinition) iTabDefinition;

                final Material_Record record = new Material_Record();
                record.brand = ExcelHelper.getValueAsString(tabDefinition.brandIndex(), sheetRow);
                record.identifier = ExcelHelper.getIdentifier(tabDefinition.identifierIndex(), sheetRow);
                record.productId_fr = ExcelHelper.getValueAsString(tabDefinition.productIndexFr(), sheetRow);
                record.productId_nl = ExcelHelper.getValueAsString(tabDefinition.productIndexNl(), sheetRow);
                String subTypeValue = ExcelHelper.getValueAsString(tabDefinition.typeSubtypeIndex(), sheetRow);

                ElementAttributes materialGroup = tabDefinition.materialGroup();

                // Only HOMOGENEOUS_NON_HOMOGENEOUS returns no group. Its subtype must then start
                // with 1.2, otherwise the IllegalArgumentException escapes this method, since only
                // IOException is caught.
                if (materialGroup == null) {
                    record.MATERIAL_GRP = MaterialGroupConverter.getGroupFromString(subTypeValue);
                } else {
                    record.MATERIAL_GRP = materialGroup;
                }

                record.MATERIAL_TYPE = Material_TypeAndSubTypeConverter.getMaterialFromString(subTypeValue);
                record.rui = ExcelHelper.getValueAsDouble(tabDefinition.RuiIndex(), sheetRow);
                record.rue = ExcelHelper.getValueAsDouble(tabDefinition.RueIndex(), sheetRow);
                record.lambdaUi = ExcelHelper.getValueAsDouble(tabDefinition.lambdaUiIndex(), sheetRow);
                record.lambdaUe = ExcelHelper.getValueAsDouble(tabDefinition.lambdaUeIndex(), sheetRow);
                record.validityDateStart = ExcelHelper.getValueAsDate(tabDefinition.validityDateStartIndex(), sheetRow);
                record.validityDateEnd = ExcelHelper.getValueAsDate(tabDefinition.validityDateEndIndex(), sheetRow);
                // All three thickness values are parsed from the same column by different
                // ExcelHelper getters.
                record.thickness = ExcelHelper.getThickness(tabDefinition.thicknessIndex(), sheetRow);
                record.minThickness = ExcelHelper.getMinThickness(tabDefinition.thicknessIndex(), sheetRow);
                record.maxThickness = ExcelHelper.getMaxThickness(tabDefinition.thicknessIndex(), sheetRow);
                // On the two tabs that do not override volumicMassIndex it is -1, and the result
                // depends on how ExcelHelper.getString handles that index.
                record.volumicMass = ExcelHelper.getString(tabDefinition.volumicMassIndex(), sheetRow);

                // Rows rejected by the validator are dropped already at read time, before any
                // check in Material_EPBDReferenceRecords.
                if (EPBDValidatorEngine.validate(record)) {
                    excelRows.add(record);
                }

            }
        } catch (IOException e) {
            log.error(e);
        }

        return excelRows;
    }


}
