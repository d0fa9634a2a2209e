/*
 * Builds the low-temperature water table with four columns: distribution system name, design
 * supply temperature, the maximum allowed temperature, and the result taken from the project's
 * exigence result structure. Column values come from a switch on the index rather than a counter,
 * so each case number must match init's header order.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import static com.quasara.peb.model.attr.ElementAttributes.THETA_DESIGN_SUPPLY;

import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LOW_TEMP_WATER;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

public class EtechLowTempWaterTableAdapter extends AbstractTableAdapter<E_ETECH_LOW_TEMP_WATER> {

	@Override
	public void init() {
		columns.add(Messages.getString("e_etech.distributionsystem.name"));
		columns.add(Messages.getString("e_etech.outgoingtemperature"));
		columns.add(Messages.getString("e_etech.exigence"));
		columns.add(Messages.getString("e_etech.satisfied"));
	}

	@Override
	public Object getColumnValue(E_ETECH_LOW_TEMP_WATER entity, int columnIndex) {
		switch (columnIndex) {

		case 0:
			return entity.getInstallationHeating().getProjectSystem().getName();
		case 1:
			return formatDouble((Double)entity.getInstallationHeating().getEmissionSystem().getAttributeValue(THETA_DESIGN_SUPPLY, Double.class), 0);
		case 2:	
			// The reference is rounded to a whole degree with HALF_UP, so 54.5 gives "<= 55°C".
			return String.format("<= %s°C", BigDecimal.valueOf(entity.getReferenceValue()).setScale(0, RoundingMode.HALF_UP));
		case 3:
			// The result is looked up through the project model singleton, keyed by the entry's
			// heating installation and the entry itself.
			return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure().getExigenceResult(entity.getInstallationHeating(), entity).getResult();
		default:
			return null;
		}
	}

	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		// One label is created per getColumnRenderer call and reused for every cell the returned
		// renderer paints. Each call overwrites its text, and RESULT values also set the icon and
		// tooltip.
		JLabel lbl = new JLabel();
		return (table, value, isSelected, hasFocus, row, column) -> {
			if (value instanceof RESULT) {
				RESULT ex_result = (RESULT) value;
				JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(
						ex_result);
				lbl.setIcon(temp.getIcon());
				if (ex_result == RESULT.NOT_APPLICABLE) {
					lbl.setText("-");
				}
                else{
					lbl.setText("");
				}
				lbl.setToolTipText(value.toString());
			}
			else {
				if (value != null) {
					lbl.setText(value.toString());
				}
				else {
					lbl.setText("?");
				}
			}

			return lbl;
		};
	}
}
