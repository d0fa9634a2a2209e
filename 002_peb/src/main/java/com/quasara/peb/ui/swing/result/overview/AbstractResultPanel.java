/*
 * Base for the overview result panels, which keep the element they show results for. The helpers
 * return the report, calculation result and exigence result structures of the current project, or
 * null when no model or project is loaded. The first two come from ResultModel and the third from
 * ProjectModel.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.ProjectModel;

public abstract class AbstractResultPanel<T extends AbstractElement> extends BasicForm
{

	/**
	 * Set once by the constructor and read by the subclasses' init methods.
	 */
	T entity;

	protected AbstractResultPanel(T entity)
	{
		super("AbstractResultPanel");
		this.entity = entity;
	}

	/**
	 * Returns null instead of throwing when the result model or its project is absent. Subclasses
	 * use this to bail out early.
	 */
	protected ReportStructure getReportStructure()
	{
		if (ResultModel.getInstance().getModel() == null)
			return null;
		if (ResultModel.getInstance().getModel().getProject() == null)
			return null;

		return ResultModel.getInstance().getModel().getProject().getReportStructure();
	}

	protected CalculationResultStructure getCalculationResultStructure()
	{
		if (ResultModel.getInstance().getModel() == null)
			return null;
		if (ResultModel.getInstance().getModel().getProject() == null)
			return null;
		
		return ResultModel.getInstance().getModel().getProject().getCalculationResultStructure();
	}

	/**
	 * Unlike the other two getters, this reads ProjectModel rather than ResultModel.
	 */
	protected ExigenceResultStructure getExigenceResultStructure()
	{
		if (ProjectModel.getInstance().getModel() == null)
			return null;
		if (ProjectModel.getInstance().getModel().getProject() == null)
			return null;
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}
}
