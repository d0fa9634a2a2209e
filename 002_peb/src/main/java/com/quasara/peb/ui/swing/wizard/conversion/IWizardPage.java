package com.quasara.peb.ui.swing.wizard.conversion;

/**
 * Called on every displayed page when the wizard finishes or is cancelled.
 */
public interface IWizardPage {
    /**
     * Marks the page's components as freeable again.
     */
    void makeFreable();
}
