/*
 * Shows, inside an attribute editor for a functional zone's thermal capacity, a titled table with
 * each energetic sector's name and effective heat capacity. initialize calls the version invoker
 * with the INIT discriminator, which is the discriminator initV1 and initV2 carry in their
 * annotations. Those methods only set showESTable, and initialize then hides or shows the table to
 * match. The panel and table are created the first time the list is shown and are only refreshed
 * after that.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Editor displaying the thermal capacity of the energetic sectors of a {@link FunctionalZoneThermalCapacity}
 */
public class ESThermalCapacityListPanel extends AttributeEditor<FunctionalZoneThermalCapacity> {

	/** Table to view name and thermal capacity */
	GuiTableView energeticSectorsTable;

	/** Panel for the energetic list */
	private BasicForm panel;

	/** When it's true, we display ES table */
	boolean showESTable = false;

	/**
	 * Create the editors
	 * 
	 * @param functionalZoneThermalCapacity
	 *            thermal capacity of the functional zone
	 * @param contexts
	 *            the context for the editors
	 */
	public ESThermalCapacityListPanel(FunctionalZoneThermalCapacity functionalZoneThermalCapacity, EditorContext... contexts) {
		super(functionalZoneThermalCapacity, contexts);
		// The name label is hidden, and initialize runs last, after the super constructor has set
		// the entity.
		setNameVisible(false);

		initialize();
	}

	@Override
	protected void initialize() {
		VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.INIT);

		// A table that already exists is hidden first, so a re-initialization that decides not to
		// show it leaves it hidden.
		if (energeticSectorsTable != null) {
			panel.setVisible(false);
		}
		if (showESTable) {
			showEnergeticList();
		}
	}

	/**
	 * InitV1. : Display energetic list
	 */
	@CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.INIT)
	public void initV1() {
		showESTable = true;
	}

	/**
	 * InitV2. : Display energetic list if there are more than ONE ES
	 */
	@CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.INIT)
	public void initV2() {
		// For example, one energetic sector gives false and no table, while two or more give true.
		showESTable = entity.getEnergeticSectorsThermalCapacity().size() > 1;
	}

	private void showEnergeticList() {
		// The sectors are copied into a new list that is handed to the table.
		List<ThermalCapacity> thermalCapacities = new ArrayList<>();

		for (ThermalCapacity thermalCapacity : entity.getEnergeticSectorsThermalCapacity()) {
			thermalCapacities.add(thermalCapacity);
		}

		// The first call builds the panel and table and adds the panel to this editor; later calls
		// reuse them.
		if (energeticSectorsTable == null) {
			panel = new BasicForm("ESThermalCapacityList.Table");
			energeticSectorsTable = GuiTableListFactory.guiTableViewBuilder(new TableAdapter(), thermalCapacities)
					.reorderable(false).build();

			// The header is added as its own row above the table, and the table takes all
			// remaining space with weight 1.0.
			panel.addGui(energeticSectorsTable.getTableHeader());
			panel.addGui(energeticSectorsTable, nullInsets, CENTER, BOTH, 1.0);

			panel.setBorder(BorderFactory.createTitledBorder(Messages.getAttribLabel("energeticSectors")));

			addGui(panel);
		} else if (!thermalCapacities.isEmpty()) {
			// update list
			energeticSectorsTable.updateList(thermalCapacities);
		}
		// Both branches end here, so the panel becomes visible again even if initialize hid it.
		panel.setVisible(true);
		energeticSectorsTable.showlist();
	}

	/**
	 * Two columns: the functional part name and the HEAT_CAPACITY_EFFECTIVE result for that
	 * capacity.
	 */
	private class TableAdapter extends AbstractTableAdapter<ThermalCapacity> {

		@Override
		public Object getColumnValue(ThermalCapacity entity, int index) {
			if (index == 0) {
				return entity.getFunctionalPart().getName();
			} else if (index == 1) {
				return getCalculationDoubleResult(Calculation.HEAT_CAPACITY_EFFECTIVE, entity);
			}
			// Any other column index gives no value.
			return null;
		}

		@Override
		public void init() {
			columns.add(Messages.getString("name"));
			// The second header is the calculation label followed by its unit in brackets, for
			// example "label [unit]".
			columns.add(Messages.getString("AbstractElementResultView.HEAT_CAPACITY_EFFECTIVE") + " [" + Messages.getString("AbstractElementResultView.HEAT_CAPACITY_EFFECTIVE.UnitSI") + "]");
		}

		@Override
		public TableCellRenderer getColumnRenderer(int index) {
			switch (index) {
			case 1:
				// Column 1 is right-aligned, and the renderer casts the cell value to String, so
				// that column must hold a String or null.
				return new DefaultTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						JLabel l = UITools.createTableCellRenderer(isSelected, hasFocus);
						l.setText((String) value);
						l.setHorizontalAlignment(SwingConstants.RIGHT);
						return l;
					}
				};
			default:
				return super.getColumnRenderer(index);
			}
		}

		@Override
		public boolean isShowTableHeader() {
			// The header is always shown for this table.
			return true;
		}
	}
}
