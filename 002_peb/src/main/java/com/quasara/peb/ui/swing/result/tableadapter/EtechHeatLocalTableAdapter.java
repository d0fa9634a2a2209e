/*
 * Fills a table of local heat generators checked against their technical requirement. Each row
 * shows name, generator type, applicability, total power, gross surface, a current value against
 * its reference, a pass/fail icon and the fine. init binds the heating service and nine headers.
 * getColumnValue must follow init, since most cells come from that service. The anonymous renderer
 * shows the RESULT in column 7 as an icon.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechHeatExigenceService;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechHeatLocalTableAdapter extends AbstractTableAdapter<E_ETECH_HEAT_PRODUCTION_SYSTEM> {

	private EtechHeatExigenceService etechHeatExigenceService;

	@Override
	public void init() {
		// Must be set before any cell is read, because getColumnValue uses this service for
		// columns 2 to 6 and 8.
		etechHeatExigenceService = EtechHeatExigenceService.getInstance();

		columns.add(Messages.getString("e_etech.generator.name"));
		columns.add(Messages.getString("e_etech.generator.type"));
		columns.add(Messages.getString("e_etech.applicable"));
		columns.add(etechHeatExigenceService.getLabelGeneratorPowerTotal());
		columns.add(etechHeatExigenceService.getLabelGeneratorSurfaceFGross());
		columns.add(etechHeatExigenceService.getLabelGeneratorPowerTotalGeneratorSurfaceFGross());
		columns.add(etechHeatExigenceService.getLabelMaxGeneratorPowerPerHeatSurfaceGross());
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>"+Messages.getString("e_etech.fine") + "[€]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_HEAT_PRODUCTION_SYSTEM entity, int idx) {

		// The counter ties each check to a column. For example, idx 5 reaches the sixth check and
		// returns the current value, and idx 6 returns the reference.
		int i = 0;
		if (entity != null) {
			ET_HeatProductionSystem et_heatProductionSystem = entity.getEt_heatProductionSystem();
			ElementAttributesExtend generatorType = et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);
			if (idx == i++) return et_heatProductionSystem.getName();
			if (idx == i++) {
				// A missing generator type shows '?' instead of letting the cell become null.
				if (generatorType != null)
					return generatorType.getAttribLabel();
				else
					return "?";
			}
			if (idx == i++) return etechHeatExigenceService.getExigenceDisplayValue(entity, Messages.getString("yesno.true"), Messages.getString("yesno.false"), "?");
			if (idx == i++) return etechHeatExigenceService.getValueGeneratorPowerOut(entity);
			if (idx == i++) return etechHeatExigenceService.getValueHeatSurfaceGross(entity);
			if (idx == i++) return etechHeatExigenceService.getValueCurrent(entity);
			if (idx == i++) return etechHeatExigenceService.getValueReference(entity);
			// The RESULT enum is returned unformatted, so the renderer at column 7 can pick its
			// icon.
			if (idx == i++) return ((AbstractFine) entity.getFine()).getResult().getResult();
			if (idx == i++) return etechHeatExigenceService.getExigenceDisplayValue(entity, formatDouble(entity.getFine().getValue()));
		}
		return null;
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int idx) {

		return new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {

				JLabel lbl = new JLabel();
				// NOT_APPLICABLE shows its icon with '-', other results show only the icon, and
				// the tooltip names the result. Any other null value reads '?'.
				if (column == 7 && value instanceof RESULT) {
					RESULT ex_result = (RESULT) value;
					if (ex_result != null) {
						JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
						lbl.setIcon(temp.getIcon());
						if (ex_result == RESULT.NOT_APPLICABLE) {
							lbl.setText("-");
						} else {
							lbl.setText("");
						}
						lbl.setToolTipText(value.toString());
					}
				} else if(value != null){
					lbl.setText(value.toString());
				} else {
					lbl.setText("?");
				}
				// Name and type are text columns and stay left-aligned; the numeric and icon
				// columns are centered.
				if((column == 0) || (column == 1)) {
					lbl.setHorizontalAlignment(SwingConstants.LEFT);
				} else {
					lbl.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return lbl;
			}
		};
	}
}
