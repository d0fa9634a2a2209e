/*
 * Edits the cadastral fields of a CadastralData entity in a modal dialog whose window close
 * control is ignored. The constructor sets up the dialog, builds the form through initialize and
 * validates it once. Pressing OK validates the form again and then runs a separate
 * CadastralValidator pass. Only when that pass reports no errors does it store the cadastral code
 * through AdministrationServices and dispose the dialog.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.document.core.CadastralData;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.CadastralValidator;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

public class ProjectCadastralEditor extends AttributeEditor<CadastralData> {

    private final JDialog frame;

    public ProjectCadastralEditor(CadastralData entity, JDialog frame) {
        super(entity);
        this.frame = frame;
        this.frame.setModal(true);
        // DO_NOTHING_ON_CLOSE makes the window's close control do nothing, so in this class the
        // dialog is closed only by the OK handler once the cadastral check passes.
        this.frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setNameVisible(false);

        initialize();
        commonValidation();
    }

    @Override
    protected void initialize() {
        setBorder(BorderFactory.createTitledBorder(Messages
                .getString("project.cadastral.data"))); //$NON-NLS-1$

        // The left inset of -4 pulls the OK button four pixels left within its cell, and the right
        // inset adds two pixels of space.
        Insets cmdInsets = new Insets(0, -4, 0, 2);

        addGuiAttribute(entity, "cadastralDepartment", this, noUndo); //$NON-NLS-1$
        addGuiAttribute(entity, "cadastralSection", this, noUndo); //$NON-NLS-1$
        addGuiAttribute(entity, "cadastralNumbers", this, noUndo); //$NON-NLS-1$

        JButton ok_button = new JButton(Messages.getString("ok")); //$NON-NLS-1$
        // commonValidation first updates the form's validation display, but it does not decide
        // whether the dialog closes. If checkCadastralOnError finds errors, the handler neither
        // stores the code nor disposes the dialog, so the user can correct the fields.
        ok_button.addActionListener((e) -> {
            commonValidation();
            if (checkCadastralOnError()) {
                AdministrationServices.setCadastralCode(entity);
                frame.dispose();
            }
        });
        // gridx 0 with gridy RELATIVE puts the button on the row after the last component added.
        // REMAINDER width and height make it span the rest of the grid, and CENTER with NONE keeps
        // it at its natural size.
        addGui(ok_button, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER,
                GridBagConstraints.REMAINDER, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

        labelizeAttribute();
        addFiller();
    }

    private boolean checkCadastralOnError() {
        // The errors handler is obtained under the "projectInformation" key. The method returns
        // true only if CadastralValidator records no errors in it.
        IErrors errors = ValidationFactory.getErrorsHandler(entity, "projectInformation");

        CadastralValidator cadastralValidator = new CadastralValidator();
        cadastralValidator.validate(entity, errors);
        return !errors.hasErrors();
    }
}
