package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Hands out cell styles for one workbook and creates each colour's style only once, so a sheet
 * with many cells still adds only a few styles to the file. A style is only valid in the workbook
 * it was created from.
 */
public class ExcelStyleService {

	private HSSFWorkbook workbook;
	private CellStyle dateStyle;	// A chaque fois que le style affect est celui de la date, on ne cre pas de nouveau style mais on utilise toujours le mme
	private CellStyle defaultCellStyle;
	/**
	 * Fill styles and font styles are kept in separate maps, so the same colour can have both a
	 * title fill style and a font style.
	 */
	private HashMap<CellStyle, Short> cellStylesColorMap = new HashMap<>(); // title styles already created, with their fill colour index
	private HashMap<CellStyle, Short> cellFontStylesColorMap = new HashMap<>(); // font styles already created, with their font colour index

	
	/**
	 * Cette classe a pour but de gérer les CellStyle (qui contiennent les caractéristiques de couleur preset)
	 * Le but est de centraliser tout ca ici et de ne générer un cell style d'une certaine couleur qu'une seule fois dans l'excel sinon, la generation d'un nouveau en chaque cellule ralentit fortement l'externalisation de l'Excel
	 *
	 */
	public ExcelStyleService(HSSFWorkbook workbook) {
		this.workbook = workbook;
		
		// Initialize Styles
		initializeStyles();
	}
	
	private void initializeStyles() {
		/* Generation de la creation d'un cellStyle pour une enregistrement des dates quelconques */
		CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(HorizontalAlignment.LEFT);
		CreationHelper createHelper = workbook.getCreationHelper();
		// Every date cell shares this one style. getFormat returns the index of this format
		// pattern and registers it in the workbook if it is not there yet.
		cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("m/d/yy h:mm"));
		dateStyle = cellStyle;

		/* Generation de la creation d'un cellStyle simple avec aligmenent gauche */
		CellStyle cellStyleDefault = workbook.createCellStyle();
		cellStyleDefault.setAlignment(HorizontalAlignment.LEFT);
		defaultCellStyle = cellStyleDefault;
			
	}
	
	protected CellStyle getTitleStyle(ExcelColors color) {
		
		// This is a linear scan on the values. The map holds at most one entry per ExcelColors
		// constant, so there are never more than 16 entries.
		for(Map.Entry<CellStyle, Short> entry : cellStylesColorMap.entrySet()) {
			// The short is compared with an unboxed Short, so this compares values, not
			// references. A null color throws here.
			if(color.index == entry.getValue()) { // Style preset already generated for this colour
				return entry.getKey();
			}			
		}
		
		/* Generation de la creation d'un cellStyle pour un titre section : alignement gauche & couleur de fond */
		CellStyle headersStyle = workbook.createCellStyle();
		headersStyle.setAlignment(HorizontalAlignment.LEFT);
		headersStyle.setFillForegroundColor(color.index);
		// The fill colour only shows once a fill pattern is set. SOLID_FOREGROUND paints the whole
		// cell with it.
		headersStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		
		cellStylesColorMap.put(headersStyle, color.index);
		return headersStyle;
	}
	
	public CellStyle getSubTitleStyle() {
		return getTitleStyle(ExcelColors.ORANGE);
	}
	
	public CellStyle getLavenderTitleStyle() {
		return getTitleStyle(ExcelColors.LAVENDER);
	}
	
	public CellStyle getPaleBlueTitleStyle() {
		return getTitleStyle(ExcelColors.PALE_BLUE);
	}

	public CellStyle getSkyBlueTitleStyle() {
		return getTitleStyle(ExcelColors.SKY_BLUE);
	}
	
	public CellStyle getRedTitleStyle() {
		return getTitleStyle(ExcelColors.RED);
	}
	
	public CellStyle getVioletTitleStyle() {
		return getTitleStyle(ExcelColors.VIOLET);
	}
	
	public CellStyle getMaroonTitleStyle() {
		return getTitleStyle(ExcelColors.MAROON);
	}
	
	public CellStyle getYellowTitleStyle() {
		return getTitleStyle(ExcelColors.YELLOW);
	}
	
	public CellStyle getGreenTitleStyle() {
		return getTitleStyle(ExcelColors.GREEN);
	}
	
	public CellStyle getSeaGreenTitleStyle() {
		return getTitleStyle(ExcelColors.SEA_GREEN);
	}
	
	public CellStyle getLightTurqoiseTitleStyle() {
		return getTitleStyle(ExcelColors.LIGHT_TURQUOISE);
	}

	/**
	 * Returns a left-aligned style whose font has the given colour. It is cached per colour, apart
	 * from the fill styles.
	 */
	public CellStyle getCenteredFontStyle(ExcelColors color) {
		
		for(Map.Entry<CellStyle, Short> entry : cellFontStylesColorMap.entrySet()) {
			if(color.index == entry.getValue()) { // Style preset already generated for this colour
				return entry.getKey();
			}			
		}
		
		/* Generation de la creation d'un cellStyle pour une ecriture dune certaine couleur : alignement gauche : FONT */
		CellStyle headersStyle = workbook.createCellStyle();
		headersStyle.setAlignment(HorizontalAlignment.LEFT);
		// A new font is made only when the colour is not cached yet, so there is one font per
		// colour.
		Font font = workbook.createFont();
		font.setColor(color.index);
		headersStyle.setFont(font);

		cellFontStylesColorMap.put(headersStyle, color.index);
		return headersStyle;
	}
	
	public CellStyle getGreyTitleStyle() {
		return getTitleStyle(ExcelColors.GREY);
	}
	
	public CellStyle getBlueTitleStyle() {
		return getTitleStyle(ExcelColors.BLUE);
	}
	
	public CellStyle getLightGreenTitleStyle() {
		return getTitleStyle(ExcelColors.LIGHT_GREEN);
	}
	
	public CellStyle getDateStyle() {
		return dateStyle;
	}
	
	public CellStyle getDefaultCellStyle() {
		return defaultCellStyle;
	}
	
	/**
	 * Maps names to POI palette indices. The caches find styles by index, so two constants must
	 * never share one, or the first style cached for that index would be returned for both.
	 */
	public enum ExcelColors {
		RED(IndexedColors.RED.index),
		BLUE(IndexedColors.LIGHT_CORNFLOWER_BLUE.index),
		PALE_BLUE(IndexedColors.PALE_BLUE.index),
		ORANGE(IndexedColors.LIGHT_ORANGE.index),
		GREY(IndexedColors.GREY_25_PERCENT.index),
		YELLOW(IndexedColors.LIGHT_YELLOW.index),
		GOLD(IndexedColors.GOLD.index),
		BRIGHT_GREEN(IndexedColors.BRIGHT_GREEN.index),
		GREEN(IndexedColors.GREEN.index),
		LIGHT_GREEN(IndexedColors.LIGHT_GREEN.index),
		LAVENDER(IndexedColors.LAVENDER.index),
		SEA_GREEN(IndexedColors.SEA_GREEN.index),
		LIGHT_TURQUOISE(IndexedColors.LIGHT_TURQUOISE.index),
		VIOLET(IndexedColors.VIOLET.index),
		SKY_BLUE(IndexedColors.SKY_BLUE.index),
		MAROON(IndexedColors.MAROON.index);
		
		private short index;
		private ExcelColors(short index) {
			this.index = index;
		}
	}
}
