/*
 * Reads ventilator rows from an EPBD workbook stream into Ventilator_Record objects. The workbook
 * comes from the current EPBD version, the sheet is chosen by the tab definition's name, and the
 * column positions come from Ventilator_TabDefinition. Each filled record is kept only if
 * VentilatorEPBDValidator accepts it through EPBDValidatorEngine.
 */
package com.quasara.peb.epbd.ventilator;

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

class Ventilator_ExcelImporter extends ExcelImporter {

    private static final Logger log = LogManager.getLogger(Ventilator_ExcelImporter.class);
    /**
     * Row index 0 is skipped, so reading starts at the second sheet row.
     */
    private static final int ROW_START=1;

    @Override
    public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {

        List<IEPBDRecord> excelRows = new ArrayList<>();
        try {
            // Opening the stream is handed to the EPBD version object, which may throw
            // IOException.
            XSSFWorkbook wb =  DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
            // POI returns null when the workbook has no sheet with this name.
            XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());
            // getLastRowNum is the zero-based index of the last row, which is why the loop bound
            // is inclusive.
            int lastRowNum = sheet.getLastRowNum();

            for (int i = ROW_START; i <= lastRowNum; i++) {
                XSSFRow sheetRow = sheet.getRow(i);
                // Rows never written in the sheet come back null and are skipped.
                if(sheetRow != null) {

                    // Any other ITabDefinition implementation makes this cast throw
                    // ClassCastException.
                    Ventilator_TabDefinition tabDefinition = (Ventilator_TabDefinition) iTabDefinition;

                    Ventilator_Record record = new Ventilator_Record();
                    record.identifier = ExcelHelper.getIdentifier(tabDefinition.identifierIndex(),sheetRow);
                    record.type = ExcelHelper.getValueAsString(tabDefinition.typeIndex(), sheetRow);
                    record.brand = ExcelHelper.getValueAsString(tabDefinition.brandIndex(), sheetRow);
                    record.productId_fr = ExcelHelper.getValueAsString(tabDefinition.productIdFr(), sheetRow);
                    record.productId_nl = ExcelHelper.getValueAsString(tabDefinition.productIdNl(), sheetRow);
                    record.typeMoteur1 = ExcelHelper.getValueAsString(tabDefinition.typeMoteur1(), sheetRow);;
                    record.typeMoteur2 = ExcelHelper.getValueAsString(tabDefinition.typeMoteur2(), sheetRow);;
                    record.pElec1 = ExcelHelper.getValueAsDouble(tabDefinition.pElec1(), sheetRow);
                    record.pElec2 = ExcelHelper.getValueAsDouble(tabDefinition.pElec2(), sheetRow);
                    record.validityDateStart = ExcelHelper.getValueAsDate(tabDefinition.validityDateStartIndex(), sheetRow);
                    record.validityDateEnd = ExcelHelper.getValueAsDate(tabDefinition.validityDateEndIndex(), sheetRow);

                    // Rows with neither electrical power are dropped here.
                    if (EPBDValidatorEngine.validate(record, new VentilatorEPBDValidator())) {
                        excelRows.add(record);
                    }
                }
            }
        }catch (IOException e){
            log.error(e);
        }
        return excelRows;
    }
}
