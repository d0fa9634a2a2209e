/*
 * Builds the lighting result table, one row per E_ETECH_LIGHTING entry. init fetches the singleton
 * lighting service and adds nine headers, several of them labels taken from that service.
 * getColumnValue reads the entry's space attributes and asks the same service for installed power,
 * current, reference and net lit surface, and the renderer draws the result column as an icon.
 * init must run before getColumnValue, since the service field is assigned only there. The order
 * of the if-blocks in getColumnValue has to match the header order, and the renderer's fixed
 * column 7 relies on that order too.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_SPACE_FZ;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ET_SPACE_TYPE;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechLightingExigenceService;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EtechLightingTableAdapter extends AbstractTableAdapter<E_ETECH_LIGHTING> {

	/**
	 * Set in init from the service's getInstance, so it stays null until init has run.
	 */
	private EtechLightingExigenceService etechLightingExigenceService;
	
	@Override
	public void init() {
		etechLightingExigenceService = EtechLightingExigenceService.getInstance();
		columns.add(Messages.getString("name"));
		columns.add(ElementAttributesExtend.ET_SPACE_FZ.getAttribLabel());
		columns.add(ElementAttributesExtend.ET_SPACE_TYPE.getAttribLabel());
		columns.add(etechLightingExigenceService.getLabelInstalledPower());
		columns.add(etechLightingExigenceService.getLabelCurrent());
		columns.add(etechLightingExigenceService.getLabelReference());
		columns.add(etechLightingExigenceService.getLabelGeneratorSurfaceGrossLightNet()); 
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>" + Messages.getString("e_etech.fine") + "[€]</html>");
	}
	
	@Override
	public Object getColumnValue(E_ETECH_LIGHTING entity, int columnIndex) {
		// The counter is post-incremented on each test, so the blocks below answer columns 0 to 8
		// in header order: name, FZ, space type, installed power, current, reference, net surface,
		// result and fine.
		int compteurColonne = 0;
		if(entity != null) {
			ET_Space et_space =  entity.getEt_space();
			
			//caption
			if (columnIndex == compteurColonne++)
				return et_space.getName();
			// The FZ and space-type attributes are each read twice; when the space has no value,
			// null is returned and the renderer shows "?".
			if (columnIndex == compteurColonne++) 
				return et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class) != null ? et_space.getAttributeValue(ET_SPACE_FZ, ElementAttributesExtend.class).getAttribLabel() : null;
			//space type
			if (columnIndex == compteurColonne++) 
				return et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class) != null ? et_space.getAttributeValue(ET_SPACE_TYPE, ElementAttributesExtend.class).getAttribLabel() : null;
			
			// installed power
			if (columnIndex == compteurColonne++) {
				return etechLightingExigenceService.getValueInstalledPower(entity);
			}     
			// current
			if (columnIndex == compteurColonne++) {
				// Current and reference go through the service's double getters, which take the
				// entry cast to E_ETECH_AbstractExigence.
				return etechLightingExigenceService.getValueCurrentDouble((E_ETECH_AbstractExigence) entity);
			}
			// reference
			if (columnIndex == compteurColonne++) {
				return etechLightingExigenceService.getValueReferenceDouble((E_ETECH_AbstractExigence) entity);
			}
			
			//surface net light for each space
			if (columnIndex == compteurColonne++) {
				return etechLightingExigenceService.getValueLightSurfaceNet(entity);
			}
			
			//results
			if (columnIndex == compteurColonne++) {
				AbstractFine fine = (AbstractFine)entity.getFine();
				return fine.getResult().getResult();
			}
			if (columnIndex == compteurColonne++) {
				// The fine value is formatted first and then handed to the service together with
				// the entry; whatever the service returns is what the fine column shows.
				return etechLightingExigenceService.getExigenceDisplayValue(entity, formatDouble(entity.getFine().getValue()));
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
		return new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				java.awt.Component comp = null;
				JLabel lbl = new JLabel();
				// Index 7 is the result column given by init's order, so inserting a column before
				// it means this number must move with it. A non-RESULT value in column 7 falls
				// through to the plain-text branch.
				if (column == 7 && value instanceof RESULT) { // 7 est la colonne result
					RESULT ex_result = (RESULT) value;
					if (ex_result != null) {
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
				}
				else {
					if (value != null ) {
						lbl.setText(value.toString());
					}
					else {
						lbl.setText("?");
					}
				}
				
				// Only the name column is left-aligned; every other column is centred.
				if (column == 0) {
					lbl.setHorizontalAlignment(SwingConstants.LEFT);
				}
				else {
					lbl.setHorizontalAlignment(SwingConstants.CENTER);
				}
				comp = lbl;
				return comp;
			}
		};
	}
}
