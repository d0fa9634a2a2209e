/*
 * Reads the heat-exchanger sheet of the EPBD workbook into HeatExchanger_Record objects. For each
 * existing row from index 1 to the last row, it reads every cell at the column index given by the
 * tab definition through ExcelHelper. It keeps the record only if EPBDValidatorEngine accepts it
 * with a HeatExchangerEPBDValidator. The workbook comes from the current EPBD version in
 * DatabaseServices, and the sheet is looked up by the tab definition's name.
 */
package com.quasara.peb.epbd.heat_exchanger;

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

class HeatExchanger_ExcelImporter extends ExcelImporter {

	private static final Logger log = LogManager.getLogger(HeatExchanger_ExcelImporter.class);
	/**
	 * Row 0 of the sheet is never read as data.
	 */
	private static final int ROW_START = 1;

	@Override public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {
		List<IEPBDRecord> excelRows = new ArrayList<>();
		try {
			XSSFWorkbook wb = DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
			XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());
			int lastRowNum = sheet.getLastRowNum();
			for (int i = ROW_START; i <= lastRowNum; i++) {
				XSSFRow sheetRow = sheet.getRow(i);
				// Rows that the sheet holds no object for are skipped, so blank gaps do not stop
				// the loop.
				if (sheetRow != null) {
					HeatExchanger_Record record = new HeatExchanger_Record();
					
					// The caller must pass a HeatExchanger_TabDefinition, since only it declares
					// the column accessors used below; any other definition fails here with
					// ClassCastException.
					HeatExchanger_TabDefinition tabDefinition = (HeatExchanger_TabDefinition) iTabDefinition;
					
					record.identifier = ExcelHelper.getIdentifier(tabDefinition.identifierIndex(), sheetRow);
					record.brand = ExcelHelper.getValueAsString(tabDefinition.brandIndex(), sheetRow);
					record.productId_fr = ExcelHelper.getValueAsString(tabDefinition.productIdFr(), sheetRow);
					record.productId_nl = ExcelHelper.getValueAsString(tabDefinition.productIdNl(), sheetRow);
					record.regulationType = ExcelHelper.getValueAsBoolean(tabDefinition.automaticRegulation(), sheetRow);

					record.flow1 = ExcelHelper.getValueAsDouble(tabDefinition.flow1(), sheetRow);
					record.efficiency1 = ExcelHelper.getValueAsDouble(tabDefinition.efficiency1(), sheetRow);

					record.flow2 = ExcelHelper.getValueAsDouble(tabDefinition.flow2(), sheetRow);
					record.efficiency2 = ExcelHelper.getValueAsDouble(tabDefinition.efficiency2(), sheetRow);

					record.flow3 = ExcelHelper.getValueAsDouble(tabDefinition.flow3(), sheetRow);
					record.efficiency3 = ExcelHelper.getValueAsDouble(tabDefinition.efficiency3(), sheetRow);

					record.flow4 = ExcelHelper.getValueAsDouble(tabDefinition.flow4(), sheetRow);
					record.efficiency4 = ExcelHelper.getValueAsDouble(tabDefinition.efficiency4(), sheetRow);

					// The category and the regulation type read above are the two values the
					// validator checks before the row is kept.
					record.category = ExcelHelper.getValueAsString(tabDefinition.typeIndex(), sheetRow);
					
					record.bypassFR = ExcelHelper.getValueAsString(tabDefinition.bypassFr(), sheetRow);
					
					record.validityDateStart = ExcelHelper.getValueAsDate(tabDefinition.validityDateStartIndex(), sheetRow);
					record.validityDateEnd = ExcelHelper.getValueAsDate(tabDefinition.validityDateEndIndex(), sheetRow);

					if (EPBDValidatorEngine.validate(record, new HeatExchangerEPBDValidator())) {
						excelRows.add(record);
					}
				}
			}
		} catch (IOException e) {
			// An IOException is logged and the rows collected before it are still returned, so
			// callers get a possibly shorter list instead of an exception.
			log.error(e);
		}
		return excelRows;
	}
}
