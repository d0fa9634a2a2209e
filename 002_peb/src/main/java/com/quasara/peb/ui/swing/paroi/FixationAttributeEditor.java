/*
 * Builds the Swing form for one Fixation. It shows three boolean flags, the count, D1 and section
 * fields, a read-only reference λ panel and an embedded material editor. updateVisibility derives
 * from the three flags which of the "no fixation" label, the reference-value panel and the
 * material-data panel is shown; at most one of the three is visible at a time. Attribute
 * notifications registered in addNotify re-run that logic. Material replacements made in the
 * embedded editor come back through updateMaterial. Every validation pass builds a fresh
 * LayerFixationValidator that ignores formula errors.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;
import com.quasara.peb.model.services.MaterialContainerController;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.validation.energeticmodel.LayerFixationValidator;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialAttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.MaterialHolderController;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

public class FixationAttributeEditor extends AttributeEditor<Fixation> implements MaterialHolderController, AttributeChangeListener {

    private JLabel lblNoFixation;

    private BasicForm pnlFixationData;
    private BasicForm pnlDefR;

    public FixationAttributeEditor(Fixation fixation, EditorContext... contexts) {

        super(fixation, contexts);

        setNameVisible(false);

        // This validator is replaced as soon as commonValidation runs, including the call at the
        // end of this constructor.
        validator = new LayerFixationValidator();

        initialize();

        commonValidation();
    }

    @Override
    protected void initialize() {
        // The text is wrapped in HTML h4 so JLabel renders it as a heading; it starts hidden and
        // updateVisibility decides when it appears.
        lblNoFixation = new JLabel("<html><h4>" + Messages.getString("Fixations.FixationShouldNotBeModelized") + "</h4></html>");
        lblNoFixation.setVisible(false);

        // The order of these addGui calls is the top-to-bottom order of the rows in the form.
        addGuiAttribute(ElementAttributes.FIXATION_CROSS_ISOLATION);

        addGui(new InfoLabel("Fixations.mecanichalfixations"));

        addGuiAttribute(ElementAttributes.FIXATION_IS_SYNTHETIC);
        addGuiAttribute(ElementAttributes.FIXATION_USE_DEFAULT_VALUES);
        addGui(lblNoFixation, new Insets(10, 10, 10, 10));
        addGuiAttribute(ElementAttributes.NUMBER_OF_FIXATIONS);
        addGuiAttribute(ElementAttributes.D1);
        addGuiAttribute(ElementAttributes.FIXATION_SECTION);

        pnlDefR = new BasicForm("Fixation.LamndaAcier");

        pnlDefR.add(new GLabel(Messages.getString("FixationAttributeEditor.LamndaAcier") + " :"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    NONE, this.labelInsets, 0, 0));

        // The reference value is looked up for this entity and turned into text once, at
        // construction; the field is not editable.
        JFormattedTextField field = new JFormattedTextField(ReferenceValueService.getReferenceValue(
                (AbstractElement) entity, ReferenceValues.FIXATION_LAMBDAU_MUR_CREUX_MACONNE).toString());

        field.setEditable(false);
        // Taking the editor's background makes the read-only field look like plain text rather
        // than an input.
        field.setBackground(getBackground());
        field.setColumns(13);
        field.setMinimumSize(new Dimension(80, 22));

        pnlDefR.add(field, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, HORIZONTAL, this.fieldInsets, 0, 0));

        // The unit shown is the one registered for LAMBDA_U, placed next to the reference value.
        JLabel lblUnit = new JLabel(Messages.getAttribUnit(ElementAttributes.LAMBDA_U.name()));
        Dimension d = new Dimension(90, 20);
        lblUnit.setMinimumSize(d);
        lblUnit.setPreferredSize(d);

        // Weight 1.0 on this third column lets it absorb extra width, so the label and value
        // columns keep their size.
        pnlDefR.add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, WEST, HORIZONTAL, fieldInsets, 0, 0));

        addGui(pnlDefR);

        pnlFixationData = new BasicForm("Fixation.FixaTionData");

        // Passing this as the holder routes the material editor's replacements into updateMaterial
        // below; its context wraps the current material in this editor's context.
        MaterialAttributeEditor m = new MaterialAttributeEditor(this, entity.getMaterial(), true,
                new EditorContext(entity.getMaterial(), context));

        m.setBorder(BorderFactory.createTitledBorder(Messages.getString("Material")));
        m.setOnChangeCommand(new ClickCommand() {

            @Override
            public void execute() {

                // With no outer command set, a material change also skips revalidation.
                if (onChangeCommand != null) {
                    commonValidation();
                    onChangeCommand.execute();
                }

            }
        });

        pnlFixationData.addGui(m);
        addGui(pnlFixationData);

        // Unlike the material editor's command, changes in the data panel always revalidate,
        // whether or not an outer command exists.
        pnlFixationData.setOnChangeCommand(new ClickCommand() {

            @Override
            public void execute() {
                commonValidation();
            }
        });
        // This editor is labelized first, and the sub-forms then get maxWidth so that label
        // columns line up across panels.
        this.labelizeAttribute(this);
        pnlFixationData.labelizeAttribute(maxWidth);
        m.labelizeAttribute();
        pnlDefR.labelizeAttribute(maxWidth);

        // This runs only after the label and both panels exist, because it toggles all of them.
        updateVisibility();

        addFiller();

    }

    /**
     * Example: cross-isolation true, synthetic false, defaults true shows only pnlDefR. Setting
     * defaults to false shows only pnlFixationData. Cross-isolation false, or synthetic true,
     * shows only the label.
     */
    private void updateVisibility() {

        boolean isFixCrossIsol = entity.getAttributeBooleanValue(ElementAttributes.FIXATION_CROSS_ISOLATION);
        boolean isMatSynt = entity.getAttributeBooleanValue(ElementAttributes.FIXATION_IS_SYNTHETIC);
        boolean isFixUseDefValue = entity.getAttributeBooleanValue(ElementAttributes.FIXATION_USE_DEFAULT_VALUES);

        lblNoFixation.setVisible((isFixCrossIsol == false) || (isMatSynt == true));
        pnlDefR.visible((isFixUseDefValue == true) && (isFixCrossIsol == true) && (isMatSynt == false));
        pnlFixationData.visible((isFixUseDefValue == false) && (isFixCrossIsol == true) && (isMatSynt == false));
    }

    @Override
    public void updateMaterial(final Material m) {

        // In noUndo mode the material is set directly on the entity. Otherwise
        // MaterialContainerController applies it with the context, and the hashcode is then
        // cleared on whatever material the entity holds afterwards.
        if (noUndo) {
            entity.setMaterial(m);
            m.removeOriginalHashcode();
        }
        else {
            new MaterialContainerController().setMaterial(m, entity, context);

            entity.getMaterial().removeOriginalHashcode();
        }
        // The context is refreshed before the outer command runs, so listeners see the new
        // material.
        EditorContextHandler.refreshContext();
        if (onChangeCommand != null) {
            onChangeCommand.execute();
        }
    }

    @Override
    public void updateMaterial(MaterialFraction m, int index) {
        // A fixation holds one whole material, so every fraction update fails with an exception.
        throw new RuntimeException("Cannot update a Material fraction inside a Fixation ('" + m.getFraction() + "'");
    }

    @Override
    public boolean isEPBDAllowed() {
        // Always false, whatever the entity or context.
        return false;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        refreshAttributes();
        updateVisibility();

        // Only the two layer-level fixation attributes trigger revalidation here. The fixation's
        // own flags just refresh the fields and the visibility.
        if ((attribute instanceof ElementAttributesExtend) && Arrays.asList(ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS,
                    ElementAttributesExtend.LAYER_WITH_FIXATIONS).contains((ElementAttributesExtend) attribute)) {
            commonValidation();
        }
    }

    @Override
    public void addNotify() {

        // Listeners are registered when the component joins a displayable hierarchy, before the
        // base addNotify runs.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FIXATION_CROSS_ISOLATION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FIXATION_IS_SYNTHETIC);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FIXATION_USE_DEFAULT_VALUES);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.NUMBER_OF_FIXATIONS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.D1);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FIXATION_SECTION);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_FIXATIONS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.LAYER_WITH_MECHANICAL_FIXATIONS);
        super.addNotify();
    }

    @Override
    public void commonValidation() {
        // The validator is assigned before the base call, so super.commonValidation validates with
        // formula errors ignored.
        LayerFixationValidator layerFixationValidator = new LayerFixationValidator();
        layerFixationValidator.setIgnoreFormulaErrors(true);
        validator = layerFixationValidator;

        super.commonValidation();
    }

}
