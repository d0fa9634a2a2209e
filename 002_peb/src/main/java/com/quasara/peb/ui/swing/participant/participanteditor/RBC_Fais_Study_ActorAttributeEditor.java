/*
 * Builds a titled grid-bag panel that edits a Roles entity through a single
 * RolesDropDownListEditor, with none of the author-choice logic of the calculation editor. The
 * constructor calls initialize once, and every later Participant attribute notification calls it
 * again, discarding and recreating all child components. Registration for those notifications
 * happens in addNotify, so rebuilds only start once the panel joins a displayed component
 * hierarchy.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.participant.RolesDropDownListEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

/**
 * It's a very specific editor for participant attribute
 *
 *
 */
public class RBC_Fais_Study_ActorAttributeEditor extends AttributeEditor<Roles> implements AttributeChangeListener {

    private RolesDropDownListEditor rolesDropDownListEditor; 

    public RBC_Fais_Study_ActorAttributeEditor(Roles entity, EditorContext... editorcontext) {
        super(entity, editorcontext);

        initialize();
    }

    @Override
    public void initialize() {
        // Clearing first matters because initialize runs again on each notification; otherwise
        // every rebuild would stack another border content and dropdown onto the panel.
        removeAll();

        setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.AllParticipants.Border.tips")));
        setLayout(new GridBagLayout());

        // A new dropdown replaces the field on every rebuild, so the field always refers to the
        // one currently shown.
        rolesDropDownListEditor = new RolesDropDownListEditor(entity, null);
        addGui(rolesDropDownListEditor);
        
        addFiller();

        labelizeAttribute();

        commonValidation();

        // Recomputes the layout after the children were replaced.
        revalidate();
    }

    /**
     * Both arguments are ignored: whatever changed, the full rebuild runs.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        // any participant change rebuilds the whole editor
        initialize();
    }

    /**
     * Register the AttributeChangeListener in order to get change notification
     */
    @Override
    public void addNotify() {
        // Registers for Participant-class changes, which is what drives attributeChanged and the
        // rebuild.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);

        super.addNotify();
    }

}
