/*
 * Fills a table of hot-water installations checked against their technical requirement. Each row
 * shows name, whether heating relies on electrical resistance, applicability, power and its
 * maximum, gross surface, a pass/fail icon and the fine. init binds the service singleton and the
 * eight headers. getColumnValue supplies each cell by position, mostly through that service. A
 * lambda renderer turns the RESULT in column 6 into an icon and everything else into text.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechECSExigenceService;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechECSTableAdapter extends AbstractTableAdapter<E_ETECH_ECS> {


	private EtechECSExigenceService etechECSExigenceService;

	@Override
	public void init() {
		// Must run before getColumnValue, which reads this service for every column except the
		// name, electric and result columns.
		etechECSExigenceService = EtechECSExigenceService.getInstance();

		columns.add(Messages.getString("e_etech.generator.name"));
		columns.add(Messages.getString("e_etech.generator.electric"));
		columns.add(Messages.getString("e_etech.applicable"));
		columns.add(etechECSExigenceService.getLabelGeneratorPowerEl());
		columns.add(etechECSExigenceService.getLabelGeneratorPowerElMax());
		columns.add(etechECSExigenceService.getLabelGeneratorSurfaceGross());
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>"+ Messages.getString("e_etech.fine")+"[€]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_ECS entity, int idx) {

		int i = 0;
		if (entity != null) {
			ET_InstallationECS etInstallationECS = entity.getEt_installationECS();
			if (idx == i++) return etInstallationECS.getName();
			// Three states: a true attribute shows the localized yes, false shows no, and a
			// missing attribute shows '?'.
			if (idx == i++) {
				if(etInstallationECS.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class) != null) {
					if(Boolean.TRUE.equals(etInstallationECS.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class))) {
						return Messages.getString("yesno.true");
					}
					return Messages.getString("yesno.false");
				}
				return "?";
			}
			if (idx == i++) return etechECSExigenceService.getExigenceDisplayValue(entity, Messages.getString("yesno.true"), Messages.getString("yesno.false"), "?");
			if (idx == i++) return etechECSExigenceService.getValueCurrentDouble((E_ETECH_AbstractExigence) entity);
			if (idx == i++) return etechECSExigenceService.getValueReferenceDouble((E_ETECH_AbstractExigence) entity);
			if (idx == i++) return etechECSExigenceService.getValueHeatSurfaceGross(entity);
			if (idx == i++) return ((AbstractFine) entity.getFine()).getResult().getResult();
			// The formatted fine is passed together with '-' and '?' as alternatives, the same
			// three-value shape as the applicable column. The service decides which of them
			// appears.
			if (idx == i++) return etechECSExigenceService.getExigenceDisplayValue(entity, formatDouble(entity.getFine().getValue()), "-", "?");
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
			// Column 6 carries the RESULT enum from getColumnValue. NOT_APPLICABLE is drawn as its
			// icon plus '-', other results as the icon only, and the enum name becomes the
			// tooltip.
			if (column == 6 && value instanceof RESULT) {
				RESULT exResult = (RESULT) value;
				JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(exResult);
				lbl.setIcon(temp.getIcon());
				if (exResult == RESULT.NOT_APPLICABLE) {
					lbl.setText("-");
				} else {
					lbl.setText("");
				}
				lbl.setToolTipText(value.toString());
			} else if(value != null){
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
