package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.util.WorkbookUtil;

public class PEBExcelUtils {

	/**
	 * Remove the excluded characters from the excel sheet names.
	 */
	public static String removeNotAllowedSheetChars(String stringWithCaracteresToBeRemoved) {
		// POI replaces the characters Excel forbids in sheet names and cuts the result to 31
		// characters.
		return WorkbookUtil.createSafeSheetName(stringWithCaracteresToBeRemoved);
	}
	
	/**
	 * Remove the brackets from the string passed in parameter
	 */
	public static String removeBrackets(String stringWithBracketsToBeRemoved) {
		// Removes every [ ] ( ) { } character. For example, "Wall (ext) [2]" becomes "Wall ext 2".
		String s = stringWithBracketsToBeRemoved.replaceAll("[\\[\\](){}]","");
		return s;
	}
	
	/**
	 * Clean up the sheet of the workbook. For now, we auto fit the column to the size of values contained inside them (this is not fast but necessary to have a better view at opening)
	 * @param pebExcelSheet the excel sheet to be cleaned
	 */
	public static void cleanUpSheet(PebExcelSheet pebExcelSheet) {
		HSSFSheet sheet = pebExcelSheet.getSheet();
		
		 // The bound is inclusive, so columns 0 to maxColumn are sized. With maxColumn 1, that is
		 // columns 0 and 1.
		 for (int i=0;i<pebExcelSheet.getMaxColumn() + 1; i++) {
			 sheet.autoSizeColumn(i); 
		 }
		 // Puts the group toggle above each group, next to its title row, instead of below it.
		 sheet.setRowSumsBelow(false);
	}

}
