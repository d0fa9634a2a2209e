/*
 * Keeps the formula results table in step with the model by owning one FormulaResultsView and
 * redrawing it for the object selected in the structure view. It redraws after a project change, a
 * deletion or a rename, and, while formula debugging is on, after a tree selection. Calculation
 * events are listened to from getUI until disable, and the end of a calculation refreshes the
 * element already shown.
 */
package com.quasara.peb.ui.swing.formula;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ContextEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.GlobalValues;

import java.awt.Component;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class FormulaResultsController implements Controller, TreeSelectionListener, ContextEventListener, ModelObserver<Project>,
		CalculEventListener {

	/**
	 * Created once in the constructor and returned by every getUI call, so all refreshes act on
	 * the same panel.
	 */
	private FormulaResultsView view = null;

	public FormulaResultsController() {
		view = new FormulaResultsView();
		

	}

	/**
	 * Update the results table for the given element, or empty it if the
	 * object is not an AbstractElement
	 * 
	 */
	private void createGui(Object element) {
		// Anything that is not an AbstractElement, including null, empties the table instead of
		// failing the cast.
		view.updateTable(element instanceof AbstractElement ? (AbstractElement) element : null);
	}

	/**
	 * @see com.quasara.peb.ui.swing.common.Controller#getUI()
	 */
	@Override
	public Component getUI() {
		// Listening to calculations starts when the panel is requested, not at construction;
		// disable reverses it.
		CalculEventHandler.instance().registerCalculEventListener(this);
		return view;
	}

	public void notifyDeletion(AbstractElement ae) {
		createGui(GuiContext.instance().getSelectedStructViewObject());
	}

	public void notifyRenamed(NamedObject abstractElement, String oldname) {
		createGui(GuiContext.instance().getSelectedStructViewObject());
	}

	@Override
	public void updateObject(Project subject) {
		createGui(GuiContext.instance().getSelectedStructViewObject());
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		Object lastPathComponent = e.getPath().getLastPathComponent();
		// Other nodes, or any node while formula debugging is off, leave the table unchanged.
		if (lastPathComponent instanceof EnergyTreeNode && GlobalValues.isAllFormulaDebug) {
			createGui(((EnergyTreeNode) lastPathComponent).getEnergyObject());
		}

	}


	public void notifyEvent(int evt) {
		if (evt == CALCUL_ENDED) {
			view.refreshDisplay();
		}
	}
	
	public void disable() {
		// Clearing the flag also stops valueChanged from reacting to later tree selections.
		GlobalValues.isAllFormulaDebug=false;
		CalculEventHandler.instance().unregisterCalculEventListener(this);
	}

}
