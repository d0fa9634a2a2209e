/*
 * Supplies a two-column result table for E_ETECH_CIRC entries. init fills the header labels, and
 * getColumnValue maps each entry to its segment's name and to the result held by its fine.
 * getColumnRenderer then turns result values into an icon label. The if-blocks in getColumnValue
 * must stay in the same order as the headers added in init.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechInstallationsSegmentTableAdapter extends AbstractTableAdapter<E_ETECH_CIRC> {

	@Override
	public void init() {
		columns.add(Messages.getString("e_etech.segment.name"));
		columns.add(Messages.getString("e_etech.result"));
	}
	
	@Override
	public Object getColumnValue(E_ETECH_CIRC entity, int columnIndex) {
		// Each check post-increments the counter, so the first test matches column 0 and the
		// second matches column 1. A null entity or any other index yields null, which the
		// renderer shows as "?".
		int compteurColonne = 0;
		if(entity != null) {
			Segment segment =  entity.getSegment();
			
			//caption
			if (columnIndex == compteurColonne++)
				return segment.getName();
			//results
			if (columnIndex == compteurColonne++) {
				AbstractFine fine = (AbstractFine)entity.getFine();
				return fine.getResult().getResult();
			}
		}	
		return null; 
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}
	
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		return (table, value, isSelected, hasFocus, row, column) -> {
			JLabel lbl = new JLabel();
			// Column 1 holds a RESULT, so the renderer copies the icon from the result label built
			// by ExigencesGraphicTools. NOT_APPLICABLE shows "-", other results show no text, and
			// the tooltip is the result's toString.
			if (column == 1 && value instanceof RESULT) { // 1 est la colonne result
				RESULT ex_result = (RESULT) value;
				JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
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
				if (value != null ) {
					lbl.setText(value.toString());
				}
				else {
					lbl.setText("?");
				}
			}
			
			// The name column is left-aligned and the result column is centred.
			if (column == 0) {
				lbl.setHorizontalAlignment(SwingConstants.LEFT);
			}
			else {
				lbl.setHorizontalAlignment(SwingConstants.CENTER);
			}
			return lbl;
		};
	}
}
