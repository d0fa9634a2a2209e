/*
 * Lists requirements in three columns: a name from Helper, a result from the project's result
 * structure, and a fine. The third column receives the requirement itself, so its renderer can
 * look up the result and add up the fine amounts. Each column has its own renderer, and fixed
 * minimum and maximum widths keep the name column wide and the other two narrow.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.subpanel.Helper;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table adapteur pour les exigences en mode fine
 *
 */
public class ExigencesFinesTableAdapter extends AbstractTableAdapter<IExigence> {

	/**
	 * Read once, when the adapter is created, and used for the result column. The fine renderer
	 * instead looks the structure up again from the model on every paint.
	 */
	ExigenceResultStructure exigenceResultStructure = EnergyStructureModel.getInstance().getProject()
			.getExigenceResultStructure();

	@Override
	public Object getColumnValue(IExigence entity, int index) {
		// j is incremented by each test, so the tests compare index with 0, 1 and 2 in turn. For
		// example, index 2 fails against 0 and against 1, then matches the third test.
		int j = 0;
		if (index == j++) {
			return Helper.getExigencePropertie(entity);
		} else if (index == j++) {
			return exigenceResultStructure.getExigenceResult(entity);
		} else if (index == j++) {
			return entity;
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getString("Exigences.resultat")); //$NON-NLS-1$
		columns.add(Messages.getString("exigence.fine")); //$NON-NLS-1$
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 0) {
			return super.getColumnRenderer(index);
		} else if (index == 1) {
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// The value must be a non-null RESULT, because toString is called on it. The
					// icon and text are copied from the shared helper's label.
					ExigenceResult.RESULT result = (ExigenceResult.RESULT) value;
					JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(result);
					setIcon(temp.getIcon());
					setText(temp.getText());
					setToolTipText(result.toString());
					setHorizontalAlignment(SwingConstants.CENTER);
					return this;
				}
			};
		} else if (index == 2) {
			return new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					JLabel lbl = new JLabel();
					IExigence exigence = (IExigence) value;
					ExigenceResult.RESULT result = EnergyStructureModel.getInstance().getProject()
							.getExigenceResultStructure().getExigenceResult(exigence);
					AbstractFine fine = (AbstractFine) exigence.getFine();
					// The checks run in this order: no fine gives "-", and CANNOT_CALCULATE gives
					// "?". Then common areas, or both amounts missing, give "-". Only after that
					// is the sum shown.
					if (fine == null) {
						lbl.setText("-"); //$NON-NLS-1$
						lbl.setToolTipText("-"); //$NON-NLS-1$
					} else if (result == ExigenceResult.RESULT.CANNOT_CALCULATE) {
						lbl.setText("?"); //$NON-NLS-1$
						lbl.setToolTipText("?"); //$NON-NLS-1$
					} else {
						FunctionalZone fz = exigence.getFunctionalZone();
						Double originalFine = fine.getValue();
						Double additionalFine = fine.getAdditionalFine();
						// Pas d'affichage pour la définition de l'amande dans le cas où le bâtiment a des
						// espaces communs
						// ou si l'amande de base et l'amande additionnelle ne sont pas présentes
						if (fz.isCommonAreas() || (originalFine == null && additionalFine == null)) {
							lbl.setText("-"); //$NON-NLS-1$
							lbl.setToolTipText("-"); //$NON-NLS-1$
						} else {
							// A missing amount counts as zero. For example, a base of 100.0 and a
							// null additional amount pass 100.0 to formatDouble with 2.
							originalFine = originalFine != null ? originalFine.doubleValue() : 0;
							additionalFine = additionalFine != null ? additionalFine.doubleValue() : 0;
							String txt = formatDouble(originalFine.doubleValue() + additionalFine.doubleValue(), 2);
							lbl.setText(txt);
							lbl.setToolTipText(txt);
						}
					}
					// Fine amounts are right-aligned.
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);
					return lbl;
				}
			};
		}
		return super.getColumnRenderer(index);
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		// Minimum widths are 398 for the name and 75 for the result. The fine column falls back to
		// the parent's value.
		if (index == 0) {
			return 398;
		} else if (index == 1) {
			return 75;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		// Maximum widths are 420, 100 and 98 for the three columns. Any other index uses the
		// parent's value.
		if (index == 0) {
			return 420;
		} else if (index == 1) {
			return 100;
		} else if (index == 2) {
			return 98;
		}
		return super.getColumnMaximumWidth(index);
	}
}
