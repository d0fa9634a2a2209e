package com.quasara.peb.ui.swing.administrative.document.bim.component;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog using a {@link JDialog} presenting a {@link BimImportEditor} to guide the user through the
 * BIM import.
 *
 */
public class BimImportDialog {

    private static final Logger log = LogManager.getLogger(BimImportDialog.class);
    private JDialog dialog;

    /**
     * Show PEB dialog presenting a {@link BimImportEditor}.
     *
     * @param parent   the parent frame
     * @param fileName the name of the imported file, shown in the title
     * @param content  the editor shown in the dialog
     */
    public void showDialog(Frame parent, String fileName, BimImportEditor content) {
        String title = Messages.getString("bim.import.of.file", fileName);
        // The dialog is modal, so setVisible below blocks until the dialog is disposed.
        dialog = new JDialog(parent, title, true);
        dialog.setContentPane(content);
        // Together with the empty windowClosing handler, the window's close control has no effect;
        // only the import and cancel buttons close the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Do nothing, the dialog is closed through the import and cancel buttons
            }
        });
        // The editor creates its buttons in its constructor, so these getters return non-null
        // buttons here.
        content.getImportButton()
            .addActionListener(e -> disposeDialog());
        content.getCancelButton()
            .addActionListener(e -> disposeDialog());

        dialog.setSize(1024, 600);
        dialog.setResizable(true);
        UITools.centerFrame(dialog);
        dialog.setVisible(true);
    }

    /**
     * Does nothing when showDialog has not yet created the dialog.
     */
    public void disposeDialog() {
        if (dialog != null) {
            log.debug("dispose bim import dialog");
            dialog.dispose();
        }
    }

}
