/*
 * Reads every row after the header of the named tab into AlimentationReglableOpening_Record
 * objects. Each field is filled from the column position the tab definition gives, through
 * ExcelHelper. Only rows that pass both the common date check and the regulation-type check are
 * kept. Failing rows are dropped without a trace here; the validators log why they failed.
 */
package com.quasara.peb.epbd.alimentation_reglable_opening;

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

class AlimentationReglableOpening_ExcelImporter extends ExcelImporter {

	private static final Logger log = LogManager.getLogger(AlimentationReglableOpening_ExcelImporter.class);

	private static final int ROW_START = 1; // header row we skip

	public List<IEPBDRecord> extractFromExcelStream(InputStream inputStream, ITabDefinition iTabDefinition) {

		List<IEPBDRecord> excelRows = new ArrayList<>();
		try {
			// The workbook comes from the EPBD version service instead of being opened here; the
			// sheet is then looked up by the tab name.
			XSSFWorkbook wb = DatabaseServices.getInstance().getEpbdVersion().getExcelWorkbook(inputStream);
			XSSFSheet sheet = wb.getSheet(iTabDefinition.tabName());
			int lastRowNum = sheet.getLastRowNum();

			// getLastRowNum is the zero-based index of the last row, hence the <= bound; with
			// lastRowNum 3, rows 1, 2 and 3 are read.
			for (int i = ROW_START; i <= lastRowNum; i++) {
				XSSFRow sheetRow = sheet.getRow(i);
				// Rows never created in the sheet come back null and are skipped.
				if (sheetRow != null) {
					// The tab definition must be an AlimentationReglableOpening_TabDefinition, or
					// this cast throws ClassCastException.
					AlimentationReglableOpening_TabDefinition alimentationReglableOpening_tabDefinition = ((AlimentationReglableOpening_TabDefinition) iTabDefinition);

					AlimentationReglableOpening_Record record = new AlimentationReglableOpening_Record();
					record.identifier = ExcelHelper.getIdentifier(alimentationReglableOpening_tabDefinition.identifierIndex(), sheetRow);
					record.type = ExcelHelper.getValueAsString(alimentationReglableOpening_tabDefinition.typeIndex(), sheetRow);
					record.brand = ExcelHelper.getValueAsString(alimentationReglableOpening_tabDefinition.brandIndex(), sheetRow);
					record.productId_fr = ExcelHelper.getValueAsString(alimentationReglableOpening_tabDefinition.productIdFr(), sheetRow);
					record.productId_nl = ExcelHelper.getValueAsString(alimentationReglableOpening_tabDefinition.productIdFr(), sheetRow);
					record.validityDateStart = ExcelHelper.getValueAsDate(alimentationReglableOpening_tabDefinition.validityDateStartIndex(), sheetRow);
					record.validityDateEnd = ExcelHelper.getValueAsDate(alimentationReglableOpening_tabDefinition.validityDateEndIndex(), sheetRow);
					record.l0_2pa = ExcelHelper.getValueAsDouble(alimentationReglableOpening_tabDefinition.l0_2pa(), sheetRow);
					record.q1_2pa = ExcelHelper.getValueAsDouble(alimentationReglableOpening_tabDefinition.q1_2pa(), sheetRow);
					record.l0_10pa = ExcelHelper.getValueAsDouble(alimentationReglableOpening_tabDefinition.l0_10pa(), sheetRow);
					record.q1_10pa = ExcelHelper.getValueAsDouble(alimentationReglableOpening_tabDefinition.q1_10pa(), sheetRow);
					record.autoregulationType = ExcelHelper.getValueAsString(alimentationReglableOpening_tabDefinition.autoregulationType(), sheetRow);
					if (EPBDValidatorEngine.validate(record, new AlimentationReglableOpeningEPBDValidator())) {
						excelRows.add(record);
					}
				}
			}
		} catch (IOException e) {
			// On IOException the error is logged and the rows collected so far are returned, so
			// callers get a list, possibly empty, instead of an exception.
			log.error(e);
		}
		return excelRows;
	}

}
