/*
 * A modal dialog that hosts a LegalFormEditor and returns the legal form code chosen in it.
 * showLegalFormCodeEditor blocks on setVisible(true) until setLegalFormCode stores a code and
 * hides the dialog. It then returns that code, or null if the dialog is hidden without one.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.ui.swing.administrative.LegalFormEditor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import javax.swing.JDialog;

/**
 * Modal dialog for choosing a legal form code.
 */
@SuppressWarnings("serial")
public class LegalFormSelectionForm extends JDialog {

	GuiTableView table;

	PostalCodeRefFactory refFactory;

	private PostalCodeRefFactory entity = null;
	
	BasicForm legalFormEditor = new LegalFormEditor(this);

	private LegalFormCode legalForm;

	/**
	 * Instantiates a new legal form selection form.
	 */
	public LegalFormSelectionForm() {
		// The true flag makes the dialog modal, which is what lets showLegalFormCodeEditor wait
		// for the choice.
		super(GuiContext.instance().getMainFrame(), true);
		final int WIDTH = 480;
		final int HEIGHT = 480;

		setSize(WIDTH, HEIGHT);

		setTitle(Messages.getString("legalForm.title"));

		setContentPane(legalFormEditor);

		// A null component centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	public static LegalFormCode showLegalFormCodeEditor() {
		LegalFormSelectionForm legalFormSelectionForm = new LegalFormSelectionForm();
		legalFormSelectionForm.setVisible(true);
		return legalFormSelectionForm.legalForm;
	}
	
	public void setLegalFormCode(LegalFormCode legalFormCode) {
		  // Hiding the modal dialog releases the blocked setVisible(true) call, which then reads
		  // this field.
		  this.legalForm = legalFormCode;
		  setVisible(false);
	}

}
