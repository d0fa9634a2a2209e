// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * Work returned by a result producer's finish, run by the wizard on a background thread while it
 * shows a progress bar.
 */
public abstract class DeferredWizardResult {

	/**
	 * Does the work with the collected wizard settings, reports through the handle and ends with
	 * {@link ResultProgressHandle#finished(Object)}.
	 */
	@SuppressWarnings("rawtypes")
	public abstract void start(Map settings, ResultProgressHandle progress);
}
