/*
 * Builds a read-only table of requirement results with one row per functional zone of the given
 * element, plus a few notices underneath. The table adapter is chosen from the element's own
 * checks: isRW() first, then isRB(), with the VL adapter used for everything else. Rows come from
 * AbstractElementUtil.getOrderedFunctionZoneList, and the table is wrapped in a scroll pane only
 * for a Building or a Project. When the element has its own functional zone, an E-level
 * restriction label follows. A VL element that meets a net-needs condition also gets the
 * "ne.level.is.variable" notice under calculation version V2 or later.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.AbstractFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RBCFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RWFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.VLFZExigenceTableAdapter;

import javax.swing.BorderFactory;

public class Exigence_TablePanel extends BasicForm {
	private AbstractElement abstractElement;

	public Exigence_TablePanel(AbstractElement element) {
		super("");
		this.abstractElement = element;
		// Empties the form before intitial adds the table and labels, so the panel starts with
		// only this class's content.
		removeAll();
		intitial();
	}

	public void intitial() {
		AbstractFZExigenceTableAdapter adapter;
		// The order of the checks decides ties: an element for which both isRW() and isRB() hold
		// gets the RW adapter, and one for which neither holds gets the VL adapter.
		if (abstractElement.isRW()) {
			adapter = new RWFZExigenceTableAdapter(true, true, true, abstractElement);
		}
		else if (abstractElement.isRB()) {
			adapter = new RBCFZExigenceTableAdapter(true, true, true, abstractElement);
		}
		else {
			adapter = new VLFZExigenceTableAdapter(true, true, true, abstractElement);
		}

		boolean isBuilding = abstractElement instanceof Building;
		boolean isProject = abstractElement instanceof Project;
		// Sorting, reordering and editing are all off, so rows stay in the order returned by
		// getOrderedFunctionZoneList.
		GuiTableView table = GuiTableListFactory.guiTableViewBuilder(adapter, AbstractElementUtil.getOrderedFunctionZoneList(abstractElement))
				.insideScrollPane(isBuilding || isProject)
				.preferredScrollpaneSize(500)
				.sortable(false)
				.reorderable(false)
				.editable(false)
				.multiModeSelection(true)
				.build();
		addGui(table.getTableHeader());
		addGui(table);
		table.showlist();

		FunctionalZone fz = abstractElement.getFunctionalZone();
		// Elements without a functional zone get the table and border only, with no info labels.
		if (fz != null) {
			Helper.addELevelRestrictionInfoLabel(fz, this);
			if (abstractElement.isVL()) {
				// Either branch is enough: a building for which the NE check passes, or a zone
				// whose HEAT_NET_NEEDS_BY_SURFACE requirement is applicable. The second check also
				// runs for elements that are not buildings.
				if ((isBuilding && (AbstractElementInfoCheckService.getInstance().isBuildingNEapplicable((Building)abstractElement))
						|| fz.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable())) {
					// The notice is shown only when the current calculation version is V2 or
					// later, even if the conditions above hold.
					if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
						addGui(new InfoLabel("ne.level.is.variable"));
					}
				}
			}
		}
		this.setBorder(BorderFactory.createTitledBorder(""));
	}
}
