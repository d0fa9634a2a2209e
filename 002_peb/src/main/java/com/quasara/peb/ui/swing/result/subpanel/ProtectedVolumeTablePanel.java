/*
 * Lists the requirements of a protected volume's functional zones, one collapsible task pane per
 * VolumeK. intitial() first collects the zones that have no K_LEVEL requirement or no reference
 * value for it. It builds a table for each VolumeK that contains none of those zones. It then
 * builds one last table holding all of those zones together, titled with the VolumeK of the first
 * one. constractExigencesTable() chooses the table adapter from the element's isRW/isRB flags and
 * appends each pane below the earlier ones. An element that is not a ProtectedVolume leaves the
 * panel empty.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.tableadapter.AbstractFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RBCFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.RWFZExigenceTableAdapter;
import com.quasara.peb.ui.swing.result.tableadapter.VLFZExigenceTableAdapter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.JXTaskPane;

public class ProtectedVolumeTablePanel extends BasicForm
{

	private AbstractElement abstractElement;

	public ProtectedVolumeTablePanel(AbstractElement abstractElement)
	{
		super("");
		this.abstractElement = abstractElement;
		// Clears the form before intitial() fills it, so only the task panes built here remain.
		removeAll();
		intitial();
	}

	public void intitial()
	{

		if (abstractElement instanceof ProtectedVolume) {
			ProtectedVolume protectedVolume = (ProtectedVolume) abstractElement;

			List<FunctionalZone> fzs_no_ex = getNoKFunctionalZones(protectedVolume);
			List<VolumeK> vks_exigence = new ArrayList<VolumeK>();
			// A VolumeK is kept only if none of its zones lacks a K_LEVEL reference. For example,
			// a VolumeK with zones A and B, where B has no K_LEVEL reference value, gets no table
			// of its own, and B is listed in the final table.
			for (VolumeK volumeK : protectedVolume.getVolumeKs()) {
				boolean to_add = true;
				for (FunctionalZone fz : volumeK.getFunctionalZones()) {
					if (fzs_no_ex.contains(fz)) {
						to_add = false;
					}
				}
				if (to_add) {
					vks_exigence.add(volumeK);
				}
			}
			for (VolumeK volumeK : vks_exigence) {
				constractExigencesTable(volumeK, null);
			}
			if (!fzs_no_ex.isEmpty()) {
				// The first zone's VolumeK only supplies the pane's label; the rows are the whole
				// collected list, which may span several VolumeKs.
				constractExigencesTable(fzs_no_ex.get(0).getVolumeK(), fzs_no_ex);
			}

		}
	}

	public void constractExigencesTable(VolumeK volumeK, List<FunctionalZone> functionalZonesNoK)
	{

		List<FunctionalZone> functionalZones = new ArrayList<FunctionalZone>();
		// A null list means "use all zones of this VolumeK", which are copied into a new list.
		// Otherwise the caller's list becomes the row list.
		if (functionalZonesNoK == null) {
			functionalZones.addAll(volumeK.getFunctionalZones());
		} else {
			functionalZones = functionalZonesNoK;
		}

		JXTaskPane taskPane = new JXTaskPane();
		taskPane.setName("PVTablePanel.Task-" + volumeK.getLabel());
		taskPane.setAnimated(false);
		taskPane.setCollapsed(false);
		taskPane.setTitle(volumeK.getLabel());

		AbstractFZExigenceTableAdapter adapter = null;
		// isRW is tested before isRB, and any element that is neither gets the VL adapter.
		if (abstractElement.isRW()) {
			adapter = new RWFZExigenceTableAdapter(true, true, true, abstractElement);
		} else if (abstractElement.isRB()) {
			adapter = new RBCFZExigenceTableAdapter(true, true, true, abstractElement);
		} else {
			adapter = new VLFZExigenceTableAdapter(true, true, true, abstractElement);
		}
		// The table is read-only, unsorted and has a fixed column order. Its header is added to
		// the pane as a separate component because a JTable shows its header automatically only
		// inside a JScrollPane.
		final GuiTableView table = GuiTableListFactory.guiTableViewBuilder(adapter, functionalZones).multiModeSelection(true).sortable(false)
				.reorderable(false).editable(false).build();
		taskPane.add(table.getTableHeader());
		taskPane.add(table);

		addGui(taskPane);

		table.showlist();

		// Reapplied on every call, so the form keeps one empty titled border however many panes it
		// has.
		this.setBorder(BorderFactory.createTitledBorder(""));
	}

	/**
	 * Paints the whole header's background with c.
	 */
	public void setTableHeaderColor(JTableHeader jTableHeader, int columnIndex, Color c)
	{
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
		cellRenderer.setBackground(c);
		jTableHeader.setBackground(c);
	}

	/**
	 * Keeps the order of protectedVolume.getFunctionalZones(). A zone is included when
	 * getExigence(K_LEVEL) returns null or its reference value is null.
	 */
	private List<FunctionalZone> getNoKFunctionalZones(ProtectedVolume protectedVolume)
	{
		List<FunctionalZone> fzs_no_ex = new ArrayList<FunctionalZone>();
		for (FunctionalZone fz : protectedVolume.getFunctionalZones()) {
			IExigence k_level = fz.getExigence(Exigence.K_LEVEL);
			if (k_level == null || k_level.getReferenceValue() == null) {
				fzs_no_ex.add(fz);
			}
		}
		return fzs_no_ex;
	}

}
