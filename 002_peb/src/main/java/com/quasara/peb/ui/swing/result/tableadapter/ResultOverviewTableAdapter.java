/*
 * Supplies a two-column Swing table model for result records, in which both columns receive the
 * whole ResultRecord and each column's renderer pulls out what it shows. The first renderer builds
 * the calculation name, adding a month number or a unit, and puts the full label in the tooltip.
 * The second formats the numeric result, folds in concept-innovation text, and colours it by the
 * requirement outcome that getResultFor picks. Ventilation requirement results carry several
 * outcomes, so getResultFor chooses one by the record's calculation. All cells share one static
 * 9-point font derived from the look-and-feel table font.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.VentilationSOExigenceResult;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.result.overview.EmptyResultRecord;
import com.quasara.peb.ui.swing.result.overview.ResultRecord;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ResultOverviewTableAdapter extends
        AbstractTableAdapter<ResultRecord> {

    /**
     * Derived once at class load from the look-and-feel "Table.font"; the value renderer derives a
     * bold variant of it on every call.
     */
    private static Font font = UIManager.getFont("Table.font").deriveFont(9F);

    public ResultOverviewTableAdapter() {
        super();
    }

    public ResultOverviewTableAdapter(boolean showTableHeader) {
        super(true);
    }

    /**
     * Both columns return the record itself so the renderers can read calculation, month, result
     * and requirement result; any other index yields null.
     */
    @Override
    public Object getColumnValue(ResultRecord entity, int index) {
        if (index == 0) {
            return entity;
        }
        if (index == 1) {
            return entity;
        }
        return null;
    }

    @Override
    public void init() {
        // Header order must match the indices 0 and 1 used by getColumnValue and
        // getColumnRenderer; the second header is left empty.
        columns.add(Messages.getString("CalculStateMachine.calcul.title")); //$NON-NLS-1$
        columns.add(""); //$NON-NLS-1$

    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        if (index == 0) {
            return new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value, boolean isSelected, boolean hasFocus, int row,
                                                               int column) {
                    JLabel lbl = UITools.createTableCellRenderer(isSelected,
                                                                 hasFocus);
                    lbl.setFont(font);
                    // The cast holds because getColumnValue hands the record itself to this
                    // column.
                    ResultRecord rs = (ResultRecord) value;
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    Calculation calculation = rs.getCalculation();
                    lbl.setToolTipText(calculation.getLabel());
                    String shortLabel = UITools.clearHTML(calculation
                                                                  .getShortLabel());
                    // Monthly rows append the month number directly to the short label, e.g. short
                    // label "Q" with month 3 shows " Q3"; a null month shows the label alone.
                    if (calculation.isDisplayAllMonthValueForOR()) {
                        Integer month = rs.getMonth();
                        String indexRowText = month != null ? shortLabel + month
                                                            : shortLabel;
                        lbl.setText(" " + indexRowText);
                    } else {
                        String celcuLabel = shortLabel;
                        // The unit is appended in parentheses only when it is non-empty, e.g. unit
                        // "kWh" turns "Label" into " Label (kWh)".
                        if (!calculation.getUnit().equals("")) { //$NON-NLS-1$
                            celcuLabel += " (" + calculation.getUnit() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        lbl.setText(" " + celcuLabel);
                    }
                    // Follows the table's enabled state so a disabled table shows the label
                    // disabled too.
                    lbl.setEnabled(table.isEnabled());
                    return lbl;
                }
            };
        } else if (index == 1) {
            return new TableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value, boolean isSelected, boolean hasFocus, int row,
                                                               int column) {
                    JLabel lbl = UITools.createTableCellRenderer(isSelected,
                                                                 hasFocus);

                    ResultRecord rs = (ResultRecord) value;
                    lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    lbl.setFont(font.deriveFont(Font.BOLD));
                    // An empty record has no result to format, so it shows a fixed placeholder
                    // with a "not available" tooltip instead.
                    if (rs instanceof EmptyResultRecord) {
                        lbl.setText("XXX");
                        lbl.setToolTipText(Messages
                                                   .getString("ResultatsNotAvailable"));
                    } else {
                        String displayString = "";
                        Calculation calculation = rs.getCalculation();
                        // Three-fraction calculations always get exactly three decimals; otherwise
                        // the calculation's own minimum and maximum fraction digits apply, or
                        // default formatting when the record has no calculation. When formatting
                        // returns null, displayString stays empty.
                        if (calculation != null
                            && calculation.is3FractionResultCalculation()) {
                            if (formatDouble(rs.getResult(), 3, 3) != null) {
                                displayString = formatDouble(rs.getResult(), 3, 3);
                            }
                        } else {
                            if (formatDouble(rs.getResult()) != null) {
                                displayString = calculation == null ? formatDouble(rs.getResult())
                                        : formatDouble(rs.getResult(), calculation.getMinimumFractionDigits(),
                                                             calculation.getMaximumFractionDigits()
                                );
                            }
                        }
                        // Percentage display replaces whatever decimal text was chosen above, so
                        // this check must stay after the formatting branch.
                        if (calculation != null
                            && calculation.isDisplayPercentageValue()) {
                            displayString = formatPercentage(rs.getResult());
                        }

                        // With a full result, the concept-innovation service builds the final text
                        // from it and the formatted value, and setImpactedResultLabelSimple splits
                        // that text into label and tooltip.
                        if (rs.getFullresult() != null) {
                            String impactedString = ConceptInnovationServices
                                    .getCITipsAndValue(rs.getFullresult(),
                                                       displayString
                                    );
                            setImpactedResultLabelSimple(lbl,
                                                         impactedString
                            );
                        } else {
                            lbl.setText(displayString + " ");
                        }
                        // An orange background flags results that concept innovations have
                        // changed.
                        if (rs.getFullresult() != null
                            && ConceptInnovationServices
                                .checkIsImpacted(rs
                                                         .getFullresult()
                                                         .getImpactConceptInnovations())) {
                            lbl.setBackground(PebColor.BACKGROUND_ORANGE
                                                      .getColor());
                        }

                        ExigenceResult exigenceResult = rs
                                .getExigenceResult();
                        // Colouring needs a requirement result, a non-null outcome, and either no
                        // calculation or a requirement that covers this calculation; OK, NOK, and
                        // RISK or NOK_WITH_DEROGATION map to three colours, and any other outcome
                        // stays black.
                        if (exigenceResult != null) {
                            RESULT result = getResultFor(rs);
                            lbl.setForeground(PebColor.BLACK_TEXT.getColor());
                            if (result != null) {
                                AbstractExigence exigence = (AbstractExigence) exigenceResult
                                        .getExigence();
                                if (calculation == null
                                    || exigence
                                        .isCalculationWithRequirement(calculation)) {
                                    if (result == RESULT.OK) {
                                        lbl.setForeground(PebColor.EXIGENCE_OK
                                                                  .getColor());

                                    } else if (result == RESULT.NOK) {
                                        lbl.setForeground(PebColor.EXIGENCE_NOK
                                                                  .getColor());
                                    } else if (result == RESULT.RISK
                                               || result == RESULT.NOK_WITH_DEROGATION) {
                                        lbl.setForeground(PebColor.EXIGENCE_RISK
                                                                  .getColor());
                                    }
                                }
                            }
                        }
                    }

                    // Replaces the CENTER alignment set at the start, so value cells end up
                    // right-aligned.
                    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
                    return lbl;
                }
            };
        }

        // Columns beyond index 1 get no custom renderer.
        return null;
    }

    /**
     * The part before the first '#' becomes the label text and the next part, if present, the
     * tooltip; e.g. "12.3#tip" shows "12.3" with tooltip "tip", and any further parts are dropped.
     */
    private void setImpactedResultLabelSimple(JLabel jLabel, String value) {
        String[] values = value.split("#"); //$NON-NLS-1$
        jLabel.setText(values[0]);
        if (values.length > 1) {
            jLabel.setToolTipText(values[1]);
        }
    }

    @Override
    public String getColumnToolTip(int index) {
        if (index == 2) {
            return Messages.getString("unit");
        }
        return null;
    }

    /**
     * The first two columns get fixed preferred widths; any other index falls back to the
     * superclass.
     */
    @Override
    public int getColumnPreferredWidth(int index) {
        if (index == 0) {
            return 130;
        } else if (index == 1) {
            return 65;
        }
        return super.getColumnPreferredWidth(index);
    }

    /**
     * Ventilation requirement results keep a separate outcome per air flow, and the record's
     * calculation selects which one; a calculation not listed here gives null, which leaves the
     * cell black. Other requirement results give their single overall outcome. Callers only invoke
     * this when the record has a requirement result.
     */
    private static RESULT getResultFor(ResultRecord rs) {
        RESULT result = null;
        if (rs.getExigenceResult() instanceof VentilationExigenceResult) {
            VentilationExigenceResult vResult = (VentilationExigenceResult) rs
                    .getExigenceResult();
            if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE) {
                result = vResult.getResultTransfer();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE) {
                result = vResult.getResultSupply();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE) {
                result = vResult.getResultExtract();
            }
        } else if (rs.getExigenceResult() instanceof VentilationSOExigenceResult) {
            VentilationSOExigenceResult vResult = (VentilationSOExigenceResult) rs
                    .getExigenceResult();
            if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE) {
                result = vResult.getResultSupplyNew();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE) {
                result = vResult.getResultExtractNew();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE) {
                result = vResult.getResultSupplyRecycled();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE) {
                result = vResult.getResultExtractRecycled();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE) {
                result = vResult.getResultSupplyTransfered();
            } else if (rs.getCalculation() == Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE) {
                result = vResult.getResultExtractTransfered();
            }

        } else {
            result = rs.getExigenceResult().getResult();
        }
        return result;
    }

}
