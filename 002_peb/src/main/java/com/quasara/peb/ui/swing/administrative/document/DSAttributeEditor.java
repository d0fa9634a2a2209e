/*
 * Assembles the editor for a DS document. When the edited element belongs to a Project, a table of
 * concerned buildings comes first, followed by the editor of the currently selected document
 * container. updateVisibility then hides or shows and enables or disables those parts from the
 * selected document's attributes. The inner participant editor builds the declarant table and the
 * architect drop-down. The drop-down is stored in a field of the outer editor, which
 * updateVisibility reads, so its toggling only works once the inner editor has been built.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.DocumentElementsContainer;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.BuildingDSTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.Declarant2015TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.ui.swing.participant.RolesTableViewEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;

public class DSAttributeEditor extends DocumentElementRWAttributeEditor {

    /**
     * Role key used both to look up the architect role on the document and as the drop-down's
     * label key.
     */
    private static final String ARCHITECTE = "ARCHITECTE";

    public DSAttributeEditor(final DocumentElements documentElements, EditorContext... contexts) {
        super(documentElements, contexts);
    }

    @Override
    protected AttributeEditor<DocumentElements> getEfPanel(final DocumentElements document) {
        // DS documents get no EF editor; this override hands back null instead of a panel.
        return null;
    }


    @Override
    protected BasicForm getOtherCalculPanel(final DocumentElements document) {
        return null;
    }


    @Override
    protected void addEditorPanels() {

        // A la place du texte ici, on va utiliser un tableau pour le permis de DS

        final InnerEditorBuilder<DocumentElements> editorPanels = InnerEditorBuilder.createEditorBuilder(entity, context).refreshOnChange(true);

        // Ajout du tableau contenant les batiments concernes
        if (entity.getAbstractElement() instanceof Project) {
            editorPanels.withGui(addConcernedBuilding());
        }
        // subDocumentPanel must be assigned here, before the selected container's editor is added,
        // because that editor is placed after the buildings table.
        subDocumentPanel = editorPanels.getInnerEditor();

        //must be called after the concerned buildings table is created
        final DocumentElementsContainer selectedContainer = getSelectedDocumentContainer();
        // With no selected container, only the buildings table (if any) is shown.
        if (selectedContainer != null) {
            addDocumentEditor(selectedContainer);
        }
        addGui(subDocumentPanel);
    }


    @Override
    public void updateVisibility() {

        // Everything starts hidden, so a missing selection leaves both the DI flag and the
        // document editor invisible.
        if (isDataSameDI != null) {
            isDataSameDI.visible(false);
        }

        if (document_editor != null) {
            document_editor.visible(false);
        }

        if (getSelectedDocumentContainer() != null) {
            final DocumentElements selectedDocument = document_editor.getEntity();

            document_editor.visible(true);

            // Enabling comes before the per-field settings and disabling comes after them. For
            // DI-sourced data, the last call made is therefore the one that locks the editor.
            if (!selectedDocument.isDataFromDI()) {
                enabledEditor(true);
            }

            if (architectDropDownListEditor != null) {
                architectDropDownListEditor.visible(false);
                // The architect drop-down is reset to hidden and is shown again only while
                // ARCHITECT_PRESENT_BOOLEAN is true on the selected document.
                if (selectedDocument.getAttributeBooleanValue(ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN)) {
                    architectDropDownListEditor.visible(true);
                }
            }

            exceptionsList.setEnabled(selectedDocument.getAttributeValue(ElementAttributesExtend.HAS_EXCEPTIONS, Boolean.class));

            if (selectedDocument.isDataFromDI()) {
                enabledEditor(false);
            }

            // The copy button needs both conditions. For example, two concerned buildings with a
            // document not bound to a building (NullBuilding) shows it, while a single building
            // hides it whatever the association.
            final boolean multipleBuildings = getConcernedBuildings().size() > 1;
            copyButton.setVisible(multipleBuildings && selectedDocument.getAssociatedBuilding() instanceof NullBuilding);
        }

    }

    /**
     * ajout du tableau des batiments concernes
     * @return tableau
     */
    private BasicForm addConcernedBuilding() {
        // The building list comes from the global model's project rather than from the edited
        // entity; "DSBuilding" is the table's key.
        final Project project = EnergyStructureModel.getInstance().getProject();
        return addBuildingTable(project, "DSBuilding", new BuildingDSTableAdapter());
    }

    /**
     * Liste des participants pour un DS
     *
     * @return editeur des intervenants
     */
    @Override
    public AttributeEditor<DocumentElements> getIntervenantAttributeEditor(final DocumentElements documentElements) {
        // A fresh inner editor is built on every call, each running initialize in its constructor.
        return new IntervenantAttributeEditor(documentElements, context);
    }

    /**
     * Non-static inner class, so initialize can store the architect drop-down in the outer
     * editor's field.
     */
    private  class IntervenantAttributeEditor extends AttributeEditor<DocumentElements> {

        RolesTableViewEditor rolesTableViewEditor;


        public IntervenantAttributeEditor(final DocumentElements documentElements, EditorContext... contexts) {
            super(documentElements, contexts);
            setNameVisible(false);
            initialize();
        }

        @Override
        protected void initialize() {
            // The declarant table is only built when the document has a DECLARANT_PEB role;
            // otherwise rolesTableViewEditor stays null and refreshAttributes skips it.
            Roles declarants = entity.getRole("DECLARANT_PEB");
            if (declarants != null) {
                Declarant2015TableAdapter declarant2015TableAdapter = new Declarant2015TableAdapter(entity);
                rolesTableViewEditor = new RolesTableViewEditor(declarants, entity, declarant2015TableAdapter);
                addGui(rolesTableViewEditor);
            }
            // The architect-present flag is always added, whether or not an architect role exists.
            addGuiAttribute(entity, ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN, noUndo);
            Roles architect = entity.getRole(ARCHITECTE);
            if (architect != null) {
                architectDropDownListEditor = new RolesDropDownListEditor(
                        architect,
                        entity, context);
                architectDropDownListEditor.setLabelKey(ARCHITECTE);
                addGui(architectDropDownListEditor);
            }

        }

        @Override
        public void refreshAttributes() {
            // Both roles are looked up again on each refresh and pushed into their editors. The
            // editors therefore follow the entity's current role objects rather than the ones
            // captured in initialize.
            super.refreshAttributes();
            if (rolesTableViewEditor != null) {
                Roles declarants = entity.getRole("DECLARANT_PEB");
                rolesTableViewEditor.setEntity(declarants);
                rolesTableViewEditor.getTableView().refreshTable();
                // The table is refreshed first, then its list is replaced with the declarants'
                // current participants.
                rolesTableViewEditor.getTableView().updateList(declarants.getParticipantList());
            }

            if (architectDropDownListEditor != null) {
                Roles architect  = entity.getRole(ARCHITECTE);
                architectDropDownListEditor.setEntity(architect);
                architectDropDownListEditor.refreshAttributes();
            }

        }
    }

}
