package com.quasara.peb.ui.swing.administrative.document.bim.component;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import javax.swing.JOptionPane;

/**
 * Dialog to show exceptions that occur during the BIM import process. It provides options for the
 * user to proceed in a specific way after an exception.
 *
 */
public class BimExceptionDialog {

    private Runnable runOnOk;
    private Runnable runOnCancel;

    /**
     * Constructs a new BimExceptionDialog with Runnables to be called on Ok or on Cancel.
     *
     * @param runOnOk     Runnable to be called on Ok
     * @param runOnCancel Runnable to be called on Cancel
     */
    public BimExceptionDialog(Runnable runOnOk, Runnable runOnCancel) {
        this.runOnOk = runOnOk;
        this.runOnCancel = runOnCancel;
    }

    /**
     * Shows exception dialog, allowing the user to decide how to proceed.
     *
     * @param exception the exception that occured
     */
    public void showDialogForException(Exception exception) {

        // The message is wrapped in html tags so the line break between the error and the
        // follow-up question renders in the option pane.
        String errorString = "<html>";
        // Apply error message retrievable for Validation Exception
        if (exception instanceof ValidationException validationException) {
            errorString += Messages.getErrorString(validationException);
        } else {
            errorString += Messages.getError("bim.unexpected.error");
        }
        errorString += "<br>" + Messages.getString("bim.other.xml.file.to.import") + "</html>";
        PopupOption popupOption = new PopupOption(errorString);

        int val = JOptionPane.showOptionDialog(null,
            popupOption.getPopupMessage(),
            popupOption.getPopupTitle(),
            JOptionPane.YES_NO_OPTION,
            popupOption.getOptionType(),
            null,
            UITools.YES_NO_OPTIONS,
            UITools.NO_OPTION);

        // showOptionDialog returns the index of the chosen option, or -1 when the dialog is closed
        // without a choice. Every result other than 1 or 2, including -1, runs runOnOk.
        if (val != 1 && val != 2) {
            runOnOk.run();
        } else {
            runOnCancel.run();
        }
    }
}
