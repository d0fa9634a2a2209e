/*
 * Lets the user choose the target file as the last step of the export wizard. A button opens a
 * save dialog that starts in the working directory and uses a LibraryFileFilter. The chosen path
 * is stored under "selected_file" in the wizard data, which Result reads, and is shown in a
 * read-only text field. validateContents returns a localized problem message until a file is
 * chosen.
 */
package com.quasara.peb.ui.swing.wizard.exportdb;

import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.library.LibraryFileFilter;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

/**
 * The Class SelectionFile.
 */
public class SelectionFile extends WizardPage {

    /** The cmd export. */
    private JButton cmdExport;

    /** The file. */
    private String file;

    /** The txt field file name. */
    private JTextField txtFieldFileName;

    /**
     * Instantiates a new selection file.
     */
    public SelectionFile() {
	setLayout(new BorderLayout());
	JPanel pnl = new JPanel();
	cmdExport = new JButton();
	txtFieldFileName = new JTextField(20);
	cmdExport.setName("selection");
	// Read-only, so the path can change only through the dialog.
	txtFieldFileName.setEditable(false);
	// The button's text and icon come from the export action.
	UITools.setButtonForAction(cmdExport, PebAction.ActionExportLibraryItems);
	cmdExport.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		fileSelection();

	    }
	});
	// The panel keeps JPanel's default flow layout, so the button and the text field sit side by
	// side.
	pnl.add(cmdExport, BorderLayout.CENTER);
	pnl.add(txtFieldFileName, BorderLayout.CENTER);
	add(pnl, BorderLayout.CENTER);
    }

    /**
     * File selection.
     */
    private void fileSelection() {
	// The dialog result always replaces file, including null.
	file = UITools.showFileDialog(null,
		System.getProperty("user.dir"),
		Messages.getString("Library.SaveAsDlgTitle"),
		Messages.getString("Library.SaveDlgOKButtonText"),
		Messages.getStringTip("SaveDlgOKButtonTextLong.OpenDlgOKButtonText"),
		new LibraryFileFilter());
	// On null, the wizard data and the text field keep any earlier path.
	if (file != null) {
	    putWizardData("selected_file", file);
	    txtFieldFileName.setText(file);
	}

    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public static final String getDescription() {
	return Messages.getString("wizard.file.selection");
    }

    /**
     * Validate contents.
     * 
     * @param comp
     *            the comp
     * @param o
     *            the o
     * @return the string
     * @see org.netbeans.spi.wizard.WizardPage#validateContents(java.awt.Component,
     *      java.lang.Object)
     */
    @Override
    protected String validateContents(Component comp, Object o) {
	// file is null until the first successful pick, and again after a dialog that returns null.
	if (file == null) {
	    return Messages.getString("wizard.file.select");
	} else {
	    return null;
	}
    }
}
