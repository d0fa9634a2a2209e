/*
 * Fills a table of central heat production systems checked against their technical requirement.
 * init binds the heating service and builds eleven headers. The four middle efficiency labels
 * depend on which regulation text the version settings report, and they are chosen once, so those
 * settings must be in place before init runs. getColumnValue returns cells by position. The lambda
 * renderer draws the RESULT in column 9 as an icon and centers all other columns except the name.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechHeatExigenceService;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechHeatCentralTableAdapter extends AbstractTableAdapter<E_ETECH_HEAT_PRODUCTION_SYSTEM> {

	private EtechHeatExigenceService etechHeatExigenceService;

	@Override
	public void init() {
		etechHeatExigenceService = EtechHeatExigenceService.getInstance();

		columns.add(Messages.getString("e_etech.generator.name"));
		columns.add(Messages.getString("e_etech.generator.type"));
		columns.add(Messages.getString("e_etech.generator.fuel"));
		columns.add(Messages.getString("e_etech.applicable"));
		// Every branch adds exactly four labels, so the table always has eleven columns. Positions
		// 8 to 10 (surface, result and fine) therefore stay fixed for getColumnValue and the
		// renderer.
		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			columns.add(etechHeatExigenceService.getLabelEtaSys());
			columns.add(etechHeatExigenceService.getLabelEtaSysMin());
			columns.add(etechHeatExigenceService.getLabelFSys());
			columns.add(etechHeatExigenceService.getLabelFSysMin());
		} else {
			columns.add(etechHeatExigenceService.getLabelEtaInst());
			columns.add(etechHeatExigenceService.getLabelEtaInstMin());
			// When the 2022 regulation is not active, the 2018 text flag selects the generator
			// efficiency pair instead of the fps pair.
			if(VersionDependantValues.getInstance().isTextPERPEN2018()){
				columns.add(etechHeatExigenceService.getLabelEtaGenHeat());
				columns.add(etechHeatExigenceService.getLabelEtaGenHeatMin());
			} else {
				columns.add(etechHeatExigenceService.getLabelFps());
				columns.add(etechHeatExigenceService.getLabelFpsMin());
			}
		}
		columns.add(etechHeatExigenceService.getLabelGeneratorSurface());
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>"+Messages.getString("e_etech.fine") + "[€]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_HEAT_PRODUCTION_SYSTEM entity, int idx) {

		// Positions follow the order of the checks below. For example, idx 9 reaches the tenth
		// check and returns the RESULT enum for the renderer.
		int i = 0;
		if (entity != null) {
			ET_HeatProductionSystem et_heatProductionSystem = entity.getEt_heatProductionSystem();
			// The type is looked up on every call, whatever idx is. A missing type shows '?' in
			// column 1, whereas a missing fuel type in column 2 shows '-'.
			ElementAttributesExtend generatorType = et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class);

			if (idx == i++) return et_heatProductionSystem.getName();
			if (idx == i++) {
				if (generatorType != null)
					return generatorType.getAttribLabel();
				else
					return "?";
			}
			if (idx == i++) {
				if(et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null) {
					return et_heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class).getAttribLabel();
				}
				return "-";
			}
			if (idx == i++) return etechHeatExigenceService.getExigenceDisplayValue(entity, Messages.getString("yesno.true"), Messages.getString("yesno.false"), "?");
			if (idx == i++) return etechHeatExigenceService.getValueEtaSysCurrent(entity);
			if (idx == i++) return etechHeatExigenceService.getValueEtaSysReference(entity);
			if (idx == i++) return etechHeatExigenceService.getValueCalculationFSys(entity);
			if (idx == i++) return etechHeatExigenceService.getValueFSysReference(entity);
			if (idx == i++) return etechHeatExigenceService.getValueHeatSurfaceNet(entity);
			if (idx == i++) return ((AbstractFine) entity.getFine()).getResult().getResult();
			if (idx == i++) return etechHeatExigenceService.getExigenceDisplayValue(entity, formatDouble(entity.getFine().getValue()), "-", "?");
		}
		return null;
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int idx) {

		return (table, value, isSelected, hasFocus, row, column) -> {
			JLabel lbl = new JLabel();
			// Column 9 is the result column in every header layout built by init. A NOT_APPLICABLE
			// result gets '-' next to its icon, other results get the icon alone, and the tooltip
			// holds the enum name.
			if (column == 9 && value instanceof RESULT) {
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
				// Numbers and labels are shown through toString. A null cell, such as one past the
				// last column, reads '?'.
				lbl.setText(value.toString());
			} else {
				lbl.setText("?");
			}
			// Only the name column is left-aligned; all other columns are centered.
			if(column == 0) {
				lbl.setHorizontalAlignment(SwingConstants.LEFT);
			} else {
				lbl.setHorizontalAlignment(SwingConstants.CENTER);
			}
			return lbl;
		};
	}
}
