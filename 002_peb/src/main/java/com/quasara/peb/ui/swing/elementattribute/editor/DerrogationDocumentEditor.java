/*
 * Editor for a requirement's justification. It places a BasicForm inside a collapsed, non-animated
 * task pane whose title comes from the message bundle, and adds that pane to the editor. The
 * validator is replaced with a NullValidator before initialize builds the layout.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.validation.framework.NullValidator;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import org.jdesktop.swingx.JXTaskPane;

public class DerrogationDocumentEditor extends AttributeEditor<AbstractExigence> {

    private AbstractExigence exigence;

    private BasicForm panel;
    private JXTaskPane justificationPane;

    public DerrogationDocumentEditor(AbstractExigence exigence, EditorContext... context) {
        super(exigence, context);
        validator = new NullValidator();
        this.exigence = exigence;
        initialize();
    }

    @Override
    protected void initialize() {
        // The form must exist before createJustificationPane, which adds it into the task pane;
        // labels are applied only after the pane is in place.
        panel = new BasicForm("Justification");

        createJustificationPane();

        labelizeAttribute();
    }

    private void createJustificationPane() {
        justificationPane = new JXTaskPane();
        // The entity name is part of the component name, so panes for different requirements get
        // different names.
        justificationPane.setName("Justification-" + entity.getName());
        justificationPane.setAnimated(false);
        justificationPane.setCollapsed(true);
        justificationPane.setTitle(Messages.getString("JustificationDocumentEditor.Title"));
        justificationPane.add(panel);

        addPanel(justificationPane);
    }

}
