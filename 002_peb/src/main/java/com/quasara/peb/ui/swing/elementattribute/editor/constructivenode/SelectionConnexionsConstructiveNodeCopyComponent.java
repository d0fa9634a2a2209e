/*
 * Builds the panel used when copying a constructive node. It lets the user pick which of the
 * node's actual functional parts the copy should link to and whether to also link the matching
 * parois. setInitializeLink reads both choices and hands them to an
 * AbstractConstructiveNodeDuplicator. The paroi checkbox is shown only when the node has no
 * external paroi and at least one functional part is checked, and its value counts only while it
 * is visible.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.services.copy.AbstractConstructiveNodeDuplicator;
import com.quasara.peb.model.services.copy.Duplicator;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiCheckList;
import com.quasara.peb.ui.swing.component.form.SwingGuiBooleanAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Panneau de selection des connexions dans le cadre de la copie d'un nœud constructif.
 */
public class SelectionConnexionsConstructiveNodeCopyComponent extends AttributeEditor<AbstractConstructiveNode> {

    private GuiCheckList<FunctionalPart> checkListAttribute;
    private SwingGuiBooleanAttribute paroisChoice;

    public SelectionConnexionsConstructiveNodeCopyComponent(final AbstractConstructiveNode abstractConstructiveNode, final EditorContext... contexts) {
        super(abstractConstructiveNode, contexts);
        initialize();
        setNameVisible(false);
    }
    @Override
    protected void initialize() {
        final InfoLabel infoLabel = new InfoLabel("constructiveNode.copy.paste.infolabel");
        infoLabel.setLineWrap(true);
        this.addGui(infoLabel);

        // This checkbox is not bound to the model: writes are ignored and the model value is null,
        // so only the widget's own value matters. It starts at false just below.
        this.paroisChoice = new SwingGuiBooleanAttribute(this.entity, "copyParoi", this.noUndo, 1) {

            @Override
            protected void setAttributeValue(final Object value) {
                // Read only : nothing to do
            }
            
            @Override
            public Boolean getModelValue() {
                return null;
            }
            
        };
        this.paroisChoice.setValue(false);
        final List<FunctionalPart> actualFunctionalParts = this.entity.getActualFunctionalParts();
        // The array is sized to the list, so toArray fills it in place rather than allocating a
        // new one.
        final FunctionalPart[] functionalParts = new FunctionalPart[actualFunctionalParts.size()];
        this.checkListAttribute = new GuiCheckList<FunctionalPart>(actualFunctionalParts.toArray(functionalParts), null, false) {
            @Override
            public String getItemLabel(final FunctionalPart functionalPart) {
                return AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
            }
            
            // Every check or uncheck re-evaluates whether the paroi checkbox should be shown.
            public void updateTableValues(final CheckedValues<FunctionalPart> checkedValues) {
                super.updateTableValues(checkedValues);
                updateParoisChoiceVisibility();
            }
        };
        this.checkListAttribute.setMinimumSize(new Dimension(500, 200));
        this.checkListAttribute.setPreferredSize(new Dimension(500, 200));
        this.checkListAttribute.setMaximumSize(new Dimension(500, 200));
        this.addGui(this.checkListAttribute);
        this.addGui(this.paroisChoice);

        this.addFiller();
        this.labelizeAttribute();
        // Nothing is checked yet at this point, so this first call hides the paroi checkbox.
        this.updateParoisChoiceVisibility();

        setMinimumSize(new Dimension(500, 270));
        setPreferredSize(new Dimension(500, 270));
        setMaximumSize(new Dimension(500, 270));
        
    }

    /**
     * Duplicators of any other type are ignored. Parois are taken from the selected parts and kept
     * only if the node's paroi environments contain them. For example, a part with parois P1 and
     * P2 on a node whose environments contain only P2 gives [P2]. When the paroi choice is false,
     * the duplicator's parois are not set at all.
     */
    public void setInitializeLink(final Duplicator duplicator) {
        if (duplicator instanceof AbstractConstructiveNodeDuplicator) {
            final AbstractConstructiveNodeDuplicator abstractConstructiveNodeDuplicator = (AbstractConstructiveNodeDuplicator) duplicator;
            abstractConstructiveNodeDuplicator.setFunctionalPartsToLink(getSelectedFunctionalParts());
            if (getParoisChoice()) {
                final List<Paroi> paroisToLink = getSelectedFunctionalParts().stream().flatMap(functionalPart -> functionalPart.getParois().stream()).filter(paroi -> this.entity.getParoiEnvironments().contains(paroi)).collect(Collectors.toList());
                abstractConstructiveNodeDuplicator.setParoisToLink(paroisToLink);
            }
        }
    }
    
    public List<FunctionalPart> getSelectedFunctionalParts() {
        return this.checkListAttribute.getSelected();
    }
    
    public boolean getParoisChoice() {
        // A hidden checkbox counts as false even if it was ticked earlier, which happens when all
        // parts are unchecked after ticking it.
        return this.paroisChoice.isVisible() && Boolean.TRUE.equals(this.paroisChoice.getValue());
    }
    
    private void updateParoisChoiceVisibility() {
        this.paroisChoice.visible(!this.entity.getAttributeBooleanValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT) && !this.checkListAttribute.getSelected().isEmpty());
    }
}
