/*
 * Shows a document's annexes and the attachments of its common annexe, and rebuilds the whole
 * panel from the model whenever something may have changed. initialize clears the panel and lays
 * it out again. Under pre-2015 regulation it adds one drop-down per filtered common annex and a
 * select button. In every case it adds an attachment table with delete and double-click commands,
 * a label and a new-attachment button. The select, new and delete actions and every change
 * notification call initialize again. addNotify registers the panel for Project and Attachment
 * changes and for several document attributes.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.validation.administrative.AnnexeFormValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.annexes.AnnexesDropDownListEditor;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachmentPopUpEditor;
import com.quasara.peb.ui.swing.administrative.document.annexes.AttachmentSelectForm;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.AttachmentTableAdapter;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class DocumentAnnexesAttributeEditor extends AttributeEditor<DocumentElements> implements AttributeChangeListener {

    /**
     * Replaced on every initialize; it always refers to the table of the latest rebuild.
     */
    private GuiTableView tableView;



    public DocumentAnnexesAttributeEditor(DocumentElements document, EditorContext... contexts) {
        super(document, contexts);
        setNameVisible(false);
        // The validator is set before initialize so the first layout already has it.
        validator = new AnnexeFormValidator();
        initialize();
    }

    @Override
    public void initialize() {
        // Clearing first makes initialize repeatable; without it every rebuild would stack a
        // second copy of all components.
        removeAll();

        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // Annexes
            setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentAttibuteEditor.GestionDesAnnexes"))); //$NON-NLS-1$
            // Annexes
            Annexes cases;
            for (Iterator<?> it = AnnexesServices.getInstance().getFilteredCommonAnnexeslist(entity.getAnnexes()).iterator(); it.hasNext(); ) {
                cases = ((Annexes) it.next());
                AnnexesDropDownListEditor annexesDropDownListEditor = new AnnexesDropDownListEditor(cases);
                addGui(annexesDropDownListEditor);
            }
            addSpacer();
        }
        BasicForm gridPanel = new BasicForm("AnnexGridPanel");
        // Attachments
        AttachmentTableAdapter attachmentTableAdapter = new AttachmentTableAdapter(true);
        // The attachment list is captured when the table is built, which is why each action
        // rebuilds the panel rather than editing the table in place.
        tableView = guiTableViewBuilder(attachmentTableAdapter, AnnexesServices.getInstance().getCommonAnnexes(entity).getAttachmentList())
                .insideScrollPane(true)
                .preferredScrollpaneSize(100)
                .deleteCommand(getDeleteCommand())
                .doubleClickCommand(getDoubleClickCommand())
                .build();
        gridPanel.addGui(tableView, nullInsets, CENTER, BOTH, 1.0);
        tableView.showlist();
        final BasicForm controlPanel = new BasicForm(new GridBagLayout());

        final JLabel annexeName = new JLabel(Messages.getAttribLabel(AnnexesServices.getInstance().getCommonAnnexes(entity).getKey()));
        // Grid columns: label at 0 with weight 0, select button at 1 with weight 1.0, new button
        // at 2 with weight 0.01. Nearly all spare width goes to the select column, pushing both
        // buttons to the east side. When the select button is absent, the new button's small
        // weight takes that space.
        controlPanel.add(annexeName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            JButton selectButton = new JButton();
            selectButton.setText(Messages.getString("AttachmentAdd.selction")); //$NON-NLS-1$
            selectButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    AttachmentSelectForm.openAttachmentSelectForm(entity, AnnexesServices.getInstance().getCommonAnnexes(entity));
                    // Rebuilds after the selection form is opened, so the table reflects the
                    // common annexe's attachments as they then stand.
                    initialize();
                }
            });
            controlPanel.add(selectButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        }
        JButton newAttachmentButton = new JButton();
        newAttachmentButton.setText(Messages.getString("AttachmentAdd.save")); //$NON-NLS-1$
        newAttachmentButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AttachmentPopUpEditor.showAttachmentAttributeEditor(null, AnnexesServices.getInstance().getCommonAnnexes(entity), context);
                // Rebuilding re-reads the common annexe's attachment list.
                initialize();
            }
        });
        controlPanel.add(newAttachmentButton, new GridBagConstraints(2, 0, 1, 1, 0.01, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets, 0, 0));
        addGui(controlPanel);
        addGui(gridPanel, nullInsets, CENTER, BOTH, 1.0);
        // revalidate runs before the filler is added, so the layout is recomputed for the new
        // components.
        labelizeAttribute();
        revalidate();
        addFiller();

    }

    private ClickCommand getDoubleClickCommand() {
        // A double click on a row opens that attachment's editor with the attachment's own type; a
        // null selection does nothing.
        return new TableClickCommand() {

            public void execute(Object selectedObject) {
                final Attachment attachment = (Attachment) selectedObject;

                if (selectedObject != null) {
                    AttachmentPopUpEditor.showAttachmentAttributeEditor(attachment, attachment.getType());
                }
            }
        };
    }

    private TableCommand getDeleteCommand() {
        return new TableCommand(PebAction.ActionDeleteTableRow) {

            public void execute(Object selectedObject) {
                final Attachment attachment = (Attachment) selectedObject;
                // The service removes the attachment from the edited document, then the panel is
                // rebuilt so the row disappears.
                AnnexesServices.getInstance().cleanAttachmentFromDocumentElements(entity, attachment);
                initialize();
            }
        };
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // The rebuild comes first; the panel is then disabled when the entity takes its values
        // from the DI.
        initialize();
        if (entity.usedValuesFromDI()) {
            this.setEnabled(false);
        }
    }

    @Override
    public void addNotify() {
        // Listeners are registered when the component joins a displayed hierarchy, for the Project
        // class, three document attributes, "associatedBuilding" and the Attachment class.
        // super.addNotify runs last.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Project.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_RBC_FINE_PROOF_NEEDED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.DOC_ELEM_RBC_DIVISION_CHANGE_SINCE_PU);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.IS_DATA_SAME_AS_DI);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, "associatedBuilding");
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Attachment.class);
        super.addNotify();
    }

}
