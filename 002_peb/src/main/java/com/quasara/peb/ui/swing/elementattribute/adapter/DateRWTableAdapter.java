/*
 * Each row is one ElementAttributes value. Column 0 shows its label, and columns 1 to 3 come from
 * PermisRequestDateUtil lookups on that same value. Width, renderer and header methods branch on
 * the column index: the date column gets more room and the other three are centred. A single
 * header renderer is built lazily on the first request and shared afterwards.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Adaptateur affichant, pour chaque date de demande de permis en RW, la procédure, la méthode de calcul et les exigences applicables
 */
public class DateRWTableAdapter extends AbstractTableAdapter<ElementAttributes> {
	
	/**
	 * Built on the first getTableHeaderRenderer call and reused afterwards.
	 */
	private HeaderRenderer headerRenderer = null;
	
	public DateRWTableAdapter(){
		super(true);
	}

	@Override
	public void init() {
		columns.add(Messages.getString("project.information.table.dateOfSubmission"));
		columns.add(Messages.getString("project.information.table.applicableProcedure"));
		columns.add(Messages.getString("project.information.table.applicableCalcul"));
		columns.add(Messages.getString("project.information.table.applicableRequirement"));
	}

	@Override
	public Object getColumnValue(ElementAttributes entity, int index) {
		switch (index) {
		case 0:
			return entity.getAttribLabel();
		case 1: 
			return PermisRequestDateUtil.getProcedure(entity);
		case 2:
			return PermisRequestDateUtil.getMethod(entity);
		case 3:
			return PermisRequestDateUtil.getRequirement(entity);
		default:
			// Indexes past the four columns return the row's value itself.
			return entity;
		}
	}

	@Override
	public int getColumnMinimumWidth(int index) {
		switch (index) {
		case 0:
		case 1:
		case 2:
		case 3:
			return 100;
		default:
			// Any index beyond the four columns gets 10; the maximum and preferred widths use the
			// same fallback.
			return 10;
		}
	}

	@Override
	public int getColumnMaximumWidth(int index) {
		switch (index) {
		case 0:
		case 1:
		case 2:
		case 3:
			return 500;
		default:
			return 10;
		}
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		switch (index) {
		case 0:
			// The date column starts at 200 and the others at 150, inside the 100 to 500 bounds
			// set above.
			return 200;
		case 1:
		case 2:
		case 3:
			return 150;
		default:
			return 10;
		}
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		if (index == 0) {
			return new PebDefaultTableCellRenderer();
		} else {
			return new CenteredTableCellRenderer();
		}
	}
	
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		if(headerRenderer == null) {
			// Created from the header of the first table passed in; later calls with another table
			// reuse it unchanged.
			this.headerRenderer = new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), table.getTableHeader().getFont());
		}
		// Each call returns a new wrapper, but every wrapper delegates to the same cached
		// renderer.
		return new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				return headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};
	}
}
