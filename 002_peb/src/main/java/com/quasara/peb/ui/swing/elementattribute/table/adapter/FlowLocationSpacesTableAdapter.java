/*
 * Lists the spaces linked to a flow location in a two-column Swing table. Column 0 is an editable
 * checkbox bound to each SpaceLink's linked flag, and column 1 shows a ventilation flow for the
 * space. The TableType given at construction sets the second column's title and the Calculation
 * that feeds it. The two conception PEN types also retitle the first column and compute their
 * value through FormulaCalculatorService instead of checking the project's result structure. The
 * column-0 editor, renderer and header renderer all return FIELD_NAME, so cell checkboxes and the
 * header checkbox address the same field.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.FlowLocation.SpaceLink;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.ui.swing.component.data.table.editors.CheckBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.CheckBoxHeaderRendererForTable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FlowLocationSpacesTableAdapter extends AbstractTableAdapter<SpaceLink> implements ITableEditor {


    /**
     * Returned by the column-0 editor, renderer and header renderer; all three must agree to act
     * on the same SpaceLink flag.
     */
    public static final String FIELD_NAME = "linked";

    /**
     * Selects the flow shown in column 1: measured or minimum supply or extract from calculation
     * results, or a conception supply or extract flow that the PEN types compute by formula.
     */
    public static enum TableType {
        MEASURED_SUPPLY, MINIMUM_SUPPLY,
        MEASURED_EXTRACT, MINIMUM_EXTRACT,
        CONCEPTION_SUPPLY_PEN, CONCEPTION_EXTRACT_PEN
    };

    /**
     * Fixed per instance; it drives getCalculation, getCalculationColumnTitleKey and the value
     * path in getCalculationResult.
     */
    private final TableType tableType;

    public FlowLocationSpacesTableAdapter(boolean showTableHeader, TableType tableType) {
        super(showTableHeader);
        this.tableType = tableType;
        // Replaces titles at index 0 and 1 with set, so both entries must already exist; this
        // relies on init having added them before this call.
        updateColumnTitles();
    }

    @Override
    public Object getColumnValue(SpaceLink entity, int columnIndex) {
        Space space = entity.getSpace();
        // A new wrapper is built on every call, even for column 1, and its selected state copies
        // isLinked, so the checkbox reflects the model each time.
        CheckedValues<SpaceLink> checkedValues = new CheckedValues<SpaceLink>(entity);
        checkedValues.setSelected(entity.isLinked());

        if (columnIndex == 0) {
            return checkedValues;
        } else if (columnIndex == 1) {
            return getCalculationResult(space);
        }
        return null;
    }

    public void updateColumnTitles() {
        if (tableType == TableType.CONCEPTION_EXTRACT_PEN || tableType == TableType.CONCEPTION_SUPPLY_PEN)
            columns.set(0, Messages.getString("flowlocationPENSpaces.name"));

        columns.set(1, Messages.getString(getCalculationColumnTitleKey()));
    }

    @Override
    public void init() {
        columns.add(Messages.getString("flowlocationPERSpaces.name"));
        // updateColumnTitles overwrites this title with the one chosen by
        // getCalculationColumnTitleKey.
        columns.add("should not be displayed");
    }

    @Override
    public boolean isShowTableHeader() {
        // Returns true whatever showTableHeader was passed to the constructor, so the header and
        // its checkbox are shown.
        return true;
    }

    @Override
    public TableCellEditor getColumnEditor(int columnIndex) {
        if (columnIndex == 0) {
            return new CheckBoxCellEditor<CheckedValues<SpaceLink>>() {
                @Override
                public Object getFieldName() {
                    return FIELD_NAME;
                }
            };
        }
        return null;
    }


    @Override
    public TableCellRenderer getColumnRenderer(int columnIndex) {
        if (columnIndex == 0) {

            // A new instance of the checkbox editor type serves as the renderer, with the same
            // FIELD_NAME as the editor.
            return new CheckBoxCellEditor<CheckedValues<SpaceLink>>() {
                @Override
                public Object getFieldName() {
                    return FIELD_NAME;
                }
            };

        } else if (columnIndex == 1) {
            return new CenteredTableCellRenderer();
        }
        return null;
    }

    @Override
    public boolean isColumnEditable(int columnIndex) {
        // Only the checkbox column accepts edits; the flow value is read-only.
        return columnIndex == 0;
    }

    /**
     * Resolves the Calculation for tableType, then either computes a PEN conception flow directly
     * or checks the stored result. For the other types, "/" is returned when the space's
     * calculation list lacks the calculation. shouldBeTreatedAsNonResidentialSpace picks either
     * the non-residential list or the flow-location list. For example, MINIMUM_SUPPLY on a
     * non-residential space whose list lacks HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE shows "/".
     * Without a project result structure the method returns null.
     */
    public String getCalculationResult(Space space) {
        Calculation calculation = this.getCalculation(space);

        if (tableType == TableType.CONCEPTION_SUPPLY_PEN) {
            double supplyDebitPEN = FormulaCalculatorService.getInstance().getConceptionDebitSupply().calculate(space);
            return formatResultValue(calculation, supplyDebitPEN);
        } else if (tableType == TableType.CONCEPTION_EXTRACT_PEN) {
            double extractDebitPEN = FormulaCalculatorService.getInstance().getConceptionDebitExtract().calculate(space);
            return formatResultValue(calculation, extractDebitPEN);
        } else {
            // The structure is only tested for null in this method; no value is read from it here.
            CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
            SpaceVentilationService s = SpaceVentilationService.getInstance(space);

            if (space.shouldBeTreatedAsNonResidentialSpace()) {
                if (s.getNonResidentialSpacesCalculationList(space).contains(calculation) == false) {
                    return "/";
                }
            } else if (s.getCalculationListForFlowLocation().contains(calculation) == false) {
                return "/";
            }

            if (resultStructure != null) {
                return getCalculationDoubleResult(calculation, space);
            }

        }
        return null;
    }

    private Calculation getCalculation(Space space) {
        switch (tableType) {
            case MEASURED_SUPPLY:
                return Calculation.HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE;

            case MINIMUM_SUPPLY:
                return Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE;

            case MEASURED_EXTRACT:
                return Calculation.HYGIENIC_VENTILATION_EXTRACT_MECH_SPACE;

            case MINIMUM_EXTRACT:
                return Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE;

            case CONCEPTION_SUPPLY_PEN:
                return Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL;

            case CONCEPTION_EXTRACT_PEN:
                return Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL;
        }
        // Each of the six constants returns above, so this throw is only reached by a constant
        // without a case; a null tableType fails earlier with NullPointerException at the switch.
        throw new IllegalArgumentException("no calculation defined for space " + space);
    }

    /**
     * Maps tableType to a Messages key for column 1's title, with one case per constant as in
     * getCalculation.
     */
    private String getCalculationColumnTitleKey() {
        switch (tableType) {
            case MEASURED_SUPPLY:
                return "measuredSupplyDebitColumn";

            case MINIMUM_SUPPLY:
                return "minSupplyDebitColumn";

            case MEASURED_EXTRACT:
                return "measuredExtractDebitColumn";

            case MINIMUM_EXTRACT:
                return "minExtractDebitColumn";

            case CONCEPTION_SUPPLY_PEN:
                return "conceptionSupplyDebitColumn";

            case CONCEPTION_EXTRACT_PEN:
                return "conceptionExtractDebitColumn";
        }
        throw new IllegalArgumentException("no column title is defined");
    }

    @Override
    public TableCellRenderer getColumnHeaderRenderer(JTable table, final int column, String value) {
        if (column == 0) {
            // Built on the adapter's own getTable(); the header checkbox shares FIELD_NAME with
            // the cell editor, so it acts on the same linked flag.
            return new CheckBoxHeaderRendererForTable(getTable(), column, value) {

                @Override
                public String getFieldName() {
                    return FIELD_NAME;
                }
            };
        }
        return null;
    }
}
