/*
 * Reads typed values from cells of an Apache POI XLSX row by column index, mostly returning null
 * instead of failing for missing, unreadable or placeholder cells. The public getters other than
 * the list parser check isNotNeededCell first, so a text cell holding only "-" reads as null.
 * Conversions are attempted in turn, text then number or the reverse, logging each failure at
 * debug level before the next try. Thickness cells are parsed into a three-entry list of
 * thickness, minimum and maximum that the thickness getters index into.
 */
package com.quasara.peb.model.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;

public class ExcelHelper {
    private static final Logger log = LogManager.getLogger(ExcelHelper.class);

    public static Long getIdentifier(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        try {
            // The cast truncates toward zero, so 12.9 gives 12; a missing cell or one that cannot
            // be read as a number throws here and yields null.
            return (long) cell.getNumericCellValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries the cell as text, then as a number truncated to an int, so 3.7 becomes "3", then falls
     * back to the raw stored value; a missing cell fails every step and ends in null.
     */
    public static String getValueAsString(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        try {
            return cell.getStringCellValue();
        } catch (Exception ignore) {
            log.debug(ignore);
            try {
                return String.valueOf((int) cell.getNumericCellValue());
            } catch (Exception ignore1) {
                log.debug(ignore1);

                return cell == null ? null : cell.getRawValue();
            }
        }
    }

    // like getValueAsString but keeps the format of string & numeric
    public static String getString(int cellnum, XSSFRow sheetRow) {
        // An index of -1 is answered with null before getCell, so the row is never read.
        if (cellnum == -1) return null;
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        if (cell == null) return null;
        // Unlike getValueAsString, numbers go through NumberToTextConverter, so 3.7 stays "3.7"
        // and 5.0 gives "5"; other cell types return the raw stored value.
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return NumberToTextConverter.toText(cell.getNumericCellValue());
            default:
                return cell.getRawValue();
        }

    }

    /**
     * A cell counts as a placeholder only when its trimmed text is exactly "-"; a null cell or one
     * that cannot be read as text throws here and counts as a real cell.
     */
    private static boolean isNotNeededCell(XSSFCell cell) {
        try {
            return cell.getStringCellValue().trim().equals("-");
        } catch (Exception ignore) {
            return false;
        }
    }

    public static Boolean getValueAsBoolean(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        try {
            // Matching ignores case and surrounding spaces and accepts English, Dutch and French
            // words, so " Oui " gives true; any other text, a numeric cell or a missing one gives
            // null.
            switch (cell.getStringCellValue().toLowerCase().trim()) {
                case "yes":
                case "ja":
                case "oui":
                    return true;
                case "no":
                case "non":
                case "nee":
                    return false;
                default:
                    return null;
            }
        } catch (Exception ignore) {
            log.debug(ignore);
            return null;
        }
    }

    public static Double getValueAsDouble(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        try {
            // Rounds to three decimals, so 1.23456 gives 1.235; text is tried next as written and
            // then with a comma as decimal mark, so "1,5" gives 1.5, and anything else gives null.
            return Math.round(cell.getNumericCellValue() * 1000D) / 1000D;
        } catch (Exception ignore) {
            log.debug(ignore);
            try {
                return Math.round(Double.valueOf(cell.getStringCellValue()) * 1000D) / 1000D;
            } catch (Exception ignore1) {
                log.debug(ignore1);
                try {
                    return Math.round(Double.valueOf(cell.getStringCellValue().replace(",", ".")) * 1000D) / 1000D;
                } catch (Exception ignore2) {
                    log.debug(ignore2);
                    return null;
                }
            }
        }
    }

    public static Date getValueAsDate(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;

        if (cell == null) {
            log.debug("nullvalue for cell " + cellnum);
            return null;
        }
        // Unlike the other getters, a cell that exists but cannot be decoded as a date throws
        // IllegalArgumentException; only a missing or placeholder cell gives null.
        try {
            return cell.getDateCellValue();
        } catch (Exception e) {
            throw new IllegalArgumentException("error decoding cell date ", e);
        }
    }

    /**
     * Returns thickness, minimum and maximum, where either thickness alone or the minimum and
     * maximum pair is set and the rest are null. A numeric cell sets thickness; text loses spaces
     * and tabs, commas become points, and it is split at the first "-", so "10 - 20" gives min 10
     * and max 20, "12" or "12-" gives thickness 12, and "12-∞" gives max Double.MAX_VALUE. It does
     * not skip "-" placeholders itself, and text that does not parse before the dash throws
     * NumberFormatException.
     */
    public static List<Double> getThickness_minThickness_maxThickness(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        Double minThickness;
        Double thickness;
        Double maxThickness;
        String rawValue, value1AsString, value2AsString;
        Double value1AsDouble, value2AsDouble;
        List<Double> thickness_minThickness_maxThickness = new ArrayList<>();
        // d'abord on détermine si la cell est du bon type
        boolean isString = true;
        boolean isNum = true;
        try {
            isString = cell.getStringCellValue().isEmpty() ? false : true;
        } catch (Exception ignore) {
            isString = false;
        }
        try {
            cell.getNumericCellValue();
        } catch (Exception ignore) {
            isNum = false;
        }
        // A missing cell, or one whose raw value is null or empty, yields three nulls; a cell that
        // fails the numeric read takes the text branch below.
        boolean isNonEmpty = cell == null || cell.getRawValue() == null ? false : cell.getRawValue().isEmpty() ? false : isString || isNum;

        // puis on traite le parsing
        if (!isNonEmpty) {
            thickness = null;
            minThickness = null;
            maxThickness = null;
        } else if (!isNum) {
            try {
                rawValue = cell.getStringCellValue().replace(",", ".").replace(" ", "").replace("\t", "");
            } catch (Exception e) {
                throw new IllegalArgumentException("error decoding cell thickness ", e);
            }
            int indexOfcomma = rawValue.indexOf("-");
            if (indexOfcomma != -1) {
                value1AsString = rawValue.substring(0, indexOfcomma);
                value2AsString = rawValue.substring(indexOfcomma + 1);
                value1AsDouble = Double.parseDouble(value1AsString);
                // An empty part after the dash, or one that does not parse, leaves the second
                // value null, so the first value becomes the single thickness.
                if (value2AsString.equals("")) value2AsDouble = null;
                else if (value2AsString.equals("∞")) value2AsDouble = Double.MAX_VALUE;
                else {
                    try {
                        value2AsDouble = Double.parseDouble(value2AsString);
                    } catch (Exception e) {
                        value2AsDouble = null;
                    }
                }
            } else {
                value1AsDouble = Double.parseDouble(rawValue);
                value2AsDouble = null;
            }
            if (value2AsDouble == null) {
                thickness = value1AsDouble;
                minThickness = null;
                maxThickness = null;
            } else {
                thickness = null;
                minThickness = value1AsDouble;
                maxThickness = value2AsDouble;
            }
        } else {
            thickness = cell.getNumericCellValue();
            minThickness = null;
            maxThickness = null;
        }
        thickness_minThickness_maxThickness.add(thickness);
        thickness_minThickness_maxThickness.add(minThickness);
        thickness_minThickness_maxThickness.add(maxThickness);
        return thickness_minThickness_maxThickness;
    }

    public static Double getThickness(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        try {
            // A range cell has a null thickness, so the rounding throws on unboxing and the catch
            // parses again and returns that null; a single value is rounded to three decimals.
            return Math.round(getThickness_minThickness_maxThickness(cellnum, sheetRow).get(0) * 1000D) / 1000D;
        } catch (Exception e) {
            log.debug(e);
            return getThickness_minThickness_maxThickness(cellnum, sheetRow).get(0);
        }
    }

    /**
     * Each thickness getter parses the whole cell again; the bounds are null whenever the cell
     * holds a single thickness.
     */
    public static Double getMinThickness(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        return getThickness_minThickness_maxThickness(cellnum, sheetRow).get(1);
    }

    public static Double getMaxThickness(int cellnum, XSSFRow sheetRow) {
        XSSFCell cell = sheetRow.getCell(cellnum);
        if (isNotNeededCell(cell)) return null;
        return getThickness_minThickness_maxThickness(cellnum, sheetRow).get(2);
    }

}
