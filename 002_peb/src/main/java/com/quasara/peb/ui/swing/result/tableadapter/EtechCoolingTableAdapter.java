/*
 * Fills a table of cooling installations checked against their technical requirement, one row per
 * requirement entry. The row shows name, cooling type, applicability, current and reference
 * values, net surface, a pass/fail icon and the fine. init takes the service singleton and builds
 * eight headers. getColumnValue, which reads that service, must run after init and returns raw
 * values by position. The renderer formats those values and turns the RESULT in column 6 into an
 * icon.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechCoolingExigenceService;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechCoolingTableAdapter extends AbstractTableAdapter<E_ETECH_COOLING> {

	private EtechCoolingExigenceService etechCoolingExigenceService;

	@Override
	public void init() {
		// Must be assigned before getColumnValue runs, because most columns read this field.
		etechCoolingExigenceService = EtechCoolingExigenceService.getInstance();

		columns.add(Messages.getString("e_etech.generator.name"));
		columns.add(Messages.getString("e_etech.generator.type"));
		columns.add(Messages.getString("e_etech.applicable"));
		columns.add(etechCoolingExigenceService.getLabelCurrent());
		columns.add(etechCoolingExigenceService.getLabelReference());
		columns.add(etechCoolingExigenceService.getLabelGeneratorSurfaceNetInstCoolNet());
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>"+ Messages.getString("e_etech.fine")+"[€]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_COOLING entity, int idx) {

		// The counter advances on each check, so column positions follow the order of these
		// statements and of the headers added in init.
		int i = 0;
		if (entity != null) {
			ET_InstallationCooling installationCooling = entity.getEt_installationCooling();
			if (idx == i++) return installationCooling.getName();
			// When the cooling type attribute is absent, this branch returns nothing and falls
			// through. The later checks compare idx 1 with counters 2 to 7, none match, null is
			// returned, and the renderer shows '?'.
			if (idx == i++) {
				if(installationCooling.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class) != null) {
					return installationCooling.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, ElementAttributesExtend.class).getAttribLabel();
				}
			}
			if (idx == i++) return etechCoolingExigenceService.getExigenceDisplayValue(entity, Messages.getString("yesno.true"), Messages.getString("yesno.false"), "?");
			if (idx == i++) return etechCoolingExigenceService.getValueCurrentDouble((E_ETECH_AbstractExigence) entity);
			if (idx == i++) return etechCoolingExigenceService.getValueReferenceDouble((E_ETECH_AbstractExigence) entity);
			if (idx == i++) return etechCoolingExigenceService.getValueCoolSurfaceNet(entity);
			// Returns the RESULT enum itself rather than text, so the renderer's column 6 branch
			// can draw the matching icon.
			if (idx == i++) return ((AbstractFine) entity.getFine()).getResult().getResult();
			if (idx == i++) return etechCoolingExigenceService.getExigenceDisplayValue(entity, formatDouble(entity.getFine().getValue()));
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
				// A NOT_APPLICABLE result shows '-' beside its icon, other results show the icon
				// alone, and the tooltip carries the enum name. Any other null cell reads '?'.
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

				// Only the name column is left-aligned. Numbers, flags and icons are centered.
				if(column == 0) {
					lbl.setHorizontalAlignment(SwingConstants.LEFT);
				} else {
					lbl.setHorizontalAlignment(SwingConstants.CENTER);
				}

				return lbl;
			}
		};
	}
}
