// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.api.wizard;

import java.awt.Rectangle;

import org.netbeans.spi.wizard.Wizard;

/** Shows a wizard to the user. */
public final class WizardDisplayer {

	private WizardDisplayer() {
	}

	/**
	 * Shows the wizard in a modal dialog with the given bounds (null: default size, centred) and
	 * returns its result once the dialog is closed; null when it was cancelled.
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds) {
		return wizard.show(bounds);
	}
}
