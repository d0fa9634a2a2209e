/*
 * Editable table of wall administration entries showing name, type and state; only the state
 * column can be changed, through a combo box. The state column holds the entry object itself,
 * which both the ElementAttributeRenderer and the combo editor receive, both keyed on the
 * PAROI_STATE attribute. The editor supplies a confirmation popup option when the wall belongs to
 * several functional zones.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.services.AdminParoiInfoService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.editors.ComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The Class AdminParoiInfoTableAdapter.
 */
public class AdminParoiInfoTableAdapter extends AbstractTableAdapter<AdminParoiInfo> implements ITableEditor{

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#init()
	 */
	@Override
	public void init()
	{
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("type"));
		columns.add(ElementAttributesExtend.PAROI_STATE.getAttribLabel());
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnValue(java.lang.Object, int)
	 */
	@Override
	public Object getColumnValue(AdminParoiInfo entity, int columnIndex)
	{
		// j is post-incremented, so the three checks compare columnIndex with 0, 1 and 2 in turn;
		// a new column needs only another check placed in display order.
		int j = 0;
		if (j++ == columnIndex)
			return entity.getName();
		if (j++ == columnIndex)
			return entity.getType();
		if (j++ == columnIndex)
			return entity; // return the object itself in order to do selections.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter#getColumnRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Only the state column gets the attribute renderer; the others use the default cell
		// renderer.
		if (index == 2)
			return new ElementAttributeRenderer(ElementAttributesExtend.PAROI_STATE);
		return super.getColumnRenderer(index);
	}

	@Override
	public TableCellEditor getColumnEditor(int index)
	{
		if (index == 2)
		{
			// A new editor is built on each call, and its field name ties the chosen value to the
			// PAROI_STATE attribute.
			return new ComboBoxCellEditor<AdminParoiInfo>()
			{
				@Override
				public Object getFieldName() {
					return ElementAttributesExtend.PAROI_STATE;
				}

				@SuppressWarnings("rawtypes")
				@Override
				public Object[] getChoiceValues(AdminParoiInfo adminParoiInfo)
				{
					List<ElementAttributesExtend> options = ElementAttributesExtend.PAROI_STATE.getOptions(ElementAttributesExtend.class);
					// Removes the attribute itself from its option list so that only its values
					// are offered as choices; this changes the list that getOptions returned.
					options.remove(ElementAttributesExtend.PAROI_STATE);
					return options.toArray();
				}
				/** A confirmation dialog pops-up if the paroi is in multiple FZ */
				@Override
				public PopupOption getPopupOption(AdminParoiInfo adminParoiInfo)
				{
					// Null entries and walls in a single functional zone get no popup option.
					if (adminParoiInfo != null && new AdminParoiInfoService(adminParoiInfo).isParoiInMultipleFz())
					{
						return new PopupOption(Messages.getString("adminParoiInfoParoiInMultipleFZ"),
								Messages.getAttribLabel("PAROI_STATE"),
								PopupOption.PopupIconType.CONFIRMATION,
								null, null, UITools.YES_OPTION);
					}
					return null;
				}
			};
		}

		return super.getColumnEditor(index);
	}

	@Override
	public boolean isColumnEditable(int columnIndex) {
		// Must agree with getColumnEditor, which supplies an editor only for column 2.
		return columnIndex == 2;
	}

}
