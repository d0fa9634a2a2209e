/*
 * Pairs a model element with a three-valued check state and a selectable flag. INDETERMINATE
 * stands for a mix of child states and counts as selected.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.model.core.AbstractElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Selectable with Tri-state 
 */
public abstract class TriStateSelectable
{

  private static final Logger log = LogManager.getLogger(TriStateSelectable.class);

  private SelectionState selectionState;

  private boolean selectable;

  /**
   * Final and fixed at construction; getName reads the name from it on each call.
   */
  private final AbstractElement abstractElement;

  /**
   * Object to modelize the set of child check states
   */
  public enum SelectionState
  {
    CHECKED, UNCHECKED, INDETERMINATE;
  }

  protected TriStateSelectable(AbstractElement abstractElement)
  {
    // New instances start checked and selectable.
    this.selectionState = SelectionState.CHECKED;
    this.selectable = true;
    this.abstractElement = abstractElement;
  }

  public void setSelected(Boolean selected)
  {
    // Null and false both map to UNCHECKED, and true maps to CHECKED. INDETERMINATE can only be
    // set through setSelectionState.
    this.selectionState = selected != null && selected.booleanValue() ? SelectionState.CHECKED : SelectionState.UNCHECKED;
  }

  public Boolean isSelected()
  {
    // A partly checked state reports true, so only UNCHECKED yields false.
    return (selectionState == SelectionState.CHECKED) || (selectionState == SelectionState.INDETERMINATE);
  }

  public String getName()
  {
    return abstractElement.getName();
  }

  /**
   * @return the selectionState
   */
  public SelectionState getSelectionState()
  {
    return selectionState;
  }

  /**
   * @param selectionState the selectionState to set
   */
  public void setSelectionState(SelectionState selectionState)
  {
    this.selectionState = selectionState;
  }

  /**
   * @return the selectable
   */
  public boolean isSelectable()
  {
    return selectable;
  }

  /**
   * @param selectable the selectable to set
   */
  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  /**
   * @return the abstractElement
   */
  public AbstractElement getAbstractElement()
  {
    return abstractElement;
  }

}
