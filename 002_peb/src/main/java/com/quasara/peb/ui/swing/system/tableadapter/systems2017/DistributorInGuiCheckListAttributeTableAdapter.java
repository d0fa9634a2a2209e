/*
 * Check list of the elements feeding a distributor that keeps only rows whose element is a
 * Producer. Labels and title come from the parent adapter.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class DistributorInGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {

	public DistributorInGuiCheckListAttributeTableAdapter(Distributor abstractElement) {
		// This in-side check list is built with Direction.IN, which is also what its title is
		// built from.
		super(abstractElement, Direction.IN);
	}

	@Override
	public void preFilter(List<CheckedValues<IConnectable>> entities) {
		final Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext()) {
			final IConnectable next = iterator.next().getObject();
			// Iterator.remove deletes rows in place during the scan. A row with a null object also
			// fails the instanceof test and is removed.
			if (!(next instanceof Producer)) {
				iterator.remove();
			}
		}

	}

}
