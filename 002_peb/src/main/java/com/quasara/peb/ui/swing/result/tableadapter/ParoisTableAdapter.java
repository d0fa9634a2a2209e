/*
 * Supplies the cell values, headers, tooltips, renderer and column widths for a Swing table that
 * lists walls (Paroi) with their thermal values and their U/R exigence outcome. For each row,
 * getColumnValue reclassifies the wall. It reads numbers through getCalculValue from the
 * calculation result structure. It reads the exigence outcome and fine from the project's
 * ExigenceResultStructure for the element's functional zone. Headers are built in the constructor
 * from the classification passed in. Value, tooltip, renderer and width methods all refer to
 * columns by the same index positions, and column 9 is the icon-only exigence column.
 */
package com.quasara.peb.ui.swing.result.tableadapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.exigences.fines.U_R_Abstract_fine;
import com.quasara.peb.model.exigences.ref.common.U_R_VALUE;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.exigences.new_exigences.panels.ExigencesGraphicTools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The Class ParoisTableAdapter is a table adapter of {@link AbstractTableAdapter} for wall list exigence result frame.
 */
public class ParoisTableAdapter extends AbstractTableAdapter<Paroi> {

	/**
	 * Classification given at construction; only used to pick the Utp or Ug header, while rows use
	 * their own classification computed in getColumnValue.
	 */
	private ParoiClassification classification;
	/**
	 * Functional zone of the element passed in, used together with each wall as the key when
	 * looking up its exigence result.
	 */
	private FunctionalZone functionalZone;

	/**
	 * Instantiates a new wall table adapter.
	 *
	 * @param element the AbstractElement
	 */
	public ParoisTableAdapter(AbstractElement element, ParoiClassification classification) {
		// classification must be assigned before setColumnHeaders runs, because that method reads
		// it to choose the Utp or Ug header.
		super(true, element);
		this.classification = classification;
		setColumnHeaders(element);
		functionalZone = element.getFunctionalZone();
	}

	/**
	 * Looks up the ProjectModel singleton on every call, so the result reflects whatever project
	 * is loaded when a cell is read.
	 */
	public ExigenceResultStructure getExigenceResultStructure() {
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}

	/**
	 * Maps a column index to a cell value by walking the counter j through the column order, so
	 * each branch matches the header at the same position: 0 name, 1 type, 2 area, 3 U, 4 b-value
	 * for unheated adjacent spaces, 5 A_UEQ, 6 B_UEQ for other walls, 7 Utp or Ug, 8 R, 9 exigence
	 * result, 10 exempt flag, 11 fine. Indexes past 11 return null. A new column needs a branch
	 * here plus a header, tooltip and renderer case at the same position.
	 */
	@Override
	public Object getColumnValue(Paroi entity, int index) {
		int j = 0;

		// Recomputed from this wall and shadowing the field, so the Ug/Url branches below follow
		// each row rather than the constructor argument.
		ParoiClassifier paroiClassifier = new ParoiClassifier(entity);
		ParoiClassification classification = paroiClassifier.getParoiClassification();

		// Walls that come from an element group with several elements show their name plus " 1"
		// instead of the display name.
		if (index == j++) {
			return entity.getService().isOriginalFromElementGroupWithMultipleElements()
					? entity.getName().concat(" 1")
					: entity.getDisplayName();
		} else if (index == j++) {
			return Paroi.toString(entity);
		} else if (index == j++) {
			// Windows classified Ug or Url take their area from the AG calculation; every other
			// wall formats its AREA attribute.
			if (classification.isUg() || classification.isUrl()) {
				if (entity.getType() instanceof Window) {
					return getCalculValue(Calculation.AG, entity);
				}
			} 
			return formatDouble(entity.getAttributeValue(ElementAttributes.AREA, Double.class));
		} else {

			// The environment is only read for columns 3 onward, since name, type and area do not
			// need it.
			IElementAttributes paroi_environnement = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

			// U shows "/" for walls to an unheated adjacent space, walls for which
			// isEnvGroundCaveVs is true, and Ug or Url walls; only the remaining walls show the
			// UVALUE calculation.
			if (index == j++) {
				if (paroi_environnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE
						|| com.quasara.peb.model.util.ParoiClassifier.isEnvGroundCaveVs(entity)
						|| classification.isUg()
						|| classification.isUrl()) {
					return "/";
				}
				return getCalculValue(Calculation.UVALUE, entity);
				
			} else if (index == j++) {
				// Columns 4 and 6 both show B_UEQ_VALUE, but on opposite environment conditions.
				// Each row therefore fills exactly one of them, and the other shows "/".
				if (paroi_environnement == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
					return getCalculValue(Calculation.B_UEQ_VALUE, entity);
				}
				return "/";
				
			} else if (index == j++) {
				return getCalculValue(Calculation.A_UEQ_VALUE, entity);
				
			} else if (index == j++) {
				if (paroi_environnement != ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
					return getCalculValue(Calculation.B_UEQ_VALUE, entity);
				}
				return "/";
				
			} else if (index == j++) {
				// Url walls show the Utp calculation here; all other walls show the Ug
				// calculation.
				if (classification.isUrl()) {
					return getCalculValue( Calculation.Utp_VALUE, entity);
				} else {
					return getCalculValue(Calculation.UG_VALUE, entity);
				}

			} else if (index == j++) {
				return getCalculValue(Calculation.R_VALUE, entity);

			} else {

				// The exigence result is fetched only for columns 9 and beyond, keyed by wall and
				// the element's functional zone.
				ExigenceResult result = getExigenceResultStructure().getExigenceResult(entity, functionalZone);

				if (index == j++) {
					// A missing result yields "-" in the result column but "?" in the exempt and
					// fine columns below.
					if (result != null) {
						return result.getResult();
					}
					return "-";
				} else {
					if (result == null) {
						return "?";
					}

					// The result's exigence is cast to U_R_VALUE and its fine to
					// U_R_Abstract_fine, so this adapter expects only U/R exigence results; any
					// other type throws ClassCastException.
					U_R_VALUE u_r_value = (U_R_VALUE) result.getExigence();

					if (index == j++) {
						return ((U_R_Abstract_fine) u_r_value.getFine()).getExempt().toString();
					} else if (index == j++) {
						return formatDouble(u_r_value.getFine().getValue());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the calculation double result by handling Double.Max value special Case.
	 */
	private String getCalculValue(Calculation calculation, Paroi entity) {
		// When a calculation result structure exists, a missing result gives "/", Double.MAX_VALUE
		// gives "?", and anything else is formatted to 2 decimals with "?" as the fallback. The
		// result is cast to ValueResult. Without the structure, the inherited
		// getCalculationDoubleResult is used instead.
		if (EnergyStructureModel.getInstance().getProject().getCalculationResultStructure() != null) {
			Result result = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResult(calculation, entity);
			if (result == null) {
				return "/";
			}

			Double value = ((ValueResult) result).getValue();
			if (value.equals(Double.MAX_VALUE)) {
				return "?";
			}
			return formatDouble(value, 2, "?");
		}

		return getCalculationDoubleResult(calculation, entity);
	}

	/**
	 * Nothing to prepare here; headers are already built in the constructor.
	 */
	@Override
	public void init() {
	}

	@Override
	public void preFilter(List<Paroi> entities) {
		// NoOp
	}

	/**
	 * Appends HTML headers to the inherited columns list in the order getColumnValue reads them;
	 * <br> puts the unit on a second line and index 9 is a blank header for the icon column. The
	 * exempt and fine headers (10 and 11) are skipped only when the element is RS_RBC and the
	 * pre-2015 RBC regulation applies, which leaves 10 columns.
	 */
	protected void setColumnHeaders(AbstractElement element) {
		columns.add("<html><center>" + Messages.getString("name") + "</center></html>");
		columns.add("<html><center>" + Messages.getString("type") + "</center></html>");
		columns.add("<html><center>" + Messages.getAttribLabel("AREA") + "<br>[" + Messages.getAttribUnit("AREA") + "]</center></html>");
		columns.add("<html><center>" + Messages.getAttribLabel("U") + "<br>[" + Messages.getAttribLabel("U.unit") + "]</center></html>");
		columns.add("<html><center>" + Messages.getString("B_UI") + "<br>[" + Messages.getString("B_UI.unit") + "]</center></html>");
		columns.add("<html><center>" + Messages.getString("AbstractElementResultView.A_UEQ_VALUE") + "<br>["
				+ Messages.getString("AbstractElementResultView.A_UEQ_VALUE.UnitSI") + "]</center></html>");
		columns.add("<html><center>" + Messages.getString("AbstractElementResultView.B_UEQ_VALUE") + "<br>["
				+ Messages.getString("AbstractElementResultView.B_UEQ_VALUE.UnitSI") + "]</center></html>");
		if (classification.isUrl()) {
			columns.add("<html><center>" + Messages.getString("AbstractElementResultView.Utp_VALUE") + "<br>["
				+ Messages.getString("AbstractElementResultView.Utp_VALUE.UnitSI") + "]</center></html>");
		} else {
			columns.add("<html><center>" + Messages.getString("AbstractElementResultView.UG_VALUE") + "<br>["
					+ Messages.getString("AbstractElementResultView.UG_VALUE.UnitSI") + "]</center></html>");			
		}
		columns.add("<html><center>" + Messages.getString("AbstractElementResultView.R_VALUE") + "<br>["
				+ Messages.getString("AbstractElementResultView.R_VALUE.UnitSI") + "]</center></html>");
		columns.add(" ");

		if (!element.isRS_RBC() || !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
			columns.add("<html><center>" + Messages.getString("exigence.fine.exempt") + "</center></html>");
			columns.add("<html><center>" + Messages.getString("exigence.fine.short") + "<br>[€]</center></html>");
		}
	}

	/**
	 * Tooltip text per column index, using the same counter pattern; index 9 gets the exigence
	 * label, 10 and 11 both get the fine label, and any other index gets an empty string.
	 */
	@Override
	public String getColumnToolTip(int index) {
		int j = 0;
		if (index == j++) {
			return Messages.getString("name");
		} else if (index == j++) {
			return Messages.getString("type");
		} else if (index == j++) {
			return Messages.getAttribLabel("AREA") + " [" + Messages.getAttribUnit("AREA") + "]";
		} else if (index == j++) {
			return Messages.getAttribLabel("U") + " [" + Messages.getAttribLabel("U.unit") + "]";
		} else if (index == j++) {
			return Messages.getString("B_UI") + " [" + Messages.getString("B_UI.unit") + "]";
		} else if (index == j++) {
			return Messages.getString("AbstractElementResultView.A_UEQ_VALUE") + " ["
					+ Messages.getString("AbstractElementResultView.A_UEQ_VALUE.UnitSI") + "]";
		} else if (index == j++) {
			return Messages.getString("AbstractElementResultView.B_UEQ_VALUE") + " ["
					+ Messages.getString("AbstractElementResultView.B_UEQ_VALUE.UnitSI") + "]";
		} else if (index == j++) {
			return Messages.getString("AbstractElementResultView.UG_VALUE") + " ["
					+ Messages.getString("AbstractElementResultView.UG_VALUE.UnitSI") + "]";
		} else if (index == j++) {
			return Messages.getString("AbstractElementResultView.R_VALUE") + " ["
					+ Messages.getString("AbstractElementResultView.R_VALUE.UnitSI") + "]";
		} else if (index == j++) {
			return Messages.getString("Exigence");
		} else if (index == j++) {
			return Messages.getString("exigence.fine");
		} else if (index == j++) {
			return Messages.getString("exigence.fine");
		} else {
			return "";
		}
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	/**
	 * Returns a new renderer on each call, and the renderer builds a fresh JLabel for every cell.
	 * In column 9 an ExigenceResult.RESULT shows as its icon with the result as tooltip, with "-"
	 * text only for NOT_APPLICABLE. Every other cell shows value.toString(), so those cell values
	 * must be non-null.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		return new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				JLabel lbl = new JLabel();
				if (column == 9 && value instanceof ExigenceResult.RESULT) {
					ExigenceResult.RESULT ex_result = (ExigenceResult.RESULT) value;
					if (ex_result != null) {
						JLabel temp = ExigencesGraphicTools.getExigenceResultLabel(ex_result);
						lbl.setIcon(temp.getIcon());
						if (ex_result == ExigenceResult.RESULT.NOT_APPLICABLE) {
							lbl.setText("-");
						} else {
							lbl.setText("");
						}
						lbl.setToolTipText(value.toString());
					}
				} else {
					lbl.setText(value.toString());
				}
				// Name, type and exempt columns align left, the icon column centres, and numeric
				// columns align right.
				if (column == 0 || column == 1 || column == 10) {
					lbl.setHorizontalAlignment(SwingConstants.LEFT);
				} else if (column == 9) {
					lbl.setHorizontalAlignment(SwingConstants.CENTER);
				} else {
					lbl.setHorizontalAlignment(SwingConstants.RIGHT);
				}
				return lbl;
			}
		};
	}

	/**
	 * Minimum, maximum and preferred width are all 22 for column 9, which pins the icon column to
	 * a fixed width.
	 */
	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == 9) {
			return 22;
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		if (index == 9) {
			return 22;
		}
		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// The name column prefers 190 and columns after the icon column prefer 70; all others use
		// the inherited width.
		if (index == 0) {
			return 190;
		} else if (index == 9) {
			return 22;
		} else if (index > 9) {
			return 70;
		}
		return super.getColumnPreferredWidth(index);
	}
}
