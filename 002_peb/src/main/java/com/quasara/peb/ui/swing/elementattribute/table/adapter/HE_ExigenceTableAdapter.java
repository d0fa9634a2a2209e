/*
 * Shows renewable-energy exigences in a five-column table where each cell's value is the whole
 * HE_AbstractExigence. One anonymous renderer per column decides what to draw: the system name,
 * the present and quality-requirement icons, and the two renewable share texts. Column 0 is sized
 * dynamically, while columns 1 to 4 report fixed minimum and maximum widths; the same widths size
 * the HTML header divs. Subclasses change the look through displayExigenceIcon,
 * setFontAndForeground and the display*Icon hooks. Subtotal and total rows get their background
 * last, through applyHE2023ColumnStyling.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_LEVEL;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class HE_ExigenceTableAdapter extends AbstractTableAdapter<HE_AbstractExigence> {

	private ImgRes imageService = ImgRes.getInstance();

	@Override
	public void init() {
		// Column 0 is not passed to decorateWithHtml because getDivWidth throws for index 0; the
		// breaks put a blank line above and below the title.
		columns.add("<html><br>" + Messages.getString("renewable.system.type") + "<br></html>");
		columns.add(decorateWithHtml(1, Messages.getString("renewable.system.present")));
		columns.add(decorateWithHtml(2, Messages.getString("renewable.system.quality.requirement.respected")));
		columns.add(decorateWithHtml(3, Messages.getString("renewable.system.part.of.renewal.energy")));
		columns.add(decorateWithHtml(4, Messages.getString("renewable.system.part.of.renewal.energy.by.surface")));
	}

	/**
	 * Wraps a header in a centred div whose width comes from getDivWidth, so long header text
	 * wraps inside the column.
	 */
	private String decorateWithHtml(int columnIndex, String message) {
		return "<html><div align=center width=" + getDivWidth(columnIndex) + "px>" + message + "</html>";
	}

	@Override
	public Object getColumnValue(HE_AbstractExigence entity, int columnIndex) {
		// Every column receives the exigence itself; the renderer pulls text, icons and colours
		// from it.
		return entity;
	}

	@Override
	public int getColumnPreferredWidth(int columnIndex) {
		int width;
		switch (columnIndex) {
		case 0:
			width = 110;
			break;
		case 1:
		case 2:
			width = 25;
			break;
		default:
			width = 50;
		}

		return width;
	}

	@Override
	public int getRowHeight() {
		return 34;
	}

	@Override
	public TableCellRenderer getColumnRenderer(final int columnIndex) {
		return new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				// Called first so its component supplies the base font; columns 0 to 4 return the
				// separate label instead.
				Component superTableCellRenderer = super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				JLabel textLabel = UITools.createTableCellRenderer(isSelected, hasFocus, true);
				HE_AbstractExigence exigence = (HE_AbstractExigence) value;
				// The participation subtotal row is bold in every column.
				if (exigence instanceof HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION) {
					textLabel.setFont(superTableCellRenderer.getFont().deriveFont(Font.BOLD));
				}

				switch (columnIndex) {
				case 0:
					// The participation subtotal is skipped here, so setFontAndForeground reaches
					// it only through column 4.
					if (!(exigence instanceof HE_SUB_TOTAL_ENERGY_SUN_WITH_PARTICIPATION)) {
						setFontAndForeground(textLabel, exigence);
					}

					// Text before the first '#' is shown and the next part becomes the tooltip,
					// with an orange background. For example, "Solar panels#missing input" shows
					// "Solar panels" with tooltip "missing input". A name without '#' gets an
					// empty tooltip.
					String[] values = exigence.getNameOFRenewableSystem().split("#");
					StringBuffer txt = new StringBuffer();

					txt.append("<html>");
					txt.append(values[0]);
					txt.append("</html>");

					textLabel.setText(txt.toString());
					textLabel.setVerticalAlignment(SwingConstants.TOP);
					if (values.length > 1) {
						textLabel.setToolTipText(values[1].toString());
						textLabel.setOpaque(true);
						textLabel.setBackground(new java.awt.Color(255, 102, 0));
					} else {
						textLabel.setToolTipText("");
					}
					textLabel.setOpaque(true);
					// Runs after the orange background is set, so subtotal and total rows replace
					// it with their own background.
					applyHE2023ColumnStyling(exigence, textLabel);
					return textLabel;

				case 1:

				case 2:

					// Columns 1 and 2 share this path; when the hook returns false the cell stays
					// empty but is still centred and styled.
					if (displayExigenceIcon(exigence)) {

						Boolean result = null;
						textLabel.setHorizontalAlignment(SwingConstants.CENTER);
						// Présent
						if (column == 1) {
							// Branches on the view column index that JTable passes in; column 1
							// shows OK or NOK from isPresentRenewableSystem.
							result = exigence.isPresentRenewableSystem();
							if (result) {
								displayOKIcon(textLabel);
							} else {
								displayNOKIcon(textLabel);
							}
						} else if (column == 2) {
							// Qualité respectée
							ExigenceResult.RESULT qualitativeRequirementRespected = exigence.getQualitativeRequirementResult();
							// Each RESULT maps to one display hook; NOT_APPLICABLE shows a dash
							// instead of an icon.
							switch (qualitativeRequirementRespected) {
							case OK:
								displayOKIcon(textLabel);
								break;
							case NOK:
								displayNOKIcon(textLabel);
								break;
							case CANNOT_CALCULATE:
								displayNOT_CALCULATEDIcon(textLabel);
								break;
							case NOT_APPLICABLE:
								displayNOT_APPLICABLEIcon(textLabel);
								break;
							}
						}
					}

					textLabel.setHorizontalAlignment(SwingConstants.CENTER);
					applyHE2023ColumnStyling(exigence, textLabel);
					return textLabel;

				case 3:
					textLabel.setText(exigence.getDisplayQrePart());
					textLabel.setOpaque(true);
					textLabel.setHorizontalAlignment(SwingConstants.CENTER);
					applyHE2023ColumnStyling(exigence, textLabel);
					return textLabel;

				case 4:
					// Column 4 is the only column that calls setFontAndForeground for every row,
					// including the participation subtotal.
					setFontAndForeground(textLabel, exigence);
					textLabel.setText(exigence.getDisplayQrePartBySurface());
					textLabel.setHorizontalAlignment(SwingConstants.CENTER);
					textLabel.setOpaque(true);
					applyHE2023ColumnStyling(exigence, textLabel);
					return textLabel;

				default:
					// Indices above 4 fall back to the default component.
					return superTableCellRenderer;
				}
			}
		};
	}

	@Override
	public int getColumnMinimumWidth(int columnIndex) {
		return getColumnFixedSize(columnIndex);
	}

	@Override
	public int getColumnMaximumWidth(int columnIndex) {
		return getColumnFixedSize(columnIndex);
	}

	// first column is dynamic hence -1
	private int getColumnFixedSize(int index) {
		// Minimum and maximum width both return this value, so columns 1 and 2 report 100 and
		// columns 3 and 4 report 170.
		if (index == 0)
			return -1;
		if (index == 1)
			return 100;
		if (index == 2)
			return 100;
		return 170;
	}

	private String getDivWidth(int index) {
		// The header div width is 70% of the fixed width. Index 1 gives 100 - 30 = "70.0", and
		// index 3 gives 170 - 51 = "119.0". Index 0 has no fixed size and throws.
		int size = getColumnFixedSize(index);
		if (size != -1)
			return String.valueOf((double) size - (size * 0.3d));
		else
			throw new RuntimeException("should not ask the DivWidth for index " + index);
	}


	/**
	 * The total check runs after the subtotal check, so a row that is both ends up light gray.
	 */
	private void applyHE2023ColumnStyling(HE_AbstractExigence exigence, JLabel textLabel) {
		if (exigence != null) {
			if (exigence.isTotalSubtotal()) {
				textLabel.setBackground(new java.awt.Color(241, 238, 238));
			}
			if (exigence.isTotal()) {
				textLabel.setBackground(Color.LIGHT_GRAY);
			}
		}
	}

    /**
     * The base version shows icons for every exigence in columns 1 and 2.
     */
    protected boolean displayExigenceIcon(HE_AbstractExigence exigence) {
		return true;
	}

    protected void displayOKIcon(JLabel textLabel) {
        textLabel.setForeground(new Color(0, 180, 0));//green
        textLabel.setIcon(imageService.getSvgIconDefaultSize("ex_ok.svg"));
    }

    protected void displayNOKIcon(JLabel textLabel) {
        textLabel.setForeground(Color.RED);
        textLabel.setIcon(imageService.getSvgIconDefaultSize("ex_not_ok.svg"));
    }

    protected void displayNOT_CALCULATEDIcon(JLabel textLabel) {
        textLabel.setForeground(Color.RED);
        textLabel.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));
    }
    /**
     * Sets text rather than an icon, so not-applicable cells read "-".
     */
    protected void displayNOT_APPLICABLEIcon(JLabel textLabel) {
        textLabel.setText("-");
    }

    /**
     * Only HE_LEVEL rows change: they turn green or red and bold according to the zone's HE_LEVEL
     * result. Any other result leaves the label as it is.
     */
    protected void setFontAndForeground(JLabel textLabel, HE_AbstractExigence exigence) {
        if(exigence instanceof HE_LEVEL) {

            ExigenceResult.RESULT result = exigence.getFunctionalZone().getExigenceResultResume(Exigence.HE_LEVEL);
            if (result == ExigenceResult.RESULT.OK) {                
                textLabel.setForeground(PebColor.GREEN_TEXT.getColor());
                textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD));
            } else if (result == ExigenceResult.RESULT.NOK) {
                textLabel.setForeground(PebColor.RED_TEXT.getColor());
                textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD));
            }
        }
    }


}
