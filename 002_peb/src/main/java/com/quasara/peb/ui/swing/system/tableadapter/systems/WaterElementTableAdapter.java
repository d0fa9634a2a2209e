/*
 * Lists water elements in a table whose columns vary with the element. Name and water type always
 * come first. Next comes a functional part column for non-residential elements under PEN2017. A
 * circulation pipe column follows when the 2017 system rules are off and the element's ECS
 * installation has a pipe network. The pipe-efficiency calculation result and the count of unset
 * attributes close the row. customizeColumn rebuilds the header list from one element, and
 * getColumnValue repeats the same conditions in the same order so the indices match. The last
 * column, found as columns.size() - 1, gets a form icon in the header and narrow width limits.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.TextIcon;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WaterElementTableAdapter extends AbstractTableAdapter<WaterElement>
{
	@Override
	public Object getColumnValue(WaterElement object, int columnIndex)
	{

		// Each tested column advances the counter, but an optional column advances it only when
		// its condition holds, so later columns shift left when an option is absent. Example: for
		// a residential element with no pipe network, the calculation lands at index 2 and the
		// unset count at index 3.
		int indexValueColumn = 0;
		if (columnIndex == indexValueColumn++)
		{
			return object.getDisplayName();
		}
		else if (columnIndex == indexValueColumn++)
		{
			ElementAttributes t = object.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
			// A missing type shows a question mark; otherwise the enum name is looked up as an
			// attribute label.
			return t == null ? "?" : Messages.getAttribLabel(t.name()); //$NON-NLS-1$
		}
		else if (object.isNonResidential() && VersionDependantValues.getInstance().isPEN2017() && columnIndex == indexValueColumn++)
		{
			FunctionalPart fp = object.getConnectedFunctionalPart();
			return fp != null ? fp : "?"; //$NON-NLS-1$
		}
		else if (!VersionDependantValues.getInstance().isSystems2017() && object.getInstallationECS() != null && object.getInstallationECS().withPipeNetwork()
				&& columnIndex == indexValueColumn++)
		{
			PipeNetwork pipe = object.getCirculationPipe();
			if (pipe == null)
			{
				return "?"; //$NON-NLS-1$
			}
			else
			{
				Boolean isCentral = pipe.getAttributeValue(ElementAttributes.PIPE_NETWORK_CENTRALISE, Boolean.class);
				if (isCentral != null && isCentral)
				{
					return pipe.toString() + " (" + Messages.getString("waterElement.pipeNetworkConnection.central") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				else
				{
					return pipe;
				}
			}

		}
		else if (columnIndex == indexValueColumn++)
		{
			// Elements held by an outside entity show a dash instead of a calculated value.
			if (object.getOneContextHolder(OutsidePEBEntity.class) != null)
			{
				return "-"; //$NON-NLS-1$
			}
			return getCalculationDoubleResult(Calculation.WATER_GEN_REND_CONDUITE, object);
		}
		else if (columnIndex == indexValueColumn)
		{
			return object.getFullUnsetAttributesCount();
		}

		return null;
	}

	@Override
	public void init()
	{
		// Only the name column exists until customizeColumn receives an element.
		columns.add(Messages.getString("name")); //$NON-NLS-1$
	}

	@Override
	public void customizeColumn(WaterElement object)
	{
		// Cleared first so that repeated calls for different elements do not pile up columns.
		columns.clear();
		columns.add(Messages.getString("name")); //$NON-NLS-1$
		columns.add(Messages.getAttribLabel("WATER_TYPE")); //$NON-NLS-1$
		if (object.isNonResidential() && VersionDependantValues.getInstance().isPEN2017())
		{
			columns.add(Messages.getString(FunctionalPart.class.getSimpleName()));
		}

		if (!VersionDependantValues.getInstance().isSystems2017() && object.getInstallationECS() != null && object.getInstallationECS().withPipeNetwork())
		{
			columns.add(Messages.getAttribLabel("ConnectedOnConduiteCirculation")); //$NON-NLS-1$
		}
		columns.add(Calculation.WATER_GEN_REND_CONDUITE.getShortLabel());
		columns.add(Messages.getString("missingattributes")); //$NON-NLS-1$

		updateTableHeaderRenderer();
	}

	public WaterElementTableAdapter(boolean showTableHeader)
	{
		// the header is always shown, whatever the argument
		super(true);
	}

	@Override
	public boolean isShowTableHeader()
	{
		return true;
	}

	/**
	 * Centers the columns from index 3 onward
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int column)
	{
		// Because the column set varies, index 3 is the pipe column when both optional columns
		// exist and the unset count when neither does.
		if (column >= 3)
		{
			return new CenteredTableCellRenderer();
		}
		return super.getColumnRenderer(column);
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table)
	{
		HeaderRenderer hr = new HeaderRenderer(table.getTableHeader().getDefaultRenderer());
		// With only the name column there is no icon to place, and the table is handed to setTable
		// instead.
		if (columns.size() > 1)
		{
			HashMap<String, TextIcon> lstIconText = new HashMap<>();
			// Keyed by the last column's index as a string, with the IconOnly policy and the
			// missing-attributes label as text.
			lstIconText.put(String.valueOf(columns.size() - 1), new TextIcon(TextIcon.IconTextPolicy.IconOnly, ImgRes.getIcon(PEBIcon.FORM), null, Messages.getString("missingattributes"))); //$NON-NLS-1$
			hr.setColumnsImage(lstIconText);
		}
		else
		{
			setTable((GTable) table);
		}
		return hr;
	}

	@Override
	public int getColumnMaximumWidth(int column)
	{
		// columns.size() == column + 1 picks out the last column, for example column 5 when six
		// columns exist.
		if (columns.size() == column + 1)
		{
			return 50;
		}
		return super.getColumnMaximumWidth(column);
	}

	@Override
	public int getColumnMinimumWidth(int column)
	{
		if (columns.size() == column + 1)
		{
			return 30;
		}
		return super.getColumnMinimumWidth(column);
	}

	@Override
	public int getColumnPreferredWidth(int column)
	{
		if (columns.size() == column + 1)
		{
			return 40;
		}
		return super.getColumnPreferredWidth(column);
	}

}
