/*
 * Adapts the material fractions of a layer to a table with five fixed columns: group, type,
 * fraction, λU and Rui. getColumnValue reads each fraction's material, and getColumnRenderer
 * assigns the two inner renderers to columns 2 to 4. The layer field is captured from the first
 * entity asked for a value, and FractionRenderer then reads it to colour fractions. Both renderers
 * cast the table to GTable to check row highlighting.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialOrigin;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class MaterialFractionTableAdapter extends AbstractTableAdapter<MaterialFraction> {

	private MaterialServices matSrv = ServicesFacade.getInstance().getMaterialServices();
	/**
	 * Set by the first call to getColumnValue and not replaced afterwards; FractionRenderer reads
	 * it, so a value must have been fetched before any fraction cell is rendered.
	 */
	private Layer layer;

	private DoubleRenderer doubleRenderer;
	private FractionRenderer fractionRenderer;

	public MaterialFractionTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
		// One instance of each renderer is reused for every cell of its columns.
		doubleRenderer = new DoubleRenderer();
		fractionRenderer = new FractionRenderer();
	}

	@Override
	public void init() {
		columns.add(Messages.getAttribLabel(ElementAttributes.MATERIAL_GRP.name()));
		columns.add(Messages.getAttribLabel(ElementAttributes.MATERIAL_TYPE.name()));
		columns.add(Messages.getString("fraction"));
		// The λU and Rui headers are literal text, not message keys.
		columns.add("λU"); //$NON-NLS-1$
		columns.add("Rui"); //$NON-NLS-1$
	}

	@Override
	public Object getColumnValue(MaterialFraction entity, int index) {
		if (layer == null) {
			layer = entity.getLayer();
		}
		Material mat = entity.getMaterial();
		switch (index) {
			case 0:
				// A missing group gives an empty cell; otherwise the enum name is used as the
				// label key.
				ElementAttributes valg = mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class);
				if (valg == null) {
					return "";
				}
				return Messages.getAttribLabel(valg.name());
			case 1:
				ElementAttributes valt = mat.getAttributeValue(ElementAttributes.MATERIAL_TYPE, ElementAttributes.class);
				if (valt == null) {
					return "";
				}
				// When the service returns a description, it is appended to the type label after "
				// - ".
				String addDesc = matSrv.getMaterialAdditionalDescription(mat);
				return Messages.getAttribLabel(valt.name()) + (addDesc != null ? " - " + addDesc : "");
			case 2:
				// The raw fraction is returned here, and FractionRenderer formats it.
				return entity.getFraction();
			// λU is shown only for homogeneous or directly introduced materials. Without a source
			// link, the homogeneous flag decides, and an unset flag counts as homogeneous.
			case 3:
				// If a source link has any other origin, val stays null and the cell shows "-".
				Double val = null;
				if (mat.getSourceLink() != null) {
					if (mat.getSourceLink().getOrigin() == MaterialOrigin.HOMOGENEOUS_MATERIAL) {
						val = mat.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);
					} else if (mat.getSourceLink().getOrigin() == MaterialOrigin.DIRECT_INTRODUCTION) {
						val = mat.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);
					}
				} else {
					boolean isHom = !Boolean.FALSE.equals(mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,
							Boolean.class));
					if (isHom) {
						val = mat.getAttributeValue(ElementAttributes.LAMBDA_U, Double.class);
					}
				}
				// Double.MAX_VALUE is treated like a missing value, so both show "-".
				if (val == null || val == Double.MAX_VALUE) {
					return "-"; //$NON-NLS-1$

				}
				return val;
			case 4:
				// Rui mirrors λU: it is read only for a non-homogeneous origin or, without a link,
				// when the homogeneous flag is explicitly FALSE. For example, such a material
				// shows "-" for λU and its Rui value here.
				Double val2 = null;
				if (mat.getSourceLink() != null) {
					if (mat.getSourceLink().getOrigin() == MaterialOrigin.NONHOMOGENEOUS_MATERIAL) {
						val2 = mat.getAttributeValue(ElementAttributes.Rui, Double.class);
					}
				} else {
					boolean isHom = !Boolean.FALSE.equals(mat.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS,
							Boolean.class));
					if (!isHom) {
						val2 = mat.getAttributeValue(ElementAttributes.Rui, Double.class);
					}
				}
				if (val2 == null || val2 == Double.MAX_VALUE) {
					return "-"; //$NON-NLS-1$

				}
				return val2;
		}
		// Indexes outside 0 to 4 return null.
		return null;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		// Widths use fixed indexes and return -1 for any other column.
		if (index == 0) {
			return 150;
		}
		if (index == 1) {
			return 280;
		}
		if (index == 2) {
			return 80;
		}
		if (index == 3) {
			return 80;
		}
		if (index == 4) {
			return 80;
		}
		return -1;
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (index == 0) {
			return 100;
		}
		if (index == 1) {
			return 180;
		}
		if (index == 2) {
			return 50;
		}
		if (index == 3) {
			return 50;
		}
		if (index == 4) {
			return 50;
		}
		return -1;
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		if (index == 0) {
			return 200;
		}
		if (index == 1) {
			return 400;
		}
		if (index == 2) {
			return 80;
		}
		if (index == 3) {
			return 80;
		}
		if (index == 4) {
			return 80;
		}
		return -1;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Columns 0 and 1 use the base class's renderer.
		if (index == 2) {
			return fractionRenderer;
		}
		if (index == 3) {
			return doubleRenderer;
		}
		if (index == 4) {
			return doubleRenderer;
		}
		return super.getColumnRenderer(index);
	}

	/**
	 * Renders λU and Rui centred. A numeric null or zero is replaced with a bold red 0.0, and
	 * highlighted rows get the highlight border.
	 */
	private class DoubleRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// String values such as "-" skip the zero check and keep the text the superclass set.
			if (!(value instanceof String)) {
				Double val = (Double) value;
				if (val == null || val == 0) {
					setText("<html><font color=\"red\"><b>0.0</b></font></html>"); //$NON-NLS-1$
				}
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			if (((GTable) table).isRowHighLighted(row)) {
				setBorder(UIHighLightingService.highLightedBorder);
			}
			return this;
		}
	}

	/**
	 * Formats the fraction with formatPercentage and a precision argument of 2. It is shown in
	 * normal colour only when the layer reports its fractions complete and the value is nonzero;
	 * otherwise it is red. For example, 0 is red even in a complete layer.
	 */
	private class FractionRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The cell value is unboxed to a primitive double.
			double val = (double) value;
			if (layer.isMaterialsFractionComplete() && val != 0) {
				setText("<html>" + formatPercentage(Double.valueOf(val), 2) + "</html>");
			} else {
				setText("<html><font color=\"red\">" + formatPercentage(Double.valueOf(val), 2) + "</font></html>");
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			if (((GTable) table).isRowHighLighted(row)) {
				setBorder(UIHighLightingService.highLightedBorder);
			}
			return this;
		}
	}
}
