/*
 * Feeds a two-column table of ventilation debit records, with the envelope in column 0 and the
 * hygienic debit in column 1. When PEN2017 is active, the debit column is read-only. It then shows
 * either a red question mark, when the ventilator is connected to no space, or the debit formatted
 * to the ventilation rounding scale. Otherwise the raw value is shown and is edited through a
 * double editor bound to the field v_Hyg. getColumnEditor and isColumnEditable run the same
 * version test, so whether a cell can be edited and whether it has an editor stay in step.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import javax.swing.table.TableCellEditor;

public class VentilatorDebitAdapter extends AbstractTableAdapter<VentilatorDebitService.Record> implements ITableEditor
{
	/**
	 * HTML label shown in place of a debit when the ventilator serves no space.
	 */
	private static final String RED_INT_MARK = "<html><font color=\"red\"><b>&nbsp;?</b></font></html>"; //$NON-NLS-1$

	public VentilatorDebitAdapter()
	{
		super(true);
	}

	@Override
	public Object getColumnValue(VentilatorDebitService.Record entity, int colContentIndex)
	{
		if (colContentIndex == 0)
		{
			return entity.getAbstractEnvelope();
		}
		else if (colContentIndex == 1)
		{
			if (VersionDependantValues.getInstance().isPEN2017())
			{
				VentilatorService vs = new VentilatorService(entity.getVentilator());
				if (vs.isNoSpaceConnected())
				{
					return RED_INT_MARK;
				}
				else if (entity.getV_Hyg() != null)
				{
					return UITools.formatDouble(entity.getV_Hyg(), VENTILATION.getRoundingScale(), VENTILATION.getRoundingScale());
				}
			}
			// Reached outside PEN2017 or when the debit is null, so it returns the raw Double,
			// which may be null.
			return entity.getV_Hyg();
		}
		return null;
	}

	@Override
	public void init()
	{
		columns.add(VersionDependantValues.getInstance().isPEN2017() ? Messages.getString("FunctionalPart") : Messages.getString("EnergeticSector")); //$NON-NLS-1$ //$NON-NLS-2$
		columns.add(Messages.getString("Debit")); //$NON-NLS-1$
	}

	@Override
	public boolean isShowTableHeader()
	{
		return true;
	}

	@Override
	public TableCellEditor getColumnEditor(int colContentIndex)
	{
		if (colContentIndex == 1 && !VersionDependantValues.getInstance().isPEN2017())
		{
			return new DoubleCellEditor()
			{
				@Override
				public Object getFieldName()
				{
					return "v_Hyg"; //$NON-NLS-1$
				}
			};
		}
		return null;
	}

	@Override
	public boolean isColumnEditable(int colContentIndex)
	{
		return colContentIndex == 1 && !VersionDependantValues.getInstance().isPEN2017();
	}
}
