/*
 * Lists the layers of a window in a two-column table: a position label and a count of unset
 * attributes. The position is found by searching for the layer in its parent window's layer list.
 * The first layer gets the windowlayer.position.ext message and any other layer gets
 * windowlayer.position.int. The count column is centered, and its header shows an icon through a
 * header renderer that is built once and cached.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The Class WindowLayerTableAdapter.
 */
public class WindowLayerTableAdapter extends AbstractTableAdapter<WindowLayer> {

	private HeaderRenderer headerRenderer = null;

	/**
	 * Instantiates a new window layer table adapter.
	 */
	public WindowLayerTableAdapter() {
		super();
	}
	
	/**
	 * Instantiates a new window layer table adapter.
	 * 
	 * @param bShowTableHeader
	 *            the b show table header
	 */
	public WindowLayerTableAdapter(boolean bShowTableHeader) {
		super(bShowTableHeader);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(WindowLayer entity, int iColumnIndex) {
		if(iColumnIndex == 0) {
			// Layers are matched by identity and the loop visits every layer, so the last match
			// wins. A layer missing from its window's list keeps position 0 and gets the same
			// label as the first layer. With three layers, for example, the middle one has
			// position 1 and gets the int label.
			int position = 0;
			for (int i = 0; i < entity.getWindow().getWindowLayers().size(); i++) {
				WindowLayer windowLayer = entity.getWindow().getWindowLayers().get(i);
				if (windowLayer == entity) {
					position = i;
				}
			}
			return position == 0 ? Messages.getString("windowlayer.position.ext")
					: Messages.getString("windowlayer.position.int");
		} else if(iColumnIndex == 1) {
			return entity.getFullUnsetAttributesCount();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #init()
	 */
	@Override
	public void init() {
		// The header order must match the indices used by getColumnValue: 0 for position and 1 for
		// count.
		columns.add(Messages.getString("windowlayer.position"));
		columns.add(Messages.getString("missingattributes"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter
	 * #getColumnRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int iColumnIndex) {
		switch (iColumnIndex) {
		// The count column is centered. The position column uses the base-class renderer.
		case 1:
			return new CenteredTableCellRenderer();
		default:
			return super.getColumnRenderer(iColumnIndex);
		}
	}
	
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		// Built on the first call and reused. The key "1" places the icon over the count column.
		if(headerRenderer == null) {
			headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			lstIconText.put("1",
					new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes")));

			headerRenderer.setColumnsImage(lstIconText);
		}
		return headerRenderer;
	}
}
