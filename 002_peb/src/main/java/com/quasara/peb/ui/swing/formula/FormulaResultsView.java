/*
 * Shows, as a table, the formulas computed for one element of the project's calculation results.
 * updateTable swaps in a new table built for the given element and fills it from getEntities.
 * getEntities also pulls in formulas of invisible elements displayed through that element. The
 * element is remembered so refreshDisplay can rebuild the same table after a calculation.
 */
package com.quasara.peb.ui.swing.formula;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.FormulaHolder;
import com.quasara.peb.model.result.FormulaResultStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.FormulaResultsTableAdapter;
import com.quasara.peb.util.GlobalValues;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import javax.swing.Scrollable;

public class FormulaResultsView extends BasicForm implements Scrollable {
	
	private GuiTableView<FormulaHolder> tableView;
	
	/**
	 * Last element given to updateTable. When it is null, refreshDisplay does nothing.
	 */
	private AbstractElement currentElement;
	
	/**
	 * Constructor
	 */
	public FormulaResultsView() {
		super("");
		initialize();
	}
	
	
	public void updateTable(AbstractElement abstractElement) {
		// The table and its separately added header are removed while the field still points at
		// them, since the field is replaced next.
		remove(tableView);
		remove(tableView.getTableHeader());
		currentElement=abstractElement;
		setTableView(new FormulaResultsTableAdapter(abstractElement));
		tableView.updateList(new HashSet<FormulaHolder>());
		// clear only hides the table, so it is made visible again here before it is filled.
		tableView.visible(true);
		tableView.updateList(getEntities(abstractElement));
		add(tableView.getTableHeader(), BorderLayout.NORTH);
		add(tableView, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Collect the formulas computed for the element, including those of the
	 * invisible elements displayed through it
	 * @param abstractElement element to look up. can be null
	 */
	public HashSet<FormulaHolder> getEntities(AbstractElement abstractElement) {
		// The HashSet drops formulas reached through several elements. Any missing link (no
		// project, null element, no result structure, no results) gives an empty set.
		HashSet<FormulaHolder> toReturn=new HashSet<FormulaHolder>();
		Project proj = EnergyStructureModel.getInstance().getProject();
		if(proj!=null && abstractElement!=null) {
			CalculationResultStructure calc = proj.getCalculationResultStructure();
			if(calc!=null) {
				FormulaResultStructure formulaResultStructure = calc.getFormulaResultStructure();
				if(formulaResultStructure!=null) {
					Map<FormulaHolder, FormulaResultStructure.FormulaResult> result = formulaResultStructure.getResult(abstractElement);
					if(result!=null) {
						toReturn.addAll(result.keySet());
						// Example: element A has f1 and f2, and child B is invisible, displayed
						// through A and has f3, giving {f1,f2,f3}. B's own invisible children
						// displayed through B come in through the recursion.
						for(AbstractElement element : AbstractElementUtil.getAllVisibleElement(abstractElement, AbstractElement.class)) {
							if(EditorContext.isInvisibleObject(element) && element.getFavoriteContext().getSelectedDisplayElement().equals(abstractElement)) {
								if(formulaResultStructure.getResult(element)!=null){
									toReturn.addAll(getEntities(element));
								}
							}
						}
					}
					
				}
			}
		}
		return toReturn;
	}
	
	private void initialize() {
		Guis.setNotFreeable(this);
		setLayout(new BorderLayout());
		// Starts with an adapter built without an element, so an empty table shows before any
		// selection.
		setTableView(new FormulaResultsTableAdapter());
		add(tableView.getTableHeader(), BorderLayout.NORTH);
		add(tableView, BorderLayout.CENTER);
		
	}
	
	private void setTableView(FormulaResultsTableAdapter tableAdapter) {
		// Each table starts from an empty list, and rows arrive later through updateList.
		tableView = createGuiTableView(tableAdapter, new ArrayList<FormulaHolder>(), true);
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return GlobalValues.ScrollBarUnitIncrement;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block scroll is two units, e.g. 32 when the unit increment is 16.
		return GlobalValues.ScrollBarUnitIncrement * 2;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Width follows the viewport, so only vertical scrolling is possible.
		return true;
	}

	/**
	 * 
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void clear() {
		// currentElement is kept, so a later refreshDisplay rebuilds and shows the table again.
		tableView.visible(false);
	}
	
	public void refreshDisplay() {
		// Recomputes the shown rows for the same element, for example when the controller sees a
		// calculation end.
		if(currentElement!=null)
			updateTable(currentElement);
	}

}
