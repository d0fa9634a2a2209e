/*
 * Parses rows of the on-demand ventilation sheet into OnDemandVentilation_Record objects. The
 * workbook is opened through the current EPBD version, the sheet is found by the tab definition's
 * name, and each data row is read column by column with the definition's indexes via ExcelHelper.
 * Each record passes through EPBDValidatorEngine with OnDemandVentilationEPBDValidator before it
 * is collected.
 */
package com.quasara.peb.epbd.on_demand_ventilation;

import com.quasara.peb.epbd.EPBDValidatorEngine;
import com.quasara.peb.epbd.ExcelImporter;
import com.quasara.peb.epbd.IEPBDRecord;
import com.quasara.peb.epbd.ITabDefinition;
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

class OnDemandVentilation_ExcelImporter extends ExcelImporter {
    private static final Logger log = LogManager.getLogger(OnDemandVentilation_ExcelImporter.class);
    /**
     * Zero-based, so reading starts at the sheet's second row and row 0 is never parsed.
     */
    private final static int ROW_START = 1;


    @Override
    public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {
        // Rows collected before an IOException are still returned, since the list lives outside
        // the try block.
        final List<IEPBDRecord> excelRows = new ArrayList<>();
        //Returns the workbook object from the input stream:
        try {

            final XSSFWorkbook wb = DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
            //Returns the worksheet named as tabName:
            final XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());
            //Returns the index of the last row on this sheet, or -1 if there are no rows:
            final int lastRowNum = sheet.getLastRowNum();

            //Cycles through all rows of the Excel sheet.
            for (int i = ROW_START; i <= lastRowNum; i++) {
                //Returns row identified by row parameter based on its “row number parameter:
                final XSSFRow sheetRow = sheet.getRow(i);

                // Rows that were never written in the sheet come back null from getRow and are
                // skipped; with a lastRowNum of -1 the loop does not run at all.
                if (sheetRow == null) {
                    continue;
                }
                // The cast requires the caller to pass an OnDemandVentilation_TabDefinition; any
                // other ITabDefinition throws ClassCastException here, on the first non-null row.
                final OnDemandVentilation_TabDefinition tabDefinition = (OnDemandVentilation_TabDefinition) iTabDefinition;
                final OnDemandVentilation_Record record = new OnDemandVentilation_Record();
                record.identifier = ExcelHelper.getIdentifier(tabDefinition.identifierIndex(), sheetRow);
                record.type = ExcelHelper.getValueAsString(tabDefinition.typeIndex(), sheetRow);
                record.brand = ExcelHelper.getValueAsString(tabDefinition.brandIndex(), sheetRow);
                // The French ID comes from column index 7, the Dutch one from index 6.
                record.productId_fr = ExcelHelper.getValueAsString(tabDefinition.productIdFr(), sheetRow);
                record.productId_nl = ExcelHelper.getValueAsString(tabDefinition.productIdNl(), sheetRow);
                record.freducHeat = ExcelHelper.getValueAsDouble(tabDefinition.getFReducHeat(), sheetRow);
                record.freducCool = ExcelHelper.getValueAsDouble(tabDefinition.getFReducCool(), sheetRow);
                record.freducOverHeat = ExcelHelper.getValueAsDouble(tabDefinition.getFReducOverHeat(), sheetRow);
                record.validityDateStart = ExcelHelper.getValueAsDate(tabDefinition.validityDateStartIndex(), sheetRow);
                record.validityDateEnd = ExcelHelper.getValueAsDate(tabDefinition.validityDateEndIndex(), sheetRow);
                // The validator accepts every record, so in practice each non-null row is kept.
                if (EPBDValidatorEngine.validate(record, new OnDemandVentilationEPBDValidator())) {
                    excelRows.add(record);
                }
            }
        } catch (IOException e) {
            log.error(e);
        }
        return excelRows;
    }


}
