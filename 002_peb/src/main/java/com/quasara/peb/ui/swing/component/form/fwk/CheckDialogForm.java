package com.quasara.peb.ui.swing.component.form.fwk;

/**
 * @see DialogForm
 * This class extends DialogForm by adding a check on OK to do before closing the dialog
 */
public class CheckDialogForm extends DialogForm {

    @Override
    protected void onOK() {
        // On failure the dialog stays open; onCheckNOK rebuilds it and validate lays it out again.
        if(check()) {
            onCheckOK();
            frame.dispose();
        } else {
            onCheckNOK();
            frame.validate();
        }
    }

    /**
     * <p> call when the check fail</p>
     */
    protected void onCheckNOK() {
        refresh();
    }

    /**
     * <p> call when the check success</p>
     */
    protected void onCheckOK() {
        super.onOK();
    }

    /**
     * <p>Check the dialog fields and return result</p>
     * @return boolean : true if success
     */
    protected boolean check() {
        // Always true here, so without an override OK closes the dialog just as DialogForm does.
        return true;
    }

    /**
     * Rebuild and validate the frame.
     *
     */
    protected void refresh() {
        super.refresh();
        validate();
    }

}
