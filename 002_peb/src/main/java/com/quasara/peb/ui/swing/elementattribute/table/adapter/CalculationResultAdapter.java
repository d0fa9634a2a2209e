/*
 * Builds a table of calculation results with fifteen columns: the calculation label, twelve
 * monthly values, and a yearly total. getColumnValue gives every cell the whole CalculationResult,
 * so a single renderer object chooses the text by column. Column 0 uses getCalculLabel, column 13
 * uses getSummationDisplay, and columns 1 to 12 use getMonthlyDisplay. When the project in the
 * EnergyStructureModel singleton holds a saved result structure, each value is shown above a gray
 * line with its difference from the saved value. The text passes through
 * ConceptInnovationServices, and the renderer splits it at '#', showing the first part and using
 * any second part as an orange-highlighted tooltip.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TableAdapter liée à Calculation Result\n
 * Contient.
 *
 * <li>Nom</li>
 * <li>Janvier</li>
 * <li>Fevrier</li>
 * <li>Mars</li>
 * <li>Avril</li>
 * <li>Mai</li>
 * <li>Juin</li>
 * <li>Juillet</li>
 * <li>Août</li>
 * <li>Septembre</li>
 * <li>Octobre</li>
 * <li>Novembre</li>
 * <li>Decembre</li>
 * <li>Total</li>
 *
 * @see AbstractTableAdapter
 */
public class CalculationResultAdapter extends AbstractTableAdapter<CalculationResult> {
    private static final Logger log = LogManager.getLogger(CalculationResultAdapter.class);

    /**
     * This is an opening HTML font tag, and every use closes it with "</font>" after the text it
     * colors.
     */
    public static final String FONT_COLOR_LIGHT_GRAY = "<font color=rgb(153,153,153)>";
    /**
     * It is the table font at size 11, used as the base for the bold font on the highlighted last
     * row.
     */
    protected static Font font = UIManager.getFont("Table.font").deriveFont(11.0f);

    /**
     * Constructeur par défaut.
     */
    public CalculationResultAdapter() {
        super();
    }

    /**
     * Constructeur affichant toujours l'en-tête de la table.
     */
    public CalculationResultAdapter(boolean showTableHeader) {
        // The argument is ignored and true is always passed, so the header is shown whatever the
        // caller asks.
        super(true);
    }

    /**
     * The insertion order fixes the column indices: 0 is the label, 1 to 12 are January to
     * December, and 13 is the total; the renderer and getMonthlyDisplay rely on these positions.
     */
    @Override
    public void init() {

        // Calcul : Nom, valeur unitaire
        columns.add(Messages.getString("AbstractElementResultView.Calculation"));

        // Janvier
        columns.add(Messages.getString("AbstractElementResultView.Jan"));

        // Fevrier
        columns.add(Messages.getString("AbstractElementResultView.Fev"));

        // Mars
        columns.add(Messages.getString("AbstractElementResultView.Mar"));

        // Avril
        columns.add(Messages.getString("AbstractElementResultView.Apr"));

        // Mai
        columns.add(Messages.getString("AbstractElementResultView.May"));

        // Juin
        columns.add(Messages.getString("AbstractElementResultView.Jun"));

        // Juillet
        columns.add(Messages.getString("AbstractElementResultView.Jul"));

        // Aout
        columns.add(Messages.getString("AbstractElementResultView.Aug"));

        // Septembre
        columns.add(Messages.getString("AbstractElementResultView.Sep"));

        // Octobre
        columns.add(Messages.getString("AbstractElementResultView.Oct"));

        // Novembre
        columns.add(Messages.getString("AbstractElementResultView.Nov"));

        // Decembre
        columns.add(Messages.getString("AbstractElementResultView.Dec"));

        // Total valeur annuelle
        columns.add(Messages.getString("AbstractElementResultView.Total"));

    }

    @Override
    public boolean isShowTableHeader() {
        // This always reports a visible header, in line with the constructor that forces true.
        return true;
    }

    // Index 0 à 14
    @Override
    public Object getColumnValue(final CalculationResult calculationResult, final int index) {
        assert calculationResult != null;

        // Every column in the range receives the same CalculationResult, and the renderer derives
        // each cell's text from it using the column index.
        if (0 <= index && index <= 14) {
            return calculationResult;
        }
        return null;
    }

    protected String getCalculLabel(CalculationResult calculationResult) {
        String calculLabel = calculationResult.getCalculation().getConvertedLabel();

        // The raw unit takes priority over the converted unit, and if both are empty the label
        // appears alone; for example, label "L" with unit "U" gives "L (U)".
        if (!calculationResult.getCalculation().getUnit().equals("")) {
            calculLabel = calculLabel + " (" + calculationResult.getCalculation().getUnit() + ")";
        } else if (!calculationResult.getCalculation().getConvertedUnit().equals("")) {
            calculLabel = calculLabel + " (" + calculationResult.getCalculation().getConvertedUnit() + ")";
        }

        return calculLabel;
    }

    /**
     * The index is the table column, so month m sits at list position index - 1; column 1 reads
     * element 0 (January) and column 12 reads element 11.
     */
    protected String getMonthlyDisplay(CalculationResult calculationResult, int index) {
        String displayValue = "";
        String value = "";
        String savedValue = "";

        Result result = calculationResult.getResult();

        // A single-value result has no monthly breakdown, so each month cell shows a gray dash and
        // skips the saved-value comparison.
        if (result instanceof ValueResult) {
            value = "-";
            return "<html>" + CalculationResultAdapter.FONT_COLOR_LIGHT_GRAY + value + "</font></html>";
        } else { // ValueListResult

            // Any non-ValueResult is cast to ValueListResult; a null result gives a null
            // listResult and takes the error branch below.
            ValueListResult listResult = (ValueListResult) result;

            if (listResult != null) {
                if (listResult.getList() != null && calculationResult.getCalculation().isDisplayPercentageValue()) {
                    // Double.MAX_VALUE marks a month with no value, so the cell text stays empty.
                    // Percentage calculations multiply by 100 before formatting, so 0.125 is shown
                    // as 12.5 with two decimals plus " %".
                    if (listResult.getList().get(index - 1) != Double.MAX_VALUE) {
                        value = RoundingService.formatDecimal(listResult.getList().get(index - 1) * 100, 2) + " %";
                    }
                } else if (listResult.getList() != null && (listResult.getList().get(index - 1) != Double.MAX_VALUE)) {
                    value = "" + RoundingService.formatDecimal(listResult.getList().get(index - 1), 2);
                }
            } else {
                // The error text is padded with one space on each side.
                value = " " + Messages.getString("AbstractElementResultView.Error") + " ";
            }

            final EnergyStructureModel model = EnergyStructureModel.getInstance();

            // A saved result structure turns the cell into two lines: the current value and its
            // difference from the saved run.
            if (model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null) {

                // The saved result is looked up with the same calculation and element as the
                // current one.
                ValueListResult savedValueListResult = (ValueListResult) model.getProject().getSavedCalculationResultStructure()
                        .getResult(calculationResult.getCalculation(), calculationResult.getAbstractElement());

                if (savedValueListResult != null) {
                    if (savedValueListResult.getList() != null && savedValueListResult.getList()
                            .get(index - 1) != Double.MAX_VALUE && result != null
                            && listResult.getList() != null) {
                        // The difference is current minus saved; for example, a current 12.5
                        // against a saved 10.0 gives 2.5, which is formatted with two decimals and
                        // shown as "+" followed by that text.
                        Double gapsValue = listResult.getList().get(index - 1) - savedValueListResult.getList().get(index - 1);

                        if (calculationResult.getCalculation().isDisplayPercentageValue()) {
                            savedValue = RoundingService.formatDecimal(gapsValue * 100, 2) + " %";
                        } else {
                            savedValue = "" + RoundingService.formatDecimal(gapsValue, 2);
                        }

                        // Positive gaps get an explicit plus sign, and a gap of exactly zero is
                        // replaced by "-", so an unchanged month shows a dash instead of a zero.
                        if (gapsValue > 0) {
                            savedValue = "+" + savedValue;
                        }

                        if (gapsValue == 0) {
                            savedValue = "-";
                        }

                    }

                } else {
                    // With no saved result for this calculation and element, the gray line shows
                    // the error text.
                    savedValue = Messages.getString("AbstractElementResultView.Error");
                }

                // The HTML fragment is not wrapped in html tags here, because the renderer adds
                // them.
                displayValue = "<p align='right'>" + value + "<br>" + CalculationResultAdapter.FONT_COLOR_LIGHT_GRAY + savedValue
                        + "</font></p>";

            } else {

                // Without a saved structure, negative-valued calculations get a leading minus
                // sign, except when the formatted value is exactly "0".
                if (calculationResult.getCalculation().isNegativeValue() && !"0".equalsIgnoreCase(value)) {
                    displayValue = "-" + value;

                } else {
                    displayValue = value;
                }
            }

            // The result is passed along with the text; the renderer treats anything after a '#'
            // in the returned string as tooltip text.
            displayValue = ConceptInnovationServices.getCITipsAndValue(result, displayValue);

            return displayValue;
        }
    }

    protected String getSummationDisplay(CalculationResult calculationResult) {

        String displayValue = "";
        String value = "";
        String savedValue = "";

        // Calculations without a total leave column 13 blank.
        if (!calculationResult.getCalculation().isHavingTotalValue()) {
            displayValue = "";

        } else {

            Result result = calculationResult.getResult();
            Double summation = null;

            // The total is the single value or the list's summation; a summation that throws is
            // logged and leaves the total null.
            if (result instanceof ValueResult) {

                ValueResult valueResult = (ValueResult) result;
                summation = valueResult.getValue();
            }

            if (result instanceof ValueListResult) {
                ValueListResult valueListResult = (ValueListResult) result;

                try {
                    summation = valueListResult.getSummation();
                } catch (Exception e) {
                    log.error("Exception caught!", e);
                }
            }

            // A null total or the Double.MAX_VALUE marker shows the padded error text.
            if (summation != null && summation != Double.MAX_VALUE) {

                value = "" + RoundingService.formatDecimal(summation, 2);
            } else {
                value = " " + Messages.getString("AbstractElementResultView.Error") + " ";
            }

            final EnergyStructureModel model = EnergyStructureModel.getInstance();

            if (model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null) {
                Double savedSummation = null;

                // The saved result is cast to the same type as the current result, so the
                // comparison is made between totals of the same kind.
                if (result instanceof ValueResult) {
                    ValueResult savedResult = (ValueResult) model.getProject().getSavedCalculationResultStructure()
                            .getResult(calculationResult.getCalculation(), calculationResult.getAbstractElement());

                    if (savedResult != null) {
                        savedSummation = savedResult.getValue();
                    }
                }

                if (result instanceof ValueListResult) {
                    ValueListResult savedValueListResult = (ValueListResult) model.getProject().getSavedCalculationResultStructure()
                            .getResult(calculationResult.getCalculation(), calculationResult.getAbstractElement());

                    if (savedValueListResult != null) {
                        try {
                            savedSummation = savedValueListResult.getSummation();
                        } catch (Exception e) {
                            log.error("Exception caught!", e);
                        }
                    }
                }

                // When the current result is non-null, this branch runs even if a total is
                // missing, and the subtraction then throws on unboxing null; the catch logs it and
                // the gap text stays empty.
                if ((summation != null && savedSummation != null && summation != Double.MAX_VALUE && savedSummation != Double.MAX_VALUE)
                        || result != null) {
                    try {
                        Double gapsValue = summation - savedSummation;

                        savedValue = "" + RoundingService.formatDecimal(gapsValue, 2);

                        if (gapsValue > 0) {
                            savedValue = "+" + savedValue;
                        }

                        if (gapsValue == 0) {
                            savedValue = "-";
                        }
                    } catch (Exception e) {
                        log.error("Exception caught!", e);
                    }
                } else {
                    savedValue = Messages.getString("AbstractElementResultView.Error");
                }

                displayValue = "<p align='right'>" + value + "<br>" + CalculationResultAdapter.FONT_COLOR_LIGHT_GRAY + savedValue
                        + "</font></p>";

            } else {

                // Unlike the monthly cells, the minus sign here is added even when the value is
                // "0".
                if (calculationResult.getCalculation().isNegativeValue()) {
                    displayValue = "-" + value;
                } else {
                    displayValue = value;
                }
            }

            displayValue = ConceptInnovationServices.getCITipsAndValue(result, displayValue);

        }

        return displayValue;
    }

    @Override
    public int getColumnPreferredWidth(final int index) {
        // The label column has a preferred width of 120, and every month and total column 30.
        switch (index) {
            case 0:
                return 120; // AbstractElementResultView.Calculation

            default:
                return 30;
        }
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        // Columns 0 to 13 share one renderer; any other index uses the parent's renderer.
        if (0 <= index && index <= 13) {

            return new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // Each call builds a new label with the selection and focus styling, so styles
                    // set below do not carry over to other cells.
                    JLabel lbl = UITools.createTableCellRenderer(isSelected, hasFocus);

                    CalculationResult calculationResult = (CalculationResult) value;

                    lbl.setHorizontalAlignment(JLabel.RIGHT);
                    String valueString;

                    // The column index chooses the text source: 0 is the label, 13 is the total,
                    // and 1 to 12 are passed to getMonthlyDisplay as month positions.
                    if (column == 0) {
                        lbl.setHorizontalAlignment(JLabel.LEFT);
                        valueString = getCalculLabel(calculationResult);
                    } else if (column == 13) {
                        valueString = getSummationDisplay(calculationResult);

                    } else {

                        valueString = getMonthlyDisplay(calculationResult, column);
                    }

                    // Bold applies only to the table's last row, and only when that row's
                    // calculation is flagged for highlighting.
                    if (calculationResult.getCalculation().isHightLightDisplay() && row == table.getRowCount() - 1) {
                        lbl.setFont(font.deriveFont(Font.BOLD));
                    }

                    // Reference value
                    if (column != 0 && calculationResult.getCalculation().name().endsWith("_REF")) {
                        // The check uses the calculation's enum name, so every calculation ending
                        // in "_REF" shows its value cells in blue.
                        lbl.setForeground(PebColor.BLUE_TEXT.getColor());
                    }

                    // The text before the first '#' is displayed, and the text after it becomes
                    // the tooltip.
                    String[] values = valueString.split("#");

                    EnergyStructureModel model = EnergyStructureModel.getInstance();

                    // HTML wrapping is needed for the two-line saved comparison, for the label
                    // column, and for monthly-report calculations; top alignment keeps the two
                    // lines anchored at the top of the 30-pixel row.
                    if (((model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null)
                            || column == 0) || calculationResult.getCalculation().isHavingMonthlyReport()) {
                        StringBuilder txt = new StringBuilder();
                        txt.append("<html>");
                        txt.append(values[0]);
                        txt.append("</html>");
                        lbl.setText(txt.toString());
                        lbl.setVerticalAlignment(JLabel.TOP);
                    } else {
                        lbl.setText(values[0]);
                    }

                    // A second part marks the cell with an orange opaque background; otherwise the
                    // tooltip is cleared, because each label is new.
                    if (values.length > 1) {
                        lbl.setToolTipText(values[1].toString());
                        lbl.setOpaque(true);
                        lbl.setBackground(PebColor.BACKGROUND_ORANGE.getColor());

                    } else {
                        lbl.setToolTipText("");
                    }

                    return lbl;
                }
            };
        }
        return super.getColumnRenderer(index);
    }

    @Override
    public int getRowHeight() {
        // This fixed height leaves room for the value line and the gray saved-difference line.
        return 30;
    }

}
