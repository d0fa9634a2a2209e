/*
 * Callback that receives the list of runtime exceptions collected when a result run ends.
 */
package com.quasara.peb.model.exceptions;

import java.util.List;

public interface ResultEventListener {
	public void notifyResultEnded(List<RuntimeException> results);
}
