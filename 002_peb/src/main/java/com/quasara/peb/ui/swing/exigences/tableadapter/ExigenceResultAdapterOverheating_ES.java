/*
 * Lists energetic sectors with their name, volume and overheat risk, plus the overheating
 * requirement result and its fine when the V1 calculation version is active. init adds the three
 * shared headers and then has VersionInvoker run initV1 or initV2, so under V2 the table has only
 * three headers, while getColumnValue still answers indexes 3 and 4. Requirement data comes from
 * the project's ExigenceResultStructure, which is looked up through the ProjectModel singleton on
 * each call. A sector without a result shows "?". Text columns are right-aligned, and column 3
 * becomes a result icon with the result's name as tooltip.
 */
package com.quasara.peb.ui.swing.exigences.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ExigenceResultAdapterOverheating_ES extends AbstractTableAdapter<EnergeticSector> {
    public ExigenceResultAdapterOverheating_ES() {
    }

    /**
     * Not cached: each call reaches the project currently held by ProjectModel, so a reloaded
     * project is picked up.
     */
    public ExigenceResultStructure getExigenceResultStructure() {
        return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
    }

    public ExigenceResultAdapterOverheating_ES(boolean showTableHeader) {
        super(true);
    }

    @Override
    public Object getColumnValue(EnergeticSector entity, int index) {
        if (index == 0) {
            return entity.getName();
        }
        if (index == 1) {
            return getValueAsString(entity, ElementAttributes.VOLUME, 2, 3);
        }
        if (index == 2) {
            // For IER sectors the risk is read straight from CalculationServices and formatted
            // with 2 and "?". All other sectors go through the base getCalculationDoubleResult.
            if (entity.isIER()) {
                return UITools.formatDouble(CalculationServices.getInstance().getResultDouble(Calculation.OVERHEAT_RISK_ES, entity), 2, "?");
            }
            return getCalculationDoubleResult(Calculation.OVERHEAT_RISK_ES, entity);
        }
        if (index == 3) {
            // Returns the RESULT object itself, not text, because the column 3 renderer casts it
            // to draw an icon. The "?" string stands for a missing result.
            ExigenceResult result = this.getExigenceResultStructure().getExigenceResult(entity);
            if (result != null) {
                return result.getResult();
            }
            else {
                return "?";
            }
        }
        if (index == 4) {
            ExigenceResult result = this.getExigenceResultStructure().getExigenceResult(entity);
            if (result == null) {
                return "?";
            }
            else {
                // Casts on the assumption that a sector's requirement is an OVERHEATING. With no
                // fine attached, null reaches formatDouble together with the same "?" argument
                // used for a missing result.
                OVERHEATING overheating_value = (OVERHEATING )result.getExigence();
                Double fine = (overheating_value.getFine() != null ? overheating_value.getFine().getValue() : null);
                return formatDouble(fine, 2, "?");
            }
        }
        return null;
    }

    @Override
    public void init() {
        columns.add(Messages.getString("name"));
        columns.add(Messages.getAttribLabel("VOLUME") + " [" + Messages.getAttribUnit("VOLUME") + "]");
        columns.add(Messages.getString("AbstractElementResultView.OVERHEAT_RISK_ES") + " [" + Messages.getString("AbstractElementResultView.OVERHEAT_RISK_ES.UnitSI") + "]");
        // Runs the method whose CalculationVersion annotation matches the active version and the
        // INIT discriminator. That method completes the header list, so the number of visible
        // columns depends on the version.
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.INIT);
    }

    @CalculationVersion(version= CalculationsVersion.V1, discriminator = Discriminator.INIT)
    public void initV1() {
        // V1 adds the result and fine headers, matching indexes 3 and 4 of getColumnValue.
        columns.add(Messages.getString("exigence.result"));
        columns.add(Messages.getString("exigence.fine"));
    }

    /**
     * Adds nothing, so under V2 the header list stops at the overheat risk column.
     */
    @CalculationVersion(version= CalculationsVersion.V2, discriminator = Discriminator.INIT)
    public void initV2() {
    }

    @Override
    public TableCellRenderer getColumnRenderer(int index) {
        switch (index) {
            // Volume, risk and fine all arrive as formatted strings, which the cast below relies
            // on.
            case 1:
            case 2 :
            case 4 :
                return new DefaultTableCellRenderer(){
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus);
                        l.setText((String)value);
                        l.setHorizontalAlignment(SwingConstants.RIGHT);
                        return l;
                    }
                };

            case 3 :
                return new DefaultTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        // The super call applies the default text, colours and selection
                        // background before the overrides below.
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                        // "-" and "?" are placeholders and stay as left-aligned text with no icon.
                        // Any other value must be an ExigenceResult.RESULT for the cast below.
                        if (value.equals("-") || value.equals("?")) {
                            setIcon(null);
                            setToolTipText(null);
                            setHorizontalAlignment(SwingConstants.LEADING);
                        } else {
                            JLabel temp = ExigencesGraphicTools.getExigenceResultLabel((ExigenceResult.RESULT) value);
                            setIcon(temp.getIcon());
                            // Text is cleared so only the icon shows, and the result's name moves
                            // to the tooltip.
                            setText("");
                            setToolTipText(value.toString());
                            setHorizontalAlignment(SwingConstants.CENTER);
                        }
                        return this;
                    }
                };

            default :
                return super.getColumnRenderer(index);
        }
    }

    @Override
    public boolean isShowTableHeader() {
        return true;
    }

}
