/*
 * Collects the data objects changed during one undo transaction and registers each once as an edit
 * with the UndoTransactionManager singleton, whose open, naming, commit and post-process calls it
 * forwards unchanged. Duplicates are filtered by a set until complete finishes every collected
 * UndoData and clears both collections, so the same object can be registered again afterwards.
 */
package com.quasara.peb.model.undo.data;

import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.undo.UndoTransactionProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class UndoDataManager {
	
	private static final UndoDataManager instance = new UndoDataManager();
	
	private final ArrayList<UndoData> data = new ArrayList<>();
	private final HashSet<UndoableData> undoables = new HashSet<>();
	
	private UndoDataManager() {}
	
	public static final UndoDataManager instance() {
		return instance;
	}
	
	/**
	 * Duplicates are judged by the data's equals and hashCode; a repeated add before complete
	 * creates no second UndoData and no second edit.
	 */
	public final void add(UndoableData data) {
		if (!undoables.contains(data)) {
			undoables.add(data);
			UndoData undo = new UndoData(data);
			this.data.add(undo);
			UndoTransactionManager.instance().addEdit(undo);
		}
	}
	
	public final void add(Collection<? extends UndoableData> collection) {
		for (Iterator<? extends UndoableData> i = collection.iterator(); i.hasNext(); )
			this.add(i.next());
	}
	
	public final void open() {
		UndoTransactionManager.instance().open();
	}
	
	public final void setPresentationName(String name) {
		UndoTransactionManager.instance().setTransactionPresentationName(name);
	}
	
	public final void commit() {
		UndoTransactionManager.instance().commit();
	}
	
	public final void complete() {
		for (int i = 0, size = data.size(); i < size; i++)
			this.data.get(i).complete();
		undoables.clear();
		this.data.clear();
	}
	
	public final void addPostProcess(UndoTransactionProcess process) {
		UndoTransactionManager.instance().addSessionPostProcess(process);
	}
	
}
