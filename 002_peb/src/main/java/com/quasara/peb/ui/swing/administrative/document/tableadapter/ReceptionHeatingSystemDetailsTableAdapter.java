/*
 * Shows one row per ReceptionHeatingSystem with five columns. Each column lists the names of the
 * elements connected to it of one kind: mixed production systems, distributors, ECS installations,
 * heating installations and functional zones. init adds the headers in the same order that
 * getColumnValue's cases use. getText turns each connected set into a single HTML string with one
 * name per line, so one cell can hold a multi-line list.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.Set;

public class ReceptionHeatingSystemDetailsTableAdapter extends AbstractTableAdapter<ReceptionHeatingSystem> {

	public ReceptionHeatingSystemDetailsTableAdapter(boolean showTableHeader) {
		super(true);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("ReceptionHeatingSystem.producers"));
		columns.add(Messages.getString("ReceptionHeatingSystem.distributors"));
		columns.add(Messages.getString("ReceptionHeatingSystem.installationECSs"));
		columns.add(Messages.getString("ReceptionHeatingSystem.installationHeatings"));
		columns.add(Messages.getString("ReceptionHeatingSystem.functionalZones"));
	}

	@Override
	public Object getColumnValue(final ReceptionHeatingSystem receptionHeatingSystem, final int index) {
		// Case numbers match the header order in init; an index outside 0 to 4 yields null.
		switch (index) {
			case 0:
				return getText(receptionHeatingSystem.getFilterConnectedElements(MixedProductionSystem.class));
			case 1:
				return getText(receptionHeatingSystem.getFilterConnectedElements(Distributor.class));
			case 2:
				return getText(receptionHeatingSystem.getFilterConnectedElements(InstallationECS.class));
			case 3:
				return getText(receptionHeatingSystem.getFilterConnectedElements(InstallationHeating.class));
			case 4:
				return getText(receptionHeatingSystem.getConnectedFunctionalZones());
			default:
				return null;
		}
	}

	/**
	 * Names follow the set's iteration order. An empty set gives "<html></html>", and elements A
	 * and B give "<html>A<br>B</html>". A line break goes before every name except the first,
	 * which is detected by the builder still holding only the opening tag.
	 */
	private String getText(final Set<AbstractElement> elements) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		for (final AbstractElement element : elements) {
			if (!sb.toString()
					.equals("<html>")) {
				sb.append("<br>");
			}
			sb.append(element.getName());
		}
		sb.append("</html>");
		return sb.toString();
	}

}
