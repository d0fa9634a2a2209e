/*
 * Table of the elements fed by a distributor. It uses the inherited name column and removes every
 * row that is itself a distributor before display.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.IConnectable;

import java.util.List;

public class DistributorOutConnectablesTableAdapter extends ConnectablesTableAdapter {


	public DistributorOutConnectablesTableAdapter( Distributor abstractElement) {
			super(abstractElement, Direction.OUT);
	}
	
	@Override
	public void preFilter(List<IConnectable> entities) {
		entities.removeIf(connectable -> connectable instanceof Distributor);

	}

}
