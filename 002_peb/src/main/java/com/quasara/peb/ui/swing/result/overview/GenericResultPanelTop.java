/*
 * Adds one special panel per calculation that the element report lists for the upper area. Each
 * panel is obtained from Helper with the element and the condensed-view flag. init does nothing
 * when a structure, the report or the calculation list is missing.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.ui.swing.result.subpanel.Helper;

import java.util.ArrayList;
import java.util.List;

public class GenericResultPanelTop extends AbstractResultPanel<AbstractElement>
{
	/**
	 * Passed on to Helper. It stays false when the single-argument constructor is used.
	 */
	private boolean isCondensedView = false;

	protected GenericResultPanelTop(AbstractElement entity)
	{
		super(entity);
		init();
	}
	
	public GenericResultPanelTop(AbstractElement entity, boolean isCondensedView)
	{
		super(entity);
		// Set before init runs, so the panels that are built see the requested mode.
		this.isCondensedView = isCondensedView;
		init();
	}

	protected void init()
	{
		if (getReportStructure() == null)
			return;
		
		if (getCalculationResultStructure() == null)
			return;

		AbstractElementReport entityReport = getReportStructure().getAbstractElementReport(entity);

		if (entityReport == null)
			return;

		List<Calculation> calculations = entityReport.getCalculationForAdditionalPanelTop();

		if (calculations == null)
			return;

		new ArrayList<>();

		for (Calculation calculation : calculations)
		{
			// Panels are added in the order of the calculation list.
			addGui(Helper.getSpecialPanel(entity, calculation, isCondensedView));
		}
	}
}
