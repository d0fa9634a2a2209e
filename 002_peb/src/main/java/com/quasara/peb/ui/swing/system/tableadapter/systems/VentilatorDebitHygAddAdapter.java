/*
 * Extends the debit table with a third column for the additional debit. That column is filled only
 * for functional parts that are offices or schools with at least one of four flags set: additional
 * mechanical or natural ventilation, by day or by night. Where the column does not apply,
 * getColumnValue returns the functional part itself instead of a number. The custom renderer and
 * the custom editor of column 2 both detect that object and draw a centered dash, and the editor
 * also clears isCellEditable. Column 1 follows the PEN2017 rules of the two-column debit table,
 * except that formatting to the rounding scale also requires MC2021 or later.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.services.VentilatorService;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.editors.DoubleCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.CenteredTableCellRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class VentilatorDebitHygAddAdapter extends AbstractTableAdapter<VentilatorDebitService.Record> implements ITableEditor
{
	private static final String RED_INT_MARK = "<html><font color=\"red\"><b>&nbsp;?</b></font></html>"; //$NON-NLS-1$

	public VentilatorDebitHygAddAdapter()
	{
		super(true);
	}

	@Override
	public Object getColumnValue(VentilatorDebitService.Record entity, int colContentIndex)
	{
		// Only functional parts can carry an additional debit; for any other envelope, ep stays
		// null and column 2 falls through to null.
		FunctionalPart ep = null;
		if (entity.getAbstractEnvelope() instanceof FunctionalPart)
		{
			ep = (FunctionalPart) entity.getAbstractEnvelope();
		}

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
				else if (VersionDependantValues.getInstance().isEqualOrAfterMC2021() && entity.getV_Hyg() != null)
				{
					return UITools.formatDouble(entity.getV_Hyg(), VENTILATION.getRoundingScale(), VENTILATION.getRoundingScale());
				}
			}
			// Raw Double, possibly null, when PEN2017 is not active, when the version is before
			// MC2021, or when the debit is null.
			return entity.getV_Hyg();
		}
		else if (colContentIndex == 2 && ep != null)
		{
			if (displayVadd(ep))
			{
				if (VersionDependantValues.getInstance().isEqualOrAfterMC2021() && entity.getV_Add() != null)
				{
					return UITools.formatDouble(entity.getV_Add(), VENTILATION.getRoundingScale(), VENTILATION.getRoundingScale());
				}
				else
				{
					return entity.getV_Add();
				}
			}
			else
			{
				// Returning the part itself instead of null acts as a marker, so the column 2
				// renderer and editor can tell a cell that does not apply from an empty debit.
				return ep;
			}
		}
		return null;
	}

	@Override
	public void init()
	{
		columns.add(VersionDependantValues.getInstance().isPEN2017() ? Messages.getString("FunctionalPart") : Messages.getString("EnergeticSector")); //$NON-NLS-1$ //$NON-NLS-2$
		columns.add(Messages.getString("Debit")); //$NON-NLS-1$
		columns.add(Messages.getString("Debit_Add")); //$NON-NLS-1$

	}

	@Override
	public boolean isShowTableHeader()
	{
		return true;
	}

	@Override
	public TableCellEditor getColumnEditor(int colContentIndex)
	{
		if (colContentIndex == 1)
		{
			if (!VersionDependantValues.getInstance().isPEN2017())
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
			// Under PEN2017 no editor is offered for the debit, which matches isColumnEditable.
			return null;
		}
		else if (colContentIndex == 2)
		{
			return new DoubleCellEditor()
			{
				@Override
				public Object getFieldName()
				{
					return "v_Add"; //$NON-NLS-1$
				}

				@Override
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
				{
					// A functional part value marks a cell that does not apply: a centered dash is
					// returned as the component, and the editor flags itself as not editable.
					if (value instanceof FunctionalPart)
					{
						isCellEditable = false;
						CenteredTableCellRenderer centeredTableCellRenderer = new CenteredTableCellRenderer();
						centeredTableCellRenderer.setToolTipText("-"); //$NON-NLS-1$
						return centeredTableCellRenderer.getTableCellRendererComponent(table, "-", true, true, row, column); //$NON-NLS-1$
					}
					else
					{
						isCellEditable = true;
						return super.getTableCellEditorComponent(table, value, true, row, column);
					}

				}
			};
		}
		return null;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int colIndex)
	{
		if (colIndex == 2)
		{
			return new PebDefaultTableCellRenderer()
			{
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
				{
					if (value instanceof FunctionalPart)
					{
						Component c = new CenteredTableCellRenderer().getTableCellRendererComponent(table, "-", isSelected, hasFocus, row, col); //$NON-NLS-1$
						// Clears the icon on this renderer instance, which is reused for every
						// cell of the column.
						setIcon(null);
						return c;
					}
					else
					{
						setEnabled(true);
						if (customFont != null)
						{
							setFont(customFont);
						}

						String val = String.valueOf(value);
						// String.valueOf(null) yields the text "null", so val is never null; the
						// test on value is what detects an empty cell.
						boolean hasEmptyValue = val == null || value == null;

						// Editable cells go through updateComponentWithIcon and return early, so
						// the text and tooltip steps below apply only to read-only cells.
						if (table.isCellEditable(row, col))
						{
							if (((GTable) table).isRowHighLighted(row))
							{
								setBorder(UIHighLightingService.highLightedBorder);
							}
							return updateComponentWithIcon(val);
						}

						if (hasEmptyValue)
						{
							setText(""); //$NON-NLS-1$
						}
						else
						{
							// HTML strings are kept unchanged; plain text gets a leading space as
							// padding.
							setText(val.startsWith("<html>") ? val : " " + val); //$NON-NLS-1$ //$NON-NLS-2$
							setToolTipText(val);
						}
						setEnabled(table.isEnabled());
						if (((GTable) table).isRowHighLighted(row))
						{
							setBorder(UIHighLightingService.highLightedBorder);
						}
						return this;
					}
				}
			};
		}
		else
		{
			return super.getColumnRenderer(colIndex);
		}
	}

	/**
	 * True only when the part is an office or school and at least one of the four
	 * additional-ventilation flags is true; the || chain stops at the first true flag.
	 */
	private boolean displayVadd(FunctionalPart ep)
	{
		if (ep.isOfficeOrSchool()
				&& (ep.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, Boolean.class) || ep.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT,
						Boolean.class) || ep.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, Boolean.class) || ep
							.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class)))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isColumnEditable(int colContentIndex)
	{
		// && binds tighter than ||, so column 2 is always editable and column 1 only outside
		// PEN2017; whether a column 2 cell really edits is then decided by its editor, per value.
		return colContentIndex == 1 && !VersionDependantValues.getInstance().isPEN2017() || colContentIndex == 2;
	}
}
