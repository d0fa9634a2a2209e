/*
 * Shows requirements in a two-column table: a value that Helper derives from each requirement, and
 * a result icon that shows the BEN verdict where it applies. getColumnValue passes the requirement
 * itself to column 1. The anonymous renderer for that column reads the project's result structure
 * to choose the icon. init must add the two headers in the same order as the value, renderer and
 * width indices.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.exigences.ExigenceResult.BENRESULT;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.subpanel.Helper;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class BENTableAdapter extends AbstractTableAdapter<IExigence> {

	/**
	 * Read from the model singleton when the adapter is constructed, so a project must already be
	 * loaded by then. The adapter then keeps this same structure for its whole lifetime.
	 */
	ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();


	@Override
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("Exigences.resultat"));
	}

	@Override
	public Object getColumnValue(IExigence entity, int idx) {

		// Each check compares idx with the counter and then increments it, so the order of these
		// ifs fixes the column order. idx 0 hits the first check, idx 1 the second, and any other
		// index falls through to null.
		int i = 0;
		if (idx == i++) {
			return Helper.getExigencePropertie(entity);
		}
		if (idx == i++) {
			// The whole requirement is returned instead of display text, so the column 1 renderer
			// can look up both its overall result and its BEN result.
			return entity;
		}
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int idx) {
		if (idx == 0) {
			return super.getColumnRenderer(idx);
		}
		if (idx == 1) {
			return new CenteredTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					IExigence exigence = (IExigence) value;
					RESULT result;
					JLabel temp;

					if(exigence.isBenapplicable()) {
						result = exigenceResultStructure.getExigenceResult(exigence);
						// The BEN verdict replaces the overall result only when that result is OK
						// or RISK. An overall NOK stays NOK whatever the BEN result is, and a BEN
						// value outside OK, NOK and RISK is drawn as not applicable.
						if((result == RESULT.OK) || (result == RESULT.RISK)) {
							BENRESULT ben_result = exigenceResultStructure.getExigenceBenResult(exigence);
							if(ben_result == BENRESULT.OK) {
								temp = ExigencesGraphicTools.getExigenceResultLabel(RESULT.OK);
							} else
							if(ben_result == BENRESULT.NOK) {
								temp = ExigencesGraphicTools.getExigenceResultLabel(RESULT.NOK);
							} else
							if(ben_result == BENRESULT.RISK) {
								temp = ExigencesGraphicTools.getExigenceResultLabel(RESULT.RISK);
							} else {
								temp = ExigencesGraphicTools.getExigenceResultLabel(RESULT.NOT_APPLICABLE);
							}
						} else {
							temp = ExigencesGraphicTools.getExigenceResultLabel(result);
						}

					} else {
						result = RESULT.NOT_APPLICABLE;
						temp = ExigencesGraphicTools.getExigenceResultLabel(result);
					}
					// Icon and text are copied from the shared label factory onto this renderer.
					// The tooltip shows the overall result, not the BEN one.
					setIcon(temp.getIcon());
					setText(temp.getText());

					setToolTipText(result.toString());
					setHorizontalAlignment(SwingConstants.CENTER);

					return this;
				}
			};
		}
		return super.getColumnRenderer(idx);
	}


	@Override
	public int getColumnMaximumWidth(int i) {
		if (i == 0) {
			return 420;
		}
		if (i == 1) {
			return 22;
		}
		return super.getColumnMaximumWidth(i);
	}

	@Override
	public int getColumnPreferredWidth(int i) {
		if (i == 0) {
			return 420;
		}
		if (i == 1) {
			return 22;
		}
		return super.getColumnPreferredWidth(i);
	}


}
