// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

/** Lets a deferred result report its progress while it runs, and its end. May be called from any thread. */
public interface ResultProgressHandle {

	/** Shows the step text and a progress of current out of total. */
	void setProgress(String description, int current, int total);

	/** Ends the work; a {@link Summary} is shown to the user, any other result closes the wizard. */
	void finished(Object result);

	/** Ends the work on a failure: the message is shown to the user, who can close the wizard. */
	void failed(String message, boolean canNavigateBack);
}
