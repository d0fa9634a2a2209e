/*
 * Builds a lighting table from the element with three read-only display options set: not sortable,
 * not reorderable, multi-selection. For a FunctionalPart, the rows are the space lightings of its
 * spaces handler, shown through LightingFPTableAdapter. For an EnergeticSector, the rows are its
 * functional parts, shown through LightingESTableAdapter.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.LightingESTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.LightingFPTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;

import javax.swing.BorderFactory;

public class SpacesLightMonthlyTablePanel extends BasicForm
{

	private AbstractElement abstractElement;

	public SpacesLightMonthlyTablePanel(AbstractElement abstractElement)
	{
		super("");
		this.abstractElement = abstractElement;
		removeAll();
		intitial();
	}

	private void intitial()
	{
		GuiTableView table = null;
		if (abstractElement instanceof FunctionalPart) {
			FunctionalPart functionalPart = (FunctionalPart) this.abstractElement;
			table = GuiTableListFactory.guiTableViewBuilder(new LightingFPTableAdapter(), functionalPart.getSpacesHandler().getSpaceLightings())
					.sortable(false).reorderable(false).multiModeSelection(true).build();
		} else if (abstractElement instanceof EnergeticSector) {
			EnergeticSector energeticSector = (EnergeticSector) abstractElement;
			table = GuiTableListFactory.guiTableViewBuilder(new LightingESTableAdapter(), energeticSector.getFunctionalParts()).sortable(false)
					.reorderable(false).multiModeSelection(true).build();
		}

		// The header is added as its own component because the table is not placed in a
		// JScrollPane, which is where a JTable would show it automatically.
		addGui(table.getTableHeader());
		addGui(table);

		table.showlist();

		setBorder(BorderFactory.createTitledBorder(""));

	}

}
