package com.quasara.peb.ui.swing.main;

/**
 * Interface pour ceux qui gèrent l'état des actions Undo/Redo.
 */
public interface UndoableController
{

	/**
	 * Lets the undo/redo manager switch the actions on or off.
	 */
	public void setUndoEnable(boolean enable);

	public void setRedoEnable(boolean enable);

	public void setUndoDescription( String desc );

	public void setRedoDescription( String desc );
	
}
