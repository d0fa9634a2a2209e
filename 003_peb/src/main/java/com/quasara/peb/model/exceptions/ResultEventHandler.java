/*
 * Process-wide singleton that keeps a list of result listeners and forwards a list of runtime
 * exceptions to each of them. Registering the same listener twice does not add it again, and
 * removing null is ignored.
 */
package com.quasara.peb.model.exceptions;

import java.util.ArrayList;
import java.util.List;

public class ResultEventHandler {
	private final static ResultEventHandler me = new ResultEventHandler();

	private final List<ResultEventListener> resultEventListeners = new ArrayList<>();

	private ResultEventHandler() {
	}

	public static ResultEventHandler instance() {
		return me;
	}

	public void registerResultEventListeners(ResultEventListener rel) {
		if (!resultEventListeners.contains(rel)) {
			resultEventListeners.add(rel);
		}
	}

	public void removeResultEventListeners(ResultEventListener rel) {
		if (rel != null) {
			resultEventListeners.remove(rel);
		}
	}

	/**
	 * Listeners are called in the order they were registered, on the caller's thread.
	 */
	public void notifyResultEventListeners(List<RuntimeException> lst) {
		for (ResultEventListener rel : resultEventListeners) {
			rel.notifyResultEnded(lst);
		}
	}

}
