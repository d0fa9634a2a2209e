/*
 * Shows ventilation requirement results per space: space name, supply, transfer and extract flows,
 * the openings configuration, a result icon and, under some regulations, a fine. getColumnValue
 * hands the same VENTILATION object to columns 1 to 4. Each column's renderer picks what to show
 * from that object, and the flow cells are coloured from the per-flow outcome stored in the
 * VentilationExigenceResult reached through the requirement's fine. init decides whether to add
 * the fine header from both the element's RBC status and the VL 2021 rule. The value and renderer
 * for index 6 test only the VL rule. Widths are fixed for the flow and fine columns and bounded
 * for the result column.
 */
package com.quasara.peb.ui.swing.exigences.tableadapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.VENTILATION_fine;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ExigenceResultAdapterVentilation extends AbstractTableAdapter<ExigenceResult> {
    public ExigenceResultAdapterVentilation() {
    }

    public ExigenceResultAdapterVentilation(AbstractElement element) {
        super(true, element);
    }

    public ExigenceResultAdapterVentilation(boolean showTableHeader) {
        super(true);
    }

    @Override
    public Object getColumnValue(ExigenceResult entity, int index) {
        // The cast runs before the index test, so every column assumes each row's requirement is a
        // VENTILATION.
        VENTILATION ventilation = (VENTILATION )(entity.getExigence());
        if (index == 0) {
            // A single space, not null, stands in when no space is attached.
            return (ventilation.getSpace() != null ? ventilation.getSpace().getName() : " "); // Spaces
        } else if (index >= 1 && index <= 4) {
            // The four middle columns get the whole VENTILATION. Their renderers read supply,
            // transfer, extract or the openings from it.
            return ventilation;
        } else if(index==5) {
            // RESULT enum, turned into an icon by the column 5 renderer.
            return entity.getResult(); // Result (icon)
        }
        else if(index==6 && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021())
        {
            // The whole ExigenceResult is returned so the fine renderer can check the outcome and
            // reach the fine. From the VL 2021 rule onward, index 6 yields null.
            return entity; // Fine
        }
        return null;
    }

    @Override
    public void init(AbstractElement element) {
        columns.add(Messages.getAttribLabel("spaces"));
        columns.add(Messages.getString("AbstractElementResultView.HYGIENIC_VENTILATION_SUPPLY_SPACE.short") + " [" + Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit() + "]");
        columns.add(Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getLabel() + " [" + Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getUnit() + "]");
        columns.add(Messages.getString("AbstractElementResultView.HYGIENIC_VENTILATION_EXTRACT_SPACE.short") + " [" + Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getUnit() + "]");
        columns.add(Messages.getString("exigence.dispositif"));
        columns.add(Messages.getString("exigence.result"));
        // The fine header is added unless the element is RS_RBC under pre-2015 RBC rules, and it
        // is never added under VL 2021 or later. For example, an RS_RBC element with pre-2015
        // rules makes both sides of the OR false, so the header is skipped. A non-RBC element
        // under older VL rules makes the first side true and the second test pass, so the header
        // is added.
        if ((!element.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) &&
                !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021())
        {
            columns.add(Messages.getString("exigence.fine")); // Fine
        }
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        if(index==1)//Supply
        {
            return new DefaultTableCellRenderer(){
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    // A fresh label is built on every call, so colour and font changes below never
                    // leak into other cells.
                    JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);

                    VENTILATION ventilation = (VENTILATION) value;

                    // The flow outcome is reached through the fine. This assumes the fine is an
                    // AbstractFine whose result is a VentilationExigenceResult.
                    VentilationExigenceResult result = (VentilationExigenceResult) ((AbstractFine) ventilation.getFine()).getResult();

                    // Supply is rounded with the scale VENTILATION defines, the same scale used
                    // for the transfer and extract columns.
                    l.setText(formatDouble(ventilation.getSupply(), VENTILATION.getRoundingScale(), 3));


                    ExigenceResult.RESULT res= result.getResultSupply();

                    // Only OK, NOK and NOK_WITH_DEROGATION get a colour and bold font. Any other
                    // outcome keeps the label's default look.
                    if(res == ExigenceResult.RESULT.OK)
                    {
                        l.setForeground(PebColor.EXIGENCE_OK.getColor());
                        l.setFont(l.getFont().deriveFont(Font.BOLD));
                    }
                    else if(res == ExigenceResult.RESULT.NOK)
                    {
                        l.setForeground(PebColor.EXIGENCE_NOK.getColor());
                        l.setFont(l.getFont().deriveFont(Font.BOLD));
                    }
                    else if(res == ExigenceResult.RESULT.NOK_WITH_DEROGATION)
                    {
                        l.setForeground(PebColor.EXIGENCE_NOK_WITH_DEROGATION.getColor());
                        l.setFont(l.getFont().deriveFont(Font.BOLD));
                    }

                    // The tooltip explains the supply outcome using the description stored in the
                    // result.
                    l.setToolTipText(result.getSupplyErrorDesc());
                    l.setHorizontalAlignment(SwingConstants.RIGHT);

                    // The label is made opaque with an explicit background so the selection
                    // highlight shows.
                    l.setOpaque(true);
                    l.setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
                    return l;
                }
            };
        }
        else if(index==2)//Transfer
        {
            return new DefaultTableCellRenderer(){
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);

                    VENTILATION ventilation = (VENTILATION) value;

                    // When not all ventilation openings of the space are active, transfer shows
                    // "/" and the flow outcome is never read, so there is no colour and no
                    // tooltip. Supply has no such check and always shows a number.
                    if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace()))
                    {
                        l.setText("/");
                    }
                    else
                    {
                        VentilationExigenceResult result = (VentilationExigenceResult) ((AbstractFine) ventilation.getFine()).getResult();

                        ExigenceResult.RESULT res= result.getResultTransfer();

                        l.setText(formatDouble(ventilation.getTransfered(), VENTILATION.getRoundingScale(), 3));

                        if(res == ExigenceResult.RESULT.OK)
                        {
                            l.setForeground(PebColor.EXIGENCE_OK.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }
                        else if(res == ExigenceResult.RESULT.NOK)
                        {
                            l.setForeground(PebColor.EXIGENCE_NOK.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }
                        else if(res == ExigenceResult.RESULT.NOK_WITH_DEROGATION)
                        {
                            l.setForeground(PebColor.EXIGENCE_NOK_WITH_DEROGATION.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }

                        l.setToolTipText(result.getTransferErrorDesc());
                    }
                    l.setHorizontalAlignment(SwingConstants.RIGHT);

                    l.setOpaque(true);
                    l.setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
                    return l;
                }
            };
        }
        else if(index==3)//Extract
        {
            return new DefaultTableCellRenderer(){
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus, true);

                    VENTILATION ventilation = (VENTILATION) value;

                    // Same rule as transfer: inactive openings give "/" with no colour or tooltip.
                    if(!AbstractElementUtil.isAllVentilationOpeningsActive(ventilation.getSpace()))
                    {
                        l.setText("/");
                    }
                    else
                    {
                        VentilationExigenceResult result = (VentilationExigenceResult) ((AbstractFine) ventilation.getFine()).getResult();

                        l.setText(formatDouble(ventilation.getExtract(), VENTILATION.getRoundingScale(), 3));
                        ExigenceResult.RESULT res= result.getResultExtract();
                        if(res == ExigenceResult.RESULT.OK)
                        {
                            l.setForeground(PebColor.EXIGENCE_OK.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }
                        else if(res == ExigenceResult.RESULT.NOK)
                        {
                            l.setForeground(PebColor.EXIGENCE_NOK.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }
                        else if(res == ExigenceResult.RESULT.NOK_WITH_DEROGATION)
                        {
                            l.setForeground(PebColor.EXIGENCE_NOK_WITH_DEROGATION.getColor());
                            l.setFont(l.getFont().deriveFont(Font.BOLD));
                        }

                        l.setToolTipText(result.getExtractErrorDesc());
                    }
                    l.setHorizontalAlignment(SwingConstants.RIGHT);

                    l.setOpaque(true);
                    l.setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
                    return l;
                }
            };
        }
        else if (index == 4) { // Configuration
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    VENTILATION ventilation = (VENTILATION) value;
                    JLabel lbl = UITools.createTableCellRenderer(isSelected, hasFocus, true);
                    // The helper returns a pair: element 0 is the cell text and element 1 is the
                    // tooltip.
                    String s[] = ExigenceResumeHelper.getOpeningsOverview(ventilation.getSpace());
                    lbl.setText(s[0]);
                    lbl.setToolTipText(s[1]);
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    lbl.setOpaque(true);
                    lbl.setBackground(isSelected ? UITools.TABLE_SEL_BCKG : UITools.TABLE_BCKG);
                    return lbl;
                }
            };
        }
        else if(index ==5)//Result
        {
            return new DefaultTableCellRenderer(){
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                    // The super call comes first so defaults are in place before the icon, text
                    // and background are overridden.
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    // The label from ExigencesGraphicTools is used only as a source for the icon
                    // and text copied below.
                    JLabel temp = ExigencesGraphicTools.getExigenceResultLabel((ExigenceResult.RESULT) value);
                    setOpaque(true);
                    setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
                    setIcon(temp.getIcon());
                    setText(temp.getText());
                    setToolTipText(value.toString());
                    setHorizontalAlignment(SwingConstants.CENTER);

                    return this;
                }
            };
        }
        else if(index ==6 && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2021())
        {
            // Built only while the VL 2021 rule does not apply, the same condition under which
            // getColumnValue returns the ExigenceResult for this index.
            return new DefaultTableCellRenderer(){
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    ExigenceResult exigenceResult = (ExigenceResult) value;
                    IExigence exigence = exigenceResult.getExigence();
                    // Assumes the requirement's fine is a VENTILATION_fine.
                    VENTILATION_fine fine = (VENTILATION_fine) exigence.getFine();
                    // A non-applicable outcome leaves the cell empty. Otherwise the fine amount is
                    // shown, and its description appears as a tooltip only for NOK or risk
                    // outcomes.
                    if (exigenceResult.getResult() == ExigenceResult.RESULT.NOT_APPLICABLE) {
                        setText("");
                        setToolTipText(null);
                    } else {
                        setText(formatDouble(fine.getValue()));
                        if (exigenceResult.getResult().isNokOrRisk())
                            setToolTipText(fine.getDescription());
                        else
                            setToolTipText(null);
                    }
                    setHorizontalAlignment(SwingConstants.RIGHT);
                    setOpaque(true);
                    setBackground(isSelected?UITools.TABLE_SEL_BCKG:UITools.TABLE_BCKG);
                    return this;
                }
            };
        }

        return super.getColumnRenderer(index);
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

    @Override
    public int getColumnMinimumWidth(int index) {
        // The result column ranges from 20 to 60 pixels with 60 preferred. The fine column is
        // pinned at 90, and the three flow columns are pinned at 125 by equal minimum and maximum.
        if (index == 5) {
            return 20;
        }
        if (index == 6) {
            return 90;
        }

        if (index >= 1 && index <= 3) {
            return 125;
        }
        return super.getColumnMinimumWidth(index);
    }

    @Override
    public int getColumnMaximumWidth(int index) {
        if (index == 5) {
            return 60;
        }

        if (index >= 1 && index <= 3) {
            return 125;
        }

        if (index == 6) {
            return 90;
        }
        return super.getColumnMaximumWidth(index);
    }

    @Override
    public String getColumnToolTip(int index) {
        // Header tooltips give the full calculation labels, because the supply and extract headers
        // use shortened message texts.
        if (index == 1) {
            return Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getLabel();
        }
        if (index == 2) {
            return Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE.getLabel();
        }
        if (index == 3) {
            return Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE.getLabel();
        }
        return super.getColumnToolTip(index);
    }

    @Override
    public int getColumnPreferredWidth(int index) {
        if (index == 5) {
            return 60;
        }
        if (index == 6) {
            return 90;
        }
        return super.getColumnPreferredWidth(index);
    }
}
