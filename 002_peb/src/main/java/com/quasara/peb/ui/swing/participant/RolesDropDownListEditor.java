/*
 * Edits which participant fills one role, as a drop-down with create and edit buttons, plus a
 * delete button under the RBC 2015 rules. initialize rebuilds the whole panel; under the RW 2015
 * rules the choices are every participant of the project administration, otherwise only those
 * whose role id matches this role. Button actions open the participant editor or delete, then
 * notify change listeners through refreshParents. addNotify registers this editor for the role,
 * the Participant class and the Administration class, and attributeChanged answers by resetting
 * the drop-down choices and the button states computed by enableDisableCheck.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.participanteditor.DocumentElementsParticipantAttributeEditor;
import com.quasara.peb.ui.swing.participant.participanteditor.ParticipantEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class RolesDropDownListEditor extends AttributeEditor<Roles> implements AttributeChangeListener {

    /**
     * Element the role belongs to; its type decides which sibling views
     * refreshPoolParticipantlistTableView re-initializes.
     */
    private final AbstractElement abstractElement;

    private IGuiChoiceAttribute roleChoiceAttribute;

    private JButton editParticipantButton;

    /**
     * Created only in the RBC 2015 branch; otherwise it stays null and enableDisableCheck skips
     * it.
     */
    private JButton deleteParticipantButton;

    public RolesDropDownListEditor(Roles entity, AbstractElement abstractElement, EditorContext... contexts) {
        super(entity, contexts);
        this.abstractElement = abstractElement;
        initialize();
    }

    @Override
    public void initialize() {
        // Clearing first lets initialize run again without stacking a second set of components.
        removeAll();
        Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
        List<Participant> participantList = administration.getParticipants();

        // RW 2015 or later offers the whole participant pool with the "participant" label key.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            roleChoiceAttribute = guiChoiceAttributeBuilder(entity, "participant").labelKey("participant").noUndo(noUndo).values(participantList).build();
        } else {// RBC
            // Under other rules the choices are only participants of this role, each displayed by
            // getDenomiOrParticipantName.
            roleChoiceAttribute = guiChoiceAttributeBuilder(entity, "participant").noUndo(noUndo).values(getDropdownListUsedParticipantList(entity)).choiceValueText(value -> ((Participant) value).getDenomiOrParticipantName()).build();
        }

        // Replaces any label key with the role's GUI key, including the "participant" key set in
        // the RW branch; it must follow the builder call because setLabelKey dereferences
        // roleChoiceAttribute.
        setLabelKey(RolesService.getInstance().getKeyForGUI(entity));
        // Column 0 takes all horizontal weight, so the drop-down stretches and the buttons keep
        // their preferred widths.
        addGui((GuiAttribute) roleChoiceAttribute, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

        // Button Edit Participant
        editParticipantButton = new JButton(Messages.getString("AttachmentAdd.edit"));
        editParticipantButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the editor on the current participant; refreshParents then tells listeners
                // it may have changed.
                ParticipantEditor.showParticipantEditorForm(entity.getParticipant(), null, true);
                refreshParents();
            }
        });

        // Button Create Participant
        JButton newParticipantButton = new JButton();
        newParticipantButton.setText(Messages.getString("ParticipantCreationForm.CreateParticipant"));
        newParticipantButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null participant with this role makes the editor create a new one; sibling
                // pool and document views are re-initialized before listeners are notified.
                ParticipantEditor.showParticipantEditorForm(null, entity, false);
                refreshPoolParticipantlistTableView();
                refreshParents();
            }
        });
        // Under the RBC 2015 rules the buttons run create, edit, delete in columns 1 to 3;
        // otherwise edit is column 1 and create column 2.
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            addGui(newParticipantButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, cmdInsets, 1, 0));
            addGui(editParticipantButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));
            // Button Delete Participant
            deleteParticipantButton = new JButton();
            deleteParticipantButton.setText(Messages.getString("ParticipantListViewerPanel.delete"));
            deleteParticipantButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Confirm the deletion of the participant
                    String showDialogMessageValue = Messages.getString("DeleteParticipantWarning");
                    Object showDialogTitle = Messages.getString("DeleteParticipantTitle");
                    // Any answer but Yes, including closing the dialog, cancels the deletion.
                    if (!(JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), showDialogMessageValue, (String) showDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION) == JOptionPane.YES_OPTION)) {
                        return;
                    }
                    // Cleans the first participant of the role's list, then points the role to the
                    // first remaining participant with the same role id; if none remain, the
                    // participant is left as it was.
                    ParticipantService.getInstance().cleanGlobalParticipant(entity.getParticipantList().get(0));
                    List<Participant> dropdownListUsedParticipantList = getDropdownListUsedParticipantList(entity);
                    if (!dropdownListUsedParticipantList.isEmpty()) {
                        entity.setParticipant(dropdownListUsedParticipantList.get(0));
                    }
                    refreshParents();
                    // The whole project is notified after the listeners, as the deletion reaches
                    // beyond this role.
                    NotificationsFacade.getInstance().notify(entity.getProject());
                }
            });
            addGui(deleteParticipantButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));
        } else {
            addGui(editParticipantButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, nullInsets, 0, 0));
            addGui(newParticipantButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, cmdInsets, 1, 0));
        }

        commonValidation();
        // Button states are computed only after every button has been created.
        enableDisableCheck();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Under RW 2015 only the choice values are replaced; under RBC 2015 the filtered list is
        // also redrawn and the buttons re-checked; under neither rule nothing happens.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            List<Participant> participantList = EnergyStructureModel.getInstance().getProject().getAdministration().getParticipants();
            // update The possible values of choice attribute
            roleChoiceAttribute.setPossibleValues(participantList);
        } else if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            List<Participant> dropdownListUsedParticipantList = getDropdownListUsedParticipantList(entity);
            roleChoiceAttribute.setPossibleValues(dropdownListUsedParticipantList);
            roleChoiceAttribute.refreshAttributes();
            enableDisableCheck();
        }
    }

    @Override
    public void addNotify() {
        // Registers, before the inherited addNotify, for changes on this role and on any
        // Participant or Administration.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Administration.class);
        super.addNotify();
    }

    public void setLabelKey(String labelKey) {
        roleChoiceAttribute.setLabelKey(labelKey);
    }

    private void enableDisableCheck() {
        if (editParticipantButton != null) {
            // Edit needs a chosen participant and a non-empty role participant list; delete needs
            // only the non-empty list.
            if (entity.getParticipant() != null && !entity.getParticipantList().isEmpty()) {
                editParticipantButton.setEnabled(true);
            } else {
                editParticipantButton.setEnabled(false);
            }
        }
        if (deleteParticipantButton != null) {
            if (entity.getParticipantList().isEmpty()) {
                deleteParticipantButton.setEnabled(false);
            } else {
                deleteParticipantButton.setEnabled(true);
            }
        }
    }

    /**
     * After saving the participant refresh participant pool list table view
     */
    private void refreshPoolParticipantlistTableView() {
        // Refresh ParticipantListView in this case
        if (abstractElement instanceof Project && getParent() != null && getParent().getParent() != null) {
            for (Component component : getParent().getParent().getComponents()) {
                if (component instanceof ParticipantPoolListView) {
                    ParticipantPoolListView participantListView = (ParticipantPoolListView) component;
                    participantListView.initialize();
                }
            }
        }
        // Refresh DocumentElementsParticipantAttributeEditor
        if ((abstractElement == null || abstractElement instanceof DocumentElements) && getParent() != null && getParent().getParent() != null) {
            for (Component component : getParent().getParent().getComponents()) {
                if (component instanceof DocumentElementsParticipantAttributeEditor) {
                    DocumentElementsParticipantAttributeEditor docE = (DocumentElementsParticipantAttributeEditor) component;
                    docE.initialize();
                }
            }
        }
    }

    /**
     * Notify the listeners that the current participant has changed
     */
    private void refreshParents() {
        // Fires with the current participant, which can be null, and a null attribute.
        AttributeChangeHandler.instance().notifyAttributeChangeListener(entity.getParticipant(), null);
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        // Re-evaluates the button states after the inherited handling of a field's key event.
        enableDisableCheck();
    }

    private List<Participant> getDropdownListUsedParticipantList(Roles roles) {
        List<Participant> tempParticipantList = new ArrayList<>();
        List<Participant> projectPoolParticipanttList = EnergyStructureModel.getInstance().getProject().getAdministration().getParticipants();
        for (Participant participant : projectPoolParticipanttList) {
            // Participants with no role or no role id are skipped, and a null id on this role
            // matches nothing; e.g. pool role ids A, B, A with this role A give the first and
            // third participant.
            if (participant.getRoles() != null && participant.getRoles().getId() != null && participant.getRoles().getId().equals(roles.getId())) {
                tempParticipantList.add(participant);
            }
        }
        return tempParticipantList;
    }

}
