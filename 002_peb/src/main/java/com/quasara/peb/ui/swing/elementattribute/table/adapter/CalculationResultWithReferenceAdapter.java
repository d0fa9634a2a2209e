/*
 * Adds a sixteenth column, index 14, to the calculation-result table, holding the yearly total of
 * each calculation's "_REF" enum counterpart. getReferenceDisplay finds that counterpart by
 * appending "_REF" to the enum name and reads its result from the project's current and saved
 * result structures. It formats the total and the saved difference the same way as the parent's
 * summation column. Three calculations get fixed reference text. The renderer matches the
 * parent's, plus a branch for column 14, which is always drawn in blue.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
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
 * <li>Total de référence</li>
 *
 * @see CalculationResultAdapter
 */
public class CalculationResultWithReferenceAdapter extends CalculationResultAdapter {
    /**
     * Both of these fields hide the parent's fields of the same name; the font tag has the same
     * text as the parent's.
     */
    private static final Logger log = LogManager.getLogger(CalculationResultWithReferenceAdapter.class);

    public static final String FONT_COLOR_LIGHT_GRAY = "<font color=rgb(153,153,153)>";

    /**
     * Constructeur par défaut.
     */
    public CalculationResultWithReferenceAdapter() {
        super();
    }

    @Override
    public void init() {
        // The parent's fourteen columns come first, so the reference total lands at index 14.
        super.init();
        // Calcul Reference value
        columns.add(Messages.getString("AbstractElementResultView.Total_REF"));
    }

    /**
     * The flow is the same as the parent's getSummationDisplay, except that the value comes from
     * the "_REF" calculation; for a non-total calculation the cell is empty.
     */
    protected String getReferenceDisplay(CalculationResult calculationResult) {
        String displayValue = "";
        String value = "";
        String savedValue = "";

        if (!calculationResult.getCalculation().isHavingTotalValue()) {
            displayValue = "";
        } else {

            Calculation calculationReference = null;
            try {
                // If no enum constant has the "_REF" name, valueOf throws, the miss is logged at
                // debug level, and calculationReference stays null for the lookups below.
                calculationReference = Calculation.valueOf(calculationResult.getCalculation().name() + "_REF");

            } catch (IllegalArgumentException e) {
                log.debug("No enum found : " + calculationResult.getCalculation().name() + "_REF");
            }

            EnergyStructureModel model = EnergyStructureModel.getInstance();

            // The reference total is read from the current structure for the same element, not
            // taken from the passed CalculationResult.
            Result result = model.getProject().getCalculationResultStructure()
                    .getResult(calculationReference, calculationResult.getAbstractElement());
            Double summation = null;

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

            // PV_PRIMARY_NEEDS and COGEN_PRIMARY_NEEDS always show zero formatted with two
            // decimals, and E_CHAR_M_PEN_REF shows nothing, whatever the looked-up total is.
            if (calculationResult.getCalculation() == Calculation.PV_PRIMARY_NEEDS
                    || calculationResult.getCalculation() == Calculation.COGEN_PRIMARY_NEEDS) {
                value = "" + RoundingService.formatDecimal((double) 0, 2);
            } else if (calculationResult.getCalculation() == Calculation.E_CHAR_M_PEN_REF) {
                // No Value for this Calculation
                value = "";
            } else {
                if (summation != null && summation != Double.MAX_VALUE) {
                    value = "" + RoundingService.formatDecimal(summation, 2);
                } else {
                    value = " " + Messages.getString("AbstractElementResultView.Error") + " ";
                }
            }

            // The saved comparison still uses the looked-up summation, so for the three special
            // calculations the gap can differ from the fixed value shown above it.
            if (model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null) {
                Double savedSummation = null;

                if (result instanceof ValueResult) {
                    // The saved value is looked up under the same "_REF" calculation as the current
                    // one.
                    ValueResult savedResult = (ValueResult) model.getProject().getSavedCalculationResultStructure()
                            .getResult(calculationReference, calculationResult.getAbstractElement());

                    if (savedResult != null) {
                        savedSummation = savedResult.getValue();
                    }
                }

                if (result instanceof ValueListResult) {
                    ValueListResult savedValueListResult = (ValueListResult) model.getProject().getSavedCalculationResultStructure()
                            .getResult(calculationReference, calculationResult.getAbstractElement());

                    if (savedValueListResult != null) {
                        try {
                            savedSummation = savedValueListResult.getSummation();
                        } catch (Exception e) {
                            log.error("Exception caught!", e);
                        }
                    }
                }

                // As in the parent, a non-null result enters this branch even when a total is
                // missing; the resulting unboxing exception is logged and the gap text stays
                // empty.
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

                // This uses the same two-line layout as the other columns: the value is
                // right-aligned, with the gray gap underneath.
                displayValue = "<p align='right'>" + value + "<br>" + CalculationResultWithReferenceAdapter.FONT_COLOR_LIGHT_GRAY
                        + savedValue + "</font></p>";

            } else {

                // Negative-valued calculations get a minus sign prefixed here as well, even for an
                // empty or zero value.
                if (calculationResult.getCalculation().isNegativeValue()) {
                    displayValue = "-" + value;
                } else {
                    displayValue = value;
                }
            }

            // The tips come from the reference result, not from the row's own result.
            displayValue = ConceptInnovationServices.getCITipsAndValue(result, displayValue);

        }

        return displayValue;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        // The range extends to 14 so that the new column shares this renderer.
        if (0 <= index && index <= 14) {

            return new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    JLabel lbl = UITools.createTableCellRenderer(isSelected, hasFocus);

                    CalculationResult calculationResult = (CalculationResult) value;

                    lbl.setHorizontalAlignment(JLabel.RIGHT);
                    String valueString;

                    if (column == 0) {
                        lbl.setHorizontalAlignment(JLabel.LEFT);
                        valueString = getCalculLabel(calculationResult);
                    } else if (column == 13) {
                        valueString = getSummationDisplay(calculationResult);

                    } else if (column == 14) {
                        valueString = getReferenceDisplay(calculationResult);
                    } else {

                        valueString = getMonthlyDisplay(calculationResult, column);
                    }

                    if (calculationResult.getCalculation().isHightLightDisplay() && row == table.getRowCount() - 1) {
                        lbl.setFont(font.deriveFont(Font.BOLD));
                    }

                    // Reference value
                    if (column != 0 && (calculationResult.getCalculation().name().endsWith("_REF")
                            || column == 14)) {
                        // The reference column is always blue, whatever the row's calculation is,
                        // and other value columns are blue only for "_REF" rows.
                        lbl.setForeground(PebColor.BLUE_TEXT.getColor());
                    }

                    String[] values = valueString.split("#");

                    EnergyStructureModel model = EnergyStructureModel.getInstance();

                    if (((model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null)
                            || column == 0) || calculationResult.getCalculation().isHavingMonthlyReport()) {
                        // The HTML conditions and the '#' tooltip handling are the same as in the
                        // parent renderer.
                        StringBuffer txt = new StringBuffer();
                        txt.append("<html>");
                        txt.append(values[0]);
                        txt.append("</html>");
                        lbl.setText(txt.toString());
                        lbl.setVerticalAlignment(JLabel.TOP);
                    } else {
                        lbl.setText(values[0]);
                    }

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
        } else {
            return super.getColumnRenderer(index);
        }
    }

}
