package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that represents the data of a table row (Intermediate Report)
 *
 */
public class TableRowReport {

    private static final Logger log = LogManager.getLogger(TableRowReport.class);

    /**
     * First column of the row
     */
    private String firstColumn;
    /**
     * Second column of the row
     */
    private String secondColumn;
    /**
     * Third column of the row
     */
    private String thirdColumn;

    /**
     * indicates if the row came from {@link IElementAttributes}
     */
    private boolean isAttribute;

    /**
     * indicates if the row came from {@link Calculation}
     */
    private boolean isCalculation;


    /**
     * Default constructor
     */
    public TableRowReport() {
        // All three columns stay null until set.
        isAttribute = false;
        isCalculation = false;
    }

    /**
     * constructor
     *
     * @param firstColumn  first column value
     * @param secondColumn second column value
     */
    public TableRowReport(String firstColumn, String secondColumn) {
        this.firstColumn = firstColumn;
        // A null value shows as "?", and the third column is set to empty so this row never has a
        // null third column.
        this.secondColumn = secondColumn != null ? secondColumn : "?";
        this.thirdColumn = "";
        this.isAttribute = false;
        this.isCalculation = false;

    }

    /**
     * constructor
     *
     * @param element                          ae to extract attribute
     * @param attribut                         attribut to search
     * @param isIntermediateReportAfter2015    boolean : indicates whether we create the intermediate report for a project of Regulation V2015
     */
    public TableRowReport(AbstractElement element, IElementAttributes attribut, boolean isIntermediateReportAfter2015) {
        // The attribute's string form is the single key for label, value and unit, so attribut
        // must not be null.
        String attributString = attribut.toString();
        this.firstColumn = element.getAttributeLabel(attributString);

        // The after-2015 report puts the unit, with a leading space, in the third column. The
        // older layout appends it to the value and leaves thirdColumn null. For example, "12.5"
        // with unit "kWh" gives "12.5" and " kWh", versus "12.5 kWh". A missing value shows "?",
        // which in the older layout still gets the unit appended.
        if (isIntermediateReportAfter2015) {

            this.secondColumn = element.getAttribute(attributString) != null ? element.getAttribute(attributString) : "?";

            this.thirdColumn = Messages.getAttribUnit(attributString) != null ? " " + Messages.getAttribUnit(attributString) : "";

        } else {
            this.secondColumn = element.getAttribute(attributString) != null ? element.getAttribute(attributString) : "?";
            this.secondColumn += Messages.getAttribUnit(attributString) != null ? " " + Messages.getAttribUnit(attributString) : "";
        }

        this.isAttribute = true;
        this.isCalculation = false;

    }

    /**
     * constructor
     *
     * @param element                          ae to extract calculation
     * @param calculation                      calculation to search
     * @param isIntermediateReportAfter2015    boolean : indicates whether we create the intermediate report for a project of Regulation V2015
     */
    public TableRowReport(AbstractElement element, Calculation calculation, boolean isIntermediateReportAfter2015) {
        this.firstColumn = calculation.getLabel();

        Double val = null;
        // Any failure in the result lookup is logged and handled like a missing value, so the row
        // is still built.
        try {
            val = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure()
                    .getResultDouble(calculation, element);
        } catch (Exception e) {
            log.error(e);
        }

        this.secondColumn = "?";
        if (val != null) {

            String valueString;
            String unit;

            // Percentage calculations hold a fraction: 0.125 is formatted as 12.5 with " %", and
            // the calculation's own unit is ignored.
            if (calculation.isDisplayPercentageValue()) {
                valueString = RoundingService.formatDecimal(val * 100);
                unit = " %";
            } else {
                valueString = RoundingService.formatDecimal(val);
                unit = calculation.getUnit() != null ? " " + calculation.getUnit() : "";
            }
            if (isIntermediateReportAfter2015) {

                this.secondColumn = valueString;
                this.thirdColumn = unit;

            } else {
                this.secondColumn = valueString + unit;
            }

        } else {
            // With no value, the after-2015 layout blanks both columns. The older layout keeps "?"
            // and leaves thirdColumn null.
            if (isIntermediateReportAfter2015) {
                this.secondColumn = "";
                this.thirdColumn = "";
            }
        }

        this.isAttribute = false;
        this.isCalculation = true;
    }

    /**
     * constructor
     *
     * @param element1                      first element of the calculation
     * @param element2                      second element of the calculation
     * @param calculation                   calculation to search
     * @param isIntermediateReportAfter2015 boolean : indicates whether we create the intermediate report for a project of Regulation V2015
     */
    public TableRowReport(AbstractElement element1, AbstractElement element2, Calculation calculation, boolean isIntermediateReportAfter2015) {
        this.firstColumn = calculation.getLabel();

        Double val = null;
        // Same layout rules as the single-element constructor; only the result is keyed on the
        // pair of elements.
        try {
            val = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure()
                    .getResultDouble(calculation, element1, element2);
        } catch (Exception e) {
            log.error(e);
        }

        this.secondColumn = "?";
        if (val != null) {
            String valueString;
            String unit;

            if (calculation.isDisplayPercentageValue()) {
                valueString = RoundingService.formatDecimal(val * 100);
                unit = " %";
            } else {
                valueString = RoundingService.formatDecimal(val);
                unit = calculation.getUnit() != null ? " " + calculation.getUnit() : "";
            }
            if (isIntermediateReportAfter2015) {
                this.secondColumn = valueString;
                this.thirdColumn = unit;
            } else {
                this.secondColumn = valueString + unit;
            }
        } else if (isIntermediateReportAfter2015) {
            this.secondColumn = "";
            this.thirdColumn = "";
        }

        this.isAttribute = false;
        this.isCalculation = true;
    }

    /**
     * @return the firstColumn
     */
    public String getFirstColumn() {
        return firstColumn;
    }

    /**
     * @param firstColumn the firstColumn to set
     */
    public void setFirstColumn(String firstColumn) {
        this.firstColumn = firstColumn;
    }

    /**
     * @return the secondColumn
     */
    public String getSecondColumn() {
        return secondColumn;
    }

    /**
     * @param secondColumn the secondColumn to set
     */
    public void setSecondColumn(String secondColumn) {
        this.secondColumn = secondColumn;
    }

    /**
     * @return the thirdColumn
     */
    public String getThirdColumn() {
        return thirdColumn;
    }

    /**
     * @param thirdColumn the thirdColumn to set
     */
    public void setThirdColumn(String thirdColumn) {
        this.thirdColumn = thirdColumn;
    }

    /**
     * @return the isAttribute
     */
    public boolean isAttribute() {
        return isAttribute;
    }

    /**
     * @param attribute the isAttribute to set
     */
    public void setAttribute(boolean attribute) {
        this.isAttribute = attribute;
    }

    /**
     * @return the isCalculation
     */
    public boolean isCalculation() {
        return isCalculation;
    }

    /**
     * @param calculation the isCalculation to set
     */
    public void setCalculation(boolean calculation) {
        this.isCalculation = calculation;
    }

}
