package com.quasara.peb.epbd.solar_protection;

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

class SolarProtection_ExcelImporter extends ExcelImporter {
    private static final Logger log = LogManager.getLogger(SolarProtection_ExcelImporter.class);

    /**
     * POI rows are zero-based; index 1 skips the first sheet row.
     */
    private final static int ROW_START = 1; //line start in excel file
    //Get data in file and iterate them:
    @Override
    public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {
        final List<IEPBDRecord> excelRows = new ArrayList<>();
        //Returns the workbook object from the input stream:
        try {

            // The workbook must hold a sheet named by tabName; only IOException is handled here.
            final XSSFWorkbook wb = DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
            //Returns the worksheet named as tabName:
            final XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());
            //Returns the index of the last row on this sheet, or -1 if there are no rows:
            final int lastRowNum = sheet.getLastRowNum();

            //Cycles through all rows (i times) of the Excel sheet.
            for (int i = ROW_START; i <= lastRowNum; i++) {
                //Returns row identified by row parameter based on its “row number parameter:
                final XSSFRow sheetRow = sheet.getRow(i);

                // POI returns null for rows never written, and they are skipped. An empty sheet
                // reports last row -1 and gives an empty list.
                if (sheetRow == null) {
                    continue;
                }
                // The caller must pass a SolarProtection_TabDefinition, else the first non-null
                // row throws ClassCastException.
                final SolarProtection_TabDefinition tabDefinition = (SolarProtection_TabDefinition) iTabDefinition;
                final SolarProtection_Record record = new SolarProtection_Record();
                //Retrieves data from each row and affect to record:
                record.identifier = ExcelHelper.getIdentifier(tabDefinition.identifierIndex(), sheetRow);
                record.type = ExcelHelper.getValueAsString(tabDefinition.typeIndex(), sheetRow);
                record.brand = ExcelHelper.getValueAsString(tabDefinition.brandIndex(), sheetRow);
                record.parallelType = ExcelHelper.getValueAsString(tabDefinition.parallelTypeIndex(), sheetRow);
                record.productId_fr = ExcelHelper.getValueAsString(tabDefinition.productIndexFr(), sheetRow);
                record.productId_nl = ExcelHelper.getValueAsString(tabDefinition.productIndexNl(), sheetRow);
                record.validityDateStart = ExcelHelper.getValueAsDate(tabDefinition.validityDateStartIndex(), sheetRow);
                record.validityDateEnd = ExcelHelper.getValueAsDate(tabDefinition.validityDateEndIndex(), sheetRow);
                // Transmission comes from column 11 and external reflection from column 12. The
                // internal reflection column 13 is not read.
                record.FACTEUR_TRANSMISSION_SOLAIRE = ExcelHelper.getValueAsDouble(tabDefinition.solarTransmissionIndex(), sheetRow);
                record.FACTEUR_REFLECTION_SOLAIRE = ExcelHelper.getValueAsDouble(tabDefinition.solarReflexionExtIndex(), sheetRow);
                record.rsh = ExcelHelper.getValueAsDouble(tabDefinition.RshIndex(), sheetRow);

                //Validate the completeness of the retrieved data
                if(EPBDValidatorEngine.validate(record, new SolarProtectionEPBDValidator())){
                    // Kept only if EPBDValidatorEngine accepts it. SolarProtectionEPBDValidator
                    // rejects rows missing either solar factor.
                    excelRows.add(record);
                }
            }
        } catch (IOException e) {
            // The error is only logged. Rows gathered before it, possibly none, are still
            // returned.
            log.error(e);
        }

        return excelRows;
    }
}
