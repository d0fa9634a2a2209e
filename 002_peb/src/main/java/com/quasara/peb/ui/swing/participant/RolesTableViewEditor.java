/*
 * Shows the participants attached to one role as a table, with select and create buttons above it.
 * initialize is the single rebuild point: it reloads rolesParticipantList from ParticipantService
 * for the role and its element, then rebuilds the table and button panel. Every action (select,
 * create, double-click edit, delete) calls initialize again after its modal step ends, so the view
 * follows the model. In RB projects the control panel is disabled once the role has any
 * participant.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ParticipantListTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.participant.participanteditor.ParticipantEditor;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RolesTableViewEditor extends AttributeEditor<Roles> {

    private final AbstractElement abstractElement;

    private GuiTableView<Participant> tableView;

    /**
     * Participants shown in the table, reloaded at the start of each initialize and also passed to
     * the selection form.
     */
    private List<Participant> rolesParticipantList;

    private BasicForm controlPanel;

    /**
     * Supplied by the three-argument constructor, or created by initialize with all three flags
     * true when null, then kept across rebuilds.
     */
    private AbstractTableAdapter<Participant> participantListTableAdapter;

    public RolesTableViewEditor(Roles entity, AbstractElement abstractElement) {
        super(entity);
        this.abstractElement = abstractElement;
        initialize();
    }

    public RolesTableViewEditor(Roles entity, AbstractElement abstractElement, AbstractTableAdapter<Participant> participantListTableAdapter) {
        super(entity);
        this.abstractElement = abstractElement;
        this.participantListTableAdapter = participantListTableAdapter;
        initialize();
    }

    @Override
    protected void initialize() {
        // Clearing first stops rebuilt panels from stacking on the old ones.
        removeAll();
        if (participantListTableAdapter == null) {
            participantListTableAdapter = new ParticipantListTableAdapter(true, true, true);
        }

        // Must run before the table is built and before checkButtonPanelEdiable, which both read
        // rolesParticipantList.
        refreshSelectionParticipantList();

        tableView = guiTableViewBuilder(participantListTableAdapter, rolesParticipantList).insideScrollPane(true).preferredScrollpaneSize(100).deleteCommand(getDeleteCommand()).doubleClickCommand(getDoubleClickCommand()).build();

        // Button select
        JButton selectButton = new JButton();
        selectButton.setText(Messages.getString("AttachmentAdd.selction"));
        // Button Create Participant
        JButton newParticipantButton = new JButton();
        newParticipantButton.setText(Messages.getString("ParticipantCreationForm.CreateParticipant"));

        // The selection dialog is modal, so initialize runs only after it closes.
        selectButton.addActionListener(e -> {
            openParticipantSelectForm(entity, rolesParticipantList);
            initialize();
        });

        newParticipantButton.addActionListener(e -> {
            ParticipantEditor.showParticipantEditorForm(null, entity, false);
            // A null participant with this role makes the editor create one; the project pool view
            // is refreshed before this panel rebuilds.
            refreshProjectParticipantListTableView();
            initialize();
        });
        // button panel
        controlPanel = new BasicForm("");
        // TextLabel Role name
        JLabel rolesName = new JLabel(Messages.getAttribLabel(RolesService.getInstance().getKeyForGUI(entity)));
        controlPanel.add(rolesName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, labelInsets, 0, 0));
        // Buttons
        controlPanel.addGui(selectButton, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, 0, cmdInsets, 0, 0));
        // The select button's weight of 1 takes the spare width and, anchored EAST, pushes both
        // buttons to the right.
        controlPanel.addGui(newParticipantButton, new GridBagConstraints(2, 0, 1, 1, 0.01, 0, GridBagConstraints.EAST, 0, cmdInsets, 0, 0));

        // table panel
        BasicForm gridPanel = new BasicForm("ParticipantForm.tableListPanel");
        if (tableView != null) {
            gridPanel.addGui(tableView);
            tableView.showlist();
        }

        addGui(controlPanel);
        addGui(gridPanel);

        // Needed because the components were replaced after the panel may already be shown.
        revalidate();

        checkButtonPanelEdiable();
    }

    private void openParticipantSelectForm(Roles roles, List<Participant> rolesParticipantList) {
        JDialog jDialogFrame = new JDialog(GuiContext.instance().getMainFrame());
        // A modal JDialog blocks in setVisible(true) until closed, so the caller's initialize sees
        // the result.
        jDialogFrame.setModal(true);
        ParticipantSelectForm participantSelectForm = new ParticipantSelectForm(roles, jDialogFrame, rolesParticipantList);
        jDialogFrame.setTitle(Messages.getString("MainFrame.ToolTitleParticipant"));
        jDialogFrame.setContentPane(participantSelectForm);
        jDialogFrame.setSize(550, 200);
        UITools.centerFrame(jDialogFrame);
        jDialogFrame.setVisible(true);
    }

    private ClickCommand getDoubleClickCommand() {

        return new TableClickCommand() {

            @Override
            public void execute(Object selectedObject) {

                Participant participant = (Participant) selectedObject;
                // A null selection does nothing; after editing, initialize reloads the list.
                if (participant != null) {
                    ParticipantEditor.showParticipantEditorForm(participant, null, false);
                    initialize();
                }

            }

        };
    }

    private TableCommand getDeleteCommand() {
        return new TableCommand(PebAction.ActionDeleteTableRow) {
            @Override
            public void execute(Object selectedObject) {
                Participant participant = (Participant) selectedObject;
                // Any answer but Yes, including closing the dialog, cancels the deletion.
                if (showDialogSelectedOptionValue(participant) != JOptionPane.YES_OPTION) {
                    return;
                }
                // Inside a document the participant is removed as a declarant of that document;
                // elsewhere it is removed from the role.
                if (abstractElement instanceof DocumentElements) {
                    entity.removeDeclarantParticipant(participant, (DocumentElements) abstractElement);
                } else {
                    entity.removeParticipant(participant);
                }
                initialize();
                NotificationsFacade.getInstance().notify(entity.getProject());
            }

            private int showDialogSelectedOptionValue(Participant participant) {
                // A VL participant gets the Delete.Participant.Warning.Propagate message instead
                // of the plain warning.
                String showDialogMessageValue = participant.isVL() ? Messages.getString("Delete.Participant.Warning.Propagate") : Messages.getString("DeleteParticipantWarning");
                Object showDialogTitle = Messages.getString("DeleteParticipantTitle");
                MainFrame mainFrame = GuiContext.instance().getMainFrame();
                return JOptionPane.showOptionDialog(mainFrame, showDialogMessageValue, (String) showDialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION);
            }
        };
    }

    private void refreshProjectParticipantListTableView() {
        // Sibling pool views are re-initialized only when the role belongs to the project.
        if (abstractElement instanceof Project && getParent() != null && getParent().getParent() != null) {
            for (Component component : getParent().getParent().getComponents()) {
                if (component instanceof ParticipantPoolListView) {
                    ParticipantPoolListView participantPoolListView = (ParticipantPoolListView) component;
                    participantPoolListView.initialize();
                }
            }
        }

    }

    public void refreshSelectionParticipantList() {
        rolesParticipantList = ParticipantService.getInstance().getGuiUsedParticipantList(entity, abstractElement);
    }

    private boolean isRBHasDeclarantCase() {
        // True for RB projects whose role already has participants; relies on rolesParticipantList
        // being set, as initialize does first.
        return EnergyStructureModel.getInstance().getProject().isRB() && !rolesParticipantList.isEmpty();
    }

    public GuiTableView getTableView() {
        return tableView;
    }

    private void checkButtonPanelEdiable() {
        // Disables the control panel in the RB case with participants; otherwise it stays enabled.
        controlPanel.setEnabled(!isRBHasDeclarantCase());
    }
}
