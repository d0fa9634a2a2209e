/*
 * Builds a panel listing the HE requirements of the element's functional zone. A label shows the
 * zone's HE_LEVEL reference value with its unit, plus optional suffix texts. A table below it
 * lists the zone's HE exigences in the order returned by FunctionalZoneServices, with sorting and
 * column reordering turned off. The table adapter and the suffix texts both depend on whether the
 * 2025 new-building renewable-energy rule applies to the zone.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.HE_2025_New_Building_ExigenceTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.HE_ExigenceTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.List;

import javax.swing.JLabel;

public class HEExigenceTablePanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;
	
	public HEExigenceTablePanel(AbstractElement element,
			EditorContext... contexts) {
		super(element, contexts);
		// The field is set before initialize because initialize reads it to get the functional
		// zone.
		this.element = element;
		initialize();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		FunctionalZone fz = element.getFunctionalZone();
		
		HE_ExigenceTableAdapter HETableAdapter;
		
		// Zones under the 2025 new-building rule get their own adapter; every other zone uses the
		// base adapter.
		if(VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(fz)) {
			HETableAdapter =  new HE_2025_New_Building_ExigenceTableAdapter();
		} else {
			HETableAdapter =  new HE_ExigenceTableAdapter();
		}
		
		List<HE_AbstractExigence> sortedExigences = FunctionalZoneServices.getHE_AbstractExigences(fz);
		GuiTableView<HE_AbstractExigence> table = GuiTableListFactory.guiTableViewBuilder(HETableAdapter,
				sortedExigences)
				.sortable(false)
				.reorderable(false)
				.build();

		// The keys default to empty strings so the message can always be formatted, with blank
		// suffixes when no rule adds one.
		String keyOrSolarBoiler = "";
		String keyOrGrossNeedsCovered = "";
		
		// The 2023 check runs after the 2018 one, so it replaces the gross-needs text. Example: a
		// strictly residential zone with 2018 texts and no 2023 rule gets both 2018 suffixes; the
		// same zone under the 2023 rule gets only the 2023 gross-needs text and no solar-boiler
		// text.
		if(!VersionDependantValues.getInstance().isVlRenewableEnergy2025ForNewBuilding(fz)) {
			if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
				keyOrGrossNeedsCovered = Messages.getString("HE_2018.Or.Gross.Needs");
				if (fz.isResidentialStrict() && !fz.isVLRenewableEnergy2023()) {
					keyOrSolarBoiler = Messages.getString("HE_2018.Or.Solar.Boiler");
				}
			}

			if (fz.isVLRenewableEnergy2023()) {
				keyOrGrossNeedsCovered = Messages.getString("HE_2023.Or.Gross.Needs");
			}
		}

		
		JLabel minValue = new JLabel(Messages.getString("Exigences.reference.minimum.value",
				fz.getExigence(Exigence.HE_LEVEL).getReferenceValue(),
				Calculation.TABLEVIEW_EXIGENCE_HE.getUnit(),
				keyOrGrossNeedsCovered, keyOrSolarBoiler));
		addGui(minValue);
		// The header is added as its own component above the table, and the table takes the
		// remaining space with weight 1.0.
		addGui(table.getTableHeader(), nullInsets);
		addGui(table, nullInsets, CENTER, BOTH, 1.0);
		table.showlist();
	}

}
