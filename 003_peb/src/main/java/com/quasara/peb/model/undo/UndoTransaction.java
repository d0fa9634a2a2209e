/*
 * A CompoundEdit that makes one undo step out of many edits, merging a new edit into the previous
 * one when both are groupable and the previous one accepts it. Post processes registered on the
 * transaction run after each undo and redo of the whole step. A flag records whether any energetic
 * edit went in, and UndoTransactionManager reads it to signal commits. The same presentation name
 * is shown for undo and redo.
 */
package com.quasara.peb.model.undo;

import java.util.HashSet;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class UndoTransaction extends CompoundEdit {

	/**
	 * Being a HashSet, it keeps an equal process only once, and the order in which processes run
	 * is not defined.
	 */
	private final HashSet<UndoTransactionProcess> m_posts = new HashSet<UndoTransactionProcess>();
	private String m_presentationName = "";
	private boolean containEnergeticEdit = false;

	/**
	 * The edit is added only if groupWith on the last edit refused it; otherwise it is absorbed
	 * into that edit.
	 */
	public final void addTransactionEdit(UndoableEdit edit) {
		if (!group(edit)) {
			super.addEdit(edit);
		}
	}
	
	
	

	@Override
	public final void redo() throws CannotRedoException {
		// Processes run after every child edit has been redone; as with undo, CompoundEdit
		// requires end() to have been called first.
		super.redo();
		executeProcesses();
	}




	@Override
	public final void undo() throws CannotUndoException {
		super.undo();
		executeProcesses();
	}

	/**
	 * True until the first edit is added; commit relies on it to drop empty transactions.
	 */
	public final boolean isEmpty() {
		return (super.lastEdit() == null) ? true : false;
	}

	public final UndoableEdit getLastEdit() {
		return super.lastEdit();
	}

	public final void addPostProcess(UndoTransactionProcess process) {
		m_posts.add(process);
	}

	private final void executeProcesses() {
		for (UndoTransactionProcess process : m_posts) {
			process.execute();
		}
	}

	private final boolean group(UndoableEdit edit) {
		boolean ret = false;
		if (super.lastEdit() instanceof GroupableUndoableEdit
				&& edit instanceof GroupableUndoableEdit) {
			ret = ((GroupableUndoableEdit) super.lastEdit())
					.groupWith((GroupableUndoableEdit) edit);
		}
		return ret;
	}

	@Override
	public String getPresentationName() {
		return m_presentationName;
	}

	@Override
	public String getRedoPresentationName() {
		return getPresentationName();
	}

	@Override
	public String getUndoPresentationName() {
		return getPresentationName();
	}

	public void setPresentationName(String name) {
		m_presentationName = name;
	}

	public void addEnergeticTransactionEdit(UndoableEdit edit) {
		addTransactionEdit(edit);
		// The flag is set even when the edit was grouped into an earlier one.
		containEnergeticEdit = true;
	}

	public boolean isContainEnergeticEdit() {
		return containEnergeticEdit;
	}
}
