/*
 * Drives the table of punctual constructive nodes in two layouts chosen by isLibrary(). Library
 * mode lists id, reference name, description and chi. The normal mode lists name, energetic sector
 * or functional parts, wall, chi and a count of unset attributes. init builds the headers and
 * getColumnValue builds the cell values in the same order, while the renderer, header-icon and
 * width methods address columns by fixed indexes (1, 3, 4 and the last one) that match the normal
 * layout.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class PunctualConstructiveNodeTableAdapter extends AbstractTableAdapter<PunctualConstructiveNode> {
	
	/** The renderer of header cells */
	private HeaderRenderer headerRenderer = null;

	public PunctualConstructiveNodeTableAdapter(boolean showTableHeader, boolean library) {
		super(true, library);
	}

	@Override
	public Object getColumnValue(PunctualConstructiveNode entity, int index) {

		// j counts columns as each branch is tested, so each mode's block shifts the later
		// columns; in library mode, index 3 fails all three library tests, which leaves j at 3,
		// and then matches chi.
		int j = 0;
		if(isLibrary()) {
			if (index == j++) {
				return entity.getId();

			} else if (index == j++) {
				return entity.getReferenceName();

			} else if (index == j++) {
				return entity.getDescription() != null ? entity.getDescription() : "";
			}
		}

		if(!isLibrary()) {
			if (index == j++) {
				return entity.getName();

			} else if (index == j++) {
				// The whole node is returned so that the column-1 renderer can list its functional
				// parts.
				return entity;

			} else if (index == j++) {
				// The null check comes first, so an absent flag falls through to the wall name
				// instead of failing on unboxing.
				if(entity.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class) != null && entity.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class)) {
					return Messages.getString("ConstructiveNode.Table.Exterior");
				} else {
					// Only the first wall's name is shown, and a node with no walls shows "?".
					return entity.getParois().size() == 0 ? "?" : entity.getParois().get(0).getName();
				}
			}
		}

		// columns common to both modes
		if(index == j++) {
			return formatDouble(entity.getAttributeValue(ElementAttributes.CHI, Double.class));
			
		} else if (index == j++) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}


	@Override
	public void init() {
		if(isLibrary()) {
			columns.add(Messages.getString("id"));
			columns.add(Messages.getString("name"));
			columns.add(Messages.getString("description"));
		}
		
		if(!isLibrary()) {
			columns.add(Messages.getString("name"));
			// The label of the second column depends on whether the PEN2017 rules are active.
			if(!VersionDependantValues.getInstance().isPEN2017()) {
				columns.add(Messages.getString("PunctualConstructiveNode.Table.EnergeticSector"));

			} else {
				columns.add(Messages.getString("ConstructiveNode.Table.EnergeticSectorOrFunctionalPart"));
			}
			columns.add(Messages.getString("PunctualConstructiveNode.Table.Paroi"));
		}
		// The chi header is HTML so that the e,l subscript and the unit read for the CHI attribute
		// render in the header.
		columns.add("<html>" + Messages.getString("ConstructiveNode.Table.Chi") + //$NON-NLS-1$ //$NON-NLS-2$
				"<sub>e,l</sub>[" + Messages.getAttribUnit("CHI") + "]</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		// missing attributes column only outside library mode
		if(!isLibrary()) {
			columns.add("<html>" + Messages.getString("missingattributes_2line") + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		
		// table content is different for Library mode
		if (!isLibrary()) {
			switch (index) {
	
			case 1:
				return new DefaultTableCellRenderer() {
	
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	
						PunctualConstructiveNode pcn = (PunctualConstructiveNode) value;
	
						StringBuffer sb = new StringBuffer();
						StringBuffer tt = new StringBuffer();
						for (FunctionalPart functionalPart : pcn.getFunctionalParts()) {
							String name = AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
							sb.append(name).append(", ");
							tt.append(name).append("\n");
						}
	
						String val = sb.toString();
						if (val.length() == 0) {
							setText("?");
							setToolTipText("?");
						} else {
							if (val.endsWith(", ")) {
								// The trailing separator is dropped and a leading space is added,
								// so parts A and B give "A, B, " and then " A, B", while the
								// tooltip lists A and B on separate lines.
								val = " " + val.substring(0, val.length() - 2);
							}
							setText(val);
	
							String valtt = tt.toString();
							if (valtt.endsWith("\n")) {
								valtt = valtt.substring(0, valtt.length() - 1);
							}
							setToolTipText(valtt);
						}
						setHorizontalAlignment(JLabel.LEFT);
						return this;
					}
				};
	
			// In the normal layout, indexes 3 and 4 are chi and the unset-attribute count.
			case 3:
			case 4:
				return new CenteredTableCellRenderer();
			}		
		}

		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(final JTable table) {
		// The renderer is built once, from the first table's default header renderer and font;
		// later calls return this cached instance.
		if (headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), table.getFont());
			if (!isLibrary()) {
				HashMap<String, TextIcon> lstIconText = new HashMap<>();
				// Key "4" is the unset-attribute column, which shows only an icon paired with the
				// missing-attributes message instead of its two-line label.
				lstIconText.put("4", new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM.getId()), null,
						Messages.getString("missingattributes"))); //$NON-NLS-1$
				headerRenderer.setColumnsImage(lstIconText);
			}
		}
		return headerRenderer;
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		if (!isLibrary()) {
			// The last column is the unset-attribute count, kept between 20 and 50 wide with 30
			// preferred; chi at index 3 gets 75 to 100.
			if (index == this.columns.size() - 1) {
				return 20;
			}
			if (index == 3) {
				return 75;
			}
		}
		return super.getColumnMinimumWidth(index);
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		if(!isLibrary()) {
			if (index == this.columns.size() - 1) {
				return 50;
			}
			if (index == 3) {
				return 100;
			}
		} else {
			// In library mode only the id column is limited, capped at 80 with 50 preferred.
			if(index == 0) {
				return 80;
			}
		}

		return super.getColumnMaximumWidth(index);
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (!isLibrary()) {
			if (index == this.columns.size() - 1) {
				return 30;
			}
			if (index == 0) {
				return 80;
			}
			if (index == 3) {
				return 100;
			}
		} else {
			// For library case only the id column
			if(index == 0) {
				return 50;
			}
		}
		return super.getColumnPreferredWidth(index);
	}

}
