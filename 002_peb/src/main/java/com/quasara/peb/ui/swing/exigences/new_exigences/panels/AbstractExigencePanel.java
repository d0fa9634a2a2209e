/*
 * Base Swing editor for one exigence, built on AttributeEditor. It gives itself a titled border
 * from the exigence type and lays out shared sub-forms: a global form, a summary form, and result
 * forms exposed through getters. Subclasses add their own fields. The helpers add a pass/fail
 * summary label, an optional fine amount taken from the functional zone, and a pair of boolean
 * fields where the second is enabled only when the first is true. Result structures are read from
 * the project singletons each time they are requested.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.OVERHEATING;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;

public abstract class AbstractExigencePanel<T extends IExigence> extends AttributeEditor<T> {

	BasicForm panelGlobal = new BasicForm("Exigence.Global");
	/**
	 * Looked up once in the first constructor; the second constructor does not set it.
	 */
	ExigenceResult.RESULT exigenceResult;
	BasicForm panelResult = new BasicForm("Exigence.Result");

	BasicForm resumePanel = new BasicForm("Exigence.Resume");
	BasicForm resultPanel = new BasicForm("Exigence.Result2");
	
	/**
	 * Holds the fine last shown by showFinePanel. It stays 0 when the zone's exigence has no fine.
	 */
	Double fineValue = 0.;

	public BasicForm getResumePanel() {
		return resumePanel;
	}

	public BasicForm getResultPanel() {
		return resultPanel;
	}

	protected AbstractExigencePanel(T exigence, EditorContext ... contexts) {
		super(exigence, contexts);

		resumePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AbstractElementResultView.Summary")));

		// Common title
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences." + entity.getType().toString())));

		exigenceResult = getExigenceResultStructure().getExigenceResult(entity);

		// Overheating adds the summary form and the global form as separate top-level forms,
		// summary first. Every other type nests the summary inside the global form.
		if (exigence instanceof OVERHEATING){
			addGui(resumePanel);
			addGui(panelGlobal);

		}else{
			addGui(panelGlobal);
			panelGlobal.addGui(resumePanel);

		}


	}
	
	/**
	 * This constructor always nests the summary in the global form and adds the global form with
	 * null insets, a west anchor and horizontal fill. It does not fetch exigenceResult.
	 */
	protected AbstractExigencePanel(T exigence, Class<T> clazz, EditorContext ... contexts) {
		super(exigence, contexts);

		resumePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AbstractElementResultView.Summary")));

		
		panelGlobal.addGui(resumePanel);

		
		addGui(panelGlobal, nullInsets, WEST, HORIZONTAL);
		
		// Common title
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Exigences." + entity.getType().toString())));
			}


	public CalculationResultStructure getResultStructure() {
		return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
	}

	public ExigenceResultStructure getExigenceResultStructure() {
		return ProjectModel.getInstance().getModel().getProject().getExigenceResultStructure();
	}

	/**
	 * Puts the result label in row 0 of the summary form, using the label's own tooltip as its
	 * visible text. A horizontal box in column 1 with weightx 1 takes up spare width, so the label
	 * stays at the left.
	 */
	protected void showResume() {

		JLabel exigencesResultLabel = 
				ExigencesGraphicTools.getExigenceResultLabel(getExigenceResultStructure().getExigenceResult(entity));
		// le tooltip sera utilisé comme texte principal
		exigencesResultLabel.setText(exigencesResultLabel.getToolTipText());

		resumePanel.addGui(exigencesResultLabel,
				new GridBagConstraints(0,0,1,1,0,0,WEST,HORIZONTAL, labelInsets,0,0));

		resumePanel.addGui(Box.createHorizontalBox(),
				new GridBagConstraints(1,0,1,1,1,0,WEST,HORIZONTAL, labelInsets,0,0));

	}

	/**
	 * Null gives an empty string; any other value is formatted with two decimals.
	 */
	protected String formatDouble(Double value) {
		return ((value == null) 
				? ""
						: RoundingService.formatDouble(value, 2, ""));
	}

	/**
	 * Adds row 1 of the summary form: a caption, then the fine in bold, rounded to whole euros.
	 * The fine comes from the functional zone's exigence of the same type. The method returns
	 * without adding anything when that exigence has no fine.
	 */
	protected void showFinePanel(){
		IExigence fz_exigence = this.entity.getFunctionalZone().getExigence(this.entity.getType());
		if (fz_exigence.getFine() == null) return;
		fineValue = fz_exigence.getFine().getValue();
		StringBuilder msg = new StringBuilder();
		msg.append("<html>");
		msg.append(Messages.getString("exigence.fine.ind")+":");
		msg.append("</html>");
		JLabel pane = new JLabel(msg.toString());
		resumePanel.addGui(pane, new GridBagConstraints(0,1,1,1,0,0,WEST,NONE, labelInsets,0,0));
		msg = new StringBuilder();
		msg.append("<html><b>");
		msg.append(RoundingService.formatDouble(fineValue, 0, ""));
		msg.append(" EUR");
		msg.append("</b></html>");
		pane = new JLabel(msg.toString());
		resumePanel.addGui(pane, new GridBagConstraints(1,1,1,1,0,0,WEST,NONE, labelInsets,0,0));

	}

	public void showTechnicalFinePanel() {
	}

	/**
	 * Adds both attributes of the functional zone's exigence element to form, without undo. The
	 * second field is enabled only when the first currently holds TRUE; null or FALSE disables it.
	 * The enabled state reflects the value at the time of this call.
	 */
	protected void addDependantBoolean(
			BasicForm form, 
			IElementAttributes present, IElementAttributes isolated) {

		ExigenceElement exigenceElement = 
				entity.getFunctionalZone().getExigenceElement();

		form.addGuiAttribute(exigenceElement, present, noUndo);
		GuiAttribute guiIsolated = form.addGuiAttribute(exigenceElement, isolated, noUndo);

		Boolean testPresent = 
				exigenceElement.getAttributeValue(
						present,Boolean.class);

		if (
				testPresent != null) {
			guiIsolated.setEnabled(testPresent);
		} else {
			guiIsolated.setEnabled(false);
		}

	}

}
