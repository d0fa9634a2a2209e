/*
 * Builds the login form shown before a PEB document is sent: a username, a password, an optional
 * save-password checkbox, send/save/cancel buttons and a status text area. The username is
 * prefilled from the responsible participant's number, chosen by region (RW or RB). For RW
 * projects, the password is stored encrypted in the application settings, keyed by username. It is
 * decrypted into the form on open and saved or removed when sending. The send button runs its work
 * behind a wait screen: it first persists the password choice and then calls the subclass's
 * selectButtonAction(). Failures arrive through setException(), which writes an error into the
 * status area and re-enables the buttons.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.statemachine.IObjectContext;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.security.CryptoUtils;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Form to get user information before sending a PEB document
 */
@SuppressWarnings("serial")
public abstract class AbstractDocumentAuthenticationForm extends BasicForm implements IObjectContext
{

    private static final Logger log             = LogManager.getLogger(AbstractDocumentAuthenticationForm.class);

    /**
     * The dialog hosting this form; the cancel button disposes it.
     */
    protected JDialog frame;

    /**
     * Read-only except in the RW administration send form (see commonInit).
     */
    protected JTextField username;
    protected JPasswordField password;
    protected JCheckBox savePassword;
    protected JButton closeButton;
    protected JButton selectButton;
    protected JButton saveButton;
    private Insets insets = new Insets(2, 4, 2, 2);
    /**
     * Status area where setException() writes error messages.
     */
    protected JTextArea returnmessage;
    // label and panel
    protected JLabel infoLabel;
    protected BasicForm statusPanel;

    /**
     * May be null when the two-argument constructor is used; it is read for the responsible-number
     * lookup and for the RB save button.
     */
    protected DocumentElements entity;

    private static Map<String, String> inMemoryPassword = new HashMap<String, String>();


    /**
     * Creates the document authentication form.
     *
     * @param name name of the form
     * @param frame Frame to display the authentication form
     */
    public AbstractDocumentAuthenticationForm(String name, JDialog frame)
    {
        // With a null entity, the RB "save before send" button is never shown.
        this(null, name, frame);
    }

    /**
     * Creates the document authentication form.
     *
     * @param entity the entity that is the subject of this form
     * @param name name of the form
     * @param frame Frame to display the authentication form
     */
    public AbstractDocumentAuthenticationForm(DocumentElements entity, String name, JDialog frame)
    {
        super(name);
        Guis.setNotFreeable(this);
        this.entity = entity;
        this.frame = frame;
        // The buttons must exist before commonInit(), which gives them labels and listeners.
        selectButton = new JButton();
        closeButton = new JButton();
        saveButton = new JButton();
        commonInit();
    }

    /**
     * Check if operation is cancelled
     *
     * @return return true whether operation is cancelled
     */
    public boolean isCancelled()
    {
        // The form keeps no cancel state: this always answers false, and setCancelled ignores its
        // argument.
        return false;
    }

    /**
     * Cancel operation
     *
     * @param cancelled boolean for the operation
     */
    public void setCancelled(boolean cancelled)
    {
    }

    /**
     * Return the Form AbstractDocumentAutentificationForm as an abstute objet
     *
     * @return AbstractDocumentAutentificationForm
     */
    private AbstractDocumentAuthenticationForm getInstance()
    {
        // Used inside anonymous classes, where "this" would refer to the inner object rather than
        // the form.
        return this;
    }

    /**
     * Method called and used by the constructor to initialize generic parameter
     */
    private void commonInit()
    {

        username = new JTextField(20);
        password = new JPasswordField(20);
        savePassword = new JCheckBox();
        // username is editable only in the RW administration send form
        username.setEditable(false);
        // Three conditions must all hold: an RW project, administration mode, and a
        // DocumentFileSendForm subclass.
        if (EnergyStructureModel.getInstance().getProject().isRW() && GlobalValues.isAdministration && this instanceof DocumentFileSendForm)
        {
            username.setEditable(true);
        }

        Project p = EnergyStructureModel.getInstance().getProject();

        final String numberPEB;

        // RW takes the responsible number from RW_2015_Services for this entity. RB takes the
        // approval number of the first participant with the CONSEILLER_PEB role at project level.
        // Any other case, or RB with no such participant, gives null.
        if (p.isRW())
        {
            numberPEB = RW_2015_Services.getInstance().getResponsableNumber(entity);
        }
        else if (p.isRB())
        {
            List<Participant> responsables = RolesService.getInstance().getParticipantsByRolesKeyFromProjectLevel("CONSEILLER_PEB");
            if (!responsables.isEmpty())
            {
                numberPEB = responsables.get(0).getParticipantNumberOfAgrement();
            }
            else
            {
                numberPEB = null;
            }
        }
        else
        {
            numberPEB = null;
        }

        // One CryptoUtils instance and one key serve both the decryption below and the encryption
        // in the send listener.
        final CryptoUtils cryptoUtils = new CryptoUtils();

        // The key is a fixed prefix plus the local computer name, so the same key is rebuilt for
        // storing and reading on that computer.
        final String secret = "<SECRET_PLACEHOLDER>" + cryptoUtils.getComputerName();

        if (numberPEB != null && !numberPEB.equals(""))
        {
            String userName = numberPEB;

            // Strips a two-character role suffix. For example, "12345-R" becomes "12345". The
            // length check leaves a bare "-R" unchanged.
            if ((userName.endsWith("-R") || userName.endsWith("-A")) && userName.length() > 2)
            {
                userName = userName.substring(0, userName.length() - 2);
            }

            username.setText(userName);

            if (p.isRW())
            {
                // Maps usernames (already stripped of their suffix) to encrypted passwords.
                Map<String, String> rwConnexionData = ApplicationSettingsUtil.getInstance().getRwConnexionData();

                if (rwConnexionData.containsKey(userName) && rwConnexionData.get(userName) != null)
                {
                    // If decryption fails, a warning is logged, the password field stays empty and
                    // the checkbox stays unticked.
                    try
                    {
                        String deCryptPassword = cryptoUtils.decrypt(rwConnexionData.get(userName), secret);
                        password.setText(deCryptPassword);
                        savePassword.setSelected(true);
                    }
                    catch (GeneralSecurityException | IOException | NumberFormatException e)
                    {
                        log.warn("Could not retrieve password");
                    }
                }
            }
        }
        else
        {
            // A null or empty number puts an error text into the username field instead of a name.
            username.setText(Messages.getError("error.noResponsableFound", new Object[0]));
        }

        closeButton.setText(Messages.getString("Cancel"));
        // Cancel only closes the dialog; nothing is sent or saved.
        closeButton.addActionListener(e -> frame.dispose());
        selectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                UITools.doActionWithWaitScreen("SendDocument.send.title", "SendDocument.send.msg", new CommandExecutor()
                {
                    @Override
                    public void execute() throws Exception
                    {

                        if (p.isRW())
                        {
                            // The password is stored only when the box is ticked and the password
                            // is non-empty. Otherwise any stored entry for this username is
                            // removed, so unticking the box forgets the password at the next send.
                            if (savePassword.isSelected() && !password.getText().equals("") && password.getText() != null)
                            {
                                String encryptPassword = cryptoUtils.encrypt(password.getText(), secret);
                                ApplicationSettingsUtil.getInstance().setPropertiesRwUserConnexionData(username.getText(), encryptPassword);
                            }
                            else
                            {
                                ApplicationSettingsUtil.getInstance().removePropertiesRwUserConnexionData(username.getText());
                            }
                        }
                        // Runs after the settings update for every region, inside the same
                        // wait-screen command.
                        selectButtonAction();
                    }
                }, getInstance(), getInstance(), true);
            }
        });

        saveButton.setVisible(false);
        saveButton.setEnabled(false);

        if (entity != null && entity.isRB())
        {
            saveButton.setVisible(true);
            saveButton.setText(Messages.getString("SendDocument.save_before_send"));
            // For RB documents, this button prepares the RBC PEB files for the entity without
            // sending them.
            saveButton.addActionListener(event -> {
                DocumentFileSendManager manager = new DocumentFileSendManager();
                manager.prepareRbcPEBFiles(entity);
            });
        }

        // add components to panel userName
        BasicForm pnluserName = new BasicForm("pnluserName");

        // Grid layout: row 0 holds the tip across two columns, rows 1 and 2 hold username and
        // password, and row 3 (RW only) holds the save-password checkbox.
        infoLabel = new JLabel(Messages.getString("SendDocument.tip"));
        pnluserName.add(infoLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));

        pnluserName.add(new JLabel(Messages.getString("SendDocument.username") + " :"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        pnluserName.add(username, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        pnluserName.add(new JLabel(Messages.getString("SendDocument.password") + " :"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        pnluserName.add(password, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));

        if (p.isRW())
        {
            pnluserName.add(new JLabel(Messages.getString("SendDocument.savePassword") + " :"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
            pnluserName.add(savePassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        }

        // Buttons sit in columns 0 to 2 in the order send, save, cancel.
        BasicForm pnlCmd = new BasicForm("pnlCmd");
        pnlCmd.add(selectButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlCmd.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        statusPanel = new BasicForm("statusPanel");
        returnmessage = new JTextArea();
        returnmessage.setFont(UIManager.getFont("Label.font"));
        returnmessage.setForeground(PebColor.BLACK_TEXT.getColor());
        // Using the form's own background makes the text area look like a label rather than an
        // input box.
        returnmessage.setBackground(getBackground());
        returnmessage.setSize(430, 200);
        returnmessage.setAutoscrolls(true);
        returnmessage.setLineWrap(true);
        returnmessage.setWrapStyleWord(true);
        statusPanel.addGui(returnmessage);
        statusPanel.addFiller();

        // Add components to the form
        addGui(pnluserName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        addGui(pnlCmd, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        // The status panel alone has vertical weight 1.0 with BOTH fill, so it takes all extra
        // height.
        addGui(statusPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
    }

    /**
     * The subclass's send step. It runs inside the wait-screen command after the password has been
     * persisted and may throw RemoteException.
     */
    protected abstract void selectButtonAction() throws RemoteException;

    /**
     * Get the Exception when the document is connect to the Server
     *
     * @return Exception
     */
    public Exception getException()
    {
        return null;
    }

    /**
     * Set an Exception when the document is processed by the server
     */
    @Override
    public void setException(Exception exception)
    {
        // Picks one of three messages. If the cause is an UnknownHostException or
        // ConnectException, or the message contains "404", the unknown-host error is shown. If the
        // message is itself a defined error key, that error is shown. Otherwise the generic
        // webpeb_exception text wraps the raw message.
        returnmessage.setForeground(PebColor.RED_TEXT.getColor());

        if (exception.getCause() instanceof UnknownHostException || exception.getCause() instanceof ConnectException || (exception.getMessage() != null && exception.getMessage().contains("404")))
        {
            returnmessage.setText(Messages.getError("error.send.UnknownHost", new Object[0]));
        }
        else if (Messages.isErrorStringDefined(exception.getMessage()))
        {
            returnmessage.setText(Messages.getError(exception.getMessage(), new Object[0]));
        }
        else
        {
            returnmessage.setText(Messages.getError("webpeb_exception", new Object[]{exception.getMessage()}));
        }

        // Re-enabling both buttons lets the user retry or close after a failure.
        selectButton.setEnabled(true);
        closeButton.setEnabled(true);
    }

}
