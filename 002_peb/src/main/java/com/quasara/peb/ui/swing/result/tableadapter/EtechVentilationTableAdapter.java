/*
 * Fills a results table for ventilation-system requirements: getColumnValue returns one value per
 * column for each row, and one shared renderer turns those values into labels, with an icon in the
 * result column. The columns depend on whether the ETMC 2022 regulation is active. Under it there
 * are eleven columns, including supply and extraction flags. Otherwise those two are absent and
 * every later index moves down by two. The column indices are fixed when the adapter is
 * constructed, and init adds the headers in that same order. init also fetches the service that
 * later supplies the efficiency, reference, surface and fine values, so init must run before
 * getColumnValue.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.result.service.etech.EtechVentilationExigenceService;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table adapter pour les exigences Etech Ventilation
 *
 */
public class EtechVentilationTableAdapter extends AbstractTableAdapter<E_ETECH_VENTILATION_SYSTEM> {
	/**
	 * Null until init assigns it. The applicability, efficiency, reference, surface and fine
	 * columns all read through it.
	 */
	private EtechVentilationExigenceService etechVentilationExigenceService;

	/* Indice des colonnes (-1 : colonne absente) */
	private int COLUMN_NAME = 0;
	/**
	 * -1 marks a column that is absent before 2022. No real index equals -1, so getColumnValue's
	 * supply and extraction branches cannot match then. For example, index 1 skips both and lands
	 * on COLUMN_CENTRAL.
	 */
	private int COLUMN_SUPPLY = VersionDependantValues.getInstance().isETMC2022Regulation() ? 1 : -1;
	private int COLUMN_EXTRACT = VersionDependantValues.getInstance().isETMC2022Regulation() ? 2 : -1;
	/**
	 * With the regulation these indices run from 3 to 10, and without it from 1 to 8. That matches
	 * the eleven or nine headers that init adds.
	 */
	private int COLUMN_CENTRAL = VersionDependantValues.getInstance().isETMC2022Regulation() ? 3 : 1;
	private int COLUMN_WTW = VersionDependantValues.getInstance().isETMC2022Regulation() ? 4 : 2;
	private int COLUMN_APPLICABLE = VersionDependantValues.getInstance().isETMC2022Regulation() ? 5 : 3;
	private int COLUMN_RENDEMENT = VersionDependantValues.getInstance().isETMC2022Regulation() ? 6 : 4;
	private int COLUMN_RENDEMENT_MIN = VersionDependantValues.getInstance().isETMC2022Regulation() ? 7 : 5;
	private int COLUMN_SURFACE = VersionDependantValues.getInstance().isETMC2022Regulation() ? 8 : 6;
	private int COLUMN_RESULT = VersionDependantValues.getInstance().isETMC2022Regulation() ? 9 : 7;
	private int COLUMN_FINE = VersionDependantValues.getInstance().isETMC2022Regulation() ? 10 : 8;

	/**
	 * These texts are shared by the boolean columns and are also passed as arguments to
	 * WTWApplicable.
	 */
	private final String YES = Messages.getString("yesno.true");
	private final String NO = Messages.getString("yesno.false");

	@Override
	public void init() {
		// This must come before the header labels below, because three of them are read from this
		// service.
		etechVentilationExigenceService = EtechVentilationExigenceService.getInstance();

		columns.add(Messages.getString("e_etech.generator.name"));
		// The header order here must mirror the COLUMN_ indices. Adding or moving a header without
		// changing those fields puts every later value under the wrong title.
		if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
			columns.add(Messages.getString("e_etech.ventilation.supply"));
			columns.add(Messages.getString("e_etech.ventilation.extract"));
			columns.add(Messages.getString("e_etech.ventilation.central.MC2022"));
			columns.add(Messages.getString("e_etech.ventilation.preheatpresent"));
		} else {
			columns.add(Messages.getString("e_etech.ventilation.centralpresent"));
			columns.add(Messages.getString("e_etech.ventilation.preheatpresent"));
		}
		columns.add(Messages.getString("e_etech.applicable"));
		columns.add(etechVentilationExigenceService.getLabelCurrent());
		columns.add(etechVentilationExigenceService.getLabelReference());
		columns.add(etechVentilationExigenceService.getLabelGeneratorSurfaceNet());
		columns.add(Messages.getString("e_etech.result"));
		columns.add("<html>" + Messages.getString("e_etech.fine") + "[\u20ac]</html>");
	}

	@Override
	public Object getColumnValue(E_ETECH_VENTILATION_SYSTEM entity, int index) {
		// A null entity falls through to the final null, which the renderer shows as "?".
		if (entity != null) {
			ET_InstallationVentilation installation = entity.getEt_InstallationVentilation();

			if (index == COLUMN_NAME) {
				return installation.getName();
			} else if (index == COLUMN_SUPPLY) { // Mecanique supply
				if (installation.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_SUPPLY)) {
					return YES;
				} else {
					return NO;
				}
			} else if (index == COLUMN_EXTRACT) { // Mecanique extraction
				if (installation.getAttributeBooleanValue(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION)) {
					return YES;
				} else {
					return NO;
				}
			} else if (index == COLUMN_CENTRAL) { // Central
				// Under the 2022 rules the central flag comes from the service's
				// supply-and-extraction check, not from the stored attribute.
				if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
					if (installation.getService().isCentralWithSupplyAndExtraction()) {
						return YES;
					}
					return NO;
				}

				else if (installation.getAttributeValue(ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION,
						Boolean.class) != null) {
					// Before 2022 the stored attribute decides. When it is unset, this branch
					// returns nothing, so the method ends with null and the cell shows "?".
					if (Boolean.TRUE.equals(installation.getAttributeValue(
							ElementAttributesExtend.MECHANICAL_CENTRAL_VENTILATION, Boolean.class))) {
						return YES;
					} else {
						return NO;
					}
				}
			} else if (index == COLUMN_WTW) { // WTW
				// The helper is shared by both regulations, and only the words for its outcomes
				// differ. Before 2022, an inapplicable installation and a false preheat attribute
				// both show NO.
				if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
					// valeurs possibles : "Oui", "Non applicable", "?" (non calculé) et "Non" s'il n'y
					// a pas de préchauffage
					return WTWApplicable(entity, YES, Messages.getString("result.not.applicable"), "?", NO); //$NON-NLS-1$
				}

				// valeurs possibles : "Oui", "Non" et "?" (non calculé)
				return WTWApplicable(entity, YES, NO, "?", "-"); //$NON-NLS-1$

			} else if (index == COLUMN_APPLICABLE) { // Exigences applicable
				 return etechVentilationExigenceService.getExigenceDisplayValue(entity, YES,
						 NO, "?");
			} else if (index == COLUMN_RENDEMENT) { // Rendement
				 return etechVentilationExigenceService.getValueCurrent(entity);
			} else if (index == COLUMN_RENDEMENT_MIN) { // Rendement min ou raw
				 return etechVentilationExigenceService.getValueReference(entity);
			} else if (index == COLUMN_SURFACE) { // Surface
				 return etechVentilationExigenceService.getValueHeatSurfaceGross(entity);
			} else if (index == COLUMN_RESULT) { // Result
				 // The RESULT enum itself is returned rather than text, so the renderer can choose
				 // an icon for it. The fine is cast to AbstractFine.
				 return ((AbstractFine) entity.getFine()).getResult().getResult();
			} else if (index == COLUMN_FINE) { // Fine
				 // The fine amount is formatted first and then passed through the service's
				 // display rule together with the entity.
				 return etechVentilationExigenceService.getExigenceDisplayValue(entity,
				 formatDouble(entity.getFine().getValue()));
			}
		}
		return null;
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// A new renderer is built on each call. It ignores index and branches on the column
		// argument instead, so the same logic serves every column.
		return new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel lbl = new JLabel();
				// Only a RESULT value in the result column gets an icon, with the enum's text as
				// tooltip. NOT_APPLICABLE also shows "-", and other results show the icon alone.
				if (column == COLUMN_RESULT && value instanceof ExigenceResult.RESULT) {
					ExigenceResult.RESULT ex_result = (ExigenceResult.RESULT) value;
					if (ex_result != null) {
						JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
						lbl.setIcon(temp.getIcon());
						if (ex_result == ExigenceResult.RESULT.NOT_APPLICABLE) {
							lbl.setText("-"); //$NON-NLS-1$
						} else {
							lbl.setText(""); //$NON-NLS-1$
						}
						lbl.setToolTipText(value.toString());
					}
				} else if (value != null) {
					lbl.setText(value.toString());
				} else {
					// Any null value, such as an unset central flag before 2022, is shown as "?".
					lbl.setText("?"); //$NON-NLS-1$
				}

				// The name column is left-aligned and all other columns are centred.
				if (column == 0) {
					lbl.setHorizontalAlignment(JLabel.LEFT);
				} else {
					lbl.setHorizontalAlignment(JLabel.CENTER);
				}
				return lbl;
			}
		};
	}

	/**
	 * Picks one of the four given texts. If applicability is null, it returns notCalculate, and if
	 * it is false, notApplicable. When it is true under 2022: a non-central system gives
	 * notApplicable, an unset preheat attribute gives notCalculate, and a true or false attribute
	 * gives applicable or notPresent. When it is true before 2022: the attribute gives applicable,
	 * notApplicable or notCalculate.
	 */
	private String WTWApplicable(E_ETECH_VENTILATION_SYSTEM entity, String applicable, String notApplicable,
			String notCalculate, String notPresent) {
		ET_InstallationVentilation installation = entity.getEt_InstallationVentilation();
		Boolean isEtechApplicable = installation.isEtechApplicable();
		if (isEtechApplicable != null) {
			if (isEtechApplicable) {
				if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
					if (installation.getService().isCentralWithSupplyAndExtraction()) {
						if (installation.getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED,
								Boolean.class) != null) {
							// The Boolean is unboxed here; the null check just above keeps that
							// from throwing.
							return installation.getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED,
									Boolean.class) ? applicable : notPresent;
						} else {
							return notCalculate;
						}
					} else {
						return notApplicable;
					}
				}

				else if (installation.getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED,
						Boolean.class) != null) {
					return installation.getAttributeValue(ElementAttributesExtend.VENTILATION_WITH_PREHEATED,
							Boolean.class) ? applicable : notApplicable;
				}
				return notCalculate;
			}
			return notApplicable;
		}
		return notCalculate;
	}

}
