// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

/** Thrown by a result producer when finishing fails; the wizard shows the message and stays open. */
public class WizardException extends Exception {

	public WizardException(String message) {
		super(message);
	}
}
