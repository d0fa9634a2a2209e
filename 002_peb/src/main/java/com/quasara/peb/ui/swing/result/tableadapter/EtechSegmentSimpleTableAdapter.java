/*
 * Provides a compact, headerless variant of the segment result table for E_ETECH_CIRC entries,
 * showing only the segment name and the fine's result. getColumnValue answers columns 0 and 1 in
 * the order init adds them. The renderer turns a RESULT in column 1 into an icon, with "-" for
 * NOT_APPLICABLE.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechSegmentSimpleTableAdapter extends AbstractTableAdapter<E_ETECH_CIRC> {

	@Override
	public void init() {
		columns.add(Messages.getString("e_etech.segment.name"));
		columns.add(Messages.getString("e_etech.result"));
	}
	
	@Override
	public Object getColumnValue(E_ETECH_CIRC entity, int columnIndex) {
		// The counter is post-incremented per test: column 0 gives the segment name and column 1
		// the result. A null entity or any other index gives null, drawn as "?".
		int compteurColonne = 0;
		if(entity != null) {
			
			//caption
			if (columnIndex == compteurColonne++)
				return entity.getSegment().getName();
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
		// Returning false hides the header row, even though init still supplies two labels.
		return false;
	}
	
	@Override
	public TableCellRenderer getColumnRenderer(int columnIndex) {
		return (table, value, isSelected, hasFocus, row, column) -> {
			JLabel lbl = new JLabel();
			if (column == 1 && value instanceof RESULT) { // la colonne result est 1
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
			else
			{
				if (value != null )
				{
					lbl.setText(value.toString());
				}
				else
				{
					lbl.setText("?");
				}
			}
			
			// The name column is left-aligned and the result column is centred.
			if (column == 0)
			{
				lbl.setHorizontalAlignment(SwingConstants.LEFT);
			}
			else
			{
				lbl.setHorizontalAlignment(SwingConstants.CENTER);
			}
			return lbl;
		};
	}

}
