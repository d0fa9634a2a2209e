package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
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
public class RBC_Calcul_ActorAttributeEditor extends AttributeEditor<Roles> implements AttributeChangeListener {

    private RolesDropDownListEditor rolesDropDownListEditor;

    /**
     * The whole form is built here, so the editor is complete as soon as it is constructed.
     */
    public RBC_Calcul_ActorAttributeEditor(Roles entity, EditorContext... editorcontext) {
        super(entity, editorcontext);

        initialize();
    }

    @Override
    public void initialize() {
        // initialize() runs again on every Participant change, so the old children are removed
        // first; without this each rebuild would add a second set of fields.
        removeAll();

        setBorder(BorderFactory.createTitledBorder(Messages.getString("Document.AllParticipants.Border.tips")));
        setLayout(new GridBagLayout());

        addGuiAttribute(entity, ElementAttributes.ROLES_RBC_AUTHOR_CALCU, noUndo);

        rolesDropDownListEditor = new RolesDropDownListEditor(entity, null);
        addGui(rolesDropDownListEditor);

        addFiller();

        labelizeAttribute();

        commonValidation();

        // Must come after the dropdown is created, since the check dereferences
        // rolesDropDownListEditor.
        checkRolesDropDownListEditorVisiblity();

        revalidate();
    }

    /**
     * This methode allows you to set the dropdown list componant visible if and only if the calculation author is set to the "other" option.
     */
    private void checkRolesDropDownListEditorVisiblity() {
        // show or hide the dropdown list according to the selected author value
        if (entity.getAttributeValue(ElementAttributes.ROLES_RBC_AUTHOR_CALCU) == ElementAttributes.ROLES_RBC_AUTHOR_CALCU_IS_OTHER) {
            rolesDropDownListEditor.visible(true);
        } else {
            rolesDropDownListEditor.visible(false);
        }
    }

    /**
     * override of generalKeyType. Attributes that are interconnected should be treated outside this class in a {@link AttributeChangeListener}
     */
    @Override
    protected void generalKeyType(GuiAttribute gui) {
        // The parent handles the key first, so the visibility check and validation then see the
        // value it leaves.
        super.generalKeyType(gui);

        // eventually revalidate visibility
        checkRolesDropDownListEditorVisiblity();

        commonValidation();
    }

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
        // Once registered, a change to any Participant calls attributeChanged and rebuilds the
        // whole form.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, Participant.class);

        super.addNotify();
    }

}
