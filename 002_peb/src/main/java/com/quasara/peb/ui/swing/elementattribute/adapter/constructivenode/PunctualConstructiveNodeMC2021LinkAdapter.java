/*
 * Supplies a two-column table of MC2021 functional-part links for a punctual constructive node:
 * the first column shows the visible envelope paths of the link's functional parts, and the second
 * shows its number of constructive nodes. getColumnValue hands each cell its raw value,
 * getColumnRenderer turns that value into text, and only the count column gets an editor and is
 * editable. The value, editor, renderer and editability methods all locate columns through the
 * ES_FP and NUMBER_OF_CN constants, so reordering the columns means changing these constants
 * together with the header order in init.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter class for table containing MC2021 functional parts and number of CN
 */
public class PunctualConstructiveNodeMC2021LinkAdapter extends AbstractTableAdapter<PunctualConstructiveNode.FunctionalPartLinkMC2021> implements ITableEditor {
	
	/**
	 * Text shown in red in place of a null count, so that a missing value stands out.
	 */
	private static final String RED_INT_MARK = "<html><font color=\"red\"><b>&nbsp;?</b></font></html>";
	
	private static final int ES_FP = 0;			// energetic sector or functional part column index
	private static final int NUMBER_OF_CN = 1;	// number of CN column index

	/**
	 * Instantiates a new punctual constructive node MC2021 link adapter
	 * 
	 * @param showTableHeader true to display the table header
	 */
	public PunctualConstructiveNodeMC2021LinkAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public Object getColumnValue(PunctualConstructiveNode.FunctionalPartLinkMC2021 entity, int index) {
		
		// for the functional parts
		if (index == ES_FP) {
			// The whole link is returned rather than a string, because the renderer for this
			// column needs its list of functional parts.
			return entity;
			
			// for the number of CN
		} else if (index == NUMBER_OF_CN) {
			// This may be null, in which case the count renderer shows the red question mark.
			return entity.getNumberOfCN();
		}
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("ConstructiveNodesMC2021.Column.name"));
		columns.add(Messages.getString("ConstructiveNodesMC2021.Punctual.Column.Number"));
	}

	@Override
	public boolean isShowTableHeader() {
		return true;
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == NUMBER_OF_CN) {
			return new IntegerCellEditor<Integer>() {

				@Override
				public boolean isValueValid(Integer val) {
					// Null clears the count and is accepted, while zero and negatives are
					// rejected; for example, 0 is invalid and 3 is valid.
					return val == null || val > 0;
				}

				@Override
				public Object getFieldName() {
					return "numberOfCN";
				}
			};
		}
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == ES_FP) {
			return new CenteredTableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					PunctualConstructiveNode.FunctionalPartLinkMC2021 pcn = (PunctualConstructiveNode.FunctionalPartLinkMC2021) value;

					// iterate on the list of functional parts
					int i = 0;
					int size = pcn.getFunctionalParts().size();
					if (size == 0) {
						setText("?");
						setToolTipText("?");
					}
					else {
						// build path to functional part
						StringBuilder sb = new StringBuilder();
						for (FunctionalPart functionalPart : pcn.getFunctionalParts()) {

							String name = AbstractElementUtil.getVisibleEnvelopePath(functionalPart);

							sb.append(name);
							// The separator follows every item except the last, so three parts A,
							// B, C give "A, B, C" and a single part gets no comma.
							if (size > 1 && i < size - 1) {
								sb.append(", "); //$NON-NLS-1$
							}
							i++;
						}
						setText(sb.toString());
						setToolTipText(sb.toString());
					}
			
					return this;
				}

			};
		
		} else if(index == NUMBER_OF_CN) {
			return new PebDefaultTableCellRenderer() {
				
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
				
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					if(value == null) {
						// A non-null count keeps the text set by the superclass call above; only a
						// null count is replaced.
						setText(RED_INT_MARK);
					}
					
					return this;
					
				}
			};
		}
		return super.getColumnRenderer(index);
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Only the count can be edited; the functional-part column is display only.
		return index == NUMBER_OF_CN;
	}

}
