/*
 * Builds the detailed circulation segment table with seven columns: pipe network, segment name,
 * segment length, the current and minimum R_l values in mK/W, result and fine. getColumnValue
 * walks a post-incremented counter whose if-blocks must keep init's column order. The renderer
 * shows the result at the fixed index 5 as an icon.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechSegmentTableAdapter extends AbstractTableAdapter<E_ETECH_CIRC> {

	@Override
	public void init() {
		columns.add(Messages.getString("e_etech.circulator.name"));
		columns.add(Messages.getString("e_etech.segment.name"));
		columns.add("<html>" + ElementAttributes.SEGMENT_LENGTH.getAttribLabel() + "[" + Messages.getAttribUnit("SEGMENT_LENGTH") + "]</html>");
		columns.add("<html>R<sub>l</sub>[mK/W]</html>");
		columns.add("<html>R<sub>l,min</sub>[mK/W]</html>");
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>" + Messages.getString("e_etech.fine") + "[€]</html>");
	}
	
	@Override
	public Object getColumnValue(E_ETECH_CIRC entity, int columnIndex) {
		// Each test post-increments, so columns 0 to 6 map to the blocks below in order; a null
		// entity or an index of 7 or above returns null.
		int compteurColonne = 0;
		if(entity != null) {
			Segment segment =  entity.getSegment();
			
			//pipe network
			if (columnIndex == compteurColonne++) {
				// The pipe-network context holder of the segment supplies the circulator column;
				// without one, the cell shows "?".
				PipeNetwork pipeNetwork = segment.getOneContextHolder(PipeNetwork.class);
				if (pipeNetwork != null) {
					return pipeNetwork.getName();
				}
				else {
					return "?";
				}
			}

			//caption
			if (columnIndex == compteurColonne++)
				return segment.getName();
			//segment length
			if (columnIndex == compteurColonne++) {
				return formatDouble(segment.getAttributeValue(ElementAttributes.SEGMENT_LENGTH, Double.class));
			}
			//current rl
			if (columnIndex == compteurColonne++) {
				// The current value fills the R_l column and the reference value fills the R_l,min
				// column, both passed through formatDouble.
				return formatDouble(entity.getCurrentValue());
			}
			//reference rl
			if (columnIndex == compteurColonne++) {
				return formatDouble(entity.getReferenceValue());
			}
			//results
			if (columnIndex == compteurColonne++) {
				AbstractFine fine = (AbstractFine)entity.getFine();
				return fine.getResult().getResult();
			}
			if (columnIndex == compteurColonne++) {
				// The fine column shows the formatted fine value whatever the result is.
				return formatDouble(entity.getFine().getValue());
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
            // Index 5 is the result column in init's order, so it must shift if columns are added
            // before it.
            if (column == 5 && value instanceof RESULT) { // 5 est la colonne result
                RESULT ex_result = (RESULT) value;

                JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
                lbl.setIcon(temp.getIcon());
                if (ex_result == RESULT.NOT_APPLICABLE) {
                    lbl.setText("-");
                } else {
                    lbl.setText("");
                }
                lbl.setToolTipText(value.toString());

            } else {
                if (value != null) {
                    lbl.setText(value.toString());
                } else {
                    lbl.setText("?");
                }
            }

            // Only the pipe-network column is left-aligned.
            if (column == 0) {
                lbl.setHorizontalAlignment(SwingConstants.LEFT);
            } else {
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
            }

            return lbl;
        };
	}
}
