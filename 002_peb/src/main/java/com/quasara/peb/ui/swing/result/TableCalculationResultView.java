/*
 * Shows a calculation result group's table of results as a form: a table that cannot be sorted or
 * reordered and allows multi-row selection, followed by a command row with a button that opens a
 * graph of the same results. The constructor decides which table adapter to use, then builds
 * everything through refreshView. refreshView clears and rebuilds the whole form each time it is
 * called.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.TableCalculationResult;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.CalculationResultAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.CalculationResultWithReferenceAdapter;
import com.quasara.peb.ui.swing.result.graph.ResultGraphicView;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

public class TableCalculationResultView extends BasicForm
{
	protected TableCalculationResult tableCalculationResult;
	protected GuiTableView table;
	protected JButton showGraphicButton;

	private BasicForm cmdPanel;
	
	/**
	 * Read by constructTable to pick the table adapter, so it must be set before initialize runs.
	 */
	private boolean showReference = false;

	/**
	 * showReference is set here before initialize because constructTable reads it. The group's
	 * first result is read only when the version and category tests both pass, and in that case
	 * the group must hold at least one result or get(0) throws.
	 */
	public TableCalculationResultView(CalculationResultGroup calculationResultGroup)
	{
		super("TableCalculationResultView");
		// Reference columns are only shown for PEN 2017 default reports of non-residential elements
		showReference = VersionDependantValues.getInstance().isPEN2017() && calculationResultGroup.getResultsReportCategory().name().endsWith("DEFAULT")
				&&	calculationResultGroup.getCalculationResults().get(0).getAbstractElement().isNonResidential();
		this.tableCalculationResult = calculationResultGroup.getTableCalculationResult();
		initialize();
	}

	public TableCalculationResult getTableCalculationResult()
	{
		return tableCalculationResult;
	}

	/**
	 * Only replaces the field. The table keeps showing the old rows until refreshView runs, but
	 * the graph button uses the new value on its next click, because its listener reads the field
	 * at click time.
	 */
	public void setTableCalculationResult(TableCalculationResult tableCalculationResult)
	{
		this.tableCalculationResult = tableCalculationResult;
	}

	protected void initialize()
	{
		setLayout(new GridBagLayout());
		refreshView();
	}

	public void refreshView()
	{
		// Discards every component, including the command panel and any buttons added through
		// addButton, so such buttons have to be added again after each refresh.
		removeAll();
		constructTable();
		ActionListener showGraphicButtonActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new ResultGraphicView(tableCalculationResult); 
				
			}

		};
		showGraphicButton = new JButton();
		showGraphicButton.setText(Messages.getString("TableCalculationResultView.showGraphicButton"));
		showGraphicButton.setToolTipText(Messages.getString("TableCalculationResultView.showGraphicButton"));
		showGraphicButton.addActionListener(showGraphicButtonActionListener);
		cmdPanel = new BasicForm("resultShowGraphicButton");
		// The button's cell takes all horizontal slack (weightx 1) and anchors east, so the button
		// sits at the right of its cell; buttons from addButton follow at columns 1, 2 and so on.
		cmdPanel.addGui(showGraphicButton, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		addGui(cmdPanel);
		addFiller();
			}

	protected  void constructTable()
	{
		List<CalculationResult> calculationResultList = tableCalculationResult.getCalculationResultList();
		// The adapter decides the columns: the reference adapter when showReference is true, the
		// plain one otherwise.
		table = GuiTableListFactory.guiTableViewBuilder(showReference ? new CalculationResultWithReferenceAdapter() : new CalculationResultAdapter(), calculationResultList)
				.sortable(false).reorderable(false).multiModeSelection(true).build();
		table.setFont(table.getFont().deriveFont(9f));
		// The header is added as its own component, ahead of the table body.
		addGui(table.getTableHeader());
		addGui(table, nullInsets, CENTER, BOTH, 1);
		table.showlist(); 
	}
	
	public void addButton(JButton button)
	{
	    // The grid column is the panel's current component count, so each call appends one column
	    // to the right. With only the graph button present, the first added button goes to column
	    // 1. This relies on cmdPanel, which refreshView creates.
	    cmdPanel.add(button, new GridBagConstraints(cmdPanel.getComponentCount(),0,1,1,0,0,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
	}
	
	
}
