/*
 * Builds the Swing form for a solar protection element. It shows a database toolbar or a library
 * header, then the protection's attribute fields, a nested editor for its protection component and
 * a justification editor for GG_I_PS. The constructor builds the fields before it labels and
 * validates them. After that first pass, and whenever one of five watched attributes changes,
 * updateAttributesVisibility recomputes which panels are shown and which options the position and
 * plan choice fields offer, then refreshes the attributes. The change listener is registered in
 * addNotify, when Swing makes the panel displayable.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ProtectionAttributeEditor extends AttributeEditor<Protection> implements AttributeChangeListener {

    /**
     * Choice field for WINDOW_PROTECTION_TYPE, kept so its option list can be narrowed according
     * to the FACTEUR_FC_LIST value.
     */
    private IGuiChoiceAttribute protectionPostion;

    /**
     * Choice field for WINDOW_SOLAR_PROTECTION_PLAN, kept so it can be limited to the inside plan
     * when the container uses the default sunlight calculation.
     */
    private IGuiChoiceAttribute protectionOutsidePlan;

    /**
     * Justification editor bound to GG_I_PS; it is shown only for an inside plan whose Fc list is
     * FACTEUR_FC_INTRODUCTION_DIRECTE.
     */
    private JustificationDocumentEditor justificationEditorIntroductionDirect;

    /**
     * Nested editor for the protection's component; whether it is shown is decided by the entity's
     * service.
     */
    private AttributeEditor protectionComponentEditor;

    /**
     * Shown together with the inside-plan-only restriction, and always hidden in library
     * definitions.
     */
    private JLabel infoLabel;



    /**
     * This field initializer runs after the superclass constructor returns and before the rest of
     * this constructor, so it sees the context field as the superclass left it.
     */
    DBToolbarProtection dbToolbarPanel = new DBToolbarProtection(this, context);

    public ProtectionAttributeEditor(final Protection protection, final EditorContext... context) {
        super(protection, context);
        setNameVisible(false);
        initialize();
        addFiller();
        labelizeAttribute();
        commonValidation();
    }

    @Override
    protected void initialize() {
        // Outside library definitions, the database toolbar takes grid cell 0,0 and stretches
        // across the width; in a library definition, a library header view takes its place.
        if (!context.isLibraryDefinition()) {
            add(dbToolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(4, 4, 4, 4), 0, 0));
        } else {
            addGui(new LibraryElementHeaderView((Protection) entity, true, new Insets(0, 0, 0, 0)), labelInsets);
        }

        addGuiAttribute(entity, "name", noUndo);
        addGuiAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE);
        addGuiAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE);
        addGuiAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES);

        // Added just before the plan field so the restriction notice appears directly above it.
        infoLabel = new InfoLabel("protection.notParallel.info");
        addGui(infoLabel);
        // The returned field is cast and kept so that later visibility passes can replace its
        // options.
        protectionOutsidePlan = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN);
        addGuiAttribute(ElementAttributes.ALPHA_V_OVERHANG);
        addGuiAttribute(ElementAttributes.FACTEUR_FC_LIST);
        protectionPostion = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.WINDOW_PROTECTION_TYPE);
        // Built once from the component the protection holds at construction; later type switches
        // happen inside this nested editor, not here.
        protectionComponentEditor = new ProtectionComponentAttributeEditor(entity.getProtectionComponent(), context);
        protectionComponentEditor
                .setBorder(BorderFactory.createTitledBorder(Messages.getString("protection.component.border.title")));
        addGui(protectionComponentEditor);

        addGuiAttribute(ElementAttributes.GG_I_PS);
        // Created here but added only after FACTEUR_REDUCTION_FC, so it appears below that field.
        justificationEditorIntroductionDirect = new JustificationDocumentEditor((AbstractElement) entity,
                new IElementAttributes[]{ElementAttributes.GG_I_PS}, context);
        addGuiAttribute(ElementAttributes.FACTEUR_REDUCTION_FC);

        addGui(justificationEditorIntroductionDirect);
        // The first pass must come after every field exists, because it dereferences both editors,
        // the label and both choice fields.
        updateAttributesVisibility();

    }

    /**
     * Example: plan inside with Fc default offers four positions (internal, external, integrated,
     * other); with method simple it offers three, without other; with introduction directe it
     * shows the justification editor. For other Fc values or other plans, the position list keeps
     * whatever it last received.
     */
    private void updateAttributesVisibility() {
        // Each pass starts with both editors hidden; only the branches below turn them back on.
        protectionComponentEditor.visible(false);
        justificationEditorIntroductionDirect.visible(false);

        IElementAttributes protectionPlan = (IElementAttributes) entity
                .getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class);

        if (protectionPlan == ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN) {

            IElementAttributes ggiConnu = (IElementAttributes) entity
                    .getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class);
            if (ggiConnu == ElementAttributes.FACTEUR_FC_VALUE_DEFAUT) {
                protectionPostion
                        .setPossibleValues(Arrays
                                .asList(ElementAttributes.WINDOW_INTERNAL_PROTECTION, ElementAttributes.WINDOW_EXTERNAL_PROTECTION,
                                        ElementAttributes.WINDOW_INTEGRATED_PROTECTION, ElementAttributes.WINDOW_OTHER_PROTECTION));
            } else {
                if (ggiConnu == ElementAttributes.FACTEUR_FC_METHOD_SIMPLE) {
                    protectionPostion
                            .setPossibleValues(Arrays.asList(ElementAttributes.WINDOW_INTERNAL_PROTECTION,
                                    ElementAttributes.WINDOW_EXTERNAL_PROTECTION, ElementAttributes.WINDOW_INTEGRATED_PROTECTION));
                } else {
                    if (ggiConnu == ElementAttributes.FACTEUR_FC_INTRODUCTION_DIRECTE) {
                        justificationEditorIntroductionDirect.visible(true);
                    }
                }

            }
        }

        if (entity.getService().isProtectionComponentVisible()) {
            protectionComponentEditor.visible(true);

        }

        // The container is looked up as an enclosing Glass first and as a Paroi otherwise.
        AbstractElement protectionContainer = (AbstractElement) entity.getOneContextHolder(Glass.class);
        if (protectionContainer == null) {
            protectionContainer = (AbstractElement) entity.getOneContextHolder(Paroi.class);
        }
        // Notice : protectionContainer can be null
        //INFO inside plan only if ensoleillement = default
        if ((protectionContainer != null) && (protectionContainer.getAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT,
                ElementAttributes.class) == ElementAttributes.DEFAULT_VALUE)) {
            // The plan is restricted only when a container exists and its
            // CALCUL_TYPE_ENSOLEILLEMENT is DEFAULT_VALUE; with no container, or any other
            // calculation type, every option of the plan attribute is offered and the label is
            // hidden.
            protectionOutsidePlan
                    .setPossibleValues(new IElementAttributes[]{ElementAttributes.WINDOW_SOLAR_PROTECTION_INSIDE_PLAN});
            infoLabel.setVisible(true);

        } else {
            protectionOutsidePlan.setPossibleValues(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN.getOptions(ElementAttributes.class)
                    .toArray());
            infoLabel.setVisible(false);
        }

        // Library definitions override the branch above and never show the notice.
        if (context.isLibraryDefinition()) {
            infoLabel.setVisible(false);
        }

        // Refreshes the fields so they show the new options and visibility.
        refreshAttributes();

    }

    /**
     * Registers this editor for the five attributes that updateAttributesVisibility depends on,
     * before Swing finishes making the panel displayable.
     */
    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FACTEUR_FC_LIST);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT);
        super.addNotify();
    }

    /**
     * Matches the attribute by identity and ignores the object argument, so a change to one of
     * these attributes on any element triggers a recomputation.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (attribute == ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT
                || attribute == ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE
                || attribute == ElementAttributes.WINDOW_SOLAR_PROTECTION_COMMAND_TYPE
                || attribute == ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN
                || attribute == ElementAttributes.FACTEUR_FC_LIST) {
            updateAttributesVisibility();
        }
    }
}
