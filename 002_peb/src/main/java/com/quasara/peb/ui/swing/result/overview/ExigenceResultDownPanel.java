/*
 * Shows the exigence rows for one element in a non-sortable table. init stops early when the
 * report or calculation structure is missing, or when there are no records. The records come from
 * the element's exigence result: its exigence is passed to the service that ExigenceServiceFactory
 * makes for it. The panel height follows the row count, and the element's class name sets the
 * border title.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.service.etech.ExigenceServiceFactory;
import com.quasara.peb.ui.swing.result.tableadapter.ExigenceResultTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;

public class ExigenceResultDownPanel extends AbstractResultPanel<AbstractElement>
{
	protected ExigenceResultDownPanel(AbstractElement entity)
	{
		super(entity);
		init();
	}

	private void init()
	{
		if (getReportStructure() == null)
			return;
		
		if (getCalculationResultStructure() == null)
			return;

		List<ExigenceResultRecord> records = getExigenceResultRecords(entity);

		if (records.isEmpty())
			return;

		GuiTableView<ExigenceResultRecord> table = GuiTableListFactory
                .guiTableViewBuilder(new ExigenceResultTableAdapter(), records)
                .sortable(false)
                .reorderable(false)
                .columnControlVisible(false)
                .multiModeSelection(true)
                .build();

		addGui(table.getTableHeader(), nullInsets);
		addGui(table, nullInsets, CENTER, BOTH, 1.0);
		table.showlist();

		// The height is rows times row height plus 50, and the maximum height is 20 more. For
		// example, 3 rows of 20 px give 110 and 130.
		Dimension size = new Dimension(50, table.getEntityCount() * table.getRowHeight() + 50);
		setPreferredSize(size);
		setMaximumSize(new Dimension(5000, size.height + 20));

		setBorder(BorderFactory.createTitledBorder(Messages.getString(entity.getClass().getSimpleName())));
	}

	/**
	 * Returns an empty list when the element has no exigence result, and init then adds nothing.
	 */
	private List<ExigenceResultRecord> getExigenceResultRecords(AbstractElement element)
	{
		ExigenceResult exigenceResult = getExigenceResultStructure().getExigenceResult(element);

		if (exigenceResult != null)
		{
			IExigence exigence = exigenceResult.getExigence();
			
			return ExigenceServiceFactory.create(exigence).getRecords(exigence);
		}

		return Collections.emptyList();
	}
}
