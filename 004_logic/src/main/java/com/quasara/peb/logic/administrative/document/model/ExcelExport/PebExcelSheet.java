package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import com.quasara.peb.model.core.IElement;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A write cursor over one sheet. row is the next free row, and maxColumn is the widest column
 * reached, which is later used to auto-size columns.
 */
public class PebExcelSheet {

	private HSSFSheet sheet;
	private int row;
	private int column;
	private int maxColumn;
	private HSSFWorkbook workbook;
	private Map<Integer, Integer> groups; 
	private ExcelDocumentExporter exporter;
	
	public PebExcelSheet(Object objectForSheetName, HSSFWorkbook workbook, ExcelDocumentExporter exporter) {
		this.workbook = workbook;
		this.row = 0;
		this.column = 0;
		// Starting at 1 means columns 0 and 1 are always auto-sized, even if the cursor never
		// moves right.
		this.maxColumn = 1;
		this.exporter = exporter;
		
		initializeExcelSheet(objectForSheetName);
	}
	
	private void initializeExcelSheet(Object objectForSheetName) {
		if(objectForSheetName instanceof String) {
			String name = (String)objectForSheetName;
			// Uniqueness is checked on the cleaned name, because two different names can clean to
			// the same sheet name, and POI refuses a duplicate name.
			if(isAllowedSheetName(name)) { // Name not used yet by another sheet
				this.sheet = workbook.createSheet(PEBExcelUtils.removeNotAllowedSheetChars(name));
			} else {
				this.sheet = workbook.createSheet();
			}
		} else if(objectForSheetName instanceof IElement) {
			IElement element = (IElement) objectForSheetName;
			if(isAllowedSheetName(element.getName())) { // Name not used yet by another sheet
				this.sheet = workbook.createSheet(PEBExcelUtils.removeNotAllowedSheetChars(element.getName()));
			} else { // We take the class name and we concatenate it with the element name
				// Second choice of name: for example, an element "Roof" of class Wall gives
				// "Wall-Roof".
				String excelName = element.getClass().getSimpleName() + "-" + element.getName();
				
				if(isAllowedSheetName(excelName)) {
					this.sheet = workbook.createSheet(PEBExcelUtils.removeNotAllowedSheetChars(excelName));
				} else {
					this.sheet = workbook.createSheet();
				}
			}
		} else {
			// We take the toString of this object
			String name = objectForSheetName.toString();
			
			if(isAllowedSheetName(name)) {
				this.sheet = workbook.createSheet(PEBExcelUtils.removeNotAllowedSheetChars(name));
			} else {
				this.sheet = workbook.createSheet();
			}
		}
		// Registering the sheet here lets later isAllowedSheetName calls see its name.
		exporter.getExcelSheets().add(sheet);
		
		groups = new HashMap<>();
	}
	
	/**
	 * Go to next row
	 */
	protected void goToNextRow() {
		row++;
	}
	
	/**
	 * Go to next column
	 */
	protected void goToNextColumn() {
		column++;
		// maxColumn only grows. Going back a column never lowers it.
		if(column > maxColumn)
			maxColumn = column;
	}
	
	/**
	 * Go to previous column
	 */
	protected void goToPreviousColumn() {
		column--;
	}
	
	/**
	 * To be called once you create a section and all the elements are created inside this section
	 * @param startRowSection first row of the section to group
	 * @param isCollapsed whether the group is collapsed
	 */
	protected void createGroup(int startRowSection, boolean isCollapsed) {
		// row is the next free row, so the section ends one row above it.
		int endRowSection = row - 1;
		
		// We look if a new row is added by the section : 
		// no possible to group if no row added by the section
		if(row == startRowSection) {
			return; // in this case, will not be able to group as no row added to the section
		}
		
		for (Map.Entry<Integer, Integer> entry : groups.entrySet()) {
		    Integer firstRow = entry.getKey();
		    // The Integer is unboxed, so values are compared. Only the first group at a start row
		    // is kept, so a later, longer group at the same row is ignored.
		    if(firstRow == startRowSection) { // a group already starts at this row -> no need to create a new one
		    	return;
		    }
		}
		sheet.groupRow(startRowSection, endRowSection);
		sheet.setRowGroupCollapsed(startRowSection, isCollapsed);
		groups.put(startRowSection, endRowSection);
	}
	
	/**
	 * Get first group in the sheet
	 * @return the first row of the first group, or null if there is no group
	 */
	private Integer getFirstGroup() {
		// Returns null, not 0, when there are no groups.
		OptionalInt minStartKey = groups.keySet().stream().mapToInt(v -> v).min();
		if(minStartKey.isPresent()) {
			return minStartKey.getAsInt();
		}
		return null;
	}
	
	/**
	 * Creates a cell in the sheet and assign it automatically an alignement
	 * @param columnIndex
	 * @return the created cell in the specified column index of the documents
	 */
	protected HSSFCell createCell(int columnIndex) {
		HSSFSheet sheet = this.getSheet();
		// An existing row is reused because createRow on a used index would replace the row and
		// lose the cells already written in it.
		HSSFRow sheetRow = sheet.getRow(this.getRow());

		HSSFRow row;
		if(sheetRow != null) {
			row = sheetRow;
		} else {
			row = sheet.createRow(this.getRow());
		}		
		HSSFCell createdCell = row.createCell(columnIndex);
		// Only column 1 gets the left-aligned default style. Other columns keep the workbook's
		// default.
		if(columnIndex == 1) { 
			// Set by default a style only on column number 1 (column after the text name) -> we left-align elements 
			createdCell.setCellStyle(exporter.getExcelStyleService().getDefaultCellStyle());
		}
		return createdCell;
	}
	
	/**
	 * Test if the sheet name is allowed or not (not already used by another sheet once made safe for Excel)
	 * @param nom
	 * @return true if allowed, false otherwise
	 */
	private boolean isAllowedSheetName(String nom) {		
		String excelName = PEBExcelUtils.removeNotAllowedSheetChars(nom);		
		return exporter.getExcelSheets().stream().noneMatch(v -> v.getSheetName().equalsIgnoreCase(excelName));
	}
	
	public HSSFSheet getSheet() {
		return sheet;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	public HSSFWorkbook getWorkbook() {
		return workbook;
	}

	public Map<Integer, Integer> getGroups() {
		return groups;
	}

	public ExcelDocumentExporter getExporter() {
		return exporter;
	}

	public void setSheet(HSSFSheet sheet) {
		this.sheet = sheet;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

	public void setWorkbook(HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	public void setGroups(Map<Integer, Integer> groups) {
		this.groups = groups;
	}

	public void setExporter(ExcelDocumentExporter exporter) {
		this.exporter = exporter;
	}
}
