// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

/** Answer of a page to a Next or Finish request. */
public enum WizardPanelNavResult {
	/** The wizard may leave the page. */
	PROCEED,
	/** The page still has a problem; the wizard stays on it. */
	REMAIN_ON_PAGE
}
