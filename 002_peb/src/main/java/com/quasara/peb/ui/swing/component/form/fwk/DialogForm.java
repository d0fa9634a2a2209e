package com.quasara.peb.ui.swing.component.form.fwk;

import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The DialogForm is a class which allow to create a dialog with swing component
 * It use an associated properties file to have the title of the frame and the name of button
 *
 * The Panel is scrollable by default. If you want to disable this option then you can set the insideScrollPane boolean to false.
 *
 */
public class DialogForm extends ExtendedBasicForm {
    private static final Logger log = LogManager.getLogger(DialogForm.class);

    /**
     * Read by initialize, so subclasses must set these, formName and insideScrollPane before
     * calling it.
     */
    protected int WIDTH = 400;
    protected int HEIGHT = 600;
    protected String formName;
    protected boolean insideScrollPane = true;

    protected JDialog frame;

    /**
     * Create the dialog,
     * the dialog take the instance of the GuiContext to find his parent dialog
     * It use property file to have the title of the dialog and the name of the buttons.
     * By default the dialog has two buttons : Ok, Cancel
     */
    public DialogForm(){
        super();
        // The main frame from GuiContext is the dialog's parent.
        frame = new JDialog(GuiContext.instance().getMainFrame());
    }

    public final void initialize() {
        // A null or empty formName falls back to the simple class name, which prefixes the
        // ".title", ".valid" and ".cancel" message keys.
        if (formName == null || formName.equals("")) {
            formName = this.getClass().getSimpleName();
        }
        build();
        frame.setTitle(Messages.getString(formName + ".title"));
        frame.setContentPane(this);
        frame.setSize(WIDTH, HEIGHT);
        UITools.centerFrame(frame);
        // Modal is set before showing, so setVisible blocks until the dialog is disposed, and
        // initialize only returns then.
        frame.setModal(true);
        frame.setVisible(true);
    }

    /**
     * Override this to put objects in your Panel
     */
    protected JComponent buildDialog() {
        return new JPanel();
    }

    private void build() {
        // Clears previous content so a refresh rebuilds instead of appending; buildDialog runs
        // again on every rebuild.
        removeAll();
        setBorder(BorderFactory.createTitledBorder(Messages.getString(formName + ".title")));
        setLayout(new GridBagLayout());
        JComponent pane = buildDialog();
        if (insideScrollPane) {
            pane = new JScrollPane(buildDialog());
            ((JScrollPane)pane).getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);
        }
        // Content spans both columns with full weight; the OK and Cancel buttons share the next
        // row, in columns 0 and 1.
        add(pane, new GridBagConstraints(0, getVerticalPosition(), 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        addNewLine();
        buildOKButton();
        buildCancelButton();
    }

    private void buildOKButton() {
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        };
        GridBagConstraints constraints = new GridBagConstraints(getHorizontalPosition(), getVerticalPosition(), 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        JButton button = addButton(formName + ".valid", null, formName + ".valid", actionListener, constraints);
        // Enter triggers OK. The translated button text must be non-empty, or charAt throws.
        frame.getRootPane().setDefaultButton(button);
        button.setMnemonic(button.getText().charAt(0));
    }
    private void buildCancelButton() {
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        };
        GridBagConstraints constraints = new GridBagConstraints(getHorizontalPosition(), getVerticalPosition(), 1, 1, 0, 0,
                GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        addButton(formName + ".cancel", null, actionListener, constraints);
    }

    /**
     * Disposes the dialog; override this and call super.onOK() at the end to keep the disposal
     */
    protected void onOK() {
        frame.dispose();
    }

    /**
     * Closes without any check.
     */
    protected void onCancel() {
        frame.dispose();
    }

    /**
     * <p>Rebuild all the panel</p>
     * <p>Must be used after a structural modification</p>
     *
     */
    protected void refresh(){
        build();
    }
}
