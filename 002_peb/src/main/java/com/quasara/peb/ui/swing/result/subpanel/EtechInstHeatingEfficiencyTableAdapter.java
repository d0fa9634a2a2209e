/*
 * Supplies the six columns and the cell values of a table of heating-installation efficiency
 * exigences. A row is either a functional-zone exigence or a sub-exigence whose result holder is
 * an element. A sub row shows the name, the protected volume, the efficiency and then dashes. A
 * zone row shows the zone name, the summed sector volumes, the current and reference efficiency,
 * the exigence itself and the fine. Volumes come from the project's calculation result structure.
 * The renderer turns the exigence object in column 4 into a result icon and makes the last row
 * bold.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fournit les résultats pour le tableau des exigences liées au rendement de l'installation de chauffage.
 * 
 */
public class EtechInstHeatingEfficiencyTableAdapter extends AbstractTableAdapter<E_ETECH_INST_EFFICIENCY> {

	private static final Logger log = LogManager.getLogger(EtechInstHeatingEfficiencyTableAdapter.class);
		


	@Override
	public void init() {
		
		// There are six headers here, one for each index branch in getColumnValue; the two lists
		// must change together.
		this.columns.add(Messages.getString("name"));		
		this.columns.add(Messages.getString("Volume [" + Messages.getAttribUnit("VOLUME") + "]"));
		this.columns.add(Messages.getString("AbstractElementResultView.HEAT_REND_INST_ES.short")); 
		this.columns.add("<html>" + Messages.getString("e_etech.exigence") + " </html>");
		this.columns.add("<html>" + Messages.getString("e_etech.satisfied") + " </html>");
		this.columns.add("<html>" + Messages.getString("e_etech.fine") + " [€]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_INST_EFFICIENCY entity, int index) {

		// i goes up by one at each test, so the tests match columns 0 to 5 in order. Example: for
		// index 2 the first two tests fail after i becomes 1 and then 2, and the third returns the
		// efficiency.
		int i = 0;
		if (entity != null) {
			
			// A sub-exigence takes its name and volume from its own result holder and has no
			// reference value, check or fine of its own.
			if (entity.isSubExigence()) { // ça c'est un enfant on change juste ce qui intéresse
				if (index == (i++)) {// nom du secteur énergétique
					 return (entity.getResultHolder()).getName();
				}
				// Volume
				if (index == (i++)) {
					return calculationColumnValue(Calculation.PROTECTED_VOLUME_ES, entity.getResultHolder());
				}
				//rendement de l'installation de chauffage
				if (index == (i++)) {
					return formatPercentage(entity.getCurrentValue());
				}
				// exigence
				if (index == (i++)) {
					return "-";
				}
				// satisfait
				if (index == (i++)) {
					return "-";
				}
				// amende				
				if (index == (i++)) {
					return "-";
				}	
			}else { // exigence de la zone fonctionnelle
				
				if (index == (i++)) { // nom de zone fonctionnelle
					return getName(entity);
				}				
				if (index == (i++)) { // somme des volumes des secteurs énergétiques
					return calculationColumnValueFZ(entity.getFunctionalZone());
				}
				//rendement de l'installation de chauffage
				if (index == (i++)) {
					return formatPercentage(entity.getCurrentValue());
				}
				// exigence
				if (index == (i++)) {
					return formatPercentage(entity.getReferenceValue());
				}
				// satisfait
				if (index == (i++)) {
					// The exigence object is returned, not text, so the renderer can draw its
					// result icon in column 4.
					return entity;
				}
				// amende
				if (index == (i++)) {

					// When there is no fine the cell shows "?"; otherwise it shows the formatted
					// fine value.
					return entity.getFine() == null ? "?": formatDouble(entity.getFine().getValue());
				}

			}
		}
		// A null entity or an index outside 0 to 5 yields null.
		return null;
	}

	private String getName(E_ETECH_INST_EFFICIENCY entity) {
		String n = "";
		
		n = entity.getFunctionalZone().getName();
		
		return n;
	}

	private String calculationColumnValue(Calculation c, AbstractElement ae){
		String text = "";
        
		Double d = getCalculationResult(c, ae);
		
		text = formatDouble(d);
		
		return text;
	}
	
	/**
	 * Returns null when the structure has no result for this calculation and element; otherwise
	 * the result is expected to be a ValueResult.
	 */
	private Double getCalculationResult(Calculation c, AbstractElement ae) {		
		Result result = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(
				c, 
				ae);
		if (result == null) {
			return null;
		} else {
			return ((ValueResult) result).getValue();
		}
	}

	private String calculationColumnValueFZ(AbstractElement ae){
		
		InstallationTechnicPanelServices service = InstallationTechnicPanelServices.getInstance();
		List<E_ETECH_INST_EFFICIENCY> exigences = service.getET_INST_EFFICIENCY_Exigences(ae.getFunctionalZone());

		// Adds up the protected volume of each sector-held exigence in the zone and skips sectors
		// that have no result; if none remain the sum is 0. Example: sectors with 120 and 80 and a
		// third with no result give 200.
		double result = exigences.stream()
				.filter(e -> e.getResultHolder() instanceof EnergeticSector)
				.map(e -> getCalculationResult(Calculation.PROTECTED_VOLUME_ES, e.getResultHolder()))
				.filter(Objects::nonNull)
				.mapToDouble(Double::doubleValue).sum();
		
		return formatDouble(result);
	}
	
	@Override
	public TableCellRenderer getColumnRenderer(int index) {

		return new CenteredTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				
				// column is the view index, so this matches the "satisfied" column as long as the
				// columns keep their order. If the exigence has no fine, the cell falls through to
				// the default rendering.
				if (column == 4 && value instanceof E_ETECH_INST_EFFICIENCY) {
					
					E_ETECH_INST_EFFICIENCY exigence = (E_ETECH_INST_EFFICIENCY) value;
					AbstractFine fine = (AbstractFine) exigence.getFine();
					if (fine != null) {
						JLabel lbl = new JLabel();
						ExigenceResult exigenceResult = fine.getResult();
						ExigenceResult.RESULT r = exigenceResult.getResult();
						JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(r);
						lbl.setIcon(temp.getIcon());
						// A not-applicable result shows "-" next to its icon; every other result
						// shows the icon alone.
						if (r == ExigenceResult.RESULT.NOT_APPLICABLE) {
							lbl.setText("-");
						} else {
							lbl.setText("");
						}
						lbl.setToolTipText(value.toString());
						lbl.setHorizontalAlignment(SwingConstants.CENTER);
						return lbl;
					}
					
				}
				// make bold last row cells			
				Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Only the last row is bold, in a font derived from the renderer's own font.
				// Example: with 5 rows, row 4 is bold.
				if (row == EtechInstHeatingEfficiencyTableAdapter.this.getTable().getRowCount() - 1){
					tableCellRendererComponent.setFont(getFont().deriveFont(Font.BOLD));
				}
				return tableCellRendererComponent;
			}
		};
	}
}
