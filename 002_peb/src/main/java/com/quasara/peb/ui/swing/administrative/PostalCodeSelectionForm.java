/*
 * Modal dialog for picking a postal code. showPostalCodeEditor() opens it and blocks until it
 * closes. On a double-click the embedded editor calls setPostalCode(), which stores the choice and
 * hides the dialog so the static method can return it.
 */
package com.quasara.peb.ui.swing.administrative;

import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import javax.swing.JDialog;

public class PostalCodeSelectionForm extends JDialog {

	private CityPostalCode postalCode;

	/**
	 * Reached only through showPostalCodeEditor(); the dialog is modal, owned by the main frame
	 * and centred on screen.
	 */
	private PostalCodeSelectionForm(PostalCodeRefFactory.SelectionFormType postalCodeRefFactory) {
		super(GuiContext.instance().getMainFrame(), true);
		final BasicForm form = new PostalCodeEditor(this, postalCodeRefFactory);

		final int WIDTH = 480;
		final int HEIGHT = 480;

		setSize(WIDTH, HEIGHT);
		setTitle(Messages.getString("PostalCodeEditorForm.title"));
		setContentPane(form);
		setLocationRelativeTo(null);
	}

	public static CityPostalCode showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType selectionFormType) {
		PostalCodeSelectionForm postalCodeSelectionForm = new PostalCodeSelectionForm(selectionFormType);
		postalCodeSelectionForm.setVisible(true);
		// Null when the dialog is closed without a double-click.
		return postalCodeSelectionForm.postalCode;
	}

	public void setPostalCode(CityPostalCode cityPostalCode) {
		this.postalCode = cityPostalCode;
		setVisible(false);
	}
}
