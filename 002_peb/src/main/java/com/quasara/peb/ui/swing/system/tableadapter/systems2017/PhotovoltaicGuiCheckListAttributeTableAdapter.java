/*
 * Check list of the functional zones a photovoltaic system can supply on its outbound side, with a
 * header rule for the first column.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PhotovoltaicGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter
{

	public PhotovoltaicGuiCheckListAttributeTableAdapter(PhotovoltaicSystem entity)
	{
		super(entity, Direction.OUT);
	}

	@Override
	public void preFilter(final List<CheckedValues<IConnectable>> entities)
	{
		Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext())
		{
			CheckedValues<IConnectable> checked = iterator.next();
			IConnectable connectable = checked.getObject();
			// A zone passes if it is strictly residential or non-residential; anything that is not
			// a FunctionalZone is removed.
			if (!(connectable instanceof FunctionalZone && (connectable.isResidentialStrict() || connectable.isNonResidential()))
					)
			{
				iterator.remove();
			}
		}
	}

	@Override
	public TableCellRenderer getColumnHeaderRenderer(JTable table, int modelColumn, String text)
	{
		// The null check on getEntity comes first so the later calls cannot fail on a missing
		// entity. Column 0 gets null instead of the parent's header renderer only when the system
		// is shared, isRB holds, the systems2017 version is active and
		// PV_CONNECTED_TO_COMMON_COUNTER is false.
		if (modelColumn == 0 && getEntity() != null
				&& getEntity().isShared() && getEntity().isRB() && VersionDependantValues.getInstance().isSystems2017()
				&& !getEntity().getAttributeBooleanValue(ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER))
		{
			return null;
		}
		return super.getColumnHeaderRenderer(table, modelColumn, text);
	}
}
