/*
 * An undo edit that can absorb a later edit; groupWith returns true when it did.
 */
package com.quasara.peb.model.undo;

import javax.swing.undo.UndoableEdit;

public interface GroupableUndoableEdit extends UndoableEdit {
	boolean groupWith(GroupableUndoableEdit edit);
}
