/*
 * Check list of the elements fed by a distributor, with labels and title built for the OUT
 * direction. Rows holding another distributor are removed.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.form.CheckedValues;

import java.util.Iterator;
import java.util.List;

public class DistributorOutGuiCheckListAttributeTableAdapter extends ConnectablesGuiCheckListAttributeTableAdapter {


	public DistributorOutGuiCheckListAttributeTableAdapter( Distributor abstractElement) {
			super(abstractElement, Direction.OUT);
	}
	
	@Override
	public void preFilter(List<CheckedValues<IConnectable>> entities) {
		final Iterator<CheckedValues<IConnectable>> iterator = entities.iterator();
		while (iterator.hasNext()) {
			final IConnectable next = iterator.next().getObject();
			// A row with a null object is kept, because null is not an instance of Distributor.
			if (next instanceof Distributor) {
				iterator.remove();
			}
		}

	}

}
