/*
 * Opens a modal dialog around SearchIcarAttributeEditor that works on a copy of the given address,
 * so edits reach the original only on Save. The Save button is enabled only while the copy holds a
 * non-empty iCar reference, rechecked through the editor's callback and on every Address change
 * notification. Save copies locality, street and number back together with the reference and
 * closes the dialog; Cancel closes it and leaves the original as it was.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class SearchIcarDialog extends JDialog implements AttributeChangeListener {
    private Address address;
    /**
     * Scratch copy edited by the dialog; it is built with a null argument and filled by
     * copyAddress before the editor sees it.
     */
    private Address tempAddress;
    private JButton saveButton;
    protected Insets cmdInsets = new Insets(4, 4, 4, 4);
    private BasicForm form;

    public SearchIcarDialog(Address address, EditorContext context) {
        super(GuiContext.instance().getMainFrame());
        this.setModal(true);
        this.tempAddress = new Address(null);
        this.copyAddress(address, this.tempAddress);

        SearchIcarAttributeEditor searchIcarAttributeEditor =
                new SearchIcarAttributeEditor(this.tempAddress, this::refreshSaveButton, context);
        this.form = new BasicForm("form");
        this.form.addGui(searchIcarAttributeEditor);

        this.buildButtons();

        this.setTitle(Messages.getString("address.icar.search.title"));
        this.setContentPane(this.form);
        this.setBounds(0, 0, 700, 280);
        // Assigned last, but read only when Save is pressed, after the constructor has returned.
        this.address = address;
    }

    private void buildButtons() {
        this.saveButton = new JButton();
        this.saveButton.setText(Messages.getString("Save"));
        // The initial state follows whatever reference the copy holds once the editor is built,
        // since copyAddress itself copies no reference.
        this.saveButton.setEnabled(StringUtils.isNotEmpty(this.tempAddress
                .getAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, String.class)));
        this.saveButton.setMnemonic(this.saveButton.getText().charAt(0));

        this.saveButton.addActionListener(e -> {
            // Re-checks the reference at click time, so pressing Save while it is empty does
            // nothing.
            if (StringUtils.isNotEmpty(this.tempAddress
                    .getAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, String.class))) {
                this.copyAddress(this.tempAddress, this.address);
                this.address.setAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, this.tempAddress
                        .getAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, String.class));
                this.dispose();
            }
        });

        final JButton cancelButton = new JButton();
        cancelButton.setText(Messages.getString("cancel"));
        // Cancel discards the copy; the original address is not written.
        cancelButton.addActionListener(e -> this.dispose());

        final JPanel cmdPanel = new JPanel(new GridBagLayout());
        cmdPanel.add(this.saveButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, this.cmdInsets, 0, 0));
        cmdPanel.add(cancelButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 0, this.cmdInsets, 0, 0));
        this.form.addGui(cmdPanel, this.form, this.cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        this.revalidate();
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Address.class);
        super.addNotify();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Notifications off the event dispatch thread are re-posted there before the button is
            // touched.
            SwingUtilities.invokeLater(this::refreshSaveButton);
        } else {
            this.refreshSaveButton();
        }
    }

    void refreshSaveButton() {
        // The null check covers callbacks that the editor fires while the constructor builds it,
        // before buildButtons creates the button.
        if (this.saveButton != null) {
            this.saveButton.setEnabled(StringUtils.isNotEmpty(this.tempAddress
                    .getAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, String.class)));
        }
    }

    /**
     * Copies town, postal code and number unchanged; the street is trimmed and inner whitespace
     * runs are collapsed, e.g. "  Rue   du  Pont " becomes "Rue du Pont". A null street leaves the
     * destination's street unchanged, and no attributes, the iCar reference included, are copied.
     */
    private void copyAddress(Address srcAddress, Address dstAddress) {
        dstAddress.setTown(srcAddress.getTown());
        dstAddress.setPostalCode(srcAddress.getPostalCode());
        Optional.ofNullable(srcAddress.getStreet()).map(String::trim)
                .map(street -> street.replaceAll("\\s+", " "))
                .ifPresent(dstAddress::setStreet);
        dstAddress.setNumber(srcAddress.getNumber());
    }
}
