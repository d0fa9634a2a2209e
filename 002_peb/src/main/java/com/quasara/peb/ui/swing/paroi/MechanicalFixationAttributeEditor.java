/*
 * Swing form for a mechanical fixation. It covers the fixation type, whether the facade system
 * meets TRD conditions, the framing square type, a bearing wall chosen from the paroi's layers,
 * and the centre-to-centre distance and number of fixations, each with its own "known" flag. Three
 * info messages explain why no default value can be derived. updateVisibility decides them from
 * the type, the TRD answer, the framing square type and whether MechanicalFixationService treats
 * fixation as active for the enclosing layer. On each registered change, attributeChanged
 * refreshes the fields, recomputes the messages and revalidates through the overridden
 * commonValidation.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.MechanicalFixationService;
import com.quasara.peb.model.validation.energeticmodel.LayerMechanicalFixationValidator;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class MechanicalFixationAttributeEditor extends AttributeEditor<MechanicalFixation> implements AttributeChangeListener {
    /**
     * The labels are created with the object, so hideAll can reach them before initialize adds
     * them to the form.
     */
    private final InfoLabel noDefaultValuePossibleMessage = new InfoLabel("MECHANICAL_FIXATION_NO_DEFAULT_VALUE_POSSIBLE");
    private final InfoLabel notMeetingTRDConditionsMessage = new InfoLabel("MECHANICAL_FIXATION_NOT_MEETING_TRD_CONDITIONS");
    private final InfoLabel unknownFramingSquareTypeMessage = new InfoLabel("MECHANICAL_FIXATION_UNKNOWN_FRAMING_SQUARE_TYPE");

    public MechanicalFixationAttributeEditor(MechanicalFixation mechanicalFixation, EditorContext... contexts) {
        super(mechanicalFixation, contexts);

        setNameVisible(false);

        initialize();
    }

    @Override
    protected void initialize() {
        // The labels start hidden. updateVisibility below then sets all three from the current
        // values.
        hideAll();

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_TYPE);
        addGui(noDefaultValuePossibleMessage);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS);
        addGui(notMeetingTRDConditionsMessage);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE);
        addGui(unknownFramingSquareTypeMessage);

        // The choices are the layers from the paroi's service, and the value is bound to the
        // property named "bearingWallLayer". addNotify registers that same string.
        IGuiChoiceAttribute bearingWallChoiceAttribute = guiChoiceAttributeBuilder(entity, "bearingWallLayer")
                .labelKey("MECHANICAL_FIXATION_BEARING_WALL")
                .noUndo(noUndo)
                .values(entity.getParoi().getService().getLayers())
                .build();
        addGuiAttribute(bearingWallChoiceAttribute);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN);

        addGuiAttribute(ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS);

        labelizeAttribute(this);
        updateVisibility();
        addFiller();

        // This runs last, and the override below first installs the fixation-specific validator.
        commonValidation();
    }

    private void updateVisibility() {
        Layer layer = entity.getOneContextHolder(Layer.class);
        MechanicalFixationService mechanicalFixationService = MechanicalFixationService.getInstance();
        boolean isMechanicalFixationActive = mechanicalFixationService.isActive(layer);
        // Either condition alone is enough to show this message. For example, type OTHER shows it
        // even when fixation is active, and an inactive fixation shows it for any type.
        noDefaultValuePossibleMessage.setVisible(isMechanicalFixationTypeOtherType() || !isMechanicalFixationActive);
        // Shown only when fixation is active, the TRD question is answered, the type is not OTHER
        // and the answer is false.
        notMeetingTRDConditionsMessage.setVisible(isMechanicalFixationActive && needToShowTrdConditionsNotMetMessage());
        // Shown only when fixation is active, the type is not OTHER, the TRD answer is true and
        // the framing square type is UNKNOWN. The TRD and UNKNOWN conditions make it exclusive
        // with the message above.
        unknownFramingSquareTypeMessage.setVisible(isMechanicalFixationActive && needToShowUnknownFramingSquareTypeMessage());
    }

    private void hideAll() {
        noDefaultValuePossibleMessage.setVisible(false);
        notMeetingTRDConditionsMessage.setVisible(false);
        unknownFramingSquareTypeMessage.setVisible(false);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Fields are refreshed first, so the visibility and validation steps that follow see the
        // new values.
        refreshAttributes();
        updateVisibility();
        commonValidation();
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, "bearingWallLayer");
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS);
        // Two layer-level attributes are also registered, so changes made outside this form also
        // rerun the checks.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_FIXATIONS);
        super.addNotify();
    }

    private boolean needToShowTrdConditionsNotMetMessage() {
        // isValuePresent keeps the message hidden while the TRD question is unanswered, since the
        // boolean getter alone cannot tell "unanswered" from false.
        return entity.isValuePresent(ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS) && !isMechanicalFixationTypeOtherType() && !doesMechanicalFixationTypeMeetTRDConditions();
    }

    private boolean needToShowUnknownFramingSquareTypeMessage() {
        return !isMechanicalFixationTypeOtherType()
                && doesMechanicalFixationTypeMeetTRDConditions()
                && ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_UNKNOWN.equals(entity.getAttributeValue(ElementAttributesExtend.MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE, IElementAttributes.class));
    }

    private boolean isMechanicalFixationTypeOtherType() {
        // equals is called on the constant, so a null stored type yields false instead of an
        // exception.
        return ElementAttributesExtend.OTHER_MECHANICAL_FIXATION_TYPE.equals(entity.getAttributeValue(ElementAttributesExtend.MECHANICAL_FIXATION_TYPE, IElementAttributes.class));
    }

    private boolean doesMechanicalFixationTypeMeetTRDConditions() {
        return entity.getAttributeBooleanValue(ElementAttributesExtend.MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS);
    }

    @Override
    public void commonValidation() {
        // A new validator is created on each call and told to ignore formula errors. It is stored
        // in the inherited validator field before delegating to the superclass.
        LayerMechanicalFixationValidator layerMechanicalFixationValidator = new LayerMechanicalFixationValidator();
        layerMechanicalFixationValidator.setIgnoreFormulaErrors(true);

        validator = layerMechanicalFixationValidator;

        super.commonValidation();
    }
}
