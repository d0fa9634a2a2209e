/*
 * Shows the attachments of the project's administration in a filterable table, with a create
 * button, double-click editing and a confirmed delete. buildAttachmentListPanel discards and
 * rebuilds the table view inside tableViewPanel each time, applying the keyword field's text as a
 * single library filter. The filter button, Enter in the keyword field and the clear button all
 * lead there. Create, edit, delete and Attachment change events push
 * administration.getAttachments() into the current table view. While shown, the form turns
 * automatic calculation off and listens for Attachment changes, and removeNotify undoes both.
 */
package com.quasara.peb.ui.swing.administrative.document.annexes;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.composite.OperationCleanAttachment;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttachmentListForm extends BasicForm implements AttributeChangeListener {
    private static final Logger log = LogManager.getLogger(AttachmentListForm.class);

    /**
     * Resolved once at construction and kept for the form's lifetime.
     */
    private final Administration administration = EnergyStructureModel.getInstance().getProject().getAdministration();
    /**
     * Replaced on every rebuild. The commands and the listener read this field, so they use the
     * newest view.
     */
    private GuiTableView<Attachment> tableView = null;
    /**
     * Created on the first rebuild and reused by later ones.
     */
    private ITableAdapter<Attachment> tableAdapter = null;
    private JTextField keywordField;
    private JButton filterButton;

    private BasicForm tableViewPanel;

    /**
     * Left and right padding in pixels for the filter row: 2 on both sides, or 15 on the left.
     */
    private static final Insets INSETS_2_2 = new Insets(0, 2, 0, 2);
    private static final Insets INSETS_2_15 = new Insets(0, 15, 0, 2);

    public AttachmentListForm() {
        super("AttachmentListForm");
        this.setBorder(BorderFactory.createTitledBorder(Messages.getString("AttachmentAdd.header")));
        this.setLayout(new GridBagLayout());
        initialize();
    }

    private void initialize() {
        // Projects where isRB is true get an information label above the filter.
        if (EnergyStructureModel.getInstance().getProject().isRB()) {
            addGui(new InformationLabel("document.dossierTechnique.PJ.info"));
        }
        buildFilterPannel();
        // Without an administration, only the filter panel (and the optional information label) is
        // built.
        if (administration != null) {

        	tableViewPanel = new BasicForm("");
        	// tableViewPanel is added once, so later rebuilds replace only its contents and the
        	// table keeps its place in the layout.
        	this.addGui(tableViewPanel, nullInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);
            buildAttachmentListPanel();

            JPanel buttonPanel = new JPanel(new GridBagLayout());
            JButton newAttachmentButton = new JButton();
            newAttachmentButton.setText(Messages.getString("AttachmentAdd.title"));
            newAttachmentButton.addActionListener((ActionEvent e) -> {
                newAttachment();
            });
            buttonPanel.add(newAttachmentButton,
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, nullInsets, 0, 0));
            this.addGui(buttonPanel);
            addFiller();
        }
    }



    private void buildFilterPannel() {
        BasicForm filterPanel = new BasicForm("Participant.Filter", Messages.getStringTip("Participant.Filter"));
        filterPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Attachement.Filter")));

        keywordField = new JTextField(20);
        // Enter in the keyword field calls doClick on the filter button, so both paths run the
        // same rebuild.
        keywordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    filterButton.doClick();
                }
            }
        });

        filterButton = new JButton(Messages.getString("Dashboard.Welcome.History.Filter.Button"));
        filterButton.addActionListener((ActionEvent e) -> {
            buildAttachmentListPanel();
        });

        JButton clearFilterButton = new JButton();
        clearFilterButton.setIcon(ImgRes.getIcon(PEBIcon.RESET));
        clearFilterButton.addActionListener((ActionEvent e) -> {
            clearFilter();
        });

        // index advances per cell, placing the label, field, filter button, clear button and
        // spacer in columns 0 to 4 of one row. Only the field (weight 1.0) and the spacer (0.5)
        // take extra width.
        int index = 0;
        filterPanel.add(new JLabel(Messages.getString("Dashboard.Welcome.History.Filter.Keyword") + ":"),
                new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
        filterPanel.add(keywordField,
                new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
        filterPanel.add(filterButton,
                new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
        filterPanel.add(clearFilterButton,
                new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_15, 0, 0));
        filterPanel.add(Box.createHorizontalBox(),
                new GridBagConstraints(index, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS_2_2, 0, 0));
        this.addGui(filterPanel);

    }


    public void newAttachment() {
        // Called with null attachment and type. Once it returns, the table is refreshed from the
        // administration's current attachments.
        AttachmentPopUpEditor.showAttachmentAttributeEditor(null, null);
        tableView.updateList(administration.getAttachments());
    }

    /**
     * The keyword filter is fixed when a view is built, so applying or clearing a filter means
     * building a new view.
     */
    public void buildAttachmentListPanel() {
        // remove tableView if already present
    	tableViewPanel.removeAll();

        if (tableAdapter == null) {
            tableAdapter = GuiTableListFactory.getTableAdapter(Attachment.class, true);
        }

        tableView = guiTableViewBuilder(tableAdapter, administration.getAttachments())
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .deleteCommand(getDeleteCommand())
                .doubleClickCommand(getDoubleClickCommand())
                .libraryFilters(keywordField.getText().isEmpty() ? null : Collections.singletonList(LibraryFilter.builder().pattern(keywordField.getText()).build()))
                .build();

        tableViewPanel.addGui(tableView, nullInsets, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0);

        tableView.showlist();

        // A non-empty keyword packs the columns and tints the field light blue as a sign that a
        // filter is active. An empty keyword resets the field to white.
        if (!keywordField.getText().isEmpty()) {
            tableView.packAll();
            keywordField.setBackground(PebColor.BACKGROUND_LIGHT_BLUE.getColor());
        } else {
            keywordField.setBackground(PebColor.BACKGROUND_WHITE.getColor());
        }
        // Makes the layout pick up the replaced table view.
        this.revalidate();
    }


    private ClickCommand getDoubleClickCommand() {
        // Ignores a double-click with no selected attachment. Otherwise it opens the attachment
        // with its type and refreshes the table after the pop-up returns.
        return new TableClickCommand() {
            @Override
            public void execute(Object selectedObject) {
                Attachment attachment = (Attachment) selectedObject;
                if (attachment == null) {
                    return;
                }
                AttachmentPopUpEditor.showAttachmentAttributeEditor(attachment, attachment.getType());
                tableView.updateList(administration.getAttachments());
            }
        };
    }

    private TableCommand getDeleteCommand() {
        return new TableCommand(PebAction.ActionDeleteTableRow) {
            @Override
            public void execute(Object selectedObject) {
                Attachment attachment = (Attachment) selectedObject;
                // The delete proceeds only when the user picks the YES option, with NO as the
                // default. The message names the attachment and its type's label, or an empty
                // string when it has no type.
                if (JOptionPane.showOptionDialog(
                        GuiContext.instance().getMainFrame(),
                        Messages.getString("DeleteAttachementWarning", attachment.getName(),
                                attachment.getType() != null ? Messages.getAttribLabel(attachment.getType().getKey()) : ""),
                        Messages.getString("DeleteAttachementWarning.title"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS,
                        UITools.NO_OPTION) == JOptionPane.YES_OPTION) {
                    // After removal from the administration, references to the attachment are
                    // cleaned globally, the editor context is refreshed and Attachment listeners
                    // are notified with a null attribute, all before the table reloads.
                    administration.remove(attachment);
                    OperationCleanAttachment.doGlobalAttachmentCleaning(attachment);
                    EditorContextHandler.refreshContext();
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(attachment, null);

                    tableView.updateList(administration.getAttachments());
                }
            }
        };
    }

    public void clearFilter() {
        // Empties the keyword, then rebuilds, so the table shows all attachments and the field
        // turns white again.
        keywordField.setText("");
        buildAttachmentListPanel();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Only Attachment objects trigger a reload, and other objects are ignored.
        if (object instanceof Attachment) {
            tableView.updateList(administration.getAttachments());
        }
    }

    @Override
    public void addNotify() {
        /* disable calculation */
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
        // Registration happens on each addNotify and is undone in removeNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        // make sure Calculation is enabled with next wizard
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
        // Unregisters so a removed form stops reacting to Attachment changes.
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        super.removeNotify();
    }

}
