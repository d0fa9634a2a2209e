/*
 * Shows a table of SpaceLighting rows gathered from the element through SpaceLightingTableAdapter.
 * A SpacesHandler supplies its own space lightings. An InstallationsLighting or
 * InstallationsHygienicVentilation supplies those of its functional part's spaces handler. Any
 * other element yields an empty table.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceLightingTableAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class SpacesLightTablePanel extends BasicForm
{

	private AbstractElement abstractElement;

	public SpacesLightTablePanel(AbstractElement abstractElement)
	{
		super("");
		this.abstractElement = abstractElement;
		removeAll();
		intitial();
	}

	public void intitial()
	{
		// Rows are copied into a list owned by this panel; the tests below run in order and the
		// first matching type wins.
		final List<SpaceLighting> spaceLightings = new ArrayList<>();
		if (abstractElement instanceof SpacesHandler) {
			final SpacesHandler spacesHandler = (SpacesHandler) abstractElement;
			spaceLightings.addAll(spacesHandler.getSpaceLightings());
		} else if ((Object) abstractElement instanceof InstallationsLighting) {
			final InstallationsLighting installationsLighting = (InstallationsLighting) (Object) abstractElement;
			spaceLightings.addAll(installationsLighting.getFunctionalPart().getSpacesHandler().getSpaceLightings());
		} else if (abstractElement instanceof InstallationsHygienicVentilation) {
			final InstallationsHygienicVentilation installationsHygienicVentilation = (InstallationsHygienicVentilation) abstractElement;
			spaceLightings.addAll(installationsHygienicVentilation.getFunctionalPart().getSpacesHandler().getSpaceLightings());
		}

		final GuiTableView table = GuiTableListFactory.guiTableViewBuilder(new SpaceLightingTableAdapter(), spaceLightings).sortable(false)
				.reorderable(false).multiModeSelection(true).build();

		// The header is added separately because the table sits directly in the form, not in a
		// JScrollPane.
		addGui(table.getTableHeader());
		addGui(table);

		table.showlist();

		setBorder(BorderFactory.createTitledBorder(""));

	}

}
