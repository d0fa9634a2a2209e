/*
 * Maps a document's key string to UI pieces specific to that document type: a dedicated attribute
 * editor, an optional studied-technics list, and whether an annex tab is shown. An unknown key
 * yields a null editor and a null list, and leaves the annex tab shown. One shared instance is
 * created eagerly and reached through getInstance.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.Boiler_Optimisation_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RBC_Declaration_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RBC_Declaration_Simple_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RBC_Dossier_Tech_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RBC_Notification_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RBC_Proposition_PEB_AttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RW_Declaration_SimpleAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.RW_FaisabilityStudyAttributeEditor;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Dimension;

import javax.swing.BorderFactory;

public class DocumentAttributeEditorFactory {

    /**
     * Created at class load; the private constructor prevents other instances.
     */
    private static DocumentAttributeEditorFactory instance = new DocumentAttributeEditorFactory();

    private DocumentAttributeEditorFactory() {

    }

    public static DocumentAttributeEditorFactory getInstance() {
        return instance;
    }

    /**
     * The key is compared by calling equals on it, so it must not be null here. The four
     * declaration keys share one editor. PROPOSITION_PEB is built from the global project instead
     * of the passed document.
     */
    public AttributeEditor getDocumentAttributeEditor(DocumentElements documentElements) {

        if (documentElements.getKey().equals("RW_FAISABILITY_STUDY")) {
            return new RW_FaisabilityStudyAttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("RW_DECLARATION_SIMPLE")) {
            return new RW_Declaration_SimpleAttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("NOTIFICATION_START")) {
            return new RBC_Notification_AttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("PROPOSITION_PEB")) {
            return new RBC_Proposition_PEB_AttributeEditor(EnergyStructureModel.getInstance().getProject());
        } else if (documentElements.getKey().equals("DECLARATION_PEB") || documentElements.getKey().equals("DECLARATION_PEB_URS")
                || documentElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL_URS") || documentElements.getKey().equals("DECLARATION_PEB_UN_UAN_URL")) {
            return new RBC_Declaration_AttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("DECLARATION_PEB_SIMPLE")) {
            return new RBC_Declaration_Simple_AttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("FILES_TECHNIC")) {
            return new RBC_Dossier_Tech_AttributeEditor(documentElements);
        } else if (documentElements.getKey().equals("BOILER_OPTIMIZATION")) {
            return new Boiler_Optimisation_AttributeEditor(documentElements);
        } else {
            return null;
        }
    }


    /**
     * Only RW_FAISABILITY_STUDY gets a list: a table of StudiedTechnic with adding and removing
     * both disabled. It uses its own EditorContext wrapping the document, a preferred height of
     * 150, a minimum of 100, and a 5-pixel empty border.
     */
    public GuiListAttribute<DocumentElements, StudiedTechnic> getDocumentAdditionalAttributeEditor(DocumentElements docs) {

        GuiListAttribute<DocumentElements, StudiedTechnic> technicsListTable;
        if ("RW_FAISABILITY_STUDY".equals(docs.getKey())) {
            EditorContext context = new EditorContext(docs);
            technicsListTable = GuiListAttribute.<DocumentElements, StudiedTechnic>builder()
                    .object(docs)
                    .additionAllowed(false)
                    .removeAllowed(false)
                    .elementClass(StudiedTechnic.class)
                    .contexts(context)
                    .build();
            ObjectListTable<DocumentElements, StudiedTechnic> table = technicsListTable.getTable();
            table.setPreferredSize(new Dimension(table.getWidth(), 150));
            table.setMinimumSize(new Dimension(table.getWidth(), 100));
            technicsListTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            return technicsListTable;
        }
        return null;
    }

    /**
     * The annex tab is hidden for BOILER_OPTIMIZATION, FILES_TECHNIC and the five EPB keys, and
     * shown for anything else. For example, "EPBA_ALL" gives false and "RW_DECLARATION_SIMPLE"
     * gives true. Comparing from the literal side means a null key gives true.
     */
    public Boolean displayAnnexeTab(DocumentElements documentElements) {
        if ("BOILER_OPTIMIZATION".equals(documentElements.getKey())) {
            return false;
        } else if ("EPBS".equals(documentElements.getKey()) ||
                "EPBA".equals(documentElements.getKey()) ||
                "EPBS_ALL".equals(documentElements.getKey()) ||
                "EPBA_ALL".equals(documentElements.getKey()) ||
                "BCCA_ALL".equals(documentElements.getKey())) {
            return false;
        } else if ("FILES_TECHNIC".equals(documentElements.getKey())) {
            return false;
        }
        return true;
    }
}
